/*
 * Runs the settings screen. A switch stores a notification flag in the "CopaEuroConfig"
 * preferences and subscribes to or unsubscribes from the "APP" messaging topic. A list of three
 * entries opens a link or an email draft, and buttons handle ad removal and consent reset.
 * onCreate starts the billing helper asynchronously; when setup finishes it registers a
 * purchase-update receiver and queries the inventory, and both the inventory and purchase
 * listeners write the "premium_user_575" flag into the same preferences. onDestroy unregisters the
 * receiver and disposes the helper.
 */
package com.peltatix.futbolsport.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.messaging.FirebaseMessaging;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.ConfiguracionAdapter;
import com.peltatix.futbolsport.model.Configuracion;
import com.peltatix.futbolsport.util.GdprHelper;
import com.peltatix.futbolsport.util.IabBroadcastReceiver;
import com.peltatix.futbolsport.util.IabHelper;
import com.peltatix.futbolsport.util.IabResult;
import com.peltatix.futbolsport.util.Inventory;
import com.peltatix.futbolsport.util.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the broadcast listener so that the receiver registered after billing setup can call
 * receivedBroadcast, which queries the inventory again.
 */
public class ConfiguracionActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {

    private Toolbar mToolbar;
    ListView list_configuracion;
    /**
     * Backs the list adapter; the item click handler indexes it by list position, so its order
     * must match the order in which cargarConfiguracion adds entries.
     */
    List<Configuracion> configuraciones = new ArrayList<>();
    ConfiguracionAdapter adapter;
    SharedPreferences prefs;
    IabBroadcastReceiver mBroadcastReceiver;
    IabHelper mHelper;
    Button button_remove_ads, button_reset;
    TextView premium;

    /**
     * These four fragments are joined in onCreate in the order base82, base_19, base_94, base34,
     * which is not their declaration order; reordering the join changes the string IabHelper
     * receives.
     */
    String base_19 = "CIcoZZC1i2HBujvr0rMQrbYZehYc3b+xl0wVadbUFjUMGQpWFLY2qQwD7IIwvFBN4XEkuGDOszBz9hZNIZ1YgHseIbs0lSfZktBnE2Ik1IDRNWzKa/iF";
    String base82 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgK4PLGgs43N6mMMRZIiCmebDcRdPz4sWTIpwWC46NE18vZfN235FW1JH8MQz0PBTSOQdcXcA";
    String base34 = "bYqVonNWripxQYs+VvMvceG1cZvO4dM+HLZ+fwIDAQAB";
    String base_94 = "Jec93KxeoQJZM539Hzd/oRTOxkK4/awGgqmQ6fJ48+P8z9JA+wBNk6C9Ci1UjlBwYvhKdMt5MQaAGOBltANRwpOsiLq/wZRI9ykLJbOJrsRSaIU4umK4";
    /**
     * Product id compared in both billing listeners; eliminarAds passes the same value as a
     * literal.
     */
    static final String SKU_REMOVE_ADS = "remove_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else so that the rest of onCreate and both billing listeners
        // read and write one preferences file.
        prefs = getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Configuración");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra reads as false; when the launching intent carries true, the remove-ads
        // button is clicked programmatically below.
        Boolean notf = getIntent().getBooleanExtra("notif", false);

        button_remove_ads = findViewById(R.id.button_remove_ads);
        button_reset = findViewById(R.id.button_reset_consent);
        premium = findViewById(R.id.card_premium);
        mHelper = new IabHelper(this, base82 + base_19 + base_94 + base34);
        list_configuracion = findViewById(R.id.list_configuracion);
        final Switch sw = findViewById(R.id.switch1);


        if (notf) {
            button_remove_ads.callOnClick();
        }

