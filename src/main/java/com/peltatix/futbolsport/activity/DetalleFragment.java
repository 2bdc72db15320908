/*
 * Shows one match's events in a RecyclerView. onCreate reads the Partido from the arguments, and
 * onCreateView builds the views, sets the match URL and fires CargarDetalle. The same load runs
 * again on a swipe refresh or a tap on the reconnect button. Each response becomes Jugada objects
 * through leerJugada, which are sorted and handed to DetalleAdapter, and then hidePDialog clears
 * the loading indicators. The request goes through the shared AppController queue, so the feed
 * override applies to it.
 */
package com.peltatix.futbolsport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.peltatix.futbolsport.adapter.DetalleAdapter;
import com.peltatix.futbolsport.model.Jugada;
import com.peltatix.futbolsport.model.Partido;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pestana Resumen del partido: goles, tarjetas, cambios, medio tiempo y final, por minuto.
 */
public class DetalleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "DetalleFragment";
    private RecyclerView listView;
    private DetalleAdapter adapter;
    /**
     * Replaced, not cleared, on each response; the adapter receives the new list through
     * updateList.
     */
    private List<Jugada> jugadas = new ArrayList<Jugada>();
    private RelativeLayout mLoading, mNoData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button btnReconectar;
    private Partido partido;
    /**
     * Overwritten in onCreateView with the match id appended, before any request is made.
     */
    private String url = "https://fotmobweb.appspot.com/rest/matches/";
    View rootView;

    public DetalleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppController) getActivity().getApplication()).getDefaultTracker();
        if (getArguments() != null) {
            // Arguments must carry a Partido under "partido", because onCreateView reads its id.
            partido = (Partido) getArguments().getSerializable("partido");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detalle_fragment, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.recyclerDetalle);
        adapter = new DetalleAdapter(getContext(), jugadas);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.blue,
                R.color.blue);
        mLoading = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        mNoData = (RelativeLayout) rootView.findViewById(R.id.no_data);
        btnReconectar = (Button) rootView.findViewById(R.id.btnReconectar);
        btnReconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargarDetalle();
            }
        });

        // La misma url del partido que usan las otras pestanas, p. ej. .../rest/matches/123
        url = "https://fotmobweb.appspot.com/rest/matches/" + partido.getId();
        // Runs on every view creation, so coming back to this tab with a rebuilt view loads the
        // events again.
        CargarDetalle();
        return rootView;
    }

    private void CargarDetalle() {
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment is detached; it is then
                        // dropped without touching the views.
                        if (getContext() == null) return;
                        // Una lista nueva en cada respuesta, asi el refresco no duplica jugadas
                        jugadas = new ArrayList<Jugada>();
                        try {
                            // A missing "events" array or a malformed event stops the loop, and
                            // the events read before the failure are still shown.
                            JSONArray eventos = response.getJSONArray("events");
                            for (int i = 0; i < eventos.length(); i++) {
                                jugadas.add(leerJugada(eventos.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Jugada se ordena por minuto; el orden es estable, los empates quedan como vienen
                        Collections.sort(jugadas);
                        adapter.updateList(jugadas);

                        hidePDialog();
                        // The empty panel also appears when parsing failed at the first event.
                        if (jugadas.size() > 0) mNoData.setVisibility(View.GONE);
                        else mNoData.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error arriving after detach is ignored.
                if (getActivity() == null) return;
                // The host must be a DetalleActivity for this cast. The offline message and
                // reconnect button are shown only when there is no network; other errors just hide
                // the loading indicators.
                if (!((DetalleActivity) getActivity()).isOnline()) {
                    TextView mensaje = (TextView) mNoData.findViewById(R.id.tvMensaje);
                    mensaje.setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hidePDialog();
            }
        });
        // No tag is given, so the request is tagged with AppController.TAG.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Un evento del feed: type (Goal, OwnGoal, Penalty, MissedPenalty, YellowCard, RedCard,
     * RedCardTwoYellow, Substitution o momento), minute, player, assist (quien asiste, o quien sale
     * en un cambio), home y el marcador despues de la jugada.
     */
    private Jugada leerJugada(JSONObject obj) throws JSONException {
        Jugada jugada = new Jugada();
        jugada.setTipo(obj.getString("type"));
        // A missing minute becomes 0, which sorts first and counts as half time for a momento
        // event without a player.
        jugada.setMinuto(obj.optInt("minute", 0));
        // A missing flag counts the event for the home team.
        jugada.setEquipo_casa(obj.optBoolean("home", true));
        jugada.setScore_h(obj.optInt("scoreHome", 0));
        jugada.setScore_a(obj.optInt("scoreAway", 0));
        // Both a missing key and a JSON null give null here, so a null is never turned into text.
        jugada.setAsistidor(obj.isNull("assist") ? null : obj.getString("assist"));
        // e.g. a momento event at minute 45 with no player reads as half time, and one at minute
        // 90 reads as full time.
        if (jugada.getTipo().equals("momento") && obj.isNull("player")) {
            // Sin texto del feed: hasta el 45 es el medio tiempo, despues el final
            jugada.setJugador(getString(jugada.getMinuto() <= 45 ? R.string.momento_descanso : R.string.momento_final));
        } else {
            jugada.setJugador(obj.optString("player", ""));
        }
        return jugada;
    }

    @Override
    public void onRefresh() {
        // hidePDialog turns the spinner off when the response or the error arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        CargarDetalle();
    }

    /**
     * Quita el indicador de refresco y el panel de carga.
     */
    private void hidePDialog() {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        // Once hidden, the loading panel stays hidden through later refreshes.
        mLoading.setVisibility(View.GONE);
    }
}
