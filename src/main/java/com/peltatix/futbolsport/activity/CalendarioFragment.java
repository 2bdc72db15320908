/*
 * Shows every match of a fixed league in a list grouped under day headers. onCreateView sets the
 * league URL, wires the list, the refresh gesture and the loading panel, and starts the first
 * load; onRefresh runs the same loader. cargarPartidos queues a Volley request whose listener
 * rebuilds the shared partidos list and adapter from the "flatmatches" array, sorts it by header
 * group and notifies the adapter. List clicks index into that list to open DetalleActivity.
 * convertirATimeZone turns each match time, read as GMT, into a device-local Date.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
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
 * Extends the framework Fragment, so the context used for the adapter and intents comes from
 * getActivity().
 */
public class CalendarioFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	// Log tag
	public static final String TAG = "CalendarioFragment";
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
	 * Day label used both as header text and as the grouping key; it formats in the device's
	 * default locale and time zone.
	 */
	DateFormat format_header = new SimpleDateFormat("EEE, MMM dd");
	private RelativeLayout mLoading;
	private ShareActionProvider mShareActionProvider;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Replaced with the league matches URL in onCreateView before the first request; refreshes
	 * reuse that value.
	 */
	private String url = "https://fotmobweb.appspot.com/rest/leagues/";

	public CalendarioFragment() {

	}

	/**
	 * Both parameters are ignored and the arguments Bundle stays empty; loading needs no
	 * arguments.
	 */
	public static CalendarioFragment newInstance(String arg1, String arg2) {
		CalendarioFragment fragment = new CalendarioFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getSharedPreferences("CopaEuroConfig",
				Context.MODE_PRIVATE);
		// The response from this URL must hold a "flatmatches" array, which the listener reads.
		url = "https://fotmobweb.appspot.com/rest/leagues/44/matches?format=flat&status=any";
		rootView = inflater.inflate(R.layout.fragment_calendario, container,
				false);
		stickyList = (StickyListHeadersListView) rootView
				.findViewById(R.id.list_calendario);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.blue,
				R.color.blue);
		stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						DetalleActivity.class);
				// position indexes partidos directly, so this relies on the adapter showing the
				// list in the same sorted order.
				intent.putExtra("detalle", partidos.get(position));
				getActivity().startActivity(intent);

			}
		});
		// mLoading must be looked up before cargarPartidos runs, since both listeners hide it.
		mLoading = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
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

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	// Reads the time as GMT and returns it shifted to the device's time zone
	private Date convertirATimeZone(String inicioPartido) {
		// The pattern has a literal plus sign after the seconds; parsing reads the fields in the
		// device's default zone.
		DateFormat iso8601Format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
		Date fechaParseada = new Date();
		// A string that does not parse leaves fechaParseada as the current time, so the method
		// does not throw on bad input and returns a time near now.
		try {

			fechaParseada = iso8601Format.parse(inicioPartido);

		} catch (Exception e) {

		}

		// Copies the parsed wall-clock fields into a GMT calendar, which reinterprets them as GMT.
		// Example: 20:00:00 becomes 20:00 UTC, which a device at UTC-3 shows as 17:00.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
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
		Log.d("fecha format", inicio_partido.toString());
		return inicio_partido;

	}

	/**
	 * Queues one request for the league URL; the listeners run later, once Volley delivers the
	 * result, and each successful response replaces the whole list.
	 */
	private void cargarPartidos() {

		JsonObjectRequest partidosReq = new JsonObjectRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						partidos = new ArrayList<Partido>();
						// Cleared before the attach check, so the loading panel and the refresh
						// indicator go away even when the response is dropped.
						mLoading.setVisibility(View.GONE);
						if (mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						// If the fragment is not attached, the response is dropped.
						if (getActivity() != null) {
							// The adapter is attached while the list is still empty and is
							// notified only once at the end, after filling and sorting.
							adapter = new CalendarioAdapter(getActivity(),
									partidos);
							stickyList.setAdapter(adapter);
							try {
								JSONArray matches = response
										.getJSONArray("flatmatches");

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
									final SimpleDateFormat iso8601Format = new SimpleDateFormat(
											"yyyy-MM-dd'T'HH:mm:ss'+'SSSS");
									Date fecha = new Date();
									String fechastring = match_object
											.getString("matchDateEx");
									// If anything here throws, fecha stays the current time and
									// the match gets no header, but it is still added below.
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

									// A not-started match converts matchDateEx a second time to
									// get its date. Every other listed status reads only the two
									// scores, and statuses not listed get neither.
									if (partido.getStatus().equals(
											"NotStarted")) {
										partido.setFecha_partido(convertirATimeZone(match_object
												.getString("matchDateEx")));

									} else {
										if (partido.getStatus().equals(
												"Finished")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"FirstHalf")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"SecondHalf")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"Pause")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"AfterPenalties")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"AfterExtraTime")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido
												.getStatus()
												.equals("PenaltiesAreHappening")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"FirstExtraHalf")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"SecondExtraHalf")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido.getStatus().equals(
												"Started")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										} else if (partido
												.getStatus()
												.equals("PauseExtraTime")) {
											partido.setGoles_casa(match_object
													.getInt("homeScore"));
											partido.setGoles_visita(match_object
													.getInt("awayScore"));
										}
									}
									// Every parsed match is added; unlike the team calendar, no
									// date window filters this list.
									partidos.add(partido);

								}

							} catch (JSONException e) {
								// A JSONException stops the loop; matches parsed before it stay in
								// the list and are still sorted and shown.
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
						// The list from the last successful response stays on screen; the loading
						// panel and refresh indicator are cleared.
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						mSwipeRefreshLayout.setRefreshing(false);
						mLoading.setVisibility(View.GONE);
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(partidosReq);
	}
}