        // Defaults to true, so the switch shows notifications on until the user turns them off.
        sw.setChecked(prefs.getBoolean("NotificacionConfig", true));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The same preferences file as the prefs field.
                SharedPreferences prefs = getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The stored flag and the topic subscription always change together, and apply
                // writes the flag asynchronously.
                if (b) {
                    sw.setChecked(true);
                    editor.putBoolean("NotificacionConfig", true);
                    FirebaseMessaging.getInstance().subscribeToTopic("APP");
                } else {
                    sw.setChecked(false);
                    editor.putBoolean("NotificacionConfig", false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("APP");
                }
                editor.apply();
            }
        });

        list_configuracion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                Configuracion configuracion = configuraciones.get(i);

                // Entries typed "url" open their URL; any other type, such as the "contacto"
                // entry, opens a mailto draft instead.
                if (configuracion.getTipo().equals("url")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(configuracion.getUrl()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("mailto:info@contact.example?subject=Contacto Mundial"));
                    startActivity(intent);
                }
            }
        });


        cargarConfiguracion();


        try {
            // Setup is asynchronous, so the receiver registration and the inventory query happen
            // only inside this callback. They run whether setup succeeded or not, because the
            // result is only logged.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d("Start", "Problem setting up In-app Billing: " + result);
                    } else {
                        Log.d("Start", "Congrats!!!! fine " + result);
                    }
                    // onDestroy sets mHelper to null, so a callback that arrives after the
                    // activity is destroyed stops here.
                    if (mHelper == null) return;
                    mBroadcastReceiver = new IabBroadcastReceiver(ConfiguracionActivity.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);
                    try {
                        // If another async operation is already running, no query is made now; a
                        // later purchase broadcast can trigger one.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.d("Inventario", "Error querying inventory. Another async operation in progress.");
                    }
                }
            });
        } catch (Exception e) {
            Log.d("Error Compra", "Error por comprar");
        }


        // The initial layout comes from the stored flag, not a live query. A premium user gets
        // both buttons hidden and the premium card shown.
        if (prefs.getBoolean("premium_user_575", false)) {
            button_remove_ads.setVisibility(View.GONE);
            button_reset.setVisibility(View.GONE);
            premium.setVisibility(View.VISIBLE);
        } else {
            button_remove_ads.setVisibility(View.VISIBLE);
            premium.setVisibility(View.GONE);

            // The reset button appears only when the request location is in the EEA or unknown and
            // a consent status other than UNKNOWN has already been recorded.
            if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown() &&
                    ConsentInformation.getInstance(getApplicationContext()).getConsentStatus() != ConsentStatus.UNKNOWN) {
                button_reset.setVisibility(View.VISIBLE);
            } else
                button_reset.setVisibility(View.GONE);
        }
    }


    /**
     * Resets the stored consent first, then calls initialise on the same helper, so initialise
     * starts from the reset state.
     */
    public void resetConsent(View view) {
        GdprHelper gdprHelper = new GdprHelper(this);
        gdprHelper.resetConsent();
        gdprHelper.initialise();
    }

    /**
     * The View parameter gives this method the signature of a layout click handler. Request code
     * 10001 comes back through onActivityResult, and the last argument is the payload string
     * handed to the purchase flow.
     */
    public void eliminarAds(View view) {
        try {
            mHelper.launchPurchaseFlow(this, "remove_ads", 10001,
                    mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        } catch (Exception e) {
            Log.d("Purchase", e.toString());
            Log.d("Purchase", "Error iniciando la compra");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Purchase", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i("Purchase", "onActivityResult handled by IABUtil.");
        }
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // Stops if the helper was already disposed in onDestroy.
            if (mHelper == null) return;
            // A failed or cancelled purchase calls ponerPublicidad and writes no flag.
            if (result.isFailure()) {
                Log.d("Purchase", "Error purchasing: " + result);
                MainActivity.ponerPublicidad();
                return;
            }
            String sku = info.getSku();
            if (sku.equals(SKU_REMOVE_ADS)) {
                // Only purchase state 0 grants premium. Ads are removed, and the flag is written
                // with commit, which is synchronous, unlike the switch's apply.
                if (info.getPurchaseState() == 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    MainActivity.quitarPublicidad();
                    editor.putBoolean("premium_user_575", true);
                    editor.commit();
                }
            }
        }
    };


    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query leaves both the stored flag and the button as they were.
            if (result.isFailure()) {
                return;
            }

            SharedPreferences.Editor editor;

            // For example, an inventory holding remove_ads in state 0 sets the flag true and hides
            // the button; no purchase, or any other state, sets it false and shows the button.
            // Neither branch touches the premium card or the reset button.
            if (inventory.hasPurchase(SKU_REMOVE_ADS) && inventory.getPurchase(SKU_REMOVE_ADS).getPurchaseState() == 0) {
                Log.d("Susc", "Premium");
                editor = prefs.edit();
                editor.putBoolean("premium_user_575", true);
                editor.commit();
                button_remove_ads.setVisibility(View.GONE);

            } else {
                button_remove_ads.setVisibility(View.VISIBLE);
                editor = prefs.edit();
                editor.putBoolean("premium_user_575", false);
                editor.commit();
                Log.d("Susc", "No Premium");
            }
        }
    };


    /**
     * Appends three entries without clearing the list first, so a second call would duplicate
     * them. The contact entry has an empty URL and type "contacto"; the other two have type "url".
     * Icons are looked up by drawable name at runtime, and getIdentifier returns 0 for a name that
     * does not exist.
     */
    public void cargarConfiguracion() {
        String package_name = this.getPackageName();

        configuraciones.add(new Configuracion(getString(R.string.contacto_title), getString(R.string.contacto), "", "contacto", getResources().getIdentifier("contacto", "drawable", package_name)));
        configuraciones.add(new Configuracion(getString(R.string.califica_title), getString(R.string.califica), "https://play.google.com/store/apps/details?id=com.peltatix.futbolsport", "url", getResources().getIdentifier("calificanos", "drawable", package_name)));
        configuraciones.add(new Configuracion(getString(R.string.nosotros_title), getString(R.string.nosotros), "https://company.example", "url", getResources().getIdentifier("nosotros", "drawable", package_name)));

        adapter = new ConfiguracionAdapter(ConfiguracionActivity.this, configuraciones);
        list_configuracion.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays null if the setup callback never ran, so it is unregistered only when
        // it was actually registered.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            // Setting the field to null after disposal makes the setup and purchase callbacks
            // return early if they arrive later.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    @Override
    public void receivedBroadcast() {
        Log.d("Configuracion Activity", "Received broadcast notification. Querying inventory.");
        try {
            // An in-progress exception is ignored, so this broadcast produces no query in that
            // case.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }


}
