/*
 * Shows one match's statistics as a list of home and away values and keeps the match header, which
 * lives in the host activity's layout, in step with the server. onCreateView builds the list and
 * swipe-refresh, binds the header views, builds the request address from the match id and calls
 * CargarDetalle. CargarDetalle rebuilds the list from each JSON response. Once a swipe refresh has
 * set actualizado, it also runs actualizarScore, which rewrites teams, status and score in
 * partido, lays out the header for that status and hands partido back to DetalleActivity. The two
 * time helpers turn server timestamps into local dates and count elapsed minutes for the live
 * clock.
 */
package com.peltatix.futbolsport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.EstadisticaAdapter;
import com.peltatix.futbolsport.model.DatoPartido;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Partido;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstadisticaFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    private EstadisticaAdapter adapter;
    private Toolbar mToolbar;
    private RecyclerView listView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mLoading, mNoData;
    /**
     * Match passed in through the "partido" argument. Its id builds url, and actualizarScore
     * overwrites its teams, status, id, goals and times before returning it to the activity.
     */
    private Partido partido;
    private ImageView logo_casa, logo_visita;
    /**
     * These header views are found in the activity's layout, not in rootView, so they are shared
     * with the activity rather than owned by the fragment.
     */
    private TextView hora_juego,minuto,guion,penalti,penalti_casa,penalti_visita,penalti_guion;
    /**
     * Replaced in onCreateView by the base plus the match id before any request is made.
     */
    private String url = "https://fotmobweb.appspot.com/rest/matches/";
    private TextView nombre_casa,nombre_visita;
    private TextView marcador_casa,marcador_visita;

    /**
     * Backing list for the adapter. Each response swaps in a fresh list and a fresh adapter, so
     * rows from an earlier load never pile up.
     */
    private ArrayList<DatoPartido> lista_datos = new ArrayList<DatoPartido>();
    /**
     * False until the first swipe refresh and never reset afterwards. Once it is true, every later
     * response, including one started by the reconnect button, also rewrites the header.
     */
    private boolean actualizado = false;

    private Button btnReconectar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppController) getActivity().getApplication()).getDefaultTracker();
        // onCreateView reads partido.getId() with no check, so the fragment must be created with a
        // "partido" argument.
        if (getArguments() != null) {
            partido = (Partido) getArguments().getSerializable("partido");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.estadistica_fragment, container,
                false);

        listView = (RecyclerView) rootView
                .findViewById(R.id.recyclerEstadistica);
        // The adapter is bound to the initial empty list here. CargarDetalle later replaces both
        // the list and the adapter, so this pair only shows until the first response arrives.
        adapter = new EstadisticaAdapter(getContext(), lista_datos);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_refresh_layout);
        // A swipe gesture reaches onRefresh in this class, which turns on header updates and
        // reloads.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.blue, R.color.blue);
        mLoading = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        mNoData = (RelativeLayout) rootView.findViewById(R.id.no_data);
        btnReconectar = (Button) rootView.findViewById(R.id.btnReconectar);

        // Reconnect reuses the same url but does not touch actualizado or the spinner. Whether the
        // header also updates depends on whether a refresh has happened before.
        btnReconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CargarDetalle();
            }
        });

        // These lookups need the activity's header to be inflated already; if an id is missing,
        // the field stays null and actualizarScore's exception handler swallows the resulting
        // failure.
        logo_casa = (ImageView)getActivity().findViewById(R.id.logo_casa);
        nombre_casa = (TextView)getActivity().findViewById(R.id.nombre_casa);
        nombre_visita = (TextView)getActivity().findViewById(R.id.nombre_visita);
        marcador_casa = (TextView)getActivity().findViewById(R.id.marcador_casa);
        marcador_visita = (TextView)getActivity().findViewById(R.id.marcador_visita);
        hora_juego = (TextView)getActivity().findViewById(R.id.hora_juego);
        minuto = (TextView)getActivity().findViewById(R.id.minuto);
        logo_visita = (ImageView)getActivity().findViewById(R.id.logo_visita);
        guion = (TextView)getActivity().findViewById(R.id.guion);
        penalti= (TextView)getActivity().findViewById(R.id.penalti);
        penalti_casa= (TextView)getActivity().findViewById(R.id.penalti_casa);
        penalti_visita= (TextView)getActivity().findViewById(R.id.penalti_visita);
        penalti_guion= (TextView)getActivity().findViewById(R.id.penalti_guion);

        hora_juego = (TextView)getActivity().findViewById(R.id.hora_juego);

        // The url is the base plus the match id, built anew with each view. Every later request,
        // whether a refresh or a reconnect, reuses it.
        url = "https://fotmobweb.appspot.com/rest/matches/" + partido.getId();
        // First load. Because actualizado is still false, this response fills only the statistics
        // list and leaves the header as the activity drew it.
        CargarDetalle();

        return rootView;
    }

    /**
     * Copies teams, status and id from the response into partido, then picks a header layout by
     * matching the status string. A missing key throws inside the outer try, which ends the
     * method's header work at that point, so the header can be left partly updated. Even then
     * partido is still handed to the activity. A status that matches no branch changes no
     * visibility or text beyond the team names and logos.
     */
    private void actualizarScore(JSONObject response){
        Equipo casa = new Equipo();
        Equipo visita = new Equipo();
        try {
            JSONObject homeTeam = response.getJSONObject("homeTeam");
            JSONObject awayTeam = response.getJSONObject("awayTeam");
            casa.setNombre(homeTeam.getString("name"));
            casa.setId(homeTeam.getInt("id"));
            visita.setNombre(awayTeam.getString("name"));
            visita.setId(awayTeam.getInt("id"));
            partido.setEquipo_casa(casa);
            partido.setEquipo_visitante(visita);
            partido.setStatus(response.getString("statusOfMatch"));
            partido.setId(response.getInt("id"));
            // A localized name is looked up under the team name with spaces removed, so "Real
            // Madrid" looks for the string resource RealMadrid. The logo is looked up as "e_" plus
            // the team id, so id 8633 looks for mipmap e_8633. When the name is absent,
            // getIdentifier returns 0 and getString throws, so the catch shows the raw name and
            // the escudo2 logo.
            try {
                nombre_casa.setText(getResources().getString(
                        getResources().getIdentifier(
                                partido.getEquipo_casa().getNombre().replace(" ",""), "string",
                                getActivity().getPackageName())));
                logo_casa.setImageResource(getResources().getIdentifier("e_"+partido.getEquipo_casa().getId(),
                        "mipmap", getActivity().getPackageName()));
            }
            catch(Exception e){
                nombre_casa.setText(partido.getEquipo_casa().getNombre());
                logo_casa.setImageResource(getResources().getIdentifier("escudo2",
                        "mipmap", getActivity().getPackageName()));
            }
            // The same lookup and fallback as for the home team, applied to the visiting side.
            try {
                nombre_visita.setText(getResources().getString(
                        getResources().getIdentifier(
                                partido.getEquipo_visitante().getNombre().replace(" ",""), "string",
                                getActivity().getPackageName())));
                logo_visita.setImageResource(getResources().getIdentifier("e_"+partido.getEquipo_visitante().getId(),
                        "mipmap", getActivity().getPackageName()));
            }
            catch(Exception e){
                nombre_visita.setText(partido.getEquipo_visitante().getNombre());
                logo_visita.setImageResource(getResources().getIdentifier("escudo2",
                        "mipmap", getActivity().getPackageName()));
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
            // Before kickoff, the local kickoff time goes in hora_juego and the day and month go
            // in minuto. The score, the dash and the penalty row are hidden. For example, a
            // kickoff converted to 20:05 on 14 June shows "20:05" and "14 June", with the month
            // name in the device locale.
            if (partido.getStatus().equals("NotStarted")) {
                partido.setFecha_partido(convertirATimeZone(response.getString("matchDateEx")));
                hora_juego.setVisibility(View.VISIBLE);
                hora_juego.setText(
                        String.format("%02d", partido.getFecha_partido().getHours()) + ":" +
                                String.format("%02d", partido.getFecha_partido().getMinutes())
                );
                marcador_casa.setVisibility(View.GONE);
                marcador_visita.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(
                        new SimpleDateFormat("dd MMMM").format(partido.getFecha_partido())
                );
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.GONE);
            }
            // YA FINALIZO EL PARTIDO
            else if (partido.getStatus().equals("Finished")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Finished));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            }
            //YA INICIO EL PARTIDO PERO NO HAY CAMBIO DE TIEMPO
            else if (partido.getStatus().equals("FirstHalf")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                partido.setInicio_partido(convertirATimeZone(response.getString("startedTime")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                long minutos = diferenciaEnMinutos(partido.getInicio_partido())+1;
                if(minutos > 45){
                    minuto.setText("45+");
                }
                else{
                    minuto.setText(minutos+"'");
                }
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            }
            //INICIO LA SEGUNDA PARTE DEL PARTIDO
            else if (partido.getStatus().equals("SecondHalf")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                partido.setInicio_segundo_tiempo(convertirATimeZone(response.getString("startedTimeSecondHalf")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                long minutos = diferenciaEnMinutos(partido.getInicio_segundo_tiempo())+46;
                if(minutos > 90){
                    minuto.setText("90+");
                }
                else{
                    minuto.setText(minutos+"'");
                }
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            }
            //EL PARTIDO PAUSADO
            else if (partido.getStatus().equals("Pause")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
            //EL PARTIDO YA PASO EL TIEMPO EXTRA
            else if (partido.getStatus().equals("AfterExtraTime")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.AfterExtraTime));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
            //EL PARTIDO YA PASO LOS PENALES
            else if (partido.getStatus().equals("AfterPenalties")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                partido.setPenal_casa(response.getInt("penaltiesHome"));
                partido.setPenal_visita(response.getInt("penaltiesAway"));
                marcador_casa.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                penalti_guion.setVisibility(View.VISIBLE);
                penalti_casa.setVisibility(View.VISIBLE);
                penalti_visita.setVisibility(View.VISIBLE);
                penalti.setVisibility(View.VISIBLE);
                penalti_casa.setText("" + partido.getPenal_casa());
                penalti_visita.setText("" + partido.getPenal_visita());
                marcador_casa.setText("" + (partido.getGoles_casa()-partido.getPenal_casa()));
                marcador_visita.setText("" + (partido.getGoles_visita()-partido.getPenal_visita()));
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.AfterPenalties));
            }
            //SE ESTAN TIRANDO LOS PENALES
            else if (partido.getStatus().equals("PenaltiesAreHappening")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                partido.setPenal_casa(response.getInt("penaltiesHome"));
                partido.setPenal_visita(response.getInt("penaltiesAway"));
                marcador_casa.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                penalti_guion.setVisibility(View.VISIBLE);
                penalti_casa.setVisibility(View.VISIBLE);
                penalti_visita.setVisibility(View.VISIBLE);
                penalti.setVisibility(View.VISIBLE);
                penalti_casa.setText("" + partido.getPenal_casa());
                penalti_visita.setText("" + partido.getPenal_visita());
                marcador_casa.setText("" + (partido.getGoles_casa()-partido.getPenal_casa()));
                marcador_visita.setText("" + (partido.getGoles_visita()-partido.getPenal_visita()));
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.PenaltiesAreHappening));
            }
            //INICIO EL TIEMPO EXTRA
            else if (partido.getStatus().equals("FirstExtraHalf")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                partido.setInicio_segundo_tiempo(convertirATimeZone(response.getString("startedTimeSecondHalf")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                long minutos = diferenciaEnMinutos(partido.getInicio_segundo_tiempo())+91-60;
                if(minutos > 105){
                    minuto.setText("105'");
                }
                else if(minutos < 90){
                    minuto.setText("91'");
                }
                else{
                    minuto.setText(minutos+"'");
                }
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
            //INICIO LA SEGUNDA PARTE DEL TIEMPO EXTRA
            else if (partido.getStatus().equals("SecondExtraHalf")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                partido.setInicio_segundo_tiempo(convertirATimeZone(response.getString("startedTimeSecondHalf")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                long minutos = diferenciaEnMinutos(partido.getInicio_segundo_tiempo())+91-61;
                if(minutos > 120){
                    minuto.setText("120'");
                }
                else if(minutos < 105){
                    minuto.setText("106'");
                }
                else{
                    minuto.setText(minutos+"'");
                }
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
            //EL PARTIDO YA INICIO, SE MUESTRA COMO PAUSA
            else if (partido.getStatus().equals("Started")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
            //PAUSA DENTRO DEL TIEMPO EXTRA
            else if (partido.getStatus().equals("PauseExtraTime")) {
                partido.setGoles_casa(response.getInt("homeScore"));
                partido.setGoles_visita(response.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText("" + partido.getGoles_casa());
                marcador_visita.setText("" + partido.getGoles_visita());
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
        }
        catch(Exception e){

        }
        ((DetalleActivity)getActivity()).actualizarPartido(partido);
    }

    /**
     * Queues one JSON request for the match. Each call is independent: nothing cancels an earlier
     * request, so overlapping loads each rebuild the list when they answer. The success path may
     * also rewrite the header, and the error path decides between the offline message and just
     * hiding the loader.
     */
    private void CargarDetalle() {
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            // A new list and a new adapter replace the old ones on every response,
                            // so the rows shown are only those parsed from this response.
                            lista_datos = new ArrayList<DatoPartido>();
                            adapter = new EstadisticaAdapter(getContext(), lista_datos);
                            listView.setAdapter(adapter);

                            // Header updates are gated on actualizado, so they happen only after
                            // at least one swipe refresh.
                            if (actualizado) {
                                actualizarScore(response);
                            }

                            // Stops the swipe spinner before parsing, so it ends even if the
                            // statistics below fail to parse.
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                hidePDialog();
                            }

                            // Home and away values are paired by index, and homeValues sets the
                            // row count. For example, 12 entries in each array give 12 rows. If
                            // awayValues is shorter, getJSONObject throws at the first missing
                            // index, and the rows added so far stay in the list.
                            JSONArray statsHome = response.getJSONArray("homeValues");
                            JSONArray statsAway = response.getJSONArray("awayValues");

                            for (int i = 0; statsHome.length() > i; i++) {
                                DatoPartido dato = new DatoPartido();
                                JSONObject statHome = statsHome.getJSONObject(i);
                                JSONObject statAway = statsAway.getJSONObject(i);
                                dato.setNombre_valor(statHome.getString("matchValueType"));
                                dato.setValor_casa(statHome.getInt("statsValue"));
                                dato.setValor_visita(statAway.getInt("statsValue"));
                                lista_datos.add(dato);
                            }

                            // Reached only when parsing succeeded. The no-data panel is hidden
                            // only when at least one row was built, so an empty homeValues leaves
                            // it in whatever state the layout gave it.
                            mLoading.setVisibility(View.GONE);
                            if(lista_datos.size() > 0){
                                mNoData.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e){
                            // On a parse failure the spinner stops, but the loading panel is not
                            // hidden on this path.
                            hidePDialog();
                        }
                        // Runs on both the success and failure paths, so partial rows from a
                        // failed parse are still drawn.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The message and the reconnect button appear only when the activity reports that
                // the device is offline. Otherwise the error hides the loading panel. Either way it
                // stops the swipe spinner. A fragment no longer attached has no host to ask.
                if (getActivity() == null) return;
                if (!((DetalleActivity)getActivity()).isOnline()) {
                    TextView mensaje = (TextView) mNoData.findViewById(R.id.tvMensaje);
                    mensaje.setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                } else {
                    mLoading.setVisibility(View.GONE);
                }
                VolleyLog.d("error loco", "Error: " + error.getMessage());
                hidePDialog();
            }
        });
        // Volley runs the request through the app-wide queue and delivers onResponse and
        // onErrorResponse on the main thread, which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Only the swipe spinner is stopped here; the loading panel and no-data panel are handled by
     * the callers.
     */
    private void hidePDialog() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Turning actualizado on here is what lets later responses rewrite the header. The spinner is
     * set explicitly so that onResponse's isRefreshing check will find it on.
     */
    public void onRefresh() {
        actualizado = true;
        mSwipeRefreshLayout.setRefreshing(true);
        CargarDetalle();
    }

    /**
     * Whole minutes from date until now. TimeUnit truncates, so 89 seconds count as 1, and a date
     * in the future gives a negative value. Now is formatted and parsed back with the same pattern
     * used for server times; if that parse fails, hoy keeps the current time.
     */
    public long diferenciaEnMinutos(Date date){
        Date hoy = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
        String fecha = dateFormat.format(hoy);
        try {
            hoy = dateFormat.parse(fecha);
        }
        catch(Exception e){

        }
        long dif = (hoy.getTime() - date.getTime());
        return TimeUnit.MILLISECONDS.toMinutes(dif);
    }

    /**
     * Parses a server timestamp, reads its wall-clock fields as GMT and returns the same instant
     * as a local Date. For example, on a device at GMT-5, "2018-06-14T15:00:00+0000" comes back as
     * 10:00 on the same day. If the input does not parse, date_temp stays at the current time and
     * that is converted instead. If the final parse fails, the current time is returned.
     */
    private Date convertirATimeZone(String fecha){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
        Date date_temp = new Date();
        Date date_def = new Date();
        String fecha_local = "";
        try {
            date_temp = dateFormat.parse(fecha);
        }
        catch(Exception e){

        }
        // La fecha recibida se toma como GMT y se pasa a la zona horaria local
        Calendar c_cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // Every field is copied except milliseconds, so those keep the value the calendar was
        // created with.
        c_cal.set(Calendar.HOUR_OF_DAY,date_temp.getHours());
        c_cal.set(Calendar.MINUTE,date_temp.getMinutes());
        c_cal.set(Calendar.YEAR,date_temp.getYear()+1900);
        c_cal.set(Calendar.MONTH,date_temp.getMonth());
        c_cal.set(Calendar.DAY_OF_MONTH,date_temp.getDate());
        c_cal.set(Calendar.SECOND, date_temp.getSeconds());
        // Moving the GMT instant into a default-zone calendar keeps the same point in time. The
        // format and parse below then return it as a plain Date in the local zone.
        Calendar c_default = new GregorianCalendar(TimeZone.getDefault());
        c_default.setTimeInMillis(c_cal.getTimeInMillis());
        fecha_local = dateFormat.format(c_default.getTime());
        try{
            date_def = dateFormat.parse(fecha_local);
        }
        catch (Exception e){

        }
        return date_def;
    }

}
