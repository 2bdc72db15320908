/*
 * Wraps the store's in-app billing service. startSetup binds to the service and checks in-app
 * support, queryInventoryAsync reads owned purchases on a worker thread, launchPurchaseFlow opens
 * the buy screen, and handleActivityResult turns its result into a verified Purchase. Shared state
 * ties these together: servicio and listo come from setup, operacion allows only one running
 * operation, and codigoCompra with oyenteCompra link a purchase to its activity result. Callers
 * must wait for the setup listener before querying or buying, forward onActivityResult, and call
 * disposeWhenFinished to unbind.
 */
package com.peltatix.futbolsport.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing through the Play store's billing service (API 3): setup, inventory query and
 * purchase flow. Every purchase is checked against the app's public key; one whose signature does
 * not verify is not a purchase. One asynchronous operation at a time.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes belong to this helper, kept apart from the store's codes above.
     */
    public static final int IABHELPER_ERROR_REMOTE = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    // Keys of the store's answers.
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";
    /**
     * Sent as the API version on every service call, so the store answers using the version-3
     * calls made here.
     */
    private static final int API = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String mensaje) {
            super(mensaje);
        }
    }

    private final Context contexto;
    private final String clave;
    /**
     * Lets the worker thread in queryInventoryAsync deliver its result on the UI thread.
     */
    private final Handler principal = new Handler(Looper.getMainLooper());
    private IInAppBillingService servicio;
    private ServiceConnection conexion;
    private OnIabSetupFinishedListener oyenteSetup;
    /**
     * True only when isBillingSupported returned OK. It is checked before any query or purchase,
     * and it survives a disconnect while servicio does not.
     */
    private boolean listo;
    /**
     * Name of the operation in progress, or null when idle. empezar sets it, and every completion
     * path clears it.
     */
    private String operacion;
    /**
     * The request code of the pending purchase, which handleActivityResult matches against.
     */
    private int codigoCompra;
    private OnIabPurchaseFinishedListener oyenteCompra;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is preferred so the service binding is not tied to a passed
        // Activity; ctx itself is used when it has none.
        contexto = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        clave = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // A second call throws while a connection exists. After a failed bind or
        // disposeWhenFinished, conexion is null again, so setup can be retried.
        if (conexion != null) throw new IllegalStateException("IabHelper ya configurado");
        oyenteSetup = listener;
        conexion = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                servicio = IInAppBillingService.Stub.asInterface(binder);
                IabResult r;
                if (servicio == null) {
                    r = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Servicio de facturación no disponible");
                } else {
                    try {
                        int c = servicio.isBillingSupported(API, contexto.getPackageName(), ITEM_TYPE_INAPP);
                        // Any code other than OK, such as BILLING_UNAVAILABLE (3), leaves listo
                        // false and becomes the result's code.
                        listo = c == BILLING_RESPONSE_RESULT_OK;
                        r = new IabResult(c, listo ? "Facturación lista" : "Facturación no soportada");
                    } catch (RemoteException e) {
                        r = new IabResult(IABHELPER_ERROR_REMOTE, "Error remoto al configurar la facturación");
                    }
                }
                // If the service reconnects later, this callback runs again and updates servicio
                // and listo. The setup listener is not called again, because terminarSetup already
                // cleared it.
                terminarSetup(r);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears only servicio. launchPurchaseFlow then reports billing as not set up, and
                // a later query captures null.
                servicio = null;
            }
        };
        boolean enlazado;
        try {
            Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
            // bindService returning false and a RuntimeException such as SecurityException both
            // count as an unavailable service.
            enlazado = contexto.bindService(intent, conexion, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            enlazado = false;
        }
        if (!enlazado) {
            // In this case the setup listener is called synchronously, before startSetup returns.
            conexion = null;
            terminarSetup(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Servicio de facturación no disponible"));
        }
    }

    private void terminarSetup(IabResult r) {
        // The listener is cleared before it is called, so each setup result is delivered at most
        // once.
        OnIabSetupFinishedListener l = oyenteSetup;
        oyenteSetup = null;
        if (l != null) l.onIabSetupFinished(r);
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws if another operation is running. Once started, operacion is cleared only in the
        // runnable posted back to the main thread.
        empezar("consulta de inventario");
        // servicio is read on the calling thread, so the worker never touches the fields. Before
        // setup is done, s is null and the listener still gets an unavailable result through the
        // handler.
        final IInAppBillingService s = listo ? servicio : null;
        final String paquete = contexto.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Always allocated, but passed on only when the result succeeds; otherwise the
                // listener gets null.
                final Inventory inv = new Inventory();
                IabResult r;
                if (s == null) {
                    r = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Facturación no configurada");
                } else {
                    try {
                        r = consultarCompras(s, paquete, inv);
                    } catch (RemoteException e) {
                        r = new IabResult(IABHELPER_ERROR_REMOTE, "Error remoto al consultar el inventario");
                    }
                }
                final IabResult resultado = r;
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener runs, so the listener can start the next
                        // operation straight away.
                        operacion = null;
                        listener.onQueryInventoryFinished(resultado, resultado.isSuccess() ? inv : null);
                    }
                });
            }
        }).start();
    }

    private IabResult consultarCompras(IInAppBillingService s, String paquete, Inventory inv) throws RemoteException {
        Bundle b = s.getPurchases(API, paquete, ITEM_TYPE_INAPP, null);
        // A RESPONSE_CODE missing from the bundle counts as OK; see codigo.
        int c = codigo(b);
        if (c != BILLING_RESPONSE_RESULT_OK) return new IabResult(c, "Error al consultar las compras");
        ArrayList<String> datos = b.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> firmas = b.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
        // The item list is only checked for presence; purchases are built from the data and
        // signature lists alone.
        if (b.getStringArrayList(INAPP_PURCHASE_ITEM_LIST) == null || datos == null || firmas == null) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Respuesta incompleta de la tienda");
        }
        // Stops at the shorter list. With 3 data entries and 2 signatures, only the first two are
        // checked.
        for (int i = 0; i < datos.size() && i < firmas.size(); i++) {
            Purchase p = verificada(datos.get(i), firmas.get(i));
            // A purchase that fails verification or parsing is dropped from the inventory, and the
            // overall result still reports OK.
            if (p != null) inv.addPurchase(p);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventario consultado");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        // The check runs before billing readiness is tested, so every failure path below has to
        // clear operacion, which the tail of this method does.
        empezar("compra");
        IabResult r;
        try {
            if (!listo || servicio == null) {
                r = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Facturación no configurada");
            } else {
                Bundle b = servicio.getBuyIntent(API, contexto.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                int c = codigo(b);
                // The buy intent is read only when the store answered OK.
                PendingIntent pi = c == BILLING_RESPONSE_RESULT_OK ? (PendingIntent) b.getParcelable(BUY_INTENT) : null;
                if (pi == null) {
                    // An OK answer without a PendingIntent becomes IABHELPER_BAD_RESPONSE; any
                    // other store code is passed on as is, for example 7.
                    r = new IabResult(c != BILLING_RESPONSE_RESULT_OK ? c : IABHELPER_BAD_RESPONSE, "La tienda no permite comprar " + sku);
                } else {
                    // Stored before launching so handleActivityResult can recognise this
                    // purchase's result.
                    codigoCompra = requestCode;
                    oyenteCompra = listener;
                    act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // operacion stays set, and handleActivityResult clears it when the buy screen
                    // returns.
                    return;
                }
            }
        } catch (RemoteException e) {
            r = new IabResult(IABHELPER_ERROR_REMOTE, "Error remoto al iniciar la compra");
        } catch (IntentSender.SendIntentException e) {
            r = new IabResult(IABHELPER_SEND_INTENT_FAILED, "No se pudo abrir la compra");
        }
        // Every failure path ends here: the state is reset and the listener is called
        // synchronously with a null purchase.
        oyenteCompra = null;
        operacion = null;
        listener.onIabPurchaseFinished(r, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, or when no purchase is pending, so the host can
        // handle its own results.
        if (requestCode != codigoCompra || oyenteCompra == null) return false;
        OnIabPurchaseFinishedListener l = oyenteCompra;
        oyenteCompra = null;
        operacion = null;
        Purchase p = null;
        IabResult r;
        // Missing data, or data without extras, gives IABHELPER_BAD_RESPONSE through codigo's null
        // check.
        int c = data == null ? IABHELPER_BAD_RESPONSE : codigo(data.getExtras());
        // Only RESULT_OK together with an OK code goes on to verification. A signature that fails
        // gives IABHELPER_VERIFICATION_FAILED and a null purchase.
        if (resultCode == Activity.RESULT_OK && c == BILLING_RESPONSE_RESULT_OK) {
            p = verificada(data.getStringExtra(INAPP_PURCHASE_DATA), data.getStringExtra(INAPP_DATA_SIGNATURE));
            r = p != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Compra realizada")
                    : new IabResult(IABHELPER_VERIFICATION_FAILED, "La firma de la compra no es válida");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            r = new IabResult(IABHELPER_USER_CANCELLED, "Compra cancelada");
        } else {
            // For any other outcome, a non-OK store code is reported as is. RESULT_OK with a
            // non-OK code gives that code, and an unknown result code with an OK code gives
            // IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
            r = new IabResult(c != BILLING_RESPONSE_RESULT_OK ? c : IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Compra fallida");
        }
        l.onIabPurchaseFinished(r, p);
        return true;
    }

    public void disposeWhenFinished() {
        // Clearing the listeners means a late setup or purchase callback finds no one to notify.
        listo = false;
        oyenteSetup = null;
        oyenteCompra = null;
        if (conexion != null) {
            try {
                contexto.unbindService(conexion);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "Servicio ya desenlazado");
            }
            conexion = null;
        }
        servicio = null;
    }

    private void empezar(String op) throws IabAsyncInProgressException {
        // The error message names both the requested operation and the one already running.
        if (operacion != null) {
            throw new IabAsyncInProgressException("No se puede empezar " + op + ": " + operacion + " en curso");
        }
        operacion = op;
    }

    /**
     * Reads the store's answer code. A null bundle or an unexpected type gives
     * IABHELPER_BAD_RESPONSE, a missing key gives OK, and both Integer and Long values are
     * accepted, with a Long narrowed to int.
     */
    private static int codigo(Bundle b) {
        if (b == null) return IABHELPER_BAD_RESPONSE;
        Object o = b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) (long) (Long) o;
        return IABHELPER_BAD_RESPONSE;
    }

    /** The purchase, or null when its signature does not verify against the app's key. */
    private Purchase verificada(String json, String firma) {
        if (!verificar(json, firma)) {
            Log.w(TAG, "Compra descartada: firma no válida");
            return null;
        }
        try {
            // Unparsable purchase JSON also yields null, without the warning logged above.
            return new Purchase(json, firma);
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean verificar(String json, String firma) {
        // A missing key, purchase data or signature fails verification outright.
        if (TextUtils.isEmpty(clave) || TextUtils.isEmpty(json) || TextUtils.isEmpty(firma)) return false;
        try {
            // The key is decoded from Base64 as an X.509 RSA public key. The signature is checked
            // with SHA1withRSA over the UTF-8 bytes of the exact JSON string, so any change to
            // that string fails verification.
            PublicKey k = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(clave, Base64.DEFAULT)));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(k);
            s.update(json.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.decode(firma, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "No se pudo verificar la firma: " + e);
            return false;
        }
    }
}
