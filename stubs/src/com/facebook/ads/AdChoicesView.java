// Stands in for Facebook Audience Network's AdChoicesView (ads are not rebuilt).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Draws nothing, unlike the real AdChoices icon.
 */
public class AdChoicesView extends View {

    public AdChoicesView(Context context) {
        super(context);
    }
}
