/*
 * Lists a team's squad in a sticky-header list grouped by position. newInstance stores the team in
 * the arguments, onCreate reads it back, and onCreateView shows a loading panel, builds the team
 * URL and starts cargarEscuadra. The JSON response supplies the team's rank, written into a
 * TextView of the host activity, and a Squad object whose arrays become Jugador items; these are
 * sorted by group and shown through EscuadraAdapter. The loading panel is hidden after a
 * successful parse, a parse error or a network error.
 */
package com.peltatix.futbolsport.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.EscuadraAdapter;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Jugador;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EscuadraFragment extends Fragment {


    StickyListHeadersListView stickyList;
    /**
     * Only a base; onCreateView replaces it with the full team URL before the request is sent.
     */
    private String url = "https://fotmobweb.appspot.com/rest/team/";
    private Equipo equipo;
    EscuadraAdapter adapter;
    View rootView;
    List<Jugador> lista_jugador;
    private RelativeLayout mLoading;
    private ShareActionProvider mShareActionProvider;
    private TextView rank;
    public static final String TAG = "AlineacionesFragment";

    /**
     * The team goes into the arguments under "equipo", where onCreate reads it.
     */
    public static EscuadraFragment newInstance(Equipo equipo) {
        EscuadraFragment fragment = new EscuadraFragment();
        Bundle args = new Bundle();
        args.putSerializable("equipo", equipo);
        fragment.setArguments(args);
        return fragment;
    }

    public EscuadraFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments equipo stays null and onCreateView then fails on equipo.getId(),
            // so the fragment has to be made through newInstance.
            equipo = (Equipo) getArguments().getSerializable("equipo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.escuadra_fragment, container, false);

        stickyList = rootView.findViewById(R.id.list_escuadra);
        // The rank view belongs to the host activity's layout, not this fragment's, so it is
        // looked up through getActivity().
        rank = getActivity().findViewById(R.id.numero_fifa);
        mLoading = rootView.findViewById(R.id.loadingPanel);
        mLoading.setVisibility(View.VISIBLE);
        // The URL is the base plus the team id, so id 8 requests ".../rest/team/8".
        url = "https://fotmobweb.appspot.com/rest/team/" + equipo.getId();
        cargarEscuadra();




        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * This fetches the squad through the shared Volley queue. On a network error it logs and hides
     * the loading panel.
     */
    private void cargarEscuadra()
    {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Each response gets a fresh list and adapter, so a repeated response
                        // replaces the players instead of adding to them.
                        lista_jugador = new ArrayList<>();

                        // A null context means the fragment is no longer attached. In that case
                        // the response is dropped instead of touching views.
                        if (getContext() != null)
                        {

                            // The adapter is attached while the list is still empty; the
                            // notifyDataSetChanged call after parsing and sorting shows the
                            // players.
                            adapter = new EscuadraAdapter(getContext(), lista_jugador);
                            stickyList.setAdapter(adapter);

                            try {

                                // The rank is read first, so a response without statsForMainLeague
                                // throws before any player is parsed and the list stays empty.
                                String fifa = response.getJSONObject("statsForMainLeague").getString("rank");

                                rank.setText(fifa);

                                JSONObject escuadra = response.getJSONObject("Squad");

                                // Parsing json
                                for (int i = 0; escuadra.length()> i; i++) {

                                    // Squad holds one array per group under the keys "0", "1" and
                                    // so on; key i is read for each i below the object's length,
                                    // so the keys must run from 0 without gaps or getJSONArray
                                    // throws.
                                    JSONArray jugadores = escuadra.getJSONArray("" + i);

                                    for (int j = 0; jugadores.length()> j; j++) {

                                        JSONObject obj = jugadores.getJSONObject(j);

                                        Jugador jugador = new Jugador();
                                        jugador.setNombre(obj.getString("name"));
                                        jugador.setId_jugador(obj.getInt("id"));
                                        // A missing countryCode counts as 0 and shows the sin_club
                                        // text; otherwise countryName is used, or null when it is
                                        // absent.
                                        jugador.setClub_id(obj.optInt("countryCode", 0));

                                        if(jugador.getClub_id() == 0)
                                        {
                                            jugador.setNombre_club(getString(R.string.sin_club));
                                        }
                                        else {
                                            jugador.setNombre_club(obj.optString("countryName", null));
                                        }



                                        // The group index is both the sort key and the sticky
                                        // header id, so every player of group 1 gets id 1 and sits
                                        // under one header.
                                        jugador.setId(i);

                                        jugador.setHeader_id(i);

                                        // Groups 0 to 3 get the labels Keeper, Defender,
                                        // Midfielder and Attacker; a group at index 4 or above
                                        // keeps its header id but gets no label.
                                        if(i == 0)
                                        {
                                            jugador.setPosicion("Keeper");
                                            jugador.setHeader("Keeper");
                                        }
                                        else if(i == 1)
                                        {
                                            jugador.setPosicion("Defender");
                                            jugador.setHeader("Defender");
                                        }
                                        else if(i == 2)
                                        {
                                            jugador.setPosicion("Midfielder");
                                            jugador.setHeader("Midfielder");
                                        }
                                        else if(i == 3)
                                        {
                                            jugador.setPosicion("Attacker");
                                            jugador.setHeader("Attacker");
                                        }

                                        lista_jugador.add(jugador);
                                    }

                                }

                                mLoading.setVisibility(View.GONE);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                mLoading.setVisibility(View.GONE);
                            }

                            // Sorting by group id keeps each group together for the sticky
                            // headers; Collections.sort is stable, so players keep their JSON
                            // order within a group.
                            Collections.sort(lista_jugador, new Comparator<Jugador>() {

                                @Override
                                public int compare(Jugador entry1, Jugador entry2) {

                                    if(entry1.getId() < entry2.getId())
                                    {
                                        return -1;
                                    }
                                    else if(entry1.getId() > entry2.getId())
                                    {
                                        return 1;
                                    }
                                    else
                                    {
                                        return 0;
                                    }
                                }
                            });

                            adapter.notifyDataSetChanged();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the message is logged and the panel hidden; the list keeps what it showed
                // before, which is empty on a first load.
                VolleyLog.d("hola", "Error: " + error.getMessage());
                mLoading.setVisibility(View.GONE);

            }
        });

        // The request runs asynchronously on the application's shared Volley queue, and Volley
        // calls either listener later on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
