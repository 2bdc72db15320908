/*
 * Shows the matches of one day for a league id read from shared preferences, fetched as JSON with
 * Volley and listed in a RecyclerView. onCreateView works out the day from the "date" argument and
 * builds the request URL once. CargarPartidos then fetches that URL, and its response listener
 * rebuilds the Partido list and the adapter. Loads start from swipe-to-refresh, from the reconnect
 * button, and from a Timer that onResume starts; the Timer fires at once and then every minute.
 * onPause cancels the timer and the requests tagged with TAG, and a back press sends the user to
 * the home screen.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.CustomAdapter;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Partido;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the swipe listener for its own layout and implements MainActivity's back-press callback
 * through doBack.
 */
public class JuegoDiaFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        MainActivity.OnBackPressedListener {
    /**
     * Passed with every match request and used again in onPause to cancel the ones still pending.
     */
    public static final String TAG = "HomeFragment";
    /**
     * Placeholder only: onCreateView overwrites it with the league URL before any load, because
     * loads start in onResume or from user actions after the view exists.
     */
    private String url = "https://fotmobweb.appspot.com/rest/matches?status=any&date=";
    private Button btnReconectar;
    private RecyclerView listView;
    private CustomAdapter adapter;
    private List<Partido> partidosList = new ArrayList<Partido>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Fields of the day shown; month is shifted from Calendar's 0-based value to 1-12 for the URL.
     */
    int day;
    int month;
    int year;
    private RelativeLayout mLoading;
    private RelativeLayout mNoData;
    private String date;
    private ProgressDialog pDialog;
    /**
     * A new Timer is made in each onResume because the one cancelled in onPause cannot be
     * scheduled again.
     */
    private Timer autoUpdate;
    /**
     * Period in milliseconds between automatic reloads.
     */
    private static int TIEMPO_REFRESH =60000;//1 minuto el tiempo que se va a refrescar el fragmento

    public JuegoDiaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences preferences = getActivity().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        // League id stored under "copa" in the "CopaEuroConfig" preferences, 44 when nothing is
        // stored; it becomes a path segment of the URL.
        int copa = preferences.getInt("copa",44);
        // Offset counted from 1: the value 1 is the base day itself and 3 is two days after it,
        // because dia-1 is added below.
        int dia=getArguments().getInt("date");
        Calendar calendar = Calendar.getInstance();

        Date hoy=new Date();
        // Before the fixed day set below, offsets count from that day; otherwise the calendar
        // stays at the current time, so offsets count from today.
        if(hoy.before(new Date(118,5,14))){
            calendar.set(2018,Calendar.JUNE,14);
        }else {
            calendar.setTime(calendar.getTime());
        }
        // Adding to DAY_OF_YEAR rolls over month and year ends, so the three fields read below
        // stay consistent.
        calendar.add(Calendar.DAY_OF_YEAR,dia-1);
        day=calendar.get(Calendar.DAY_OF_MONTH);
        month=calendar.get(Calendar.MONTH)+1;
        year=calendar.get(Calendar.YEAR);
        // The offset is local minus UTC in ms, divided by -1000 and by 60, which gives minutes
        // with the sign flipped: at UTC+2, 7200000 / -1000 / 60 = -120. The date is year followed
        // by zero-padded month and day, so month 6 and day 5 end in 0605.
        url = "https://fotmobweb.appspot.com/rest/leagues/"+copa+"/matches?&timeZoneOffset="+(TimeZone.getDefault().getOffset(new Date().getTime())/-1000/60)+"&status=any&date=" + year+String.format("%02d", month)+String.format("%02d", day);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mSwipeRefreshLayout =
                (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.blue,
                R.color.blue);
        mLoading=(RelativeLayout)rootView.findViewById(R.id.loadingPanel);

