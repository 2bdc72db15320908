/*
 * Shows the football matches of one day, fetched as JSON from a remote match service and kept only
 * for the leagues listed in AppController.leagueArray. onCreateView works out the day from the
 * "date" argument, builds the request URL with the device's time zone offset, and sets up the
 * list, the swipe-to-refresh and the reconnect button. CargarPartidos is the single loader: the
 * one-minute timer started in onResume, a swipe and the reconnect button all call it. Each
 * response replaces the list and adapter, with matches in progress placed first. The search box
 * filters whichever adapter is current, and onPause stops the timer and cancels queued requests.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.common.util.ArrayUtils;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.CustomAdapter;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Partido;

import java.text.DateFormat;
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

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Created in onResume and cancelled in onPause, so only one timer runs while the fragment is
     * visible.
     */
    private Timer autoUpdate;
    /**
     * Delay between automatic reloads in milliseconds; 60000 is one minute.
     */
    private static int TIEMPO_REFRESH=60000;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String date;
    int day;
    int month;
    int year;
    private RelativeLayout mLoading;
    private RelativeLayout mNoData;
    /**
     * Replaced in onCreateView by a URL that adds the time zone offset and the computed date;
     * CargarPartidos always reads this field.
     */
    private String url = "https://fotmobweb.appspot.com/rest/matches?status=any&date=";
    private Button btnReconectar;
    private ProgressDialog pDialog;
    public static final String TAG = "HomeFragment";
    private RecyclerView listView;
    /**
     * Rebuilt as a new list on each successful response; the adapter is rebuilt with it.
     */
    private List<Partido> partidosList = new ArrayList<Partido>();
    private CustomAdapter adapter;
    private SearchView searchView;
    /**
     * League ids accepted by the response filter, copied from AppController in onCreateView.
     */
    int[] league_array;

    public HomeFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SharedPreferences sharedpreferences =  getActivity().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        int copa = sharedpreferences.getInt("copa", 77);

        // Day offset from the fragment arguments; 1 means the base day itself, because the code
        // below adds offset_dia-1 days.
        int offset_dia = getArguments().getInt("date");
        Calendar gc = Calendar.getInstance();

        Date d=new Date();
        // The deprecated Date constructor counts years from 1900 and months from 0, so 119,5,14 is
        // 14 June 2019.
        Date inicio_copa = new Date(119,5,14);

        league_array = AppController.leagueArray;

        // Before that date the base day is fixed at 14 June 2019; from then on it is today. The
        // time of day is kept in both cases.
        if (d.before(inicio_copa)){
            gc.set(2019, Calendar.JUNE, 14);
        }
        else{
            gc.setTime(gc.getTime());
        }
        // DAY_OF_YEAR addition rolls over month and year, e.g. base 30 June with offset 3 gives 2
        // July.
        gc.add(Calendar.DAY_OF_YEAR, offset_dia-1);

        day=gc.get(Calendar.DATE);
        // Calendar months run from 0, so one is added for the URL; June becomes 6.
        month=gc.get(Calendar.MONTH) + 1;
        year=gc.get(Calendar.YEAR);

        //Timezone del celular del usuario
        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        // getOffset returns milliseconds ahead of UTC, and dividing by minus one minute flips the
        // sign: for UTC-5 it is -18,000,000 ms, which gives 300.
        int offset_minutes= (tz.getOffset(date.getTime())/-(1000*60));

        // The date is packed as yyyyMMdd with zero padding, so 2019, 6, 14 becomes 20190614.
        url="https://fotmobweb.appspot.com/rest/matches?&timeZoneOffset="+offset_minutes+"&status=any&date="+year+String.format("%02d",month)+ String.format("%02d",day);



        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout)
                rootView.findViewById(R.id.swipe_refresh_layout);
        // Swipe gestures call onRefresh on this fragment.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.blue, R.color.blue,
                R.color.blue);


        mLoading=(RelativeLayout) rootView.findViewById(R.id.loadingPanel);

        listView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The adapter is bound to partidosList; responses later swap both for new instances.
        adapter = new CustomAdapter(getActivity(), partidosList);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mNoData=(RelativeLayout) rootView.findViewById(R.id.no_data);
         btnReconectar = (Button) rootView.findViewById(R.id.btnReconectar);
        // Lets the user retry by hand after an empty result or an offline error, both of which
        // show this button.
        btnReconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CargarPartidos();
            }
        });

        // Without this, onCreateOptionsMenu would not be called and the search box would not
        // appear.
        setHasOptionsMenu(true);

        return  rootView;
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
    public void onRefresh() {
        // This keeps the spinner visible until the response or the error turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // Uses the same request path as the timer and the reconnect button.
        CargarPartidos();

    }



    @Override
    public void onResume() {
        super.onResume();



        // A Timer cannot be rescheduled after cancel, so a fresh one is made on each resume.
        autoUpdate = new Timer();
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the load is posted to the UI thread,
                // where the views and the request queue are touched.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CargarPartidos();
                    }
                });
            }
        }, 0, TIEMPO_REFRESH);



    }

    /**
     * Builds one JSON array request for the current url and queues it under TAG so onPause can
     * cancel it; the listeners then rebuild the list or report the error.
     */
    private void CargarPartidos() {
        SharedPreferences sharedpreferences =  getActivity().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);

        Log.d("url_copa", url);
        final JsonArrayRequest jsonReq = new JsonArrayRequest( url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        btnReconectar.setVisibility(View.GONE);
                        // A new list and adapter are made before parsing, so matches from the
                        // previous load are dropped rather than duplicated.
                        partidosList = new ArrayList<Partido>();
                        adapter = new CustomAdapter(getActivity(), partidosList);
                        listView.setAdapter(adapter);
                        hideLoading();
                        // Stops the spinner started by onRefresh; a timer-driven load leaves it
                        // untouched.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // Counts every match of an accepted league, including Cancelled and
                        // Postponed ones that are left out of the list below.
                        int total_partidos = 0;
                        try {
                            // Each array element is one league group, with a "league" object and
                            // its "matches" array.
                            for (int k = 0; k < response.length(); k++) {

                                JSONObject objeto =  response.getJSONObject(k);
                                JSONObject league = objeto.getJSONObject("league");
                                String ligaNombre = league.getString("name");

                                JSONArray json_partidos = objeto.getJSONArray("matches");


                                Log.d("Existe o no", ArrayUtils.contains(league_array, league.optInt("parentId",0))+" "+league.optInt("parentId",0));

                                //Si la liga no tiene parentId es por que ella misma es una liga directamente, asi que le asignamos su propio id
                                int id_liga=league.optInt("parentId",0);
                                // A group with parentId 0 or no parentId is filtered by its own
                                // id, e.g. parentId 0 and id 77 is checked as 77.
                                if(id_liga==0) id_liga=league.optInt("id",0);

                                // Groups whose league id is not in league_array are skipped whole,
                                // and their matches are not counted.
                                if( ArrayUtils.contains(league_array, id_liga)) {
                                    int countElements = json_partidos.length();
                                    for (int i = 0; i < countElements; i++) {

                                        total_partidos++;
                                        JSONObject json_partido = json_partidos.getJSONObject(i);
                                        Partido partido = new Partido();

                                        Equipo equipo_casa = new Equipo();
                                        Equipo equipo_visitante = new Equipo();

                                        // getJSONObject and getString throw when a key is missing,
                                        // which ends parsing through the catch below.
                                        JSONObject casa = json_partido.getJSONObject("homeTeam");
                                        JSONObject visitante = json_partido.getJSONObject("awayTeam");

                                        equipo_casa.setNombre(casa.getString("name"));
                                        equipo_casa.setId(casa.getInt("id"));

                                        equipo_visitante.setNombre(visitante.getString("name"));
                                        equipo_visitante.setId(visitante.getInt("id"));

                                        partido.setEquipo_casa(equipo_casa);
                                        partido.setEquipo_visitante(equipo_visitante);
                                        partido.setStatus(json_partido.getString("statusOfMatch"));
                                        partido.setId(json_partido.getInt("id"));

                                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");

                                        // Each status decides which fields are read; the scores
                                        // and kick-off times are only read for the statuses that
                                        // carry them.
                                        if (partido.getStatus().equals("NotStarted")) {
                                            //2019-01-07T03:00:00.000+00:00
                                            //Se hace el calculo para pasar a zona horaria del dispositivo,la fecha recibida siempre es GMT

                                            partido.setFecha_partido(convertirATimeZone(json_partido.getString("matchDateEx")));
                                            partido.setOrden(2);
                                        } else if (partido.getStatus().equals("Finished")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setOrden(3);
                                        } else if (partido.getStatus().equals("FirstHalf")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));

                                            // optString with a null default lets a first half
                                            // without a start time through without throwing.
                                            String startedTime = json_partido.optString("startedTime",null);
                                            if (startedTime!=null){
                                                partido.setInicio_partido(convertirATimeZone(json_partido.getString("startedTime")));
                                            }

                                            partido.setOrden(1);
                                        } else if (partido.getStatus().equals("SecondHalf")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setInicio_segundo_tiempo(convertirATimeZone(json_partido.getString("startedTimeSecondHalf")));
                                            partido.setOrden(1);
                                        } else if (partido.getStatus().equals("Pause")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setOrden(1);
                                        } else if (partido.getStatus().equals("AfterExtraTime")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setOrden(3);

                                        } else if (partido.getStatus().equals("AfterPenalties")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            // Penalty counts are read only for the two penalty
                                            // statuses.
                                            partido.setPenal_casa(json_partido.getInt("penaltiesHome"));
                                            partido.setPenal_visita(json_partido.getInt("penaltiesAway"));

                                            partido.setOrden(3);

                                        } else if (partido.getStatus().equals("PenaltiesAreHappening")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setPenal_casa(json_partido.getInt("penaltiesHome"));
                                            partido.setPenal_visita(json_partido.getInt("penaltiesAway"));
                                            partido.setOrden(1);

                                        } else if (partido.getStatus().equals("FirstExtraHalf")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setInicio_segundo_tiempo(convertirATimeZone(json_partido.getString("startedTimeSecondHalf")));
                                            partido.setOrden(1);
                                        } else if (partido.getStatus().equals("SecondExtraHalf")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setInicio_segundo_tiempo(convertirATimeZone(json_partido.getString("startedTimeSecondHalf")));
                                            partido.setOrden(1);
                                        } else if (partido.getStatus().equals("Started")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                            partido.setOrden(1);
                                        } else if (partido.getStatus().equals("PauseExtraTime")) {
                                            partido.setGoles_casa(json_partido.getInt("homeScore"));
                                            partido.setGoles_visita(json_partido.getInt("awayScore"));
                                        }

                                        partido.setOrden(1);
                                        // partidos en juego al inicio de la lista, el resto al final
                                        if(!partido.getStatus().equals("Cancelled") && !partido.getStatus().equals("Postponed")) {
                                            // NotStarted and Finished are appended in response
                                            // order, and all other statuses go to index 0. Two
                                            // live matches A then B end up as B, A at the top.
                                            if (partido.getStatus().equals("NotStarted")|| partido.getStatus().equals("Finished")){
                                                partidosList.add( partido);
                                            }
                                            else{
                                                partidosList.add(0,partido);
                                            }

                                        }

                                    }
                                }
                            }
                            // With no counted matches the empty panel and the reconnect button are
                            // shown; otherwise only the empty panel is hidden.
                            if(total_partidos > 0){
                                mNoData.setVisibility(View.GONE);
                            }
                            else{
                                mNoData.setVisibility(View.VISIBLE);
                                btnReconectar.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // Runs after both the success path and the catch, so the list shows
                        // whatever was parsed.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A "no connection" message and the reconnect button are shown only when the
                // device is offline. Other errors just hide the loading panel and the spinner.
                if(!((MainActivity)getActivity()).isOnline()){

                    TextView noData = (TextView) mNoData.findViewById(R.id.tvMensaje);
                    // The message is set on the empty panel's text view; this branch does not
                    // change the panel's visibility.
                    noData.setText(getString(R.string.no_conexion));
                    btnReconectar.setVisibility(View.VISIBLE);
                }

                error.printStackTrace();
                hideLoading();
                // Also stops a spinner from onRefresh, so a failed swipe does not spin forever.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        int socketTimeout = 30000;//30 seconds
        // A 30 second timeout with 0 retries means one attempt per load; the next timer tick tries
        // again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        jsonReq.setRetryPolicy(policy);
        // Adding JsonArray request to requestQueue
        AppController.getInstance().addToRequestQueue(jsonReq,TAG);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu so only the search menu of this fragment remains.
        menu.clear ();
        getActivity().getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Integer.MAX_VALUE lets the expanded search box take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // adapter is read when the query arrives, so filtering applies to the adapter made
                // by the latest response.
                adapter.getFilter().filter(query);

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filters on every keystroke, so the list narrows while typing.
                adapter.getFilter().filter(newText);

                return false;
            }
        });
    }



    /**
     * Treats the fields of the given timestamp as GMT and returns a Date whose fields hold the
     * same instant in the device's zone. With a UTC-5 device, 18:00 GMT comes back as 13:00.
     */
    private Date convertirATimeZone(String String_fecha){


        // The pattern expects a literal '+' right after the seconds, followed by milliseconds.
        DateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");

        // If parsing fails the current time is kept, so a bad string becomes now.
        Date fecha= new Date();
        try {
            fecha = sd.parse(String_fecha);
        } catch (Exception e) {
        }


        // Only year, month, day, hour, minute and second are copied, so the parsed milliseconds
        // are not carried over.
        Calendar cal_utc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        cal_utc.set(Calendar.HOUR_OF_DAY,fecha.getHours() );
        cal_utc.set(Calendar.MINUTE, fecha.getMinutes());
        cal_utc.set(Calendar.YEAR, (1900+fecha.getYear()));
        cal_utc.set(Calendar.MONTH, fecha.getMonth());
        cal_utc.set(Calendar.DAY_OF_MONTH, fecha.getDate());
        cal_utc.set(Calendar.SECOND, fecha.getSeconds());

        Calendar cal_local = new GregorianCalendar(TimeZone.getDefault());
        // The same instant is now read in the default zone, which shifts the wall-clock fields by
        // the device offset.
        cal_local.setTimeInMillis(cal_utc.getTimeInMillis());
        String fecha_local_texto = sd.format(cal_local.getTime()) ;



        Date final_fecha = new Date();
        try {
            // Formatting the local fields and parsing them back yields a Date whose printed fields
            // match local time.
            final_fecha = sd.parse(fecha_local_texto);
        } catch (Exception e) {
        }

        return final_fecha;
    }


    /**
     * Called from both listeners, so the loading panel goes away after the first result or error.
     */
    private void hideLoading() {
        // The null check allows repeated calls; the dialog is dismissed at most once and then
        // cleared.
        if (pDialog != null) {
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
        // Stops future ticks; onResume makes a new timer.
        autoUpdate.cancel(); // cancel the task
        // Drops queued requests tagged TAG so their listeners do not run while the fragment is
        // paused.
        AppController.getInstance().cancelPendingRequests(TAG);

        super.onPause();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
