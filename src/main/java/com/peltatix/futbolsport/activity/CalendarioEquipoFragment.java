/*
 * Shows one team's matches in a list grouped under day headers, keeping only those inside a fixed
 * tournament window. newInstance stores the team in the arguments, onCreate reads it back, and
 * onCreateView builds the team URL and starts the first load; a swipe-to-refresh runs the same
 * loader again. cargarPartidos queues a Volley request whose listener rebuilds the shared partidos
 * list and adapter from the "matches" array, and list clicks index into that same list to open
 * DetalleActivity. convertirATimeZone turns each match time, read as GMT+2, into a device-local
 * Date.
 */
package com.peltatix.futbolsport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.CalendarioAdapter;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Partido;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this fragment.
 */
public class CalendarioEquipoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	// Log tag
	public static final String TAG = "CalendarioFragment";
	Equipo equipo;
	View rootView;
	RadioGroup rGroup;
	StickyListHeadersListView stickyList;
	/**
	 * Rebuilt as a new list on every successful response; item clicks read positions from it, so
	 * its order must match what the adapter shows.
	 */
	List<Partido> partidos;
	CalendarioAdapter adapter;
	/**
	 * Day label used both as header text and as the grouping key: consecutive matches share a
	 * header only when this formatting of their converted dates is equal. It formats in the
	 * device's default locale and time zone.
	 */
	DateFormat format_header = new SimpleDateFormat("EEE, MMM dd");
	private RelativeLayout mLoading;
	private ShareActionProvider mShareActionProvider;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Replaced in onCreateView with the team-specific URL before any request is sent; onRefresh
	 * reuses whatever value was set there.
	 */
	private String url = "https://fotmobweb.appspot.com/rest/team/";

	public CalendarioEquipoFragment() {

	}

	/**
	 * Stores the team under "equipo", the same key onCreate reads back; a fragment built with the
	 * plain constructor has no team.
	 */
	public static CalendarioEquipoFragment newInstance(Equipo equipo) {
		CalendarioEquipoFragment fragment = new CalendarioEquipoFragment();
		Bundle args = new Bundle();
		args.putSerializable("equipo", equipo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// The team comes from the "equipo" argument. onCreateView builds the URL from its id,
			// so the argument must be set before the view is created.
			equipo = (Equipo) getArguments().getSerializable("equipo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_calendario, container,
				false);
		stickyList = (StickyListHeadersListView) rootView
				.findViewById(R.id.list_calendario);
		mLoading = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_layout);
		// A pull-down gesture calls onRefresh, which reloads from the same URL.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.blue,
				R.color.blue);
		stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getContext(),
						DetalleActivity.class);
				// position indexes partidos directly, so this relies on the adapter showing the
				// list in the same sorted order.
				intent.putExtra("detalle", partidos.get(position));
				getContext().startActivity(intent);

			}
		});
		// equipo must be non-null here; this URL is used for the first request and for every later
		// refresh.
		url = "https://fotmobweb.appspot.com/rest/team/" + equipo.getId();
		cargarPartidos();

		return rootView;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onRefresh() {
		cargarPartidos();
	}

	/**
	 * Queues one request for the current URL; the listeners run later, once Volley delivers the
	 * result, and each successful response replaces the whole list rather than appending to it.
	 */
	private void cargarPartidos() {

		JsonObjectRequest partidosReq = new JsonObjectRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						partidos = new ArrayList<Partido>();
						// If the fragment has no context, the response is dropped.
						if (getContext() != null) {
							// The adapter is attached while the list is still empty and is
							// notified only once at the end, after filling and sorting.
							adapter = new CalendarioAdapter(getContext(),
									partidos);
							stickyList.setAdapter(adapter);
							try {
								JSONArray matches = response
										.getJSONArray("matches");
								final SimpleDateFormat iso8601Format = new SimpleDateFormat(
										"yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
								Date inicioTorneo = new Date();
								Date finTorneo = new Date();
								// If parsing either bound fails, that bound keeps the time at
								// which its Date was created.
								try {

									inicioTorneo = iso8601Format
											.parse("2018-06-14T00:00:00+0000");
									finTorneo = iso8601Format
											.parse("2018-07-18T00:00:00+0000");
								} catch (Exception e) {

								}

								// header_date holds the last label seen and header_id counts label
								// changes, so a match whose label differs from the previous one in
								// the array starts a new group. For labels Mon, Mon, Tue, Mon the
								// ids are 1, 1, 2, 3.
								String header_date = "";
								int header_id = 0;
								for (int i = 0; i < matches.length(); ++i) {
									JSONObject match_object = matches
											.getJSONObject(i);
									Equipo local = new Equipo();
									Equipo visita = new Equipo();
									Partido partido = new Partido();
									JSONObject home_team = match_object
											.getJSONObject("homeTeam");
									JSONObject away_team = match_object
											.getJSONObject("awayTeam");
									local.setNombre(home_team.getString("name"));
									local.setId(home_team.getInt("id"));
									visita.setNombre(away_team
											.getString("name"));
									visita.setId(away_team.getInt("id"));
									partido.setEquipo_casa(local);
									partido.setEquipo_visitante(visita);
									partido.setStatus(match_object
											.getString("statusOfMatch"));
									partido.setId(match_object.getInt("id"));
									match_object.getJSONObject("league");

									Date fecha = new Date();
									String fechastring = match_object
											.getString("matchDateEx");
									// If anything here throws, fecha stays the current time and
									// the match gets no header, yet it is still checked against
									// the window below.
									try {
										fecha = convertirATimeZone(fechastring);
										if (header_date.equals(format_header
												.format(fecha))) {
											partido.setHeader_id(header_id);
											partido.setHeader(header_date);
										} else {
											header_id += 1;
											header_date = format_header
													.format(fecha);
											partido.setHeader_id(header_id);
											partido.setHeader(header_date);
										}
									} catch (Exception e) {
									}
									// Only matches strictly inside the window are added. Skipped
									// matches still advanced header_id, so the ids of kept matches
									// can have gaps.
									if (fecha.after(inicioTorneo)
											&& fecha.before(finTorneo)) {
										// Each status fills different fields: a not-started match
										// keeps its converted date, finished and live matches take
										// scores, and the two halves also take their start time.
										// Statuses not listed here get none of these.
										if (partido.getStatus().equals(
												"NotStarted")) {
											partido.setFecha_partido(fecha);

										} else {
											if (partido.getStatus().equals(
													"Finished")) {
												partido.setGoles_casa(match_object
														.getInt("homeScore"));
												partido.setGoles_visita(match_object
														.getInt("awayScore"));
												// For a finished match the aggregate goals are set
												// to the plain score.
												partido.setGoles_agg_casa(match_object
														.getInt("homeScore"));
												partido.setGoles_agg_visita(match_object
														.getInt("awayScore"));
											} else if (partido.getStatus()
													.equals("FirstHalf")) {
												partido.setGoles_casa(match_object
														.getInt("homeScore"));
												partido.setGoles_visita(match_object
														.getInt("awayScore"));
												partido.setInicio_partido(convertirATimeZone(match_object
														.getString("startedTime")));
											} else if (partido.getStatus()
													.equals("SecondHalf")) {
												partido.setGoles_casa(match_object
														.getInt("homeScore"));
												partido.setGoles_visita(match_object
														.getInt("awayScore"));
												partido.setInicio_segundo_tiempo(convertirATimeZone(match_object
														.getString("startedTimeSecondHalf")));
											} else if (partido.getStatus()
													.equals("Pause")) {
												partido.setGoles_casa(match_object
														.getInt("homeScore"));
												partido.setGoles_visita(match_object
														.getInt("awayScore"));
											}
										}
										partidos.add(partido);
									}

								}

								// Runs only when the loop finished without a JSONException; that
								// exception jumps straight to the catch below and skips clearing
								// the indicators.
								if (mSwipeRefreshLayout.isRefreshing()) {
									mSwipeRefreshLayout.setRefreshing(false);
								}
								mLoading.setVisibility(View.GONE);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Sorts by header_id only. Collections.sort is stable, so matches with
							// the same id keep their array order.
							Collections.sort(partidos,
									new Comparator<Partido>() {
										@Override
										public int compare(Partido partido1,
												Partido partido2) {

											if (partido1.getHeader_id() < partido2
													.getHeader_id())
												return -1;
											if (partido1.getHeader_id() > partido2
													.getHeader_id())
												return 1;
											return 0;
										}
									});
							// Notifies after sorting so the rows on screen and the click positions
							// agree with partidos.
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The list stays as it is; the loading panel and refresh indicator are
						// cleared.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						mSwipeRefreshLayout.setRefreshing(false);
						mLoading.setVisibility(View.GONE);
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(partidosReq);
	}

	// Reads the time as GMT+2 and returns it shifted to the device's time zone
	private Date convertirATimeZone(String inicioPartido) {
		// The pattern has a literal plus sign after the seconds; parsing reads the fields in the
		// device's default zone.
		DateFormat iso8601Format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
		Date fechaParseada = new Date();
		// A string that does not parse leaves fechaParseada as the current time, so the method
		// does not throw on bad input and returns a time near now.
		try {

			fechaParseada = iso8601Format
					.parse(inicioPartido);

		} catch (Exception e) {

		}
		// Copies the parsed wall-clock fields into a GMT+2 calendar, which reinterprets them as
		// GMT+2. Example: 20:00:00 becomes 18:00 UTC, which a device at UTC+1 shows as 19:00.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+2"));
		calendar.set(Calendar.HOUR_OF_DAY, fechaParseada.getHours());
		calendar.set(Calendar.MINUTE, fechaParseada.getMinutes());
		calendar.set(Calendar.YEAR, fechaParseada.getYear() + 1900);
		calendar.set(Calendar.MONTH, fechaParseada.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, fechaParseada.getDate());
		calendar.set(Calendar.SECOND, fechaParseada.getSeconds());

		// setTimeInMillis keeps the same instant; only the zone used to read it changes.
		Calendar localCalendar = new GregorianCalendar(TimeZone.getDefault());
		localCalendar.setTimeInMillis(calendar.getTimeInMillis());
		// Formatting and parsing back with the same default-zone pattern yields the same instant
		// that localCalendar holds.
		String output_formatted = iso8601Format.format(localCalendar.getTime());
		Date inicio_partido = new Date();
		try {

			inicio_partido = iso8601Format.parse(output_formatted);
		} catch (Exception e) {

		}
		return inicio_partido;
	}

}
