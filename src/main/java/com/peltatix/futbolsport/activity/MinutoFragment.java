/*
 * Shows the live event list of one match and, after a pull-to-refresh, also redraws the match
 * header whose views live in the host activity. The match comes in as the serialized "partido"
 * argument in onCreate. onCreateView builds the feed address from the match id and the device
 * language, wires the list, the refresh gesture and the reconnect button, and starts
 * CargarDetalle. CargarDetalle queues a Volley request; its response rebuilds eventos and the
 * adapter and, once the actualizado flag is set, also passes the JSON to actualizarScore.
 * actualizarScore fills partido, lays out the header for the match status and hands partido back
 * to the host DetalleActivity. diferenciaEnMinutos and convertirATimeZone turn feed timestamps
 * into Dates for the live minute and the kickoff time.
 */
package com.peltatix.futbolsport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.peltatix.futbolsport.adapter.MinutoAdapter;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Minuto;
import com.peltatix.futbolsport.model.Partido;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a DetalleActivity, because the error callback and actualizarScore cast
 * getActivity() to it. A Partido must also arrive under the argument key "partido", since
 * onCreateView reads its id without a null check.
 */
public class MinutoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Event list; each successful response gives it a new adapter.
     */
    private RecyclerView listView;
    /**
     * mLoading covers the list until a response or error hides it. mNoData is hidden only when a
     * response brings at least one event, and it also holds the offline message.
     */
    private RelativeLayout mLoading, mNoData;
    /**
     * Its refreshing state is the only thing hidePDialog checks and clears.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The events feed; onCreateView sets it to the base plus the match id and a language suffix.
     */
    private String url = "https://data.fotmob.com/webcl/ltc/gsm/";
    /**
     * Events in feed order. onResponse assigns a fresh list every time, so the adapter built in
     * onCreateView only ever sees the initial empty list.
     */
    private ArrayList<Minuto> eventos = new ArrayList<Minuto>();
    private MinutoAdapter adapter;
    /**
     * Made visible by the error callback when the device is offline; a tap reruns CargarDetalle
     * with the same url.
     */
    private Button btnReconectar;
    /**
     * Read from the arguments, then filled in place by actualizarScore and handed back to the host
     * after every score update.
     */
    private Partido partido;
    private Toolbar mToolbar;
    /**
     * Header views belong to the activity layout, not to rootView.
     */
    private ImageView logo_casa, logo_visita;
    /**
     * minuto shows the live minute, a status label or the match date; hora_juego shows the kickoff
     * time. The penalti views form the shootout row, and guion is the dash between the two scores.
     */
    private TextView nombre_casa, nombre_visita, marcador_casa, marcador_visita, minuto, hora_juego, penalti_casa, penalti_visita, penalti, guion, penalti_guion;
    /**
     * False until the first pull-to-refresh and never reset, so only responses from then on update
     * the header.
     */
    private boolean actualizado = false;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppController) getActivity().getApplication()).getDefaultTracker();
        // Without arguments partido stays null, and onCreateView then throws at partido.getId().
        if (getArguments() != null) {
            partido = (Partido) getArguments().getSerializable("partido");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.minuto_fragment, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.recyclerMinuto);
        // Bound to the initial empty list; onResponse replaces both the list and the adapter.
        adapter = new MinutoAdapter(getContext(), eventos);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.blue,
                R.color.blue);
        mLoading = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        mNoData = (RelativeLayout) rootView.findViewById(R.id.no_data);
        //reconectar
        btnReconectar = (Button) rootView.findViewById(R.id.btnReconectar);
        // A retry rebuilds nothing: it reuses url and the current actualizado value.
        btnReconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargarDetalle();
            }
        });

        // Looked up on the activity, so these ids must be in its layout. A missing one is null,
        // and its first use inside actualizarScore throws into that method's catch, which skips
        // the rest of the header.
        logo_casa = (ImageView) getActivity().findViewById(R.id.logo_casa);
        nombre_casa = (TextView) getActivity().findViewById(R.id.nombre_casa);
        nombre_visita = (TextView) getActivity().findViewById(R.id.nombre_visita);
        marcador_casa = (TextView) getActivity().findViewById(R.id.marcador_casa);
        marcador_visita = (TextView) getActivity().findViewById(R.id.marcador_visita);
        hora_juego = (TextView) getActivity().findViewById(R.id.hora_juego);
        minuto = (TextView) getActivity().findViewById(R.id.minuto);
        logo_visita = (ImageView) getActivity().findViewById(R.id.logo_visita);
        guion = (TextView) getActivity().findViewById(R.id.guion);
        penalti = (TextView) getActivity().findViewById(R.id.penalti);
        penalti_casa = (TextView) getActivity().findViewById(R.id.penalti_casa);
        penalti_visita = (TextView) getActivity().findViewById(R.id.penalti_visita);
        penalti_guion = (TextView) getActivity().findViewById(R.id.penalti_guion);
        // Address = base + match id + language suffix + ".json". For example, id 123 on a
        // Portuguese device ends in "123_br.json", and on a German device it ends in
        // "123_en.json".
        url = "https://data.fotmob.com/webcl/ltc/gsm/" + partido.getId();
        Log.d("language", Locale.getDefault().getLanguage());
        // en, fr and es get their own suffix, pt maps to "_br", and every other language falls
        // back to "_en".
        if (Locale.getDefault().getLanguage().equals("en") || Locale.getDefault().getLanguage().equals("fr") || Locale.getDefault().getLanguage().equals("es")) {
            url += "_" + Locale.getDefault().getLanguage() + ".json";
        } else {
            if (Locale.getDefault().getLanguage().equals("pt")) {
                url += "_br" + ".json";
            } else {
                url += "_en" + ".json";
            }
        }
        Log.d("eventos url", url);

        hora_juego = (TextView) getActivity().findViewById(R.id.hora_juego);
        // First load; actualizado is still false here, so the header is left as the host drew it.
        CargarDetalle();
        return rootView;
    }

    /**
     * Copies teams, status, id, scores and times from the feed JSON into partido, then sets the
     * visibility and text of each header view for the status. Any missing key or failed lookup
     * throws into the outer catch, which keeps whatever was set before it. After that catch,
     * partido goes to the host's actualizarPartido in every case.
     */
    private void actualizarScore(JSONObject object) {
        Equipo equipo_casa = new Equipo();
        Equipo equipo_visitante = new Equipo();
        try {

            // getJSONObject throws when the key is absent, so a feed without both teams changes no
            // header view.
            JSONObject jLocal = object.getJSONObject("homeTeam");

            JSONObject jVisitante = object.getJSONObject("awayTeam");

            equipo_casa.setNombre(jLocal.getString("name"));
            equipo_casa.setId(jLocal.getInt("id"));
            equipo_visitante.setNombre(jVisitante.getString("name"));
            equipo_visitante.setId(jVisitante.getInt("id"));
            // Fresh Equipo objects replace the previous teams instead of editing them.
            partido.setEquipo_casa(equipo_casa);
            partido.setEquipo_visitante(equipo_visitante);
            partido.setStatus(object.getString("statusOfMatch"));
            partido.setId(object.getInt("id"));
            try {
                // Team name is looked up as a string resource named after the name with spaces
                // removed, so "Real Madrid" looks for "RealMadrid". When none exists,
                // getIdentifier returns 0, getString(0) throws, and the catch shows the raw name
                // with the "escudo2" crest.
                nombre_casa.setText(getResources().getString(getResources().getIdentifier(partido.getEquipo_casa().getNombre().replace(" ", ""), "string", getActivity().getPackageName())));
                // Crest resource is "e_" plus the team id, for example "e_8633".
                logo_casa.setImageResource(getResources().getIdentifier("e_" + partido.getEquipo_casa().getId(), "mipmap", getActivity().getPackageName()));
            } catch (Exception e) {
                nombre_casa.setText(partido.getEquipo_casa().getNombre());
                logo_casa.setImageResource(getResources().getIdentifier("escudo2", "mipmap", getActivity().getPackageName()));
            }
            try {
                nombre_visita.setText(getResources().getString(getResources().getIdentifier(partido.getEquipo_visitante().getNombre().replace(" ", ""), "string", getActivity().getPackageName())));
                logo_visita.setImageResource(getResources().getIdentifier("e_" + partido.getEquipo_visitante().getId(), "mipmap", getActivity().getPackageName()));
            } catch (Exception e) {
                nombre_visita.setText(partido.getEquipo_visitante().getNombre());
                logo_visita.setImageResource(getResources().getIdentifier("escudo2", "mipmap", getActivity().getPackageName()));
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");


            // Status strings are compared exactly. A status that matches no branch leaves every
            // header view as it was.
            if (partido.getStatus().equals("NotStarted")) {
                // Kickoff is converted from the feed's matchDateEx, then shown as time and date
                // with the score hidden.
                partido.setFecha_partido(convertirATimeZone(object.getString("matchDateEx")));
                hora_juego.setVisibility(View.VISIBLE);

                // getHours/getMinutes read the local fields of the converted Date. A kickoff of
                // 18:30 GMT on a device at GMT-5 prints "13:30".
                hora_juego.setText(String.format("%02d", partido.getFecha_partido().getHours()) + ":" + String.format("%02d", partido.getFecha_partido().getMinutes()));
                marcador_casa.setVisibility(View.GONE);
                marcador_visita.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                // "dd MMMM" uses the default locale, so the month name follows the device
                // language.
                minuto.setText(new SimpleDateFormat("dd MMMM").format(partido.getFecha_partido()));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.GONE);
            } else if (partido.getStatus().equals("Finished")) {
                // Final score only; no penalty row and no minute counter.
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Finished));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            } else if (partido.getStatus().equals("FirstHalf")) {
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                // The live minute counts from startedTime.
                partido.setInicio_partido(convertirATimeZone(object.getString("startedTime")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                // Minutes are truncated and then shifted by one. A start 30 minutes 20 seconds ago
                // gives 30 + 1 = 31', and anything above 45 shows "45+".
                long minutos = diferenciaEnMinutos(partido.getInicio_partido()) + 1;
                if (minutos > 45) {
                    minuto.setText("45+");
                } else {
                    minuto.setText(minutos + "'");
                }

                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            } else if (partido.getStatus().equals("SecondHalf")) {
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                // Second-half minute counts from startedTimeSecondHalf.
                partido.setInicio_segundo_tiempo(convertirATimeZone(object.getString("startedTimeSecondHalf")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                // 10 whole minutes after the restart gives 10 + 46 = 56'; values above 90 show
                // "90+".
                long minutos = diferenciaEnMinutos(partido.getInicio_segundo_tiempo()) + 46;
                if (minutos > 90) {
                    minuto.setText("90+");
                } else {
                    minuto.setText(minutos + "'");
                }

                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            } else if (partido.getStatus().equals("Pause")) {
                // Score with the Pause label and no running minute.
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            } else if (partido.getStatus().equals("AfterExtraTime")) {
                // Score with the AfterExtraTime label.
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.AfterExtraTime));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            } else if (partido.getStatus().equals("AfterPenalties")) {
                // Shows both the match score and the shootout row.
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                partido.setPenal_casa(object.getInt("penaltiesHome"));
                partido.setPenal_visita(object.getInt("penaltiesAway"));
                marcador_casa.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                penalti_guion.setVisibility(View.VISIBLE);
                penalti_casa.setVisibility(View.VISIBLE);
                penalti_visita.setVisibility(View.VISIBLE);
                penalti.setVisibility(View.VISIBLE);
                penalti_casa.setText(partido.getPenal_casa() + "");
                penalti_visita.setText(partido.getPenal_visita() + "");
                // Main score shows homeScore minus penaltiesHome. With homeScore 5 and
                // penaltiesHome 4, the main score reads 1 and the penalty row reads 4.
                marcador_casa.setText((partido.getGoles_casa() - partido.getPenal_casa()) + "");
                marcador_visita.setText((partido.getGoles_visita() - partido.getPenal_visita()) + "");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.AfterPenalties));
            } else if (partido.getStatus().equals("PenaltiesAreHappening")) {
                // Same layout and subtraction as AfterPenalties, with a different label.
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                partido.setPenal_casa(object.getInt("penaltiesHome"));
                partido.setPenal_visita(object.getInt("penaltiesAway"));
                marcador_casa.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                penalti_guion.setVisibility(View.VISIBLE);
                penalti_casa.setVisibility(View.VISIBLE);
                penalti_visita.setVisibility(View.VISIBLE);
                penalti.setVisibility(View.VISIBLE);
                penalti_casa.setText(partido.getPenal_casa() + "");
                penalti_visita.setText(partido.getPenal_visita() + "");
                marcador_casa.setText((partido.getGoles_casa() - partido.getPenal_casa()) + "");
                marcador_visita.setText((partido.getGoles_visita() - partido.getPenal_visita()) + "");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.PenaltiesAreHappening));
            } else if (partido.getStatus().equals("FirstExtraHalf")) {
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                // Extra time also counts from startedTimeSecondHalf.
                partido.setInicio_segundo_tiempo(convertirATimeZone(object.getString("startedTimeSecondHalf")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                // Adds 31 to the elapsed minutes. 65 minutes after the restart gives 96'. Results
                // below 90 print "91'", results above 105 print "105'", and anything else is
                // printed as is.
                long minutos = diferenciaEnMinutos(partido.getInicio_segundo_tiempo()) + 91 - 60;
                if (minutos > 105) {
                    minuto.setText("105'");
                } else if (minutos < 90)
                    minuto.setText("91'");
                else
                    minuto.setText(minutos + "'");

                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            } else if (partido.getStatus().equals("SecondExtraHalf")) {
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                // Counts from the same second-half start as the other extra-time branches.
                partido.setInicio_segundo_tiempo(convertirATimeZone(object.getString("startedTimeSecondHalf")));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                // Adds 30 to the elapsed minutes. 80 minutes after the restart gives 110'. Results
                // below 105 print "106'", results above 120 print "120'", and anything else is
                // printed as is.
                long minutos = diferenciaEnMinutos(partido.getInicio_segundo_tiempo()) + 91 - 61;
                if (minutos > 120) {
                    minuto.setText("120'");
                } else if (minutos < 105)
                    minuto.setText("106'");
                else
                    minuto.setText(minutos + "'");

                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            } else if (partido.getStatus().equals("Started")) {
                // Drawn like Pause: the score with the Pause string in minuto.
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            } else if (partido.getStatus().equals("PauseExtraTime")) {
                // Drawn like Pause, with the same Pause string.
                partido.setGoles_casa(object.getInt("homeScore"));
                partido.setGoles_visita(object.getInt("awayScore"));
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText(partido.getGoles_casa() + "");
                marcador_visita.setText(partido.getGoles_visita() + "");
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        ((DetalleActivity) getActivity()).actualizarPartido(partido);
    }

    /**
     * Queues one request for url. The response replaces the event list, updates the header once
     * actualizado is set, and clears the loading and refresh indicators. The error path shows the
     * offline message or just hides the loading panel.
     */
    private void CargarDetalle() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A new list and adapter on each response keep refreshed events from
                            // piling onto the old ones.
                            eventos = new ArrayList<>();
                            adapter = new MinutoAdapter(getContext(), eventos);
                            listView.setAdapter(adapter);
                            // Runs before the events are parsed, so the header updates even when
                            // the event array is absent.
                            if (actualizado) {
                                actualizarScore(response);
                            }
                            // Stops the refresh spinner as soon as a response arrives.
                            if(mSwipeRefreshLayout.isRefreshing())
                                hidePDialog();
                            // A missing "Events" array or field jumps to the catch. Events already
                            // added stay in the list, and the catch hides the loading panel.
                            JSONArray timeLine = response.getJSONArray("Events");
                            // Events are added in array order, one Minuto per entry.
                            for (int i = 0; timeLine.length() > i; i++) {
                                Minuto minuto = new Minuto();
                                JSONObject item = timeLine.getJSONObject(i);
                                // getInt/getString throw for a missing or non-numeric field, which
                                // ends the loop at that entry.
                                minuto.minuto = item.getInt("Elapsed");
                                minuto.evento = item.getString("Description");
                                minuto.minuto_extra = item.getInt("ElapsedPlus");
                                minuto.tipo = item.getString("IncidentCode");
                                eventos.add(minuto);
                            }
                            // Only reached when every entry parsed.
                            mLoading.setVisibility(View.GONE);
                            // With zero events the no-data panel keeps its current visibility.
                            if (eventos.size() > 0)
                                mNoData.setVisibility(View.GONE);

                        } catch (Exception e) {
                            // Clears both indicators when parsing stops early, so the list is not
                            // left under a spinner.
                            hidePDialog();
                            mLoading.setVisibility(View.GONE);
                        }
                        // Runs after both the normal and the failing path, so events parsed before
                        // a failure are still displayed.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When offline, the message and reconnect button are shown and the loading panel
                // stays up. Any other error only hides the loading panel. A fragment no longer
                // attached has no host to ask.
                if (getActivity() == null) return;
                // isOnline comes from the host DetalleActivity.
                if (!((DetalleActivity) getActivity()).isOnline()) {
                    ((TextView) mNoData.findViewById(R.id.tvMensaje)).setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                }else{
                    mLoading.setVisibility(View.GONE);
                    hidePDialog();
                }
                VolleyLog.d("error loco", "Error: " + error.getMessage());
                // Runs on both branches, so a refresh spinner never keeps spinning after an error.
                hidePDialog();

            }
        });

        // Sent through the application-wide queue held by AppController.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Stops the pull-to-refresh spinner if it is showing; otherwise does nothing.
     */
    private void hidePDialog() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // From here on every response, including those from the reconnect button, also updates the
        // header.
        actualizado = true;
        mSwipeRefreshLayout.setRefreshing(true);
        CargarDetalle();
    }

    /**
     * Returns whole minutes from fecha_juego to now, truncated toward zero by TimeUnit. 2,700,000
     * ms gives 45, and a time in the future gives a negative value. fecha_juego must not be null.
     */
    public long diferenciaEnMinutos(Date fecha_juego) {
        Date fecha_actual = new Date();
        // Now is formatted and parsed back with the same pattern as the feed times, so both sides
        // of the subtraction pass through that pattern in the default zone. A parse failure keeps
        // the unparsed current time.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
        String formattedDate = dateformat.format(fecha_actual);
        try {
            fecha_actual = dateformat.parse(formattedDate);
        } catch (Exception e) {
        }
        long diferencia = (fecha_actual.getTime() - fecha_juego.getTime());
        //return minutos
        return TimeUnit.MILLISECONDS.toMinutes(diferencia);
    }

    /**
     * Reads the feed's wall-clock fields as GMT and returns that instant, so its local getHours
     * shows device time. A text of 18:30:00 on a device at GMT-5 becomes 18:30 GMT, whose local
     * hour is 13. An unparsable text falls back to the current time.
     */
    private Date convertirATimeZone(String fecha) {
        // The digits after the literal '+' are read as a milliseconds field, not as a zone offset.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
        Date fechaGMT = new Date();
        try {
            // On failure fechaGMT stays at the current time, and the later steps still run on it.
            fechaGMT = dateformat.parse(fecha);
        } catch (Exception e) {
        }
        // Created at the current instant. MILLISECOND is never set below, so the result keeps the
        // milliseconds of that moment.
        Calendar calendarTimeZoneGMT = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        calendarTimeZoneGMT.set(Calendar.HOUR_OF_DAY, fechaGMT.getHours());
        calendarTimeZoneGMT.set(Calendar.MINUTE, fechaGMT.getMinutes());
        // Date.getYear counts from 1900, while Calendar.YEAR needs the full year.
        calendarTimeZoneGMT.set(Calendar.YEAR, fechaGMT.getYear() + 1900);
        calendarTimeZoneGMT.set(Calendar.MONTH, fechaGMT.getMonth());
        calendarTimeZoneGMT.set(Calendar.DAY_OF_MONTH, fechaGMT.getDate());
        calendarTimeZoneGMT.set(Calendar.SECOND, fechaGMT.getSeconds());
        //Colocando la hora obtenida en un TimeZoneGMT
        long timeInGMT = calendarTimeZoneGMT.getTimeInMillis();
        Calendar calendarTimeZoneDefault = new GregorianCalendar(TimeZone
                .getDefault());

        // Same instant, now in a calendar bound to the device zone.
        calendarTimeZoneDefault.setTimeInMillis(timeInGMT);

        // Formats and parses back in the default zone. A failure here returns the current time
        // instead.
        String fecha_print = dateformat.format(calendarTimeZoneDefault.getTime());
        Date fecha_Date = new Date();
        try {
            fecha_Date = dateformat.parse(fecha_print);
        } catch (Exception e) {

        }
        return fecha_Date;
    }
}