        listView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The adapter starts on the empty list; the first response replaces both the list and the
        // adapter.
        adapter = new CustomAdapter(getActivity(), partidosList);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNoData=(RelativeLayout)rootView.findViewById(R.id.no_data);
        btnReconectar=(Button)rootView.findViewById(R.id.btnReconectar);
        // Re-runs the same request with the URL fixed in onCreateView.
        btnReconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargarPartidos();
            }
        });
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onRefresh() {
        // Keeps the spinner on until the response or error listener turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        CargarPartidos();
    }

    @Override
    public void onResume() {
        super.onResume();

        autoUpdate = new Timer();
        // The TimerTask runs on the Timer's own thread, so the load is posted to the UI thread. A
        // delay of 0 means every resume loads at once, and after that every TIEMPO_REFRESH ms.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CargarPartidos();
                    }
                });
            }
        }, 0, TIEMPO_REFRESH);
    }

    private void CargarPartidos()
    {
        getActivity().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        Log.d("url_copa",url);
        // Volley delivers both listeners on the main thread, so they may touch the views directly.
        JsonArrayRequest  req = new JsonArrayRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        btnReconectar.setVisibility(View.GONE);

                        // Each response builds a new list and adapter, so rows from the previous
                        // load are dropped, not merged. The loop below fills this new list, which
                        // the new adapter holds.
                        partidosList =new ArrayList<>();
                        adapter = new CustomAdapter(getActivity(), partidosList);
                        listView.setAdapter(adapter);
                        hideLoading();
                        if(mSwipeRefreshLayout.isRefreshing()){//cuando arrastro la pantalla quiero que se detenga el refresh
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // cont counts the matches across all league blocks; zero shows the no-data
                        // panel and the reconnect button.
                        int cont = 0;
                        try {
                            for(int k = 0; k <response.length(); k++)
                            {
                                // Each element is one league block holding a "league" object and a
                                // "matches" array.
                                JSONObject response_liga = response.getJSONObject(k);
                                JSONObject liga = response_liga.getJSONObject("league");
                                String liga_nombre = liga.getString("name");

                                JSONArray matches = response_liga.getJSONArray("matches");
                                for(int i =0; i <matches.length(); i++){
                                    cont++;
                                    JSONObject match = matches.getJSONObject(i);
                                    Equipo equipocasa = new Equipo();
                                    Equipo equipovisita = new Equipo();
                                    Partido p = new Partido();
                                    JSONObject home_team = match.getJSONObject("homeTeam");
                                    JSONObject away_team = match.getJSONObject("awayTeam");

                                    equipocasa.setNombre(home_team.getString("name"));
                                    equipocasa.setId(home_team.getInt("id"));

                                    equipovisita.setNombre(away_team.getString("name"));
                                    equipovisita.setId(away_team.getInt("id"));

                                    p.setEquipo_casa(equipocasa);
                                    p.setEquipo_visitante(equipovisita);
                                    p.setStatus(match.getString("statusOfMatch"));
                                    p.setId(match.getInt("id"));
                                    SimpleDateFormat formatter_virtual = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
                                    // The status decides which fields are read. NotStarted reads
                                    // only a kickoff time, and every other listed status reads
                                    // both scores. The two penalty statuses also read the shootout
                                    // scores. FirstHalf stores startedTime, while SecondHalf,
                                    // FirstExtraHalf and SecondExtraHalf store
                                    // startedTimeSecondHalf. An unlisted status keeps only the
                                    // teams, id and status.
                                    if (p.getStatus().equals("NotStarted")){
                                        p.setFecha_partido(convertirATimeZone(match.getString("matchDateEx")));
                                    }else if (p.getStatus().equals("Finished")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                    }else if (p.getStatus().equals("FirstHalf")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                        p.setInicio_partido(convertirATimeZone(match.getString("startedTime")));
                                    }else if (p.getStatus().equals("SecondHalf")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                        p.setInicio_segundo_tiempo(convertirATimeZone(match.getString("startedTimeSecondHalf")));
                                    }else if (p.getStatus().equals("Pause")) {
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                    }else if (p.getStatus().equals("AfterExtraTime")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));

                                    }else if (p.getStatus().equals("AfterPenalties")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                        p.setPenal_casa(match.getInt("penaltiesHome"));
                                        p.setPenal_visita(match.getInt("penaltiesAway"));
                                    }else if (p.getStatus().equals("PenaltiesAreHappening")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                        p.setPenal_casa(match.getInt("penaltiesHome"));
                                        p.setPenal_visita(match.getInt("penaltiesAway"));
                                    }else if (p.getStatus().equals("FirstExtraHalf")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                        p.setInicio_segundo_tiempo(convertirATimeZone(match.getString("startedTimeSecondHalf")));
                                    }else if (p.getStatus().equals("SecondExtraHalf")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                        p.setInicio_segundo_tiempo(convertirATimeZone(match.getString("startedTimeSecondHalf")));
                                    }else if (p.getStatus().equals("Started")){
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                    }else if (p.getStatus().equals("PauseExtraTime")) {
                                        p.setGoles_casa(match.getInt("homeScore"));
                                        p.setGoles_visita(match.getInt("awayScore"));
                                    }

                                    partidosList.add(p);
                                }
                            }
                            if (cont>0) mNoData.setVisibility(View.GONE);
                            else{
                                mNoData.setVisibility(View.VISIBLE);
                                btnReconectar.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // A missing key or wrong type stops the parse. Matches already added
                            // stay in the list, and the no-data panel and reconnect button keep
                            // their previous state.
                            e.printStackTrace();

                        }
                        // Runs after a parse failure too, so partly parsed results still appear.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Casts the host to MainActivity. The offline message and reconnect button appear
                // only when it reports no connection; other errors just clear the loading
                // indicators.
                if(!((MainActivity)getActivity()).isOnline()){
                    TextView tv=(TextView)mNoData.findViewById(R.id.tvMensaje);
                    tv.setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                }
                error.printStackTrace();
                hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // 30-second timeout, no retries, backoff multiplier 1.
        req.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req,TAG);
    }

    /**
     * Reads the server's time text as UTC wall-clock time and returns that instant in the device
     * zone. The '+' is a literal, and SSSS reads the digits after it as milliseconds. Example:
     * "T18:00:00+0000" on a UTC+2 device parses to 18:00 local, is copied into a GMT calendar as
     * 18:00 GMT, and comes back as 20:00 local.
     */
    private Date convertirATimeZone(String fecha){
        SimpleDateFormat formatter_virtual = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
        // If parsing fails, the exception is ignored and the current time is used instead.
        Date fecha_partido=new Date();

        try {
            fecha_partido=formatter_virtual.parse(fecha);
        }catch (Exception e){

        }
        // The deprecated Date getters return fields in the default zone, which match the parsed
        // text; setting them on a GMT calendar reads that text as GMT. Fields not set here, such
        // as milliseconds, keep the calendar's current-time value.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        calendar.set(Calendar.HOUR_OF_DAY, fecha_partido.getHours());
        calendar.set(Calendar.MINUTE, fecha_partido.getMinutes());
        calendar.set(Calendar.YEAR,fecha_partido.getYear()+1900);
        calendar.set(Calendar.MONTH,fecha_partido.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH,fecha_partido.getDate());
        calendar.set(Calendar.SECOND,fecha_partido.getSeconds());

        Calendar calendar_local = new GregorianCalendar(TimeZone.getDefault());
        calendar_local.setTimeInMillis(calendar.getTimeInMillis());
        // Formats and parses with the same default-zone formatter to get a Date for that instant;
        // if the parse fails, the current time is returned.
        String fecha_local_texto=formatter_virtual.format(calendar_local.getTime());
        Date fecha_local=new Date();

        try {
            fecha_local=formatter_virtual.parse(fecha_local_texto);
        }catch (Exception e){

        }

        return fecha_local;
    }

    private void hideLoading(){
        // The dialog is dismissed only when set and then cleared, so a second call skips it. The
        // loading panel is hidden in every case.
        if(pDialog!=null) {
            pDialog.dismiss();
            pDialog = null;
        }
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Stops the periodic loads and cancels the requests tagged TAG that are queued or in
        // flight, so their listeners do not update a paused fragment.
        autoUpdate.cancel();
        AppController.getInstance().cancelPendingRequests(TAG);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void doBack() {
        // A back press opens the home screen instead of popping the fragment or finishing the
        // activity.
        Intent desktopIntent = new Intent(Intent.ACTION_MAIN);
        desktopIntent.addCategory(Intent.CATEGORY_HOME);
        desktopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(desktopIntent);
    }
}
