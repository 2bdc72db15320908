/*
 * Shows a refreshable list of news read as JSON through the shared Volley queue. onCreateView
 * builds the views and the adapter, then starts the first load; swipe-to-refresh and the reconnect
 * button call the same loader. A successful response becomes a new list of Noticia objects, which
 * goes to the adapter through updateList, after which adapter.initNativeAds runs. A failed
 * response hides the loading indicators and, only when the device is offline, shows the
 * no-connection text and the reconnect button. Both callbacks return early once the fragment has
 * no activity.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.Noticias_Adapter;
import com.peltatix.futbolsport.model.Noticia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lista de noticias con anuncios nativos intercalados. Tocar una abre el articulo.
 */
public class NoticiasFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "NoticiasFragment";
    View rootView;
    private RecyclerView listView;
    private Noticias_Adapter adapter;
    /**
     * Typed as List<Object> and handed to the adapter as is. Each successful response replaces
     * this reference with a new list instead of clearing the old one, so the adapter sees the new
     * rows only through updateList.
     */
    private List<Object> noticias = new ArrayList<Object>();
    private RelativeLayout mLoading;
    private RelativeLayout mNoData;
    private Button btnReconectar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String url = "https://fotmobweb.appspot.com/rest/news";

    public NoticiasFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_noticias, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.recyclerNoticias);
        // The adapter starts with the initial empty list; later loads pass their list through
        // updateList rather than building a new adapter.
        adapter = new Noticias_Adapter(getActivity(), noticias);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.blue,
                R.color.blue);
        mLoading = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        mNoData = (RelativeLayout) rootView.findViewById(R.id.no_data);
        btnReconectar = (Button) rootView.findViewById(R.id.btnReconectar);
        btnReconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarNoticias();
            }
        });

        // The load runs on every view creation, so a recreated view always fetches the news again.
        cargarNoticias();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Keeps the spinner on while the request runs; hideLoading turns it off in both the
        // success and the error callback.
        mSwipeRefreshLayout.setRefreshing(true);
        cargarNoticias();
    }

    private void cargarNoticias() {
        // No request body is passed, so Volley sends a GET, and both listeners are called on the
        // main thread.
        JsonObjectRequest req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity, and
                        // getString or the MainActivity cast below need an attached activity.
                        if (getActivity() == null) return;
                        // A fresh list per response means a refresh replaces the rows instead of
                        // appending to them.
                        noticias = new ArrayList<Object>();
                        hideLoading();
                        btnReconectar.setVisibility(View.GONE);
                        // A JSONException on any entry ends the loop, and the entries parsed
                        // before it are kept. For example, if the third entry has no "title", the
                        // first two are still shown.
                        try {
                            JSONArray lista = response.getJSONArray("news");
                            for (int i = 0; i < lista.length(); i++) {
                                JSONObject obj = lista.getJSONObject(i);
                                Noticia noticia = new Noticia();
                                noticia.setTitulo(obj.getString("title"));
                                // Sin cuerpo queda null y el articulo muestra el boton Leer
                                noticia.setContenido(obj.isNull("content") ? null : obj.getString("content"));
                                // El adaptador y el articulo esperan el texto "null" si no hay imagen o destacado
                                noticia.setImagen(obj.optString("image", "null"));
                                noticia.setDestacado(obj.optString("featured", "null"));
                                // yyyy-MM-dd'T'HH:mm:ss'Z' en UTC
                                noticia.setFecha(obj.getString("date"));
                                // Source and link fall back to an empty string, unlike image and
                                // featured, which fall back to the text "null".
                                noticia.setNombre_fuente(obj.optString("source", ""));
                                noticia.setEnlace(obj.optString("link", ""));
                                noticias.add(noticia);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is empty when the feed has no entries or when the very first
                        // entry fails to parse, and in both cases the no-data panel is shown.
                        if (noticias.size() > 0) mNoData.setVisibility(View.GONE);
                        else mNoData.setVisibility(View.VISIBLE);
                        adapter.updateList(noticias);
                        // Runs after updateList on every successful load, so the ads are set up
                        // for the new list.
                        adapter.initNativeAds();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Only the offline case changes the message and shows the reconnect button. Errors
                // while online leave the panel as it was. The cast requires the host activity to
                // be MainActivity.
                if (!((MainActivity) getActivity()).isOnline()) {
                    TextView tv = (TextView) mNoData.findViewById(R.id.tvMensaje);
                    tv.setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Also called on error, so neither the spinner nor the loading panel stays visible
                // after a failed request.
                hideLoading();
            }
        });
        // The request runs asynchronously on the queue held by the AppController singleton.
        AppController.getInstance().addToRequestQueue(req);
    }

    private void hideLoading() {
        // hideLoading may be called when no refresh is in progress; the spinner is only turned off
        // if it is refreshing, while the loading panel is always hidden.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mLoading.setVisibility(View.GONE);
    }
}
