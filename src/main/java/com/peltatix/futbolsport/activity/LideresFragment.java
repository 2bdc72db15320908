/*
 * Lists the leading scorers or assist providers of league 44, chosen by the "lider" argument,
 * fetched with Volley and shown in a RecyclerView through LiderAdapter. onCreate reads the
 * argument, and onCreateView picks the URL from it and starts the first load. Swipe-to-refresh and
 * the reconnect button repeat the same request. Each response replaces the list and adapter, and
 * both failure paths end in hidePDialog, which stops the spinner and hides the loading panel.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.LiderAdapter;
import com.peltatix.futbolsport.model.Lider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LideresFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView listView;
    private LiderAdapter adapter;
    private String url =  "https://fotmobweb.appspot.com/rest/leagues/";
    /**
     * Base for the assists URL; the scorers case builds its own full string.
     */
    private String url_asist ="https://fotmobweb.appspot.com/rest/leagues/";
    /**
     * 0 selects scorers and 1 selects assists; it stays 0 when the fragment has no arguments.
     */
    private int tipo_lider;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mLoading;
    private RelativeLayout mNoData;
    private ArrayList<Lider>lista_lideres = new ArrayList<Lider>();
    private Button btnReconectar;
    private Toolbar mToolbar;
    View rootView;

    public LideresFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
        application.getDefaultTracker();

        if (getArguments() != null) {
            tipo_lider = getArguments().getInt("lider");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_lideres, container, false);

        listView=(RecyclerView)rootView.findViewById(R.id.recyclerLideres);

        adapter = new LiderAdapter(getActivity(), lista_lideres);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout =
                (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mLoading=(RelativeLayout)rootView.findViewById(R.id.loadingPanel);
        mNoData=(RelativeLayout)rootView.findViewById(R.id.no_data);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.blue,
                R.color.blue);
        // Any value other than 0 or 1 leaves url as the bare base path. The league id 44 and
        // max=10 are fixed here, not read from preferences.
        switch(tipo_lider){
            case 0:  url = "https://fotmobweb.appspot.com/rest/leagues/"+44+"/topscorer?max=10";
                break;
            case 1: url = url_asist+44+"/topassists?max=10";
                break;
        }

        btnReconectar=(Button)rootView.findViewById(R.id.btnReconectar);
        btnReconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargarDetalle();
            }
        });
        // Loads once each time the view is created; no timer refreshes this list.
        CargarDetalle();



        return rootView;
    }


    private void CargarDetalle()
    {
        JsonArrayRequest lideresReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                // Each response builds a fresh list and adapter, so earlier rows are discarded;
                // the loop fills the list that the new adapter holds.
                lista_lideres = new ArrayList<Lider>();
                adapter = new LiderAdapter(getActivity(), lista_lideres);
                listView.setAdapter(adapter);

                for(int i=0; response.length()>i;i++){
                    Lider l = new Lider();
                    JSONObject json_lider = response.getJSONObject(i);
                    l.setId(json_lider.getInt("id"));
                    l.setNombre(json_lider.getString("name"));
                    l.setId_equipo(json_lider.getInt("teamId"));
                    l.setNombre_equipo(json_lider.getString("team"));
                    // tipo_lider decides which counts are read and whether the entry is flagged as
                    // a scorer.
                    if (tipo_lider == 0){
                        l.setGoleador(true);
                        l.setGoles(json_lider.getInt("goals"));
                        l.setPenales(json_lider.getInt("penalties"));
                    }
                    else if (tipo_lider == 1){
                        l.setGoleador(false);
                        l.setAsistencias(json_lider.getInt("assists"));
                    }

                    lista_lideres.add(l);
                }
                if(mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                mLoading.setVisibility(View.GONE);
                // The no-data panel is only ever hidden here, never shown, so an empty result
                // leaves it as the layout set it.
                if (lista_lideres.size()>0)mNoData.setVisibility(View.GONE);
                } catch (Exception e) {
                    // A missing key or wrong type stops the loop with the entries read so far. The
                    // spinner and loading panel are cleared here because the lines that normally
                    // do it were skipped.
                    hidePDialog();
                }
                // Runs after a failure too, so partial results appear.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Assumes the host is EstadisticaActivity, otherwise the cast throws. A fragment no
                // longer attached has no host to ask.
                if (getActivity() == null) return;
                // Only a missing connection shows the message and the reconnect button; other
                // errors just clear the indicators.
                if(!((EstadisticaActivity)getActivity()).isOnline()){
                    TextView tv=(TextView)mNoData.findViewById(R.id.tvMensaje);
                    tv.setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                }
                VolleyLog.d("error loco", "Error: " + error.getMessage());
                hidePDialog();
            }
        });
        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(lideresReq);
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until the response listener or hidePDialog turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        CargarDetalle();
    }

    /**
     * Stops the refresh spinner if it is running and hides the loading panel; both failure paths
     * call it.
     */
    private void hidePDialog() {
        if(mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        mLoading.setVisibility(View.GONE);
    }
}
