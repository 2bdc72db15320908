/*
 * Shows one RecyclerView list that mixes Noticia news items with native ad objects from the
 * Facebook ads SDK. getItemViewType inspects each element to pick a layout: ads get the native ad
 * row, and news items get one of three card layouts chosen by their destacado and imagen strings.
 * initNativeAds asks the ads manager to load, and each ad that arrives goes through addNativeAd
 * into the same noticias list at every tenth slot. The view type, binding and click code therefore
 * all index one shared list and cast each element by its runtime type. News rows show a truncated
 * title, a relative age from diferenciaFechas and a Glide image over a letter-tile placeholder.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.GlideApp;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.activity.Activity_Webview;
import com.peltatix.futbolsport.model.Noticia;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class Noticias_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CustomAdapter";
    /**
     * These constants are the values returned by getItemViewType. onCreateViewHolder inflates the
     * normal news layout for any value it does not match.
     */
    public static final int NORMAL = 0;
    public static final int DESTACADO = 1;
    public static final int SIN_FOTO = 2;
    public static final int AD_TYPE = 4;
    /**
     * The 'Z' is quoted as a literal, so the time zone comes only from the GMT zone set on this
     * shared formatter during binding.
     */
    private SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Holds Noticia and NativeAd objects side by side. Positions shift by one after each ad
     * insertion.
     */
    private List<Object> noticias;
    private Context context;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    String betica;
    private NativeAdsManager fbNativeManager;
    private NativeAd ad;
    /**
     * Indexed by ad slot: entry i is the ad meant for list position AD_POSITION + i *
     * AD_POSITION_EVERY_COUNT.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private List<NativeAd> ads;
    private AdChoicesView adChoicesView;
    private int countAds = 0;
    /**
     * Together with the next constant, this places ads at positions 10, 20, 30 and so on.
     */
    private final int AD_POSITION = 10;
    private final int AD_POSITION_EVERY_COUNT = 10;
    private static final String FB_NATIVE_AD_ID = "YOUR_FB_NATIVE_AD_PLACEMENT_ID";



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titulo;
        public TextView hora;
        public ImageView imagen;
        public NetworkImageView imagen_fuente;
        public TextView texto_fuente;
        public Button ad_callToAction;
        public TextView ad_body;
        public TextView ad_title;
        public TextView ad_socialContent;
        public ImageView ad_icon;
        public LinearLayout nativeAdContainer;


        /**
         * When nativeAd is true, no views are bound and no click listener is set. Every call in
         * this adapter passes FALSE.
         */
        public ViewHolder(View view,Boolean nativeAd) {
            super(view);
            if (!nativeAd) {
                view.setClickable(true);
                view.setOnClickListener(this);
                titulo = (TextView) view.findViewById(R.id.noticia_textview_title);
                hora = (TextView) view.findViewById(R.id.noticia_textview_time);
                imagen = (ImageView) view.findViewById(R.id.noticia_imageView);
                imagen_fuente = (NetworkImageView) view.findViewById(R.id.fuente_imagen);
                texto_fuente = (TextView) view.findViewById(R.id.fuente_texto);
                // This assigns the outer adapter's imageLoader field each time a news holder is
                // created.
                imageLoader = AppController.getInstance().getImageLoader();
            }
        }


        @Override
        public void onClick(View view) {
            // Only a CardView item root opens the article. The Noticia is passed to
            // Activity_Webview as a Serializable extra under "parametro".
            if (!(view instanceof LinearLayout)) {
                if (view instanceof CardView) {
                    Intent intent = new Intent(context, Activity_Webview.class);
                    intent.putExtra("parametro", (Serializable) noticias.get(getPosition()));
                    context.startActivity(intent);


                    if (((Noticia) noticias.get(getPosition())).getDestacado() != "null") {
                        ((Noticia) noticias.get(getPosition())).getDestacado();
                    }
                }
            }
        }
    }

    /**
     * Static holder for ad rows. It only keeps the container into which the rendered ad view is
     * placed.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            nativeAdContainer = (LinearLayout) itemView.findViewById(R.id.adContainer);
        }
    }

    public Noticias_Adapter(Context context, List<Object> noticias) {
        this.context = context;
        this.noticias = noticias;
        // The manager is created with a request for 5 ads. Nothing loads until initNativeAds runs.
        fbNativeManager = new NativeAdsManager(this.context, FB_NATIVE_AD_ID, 5);
    }

    public void updateList(List<Object> data) {
        noticias = data;
        notifyDataSetChanged();
    }

    /**
     * Ads arrive asynchronously after this call and are inserted into whatever list the adapter
     * holds at that moment.
     */
    public void initNativeAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        Log.i(TAG, "Size of adapter!" + noticias.size());
        fbNativeManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                Log.i(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                final int uniqueNativeAdCount = fbNativeManager.getUniqueNativeAdCount();
                // Ad number i goes to slot i. With 3 unique ads, they aim at positions 10, 20 and
                // 30.
                for (int i = 0; i < uniqueNativeAdCount; i++) {
                    NativeAd ad = fbNativeManager.nextNativeAd();
                    addNativeAd(i,ad);
                }
            }

            @Override
            public void onAdError(AdError error) {
                // Ad error callback
            }
        });

        // If loadAds throws, the exception is ignored and the list stays news-only.
        try{
            fbNativeManager.loadAds();
        }catch (Exception e){

        }
    }

    /**
     * An existing ad at the same index is unregistered and removed from the list, if it was
     * inserted, before the new one goes in. The ad is always kept in nativeAds, but it enters the
     * list only if the list is longer than its slot. E.g. with 15 news items, index 0 is inserted
     * at 10, giving 16 items. Index 1 (slot 20) is not inserted.
     */
    public void addNativeAd(int index, NativeAd ad) {
        if (ad == null) {
            return;
        }
        if (nativeAds.size() > index && nativeAds.get(index) != null) {
            nativeAds.get(index).unregisterView();
            noticias.remove(nativeAds.get(index));
            nativeAds.remove(index);
            notifyDataSetChanged();
        }

        // add(index, ad) needs index to be at most the list size. The load loop fills slots from 0
        // upward, so this holds there.
        nativeAds.add(index, ad);

        int positionToBind = AD_POSITION + (index * AD_POSITION_EVERY_COUNT);
        // The slot counts items that include earlier ads. The second ad at 20 follows 19 items,
        // one of which is the first ad.
        if (noticias.size() > positionToBind) {
            noticias.add(positionToBind, ad);
            notifyItemInserted(positionToBind);
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides which layout is inflated. Ad rows get a NativeAdViewHolder, and
        // every other type gets a news ViewHolder.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias_normal, parent, false);
            // create a new view
            return new ViewHolder(view,Boolean.FALSE);
        } else if (viewType == DESTACADO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias, parent, false);
            // create a new view
            return new ViewHolder(view, Boolean.FALSE);
        }
        if (viewType == SIN_FOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias_sinfoto, parent, false);
            // create a new view
            return new ViewHolder(view, Boolean.FALSE);
        }
        else if (viewType == AD_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row, parent, false);
            return new NativeAdViewHolder(view);

        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias_normal, parent, false);
            // create a new view
            return new ViewHolder(view, Boolean.FALSE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type matches the element type only because getItemViewType and
        // onCreateViewHolder agree.
        if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder nativeViewHolder = (NativeAdViewHolder) holder;
            final NativeAd nativeAd = (NativeAd) noticias.get(position);

            // A new ad view, 300 high, is rendered on each bind. The container is cleared first so
            // recycled rows do not stack ad views.
            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            nativeViewHolder.nativeAdContainer.removeAllViews();
            nativeViewHolder.nativeAdContainer.addView(adView);
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Noticia noticia = (Noticia) noticias.get(position);

            //Titulo
            if (noticia.getTitulo().length() > 70) {
                // Titles over 70 characters keep their first 70 plus "...". A 100-character title
                // shows 73 characters.
                viewHolder.titulo.setText(noticia.getTitulo().substring(0, 70) + "...");
            } else {
                viewHolder.titulo.setText(noticia.getTitulo());
            }

            //Hora
            try {
                // Setting GMT makes both the parse of the news stamp and the format of now use the
                // same zone.
                formato.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date fecha_noticia = formato.parse(noticia.getFecha());
                Date now = new Date();

                // Formatting now and parsing it back drops milliseconds, so both dates have the
                // stamp's one-second precision.
                Date fecha_actual = formato.parse(formato.format(now));
                // A destacado value of "2" shows the label instead of an age. A parse failure
                // shows the label or no age.
                if (noticia.getDestacado().equals("2")){
                    viewHolder.hora.setText("DESTACADO");
                }else{
                    // The age is now minus the publish time. diferenciaFechas turns it into text.
                    viewHolder.hora.setText(diferenciaFechas(fecha_actual, fecha_noticia));
                }

            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.hora.setText(noticia.getDestacado().equals("2") ? "DESTACADO" : "");
            }
            viewHolder.texto_fuente.setText(noticia.getNombre_fuente());

            //Imagen de la Noticia
            if (!noticia.getImagen().equals("null") && !noticia.getImagen().equals(null)) {
                // A random colour from color_500 is chosen on each bind. For 19 colours, max is 18
                // and nextInt(19) yields an index from 0 to 18.
                Random rand = new Random();
                final String[] def_colorMaterial = context.getResources().getStringArray(R.array.color_500);
                int min = 0;
                int max = def_colorMaterial.length - 1;
                int def_randomNum = rand.nextInt((max - min) + 1) + min;
                int def_color = Color.parseColor(def_colorMaterial[def_randomNum]);

                // The tile shows the title's first character. An empty title makes substring(0, 1)
                // throw.
                final TextDrawable def_drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .bold()
                        .endConfig()
                        .buildRect(noticia.getTitulo().substring(0, 1), def_color);
                // The image is center-cropped with a 200 ms cross-fade. The letter tile serves as
                // both placeholder and error image.
                GlideApp.with(context)
                        .load(noticia.getImagen())
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .placeholder(def_drawable).error(def_drawable)
                        .into(viewHolder.imagen);
            }

            //Imagen de la Fuente
            viewHolder.imagen_fuente.setDefaultImageResId(R.drawable.ic_news);
            viewHolder.imagen_fuente.setErrorImageResId(R.drawable.ic_news);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // equals(null) is false for any non-null receiver, so this reduces as follows. An imagen
        // of "null" gives SIN_FOTO. An image with a destacado of "null" gives NORMAL. An image
        // with any other destacado gives DESTACADO.
        if (noticias.get(position) instanceof NativeAd){
            return AD_TYPE;
        }else if (!(!((Noticia) noticias.get(position)).getDestacado().equals("null") && !((Noticia) noticias.get(position)).getDestacado().equals(null) || ((Noticia) noticias.get(position)).getImagen().equals("null") || noticias.get(position).equals(null))) {
            return NORMAL;
        } else if (!((Noticia) noticias.get(position)).getImagen().equals("null") && !((Noticia) noticias.get(position)).getImagen().equals(null)) {
            if (!((Noticia) noticias.get(position)).getDestacado().equals("null") && !((Noticia) noticias.get(position)).getDestacado().equals(null)) {
                return DESTACADO;
            } else {
                return NORMAL;
            }
        } else {
            return SIN_FOTO;
        }
    }

    public String diferenciaFechas(Date f1, Date f2) {
        // The difference is f1 minus f2 in milliseconds. A publish time after now gives a negative
        // count, which lands in the seconds branch.
        long diferencia = f1.getTime() - f2.getTime();
        long segundos = diferencia / 1000;
        long minutos = diferencia / 60000;
        long horas = diferencia / 3600000;
        long dias = diferencia / 86400000;
        // 30 days in milliseconds
        long meses = diferencia / 2592000000L;
        // A year here is 12 of the 30-day months, or 360 days. 400 days gives 13 months, so ano is
        // 1 and the text is "Hace 1 año".
        long ano = meses / 12;
        String tiempo;
        // Each unit uses truncating division, so the first unit under its limit wins. 119 seconds
        // gives "Hace 1 minuto".
        if (segundos < 60) {
            if (segundos == 1) {
                tiempo = "Hace " + segundos + " segundo";
            } else {
                tiempo = "Hace " + segundos + " segundos";
            }
        } else if (minutos < 60) {
            if (minutos == 1) {
                tiempo = "Hace " + minutos + " minuto";
            } else {
                tiempo = "Hace " + minutos + " minutos";
            }
        } else if (horas < 24) {
            if (horas == 1) {
                tiempo = "Hace " + horas + " hora";
            } else {
                tiempo = "Hace " + horas + " horas";
            }
        } else if (dias < 30) {
            if (dias == 1) {
                tiempo = "Hace " + dias + " dia";
            } else {
                tiempo = "Hace " + dias + " dias";
            }
        } else if (meses < 12) {
            if (meses == 1) {
                tiempo = "Hace " + meses + " mes";
            } else {
                tiempo = "Hace " + meses + " meses";
            }
        } else if (ano == 1) {
            tiempo = "Hace " + ano + " a\u00f1o";
        } else {
            tiempo = "Hace " + ano + " a\u00f1os";
        }
        return tiempo;
    }

    @Override
    public int getItemCount() {
        return noticias.size();
    }

}
