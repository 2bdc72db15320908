/*
 * Drives the ad consent SDK. initialise shows the form only when ConsentInformation reports an
 * EEA-or-unknown location together with an UNKNOWN status; otherwise it does nothing. The form
 * offers personalized and non-personalized ads, loads asynchronously, shows itself once loaded,
 * and stores the status chosen when it closes. resetConsent sets the status back to UNKNOWN, so
 * the next initialise shows the form again.
 */
package com.peltatix.futbolsport.util;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Consent for ads (GDPR): users in the EEA or at an unknown location who have not answered yet
 * get the consent form; resetConsent() asks again on the next check.
 */
public class GdprHelper {

    private static final String TAG = "GdprHelper";
    private static final String URL_PRIVACIDAD = "https://company.example/privacy";

    private final Context context;
    /**
     * Kept as a field because the load callback must call show on the same form instance that was
     * loaded.
     */
    private ConsentForm formulario;

    public GdprHelper(Context context) {
        this.context = context;
    }

    public void initialise() {
        ConsentInformation info = ConsentInformation.getInstance(context);
        // Both conditions are required, so an answered user, or one whose location is known to be
        // outside the EEA, never sees the form.
        if (info.isRequestLocationInEeaOrUnknown() && info.getConsentStatus() == ConsentStatus.UNKNOWN) {
            cargarFormulario();
        }
    }

    public void resetConsent() {
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    private void cargarFormulario() {
        URL privacidad;
        try {
            // The privacy URL is parsed on every load; if it is malformed, the error is logged and
            // no form is built.
            privacidad = new URL(URL_PRIVACIDAD);
        } catch (MalformedURLException e) {
            Log.e(TAG, "URL de privacidad no válida", e);
            return;
        }
        formulario = new ConsentForm.Builder(context, privacidad)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        formulario.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "Formulario de consentimiento abierto");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // A null status leaves the stored consent unchanged.
                        if (consentStatus != null) {
                            ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Only logged. The status stays UNKNOWN, so the next initialise tries to
                        // load the form again.
                        Log.d(TAG, "Formulario de consentimiento no cargado: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // show is not called here; it waits for onConsentFormLoaded.
        formulario.load();
    }
}
