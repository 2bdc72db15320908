// Stand-in for the Play store's billing service (InAppBillingService): a store where nothing was bought and nothing can be bought.
package standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

public class BillingStore extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final ArrayList<String> skus = new ArrayList<>();
    private final ArrayList<String> compras = new ArrayList<>();
    private final ArrayList<String> firmas = new ArrayList<>();

    /** Registers a new store as the service Robolectric binds for the billing intent; returns it. */
    public static BillingStore install() {
        BillingStore store = new BillingStore();
        Intent intent = new Intent(BIND_ACTION).setPackage(PACKAGE);
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(PACKAGE, "InAppBillingService"), store);
        return store;
    }

    /** Only for tests: lists a purchase (its JSON as the store signs it, and the signature). */
    public synchronized void addPurchase(String purchaseJson, String signature) {
        try {
            skus.add(new JSONObject(purchaseJson).getString("productId"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("purchase JSON without productId", e);
        }
        compras.add(purchaseJson);
        firmas.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always RESULT_OK, ignoring the API version, package and type. The Play billing service
        // checks these and can answer unsupported.
        return RESULT_OK;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", RESULT_OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(skus));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(compras));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(firmas));
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        // Buying always fails with BILLING_UNAVAILABLE and no BUY_INTENT, where the Play service
        // returns a PendingIntent that launches the purchase.
        b.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return b;
    }
}
