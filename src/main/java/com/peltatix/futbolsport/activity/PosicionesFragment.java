/*
 * Shows the league standings as a sticky-header list with one section per group, loaded as JSON
 * through the shared Volley queue. onCreateView wires the views and the tap handler, then starts
 * the first load; swipe-to-refresh and the reconnect button reload. Each response installs a new
 * Posicion list and adapter, fills the list table by table and team by team, then notifies the
 * adapter. Tapping a row opens DetalleEquipoActivity with that row's Equipo as the "equipo" extra.
 * Callbacks that arrive after the fragment has lost its activity are ignored.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.PosicionAdapter;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Posicion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Tabla de posiciones de la liga 44, un encabezado por grupo. Tocar un equipo abre su pagina.
 */
public class PosicionesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "PosicionesFragment";
    View rootView;
    StickyListHeadersListView stickyList;
    /**
     * Replaced on every response. The tap handler reads rows from it by position, so it must stay
     * the same list the current adapter shows.
     */
    List<Posicion> posiciones = new ArrayList<Posicion>();
    PosicionAdapter adapter;
    private RelativeLayout mLoading;
    private RelativeLayout mNoData;
    private Button btnReconectar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String url = "https://fotmobweb.appspot.com/rest/leagues/44/table";

    public PosicionesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_posiciones, container, false);
        stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.list_posiciones);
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
                cargarPosiciones();
            }
        });

        // Uses the list position directly as the index into posiciones, which works because the
        // adapter is built on this same list.
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetalleEquipoActivity.class);
                // Equipo is Serializable, which lets it travel as an intent extra.
                intent.putExtra("equipo", posiciones.get(position).getEquipo());
                getActivity().startActivity(intent);
            }
        });

        // The table is fetched again on every view creation.
        cargarPosiciones();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Keeps the spinner on until hideLoading runs in either callback.
        mSwipeRefreshLayout.setRefreshing(true);
        cargarPosiciones();
    }

    private void cargarPosiciones() {
        JsonObjectRequest req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        // Lista y adaptador nuevos en cada respuesta, asi el refresco no duplica filas
                        posiciones = new ArrayList<Posicion>();
                        // The adapter is installed before parsing. Rows added below become visible
                        // through the notifyDataSetChanged call at the end.
                        adapter = new PosicionAdapter(getActivity(), posiciones);
                        stickyList.setAdapter(adapter);
                        hideLoading();
                        btnReconectar.setVisibility(View.GONE);
                        try {
                            // Un objeto por grupo; su indice es el header_id de sus equipos
                            JSONArray tablas = response.getJSONArray("tables");
                            for (int i = 0; i < tablas.length(); i++) {
                                JSONObject tabla = tablas.getJSONObject(i);
                                // The group name is stored on every team row of the group and
                                // becomes the section header text.
                                String grupo = tabla.getString("name");
                                JSONArray equipos = tabla.getJSONArray("teams");
                                // Rows are appended group by group in feed order, so each
                                // header_id forms one contiguous run. Two tables of four teams
                                // give rows 0–3 with header_id 0 and rows 4–7 with header_id 1.
                                for (int j = 0; j < equipos.length(); j++) {
                                    JSONObject obj = equipos.getJSONObject(j);
                                    Equipo equipo = new Equipo();
                                    // getString and getInt throw on a missing field, and the catch
                                    // below then ends all parsing.
                                    equipo.setNombre(obj.getString("name"));
                                    equipo.setId(obj.getInt("id"));

                                    Posicion posicion = new Posicion();
                                    posicion.setEquipo(equipo);
                                    // The counts are copied exactly as the feed sends them;
                                    // nothing here computes or checks points from wins and draws.
                                    posicion.setGanado(obj.getInt("won"));
                                    posicion.setEmpatado(obj.getInt("drawn"));
                                    posicion.setPerdido(obj.getInt("lost"));
                                    posicion.setGoles_marcados(obj.getInt("scoresFor"));
                                    posicion.setGoles_recibidos(obj.getInt("scoresAgainst"));
                                    posicion.setPuntos(obj.getInt("points"));
                                    posicion.setHeader(grupo);
                                    posicion.setHeader_id(i);
                                    posiciones.add(posicion);
                                }
                            }
                        } catch (JSONException e) {
                            // Rows parsed before the failure stay in the list and are shown.
                            e.printStackTrace();
                        }
                        // The no-data panel appears when no tables, no teams, or a failure on the
                        // first team left the list empty.
                        if (posiciones.size() > 0) mNoData.setVisibility(View.GONE);
                        else mNoData.setVisibility(View.VISIBLE);
                        // A single notification after all rows have been added refreshes the whole
                        // list at once.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Only when offline are the message and the reconnect button changed. The cast
                // assumes the host activity is MainActivity.
                if (!((MainActivity) getActivity()).isOnline()) {
                    TextView tv = (TextView) mNoData.findViewById(R.id.tvMensaje);
                    tv.setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Hides both the spinner and the loading panel, so a failed load never leaves them
                // showing.
                hideLoading();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    private void hideLoading() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mLoading.setVisibility(View.GONE);
    }
}
