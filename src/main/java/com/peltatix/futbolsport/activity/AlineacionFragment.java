/*
 * Shows both teams' lineups for a match in two sticky-header lists, with a two-button radio group
 * choosing which list is visible. The match comes in through newInstance arguments, and
 * onCreateView builds the request URL from its id and sends a Volley JSON request at once. On
 * success, the "players" arrays under "homeTeam" and "awayTeam" become Jugador lists grouped as
 * starters or substitutes, with starters first, and the loading panel is hidden. On failure the
 * host activity is asked whether the device is online, which picks between an offline message with
 * a reconnect button and just hiding the loading panel. Two date helpers at the end convert
 * formatted timestamps and measure minute differences.
 */
package com.peltatix.futbolsport.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.AlineacionAdapter;
import com.peltatix.futbolsport.model.Jugador;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AlineacionFragment extends Fragment{

	public static final String TAG = "AlineacionesFragment";

	private Partido partido;
	/**
	 * Stays visible unless at least one list ends up with players.
	 */
	private RelativeLayout mNoData;
	/**
	 * Both lists are replaced with new ones on every response.
	 */
	List<Jugador> alineacion_cas;
	List<Jugador> alineacion_vis;
	View rootView;
	RadioGroup rGroup;
	StickyListHeadersListView stickyList,stickyList2;
	AlineacionAdapter adapter,adapter2;
	private RelativeLayout mLoading;
	private ShareActionProvider mShareActionProvider;
	private Button btnReconectar;
	/**
	 * Overwritten with the match-specific URL in onCreateView before any request is sent.
	 */
	private String url="https://fotmobweb.appspot.com/rest/matches/";

	/**
	 * The match goes into the arguments under "partido", where onCreate reads it.
	 */
	public static AlineacionFragment newInstance(Partido partido) {
		AlineacionFragment fragment = new AlineacionFragment();
		Bundle args = new Bundle();
		args.putSerializable("partido", partido);

		fragment.setArguments(args);

		return fragment;
	}

	public AlineacionFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments partido stays null and onCreateView throws on the team names, so the
		// fragment must be built through newInstance.
		if (getArguments() != null) {
			partido = (Partido) getArguments().getSerializable("partido");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.alineacion_fragment, container, false);
		stickyList=(StickyListHeadersListView)rootView.findViewById(R.id.list_home);
		stickyList2=(StickyListHeadersListView)rootView.findViewById(R.id.list_away);
		rGroup=(RadioGroup)rootView.findViewById(R.id.tab_equipos);
		mLoading=(RelativeLayout)rootView.findViewById(R.id.loadingPanel);

		RadioButton equipo1 = (RadioButton) rootView.findViewById(R.id.tab_equipo_1);
		equipo1.setText(partido.getEquipo_casa().getNombre().toUpperCase());
		RadioButton equipo2 = (RadioButton) rootView.findViewById(R.id.tab_equipo_2);
		equipo2.setText(partido.getEquipo_visitante().getNombre().toUpperCase());

		mNoData = (RelativeLayout) rootView.findViewById(R.id.no_data);

		btnReconectar = (Button) rootView.findViewById(R.id.btnReconectar);

		// Resends the request with the URL already built for this match.
		btnReconectar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cargarAlineaciones();
			}
		});

		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb=(RadioButton)group.findViewById(checkedId);
				rb.isChecked();
				// Tab 1 shows the home list; any other checked id shows the away list.
				if(checkedId==R.id.tab_equipo_1){
					stickyList2.setVisibility(View.GONE);
					stickyList.setVisibility(View.VISIBLE);

				}
				else{
					stickyList2.setVisibility(View.VISIBLE);
					stickyList.setVisibility(View.GONE);
				}

			}
		});


		// The URL is the base plus the match id, built anew with each view, and the request goes out
		// immediately.
		url="https://fotmobweb.appspot.com/rest/matches/"+partido.getId();
		cargarAlineaciones();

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
	 * JsonObjectRequest with only a URL and listeners sends a GET. The request goes onto the
	 * shared queue from AppController, and both listeners run later on the main thread.
	 */
	private void cargarAlineaciones() {
		JsonObjectRequest alineacionReq = new JsonObjectRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Without a context the response is dropped. Results are only applied while
						// the fragment is attached.
						if (getContext() != null) {
							cargarAlineacionCasa(response);
							cargarAlineacionVisita(response);
							mLoading.setVisibility(View.GONE);

							// Both parse methods assign a fresh list before parsing, so neither
							// list is null here even when parsing failed.
							if (alineacion_cas.size() > 0 || alineacion_vis.size() > 0) {

								mNoData.setVisibility(View.GONE);

							}
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The host is DetalleActivity. The offline message and reconnect button appear only
				// when it reports no connection; other errors hide the loading panel. A fragment no
				// longer attached has no host to ask.
				if (getActivity() == null) return;
				// In the offline branch the loading panel is left as it is, behind the message and
				// button.
				if(!((DetalleActivity)getActivity()).isOnline()) {
					((TextView)mNoData.findViewById(R.id.tvMensaje)).setText(getString(R.string.no_conexion));
					btnReconectar.setVisibility(View.VISIBLE);
				}else{
					mLoading.setVisibility(View.GONE);
				}
				VolleyLog.d(TAG, "Error: " + error.getMessage());
			}
		});
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(alineacionReq);
	}


	/**
	 * The list and adapter are replaced before parsing, so a response without "homeTeam" or
	 * "players" leaves an empty list. Any JSONException stops the loop, and the sort and notify
	 * are skipped.
	 */
	private void cargarAlineacionCasa(JSONObject response) {
		alineacion_cas=new ArrayList<>();
		adapter=new AlineacionAdapter(getContext(),alineacion_cas);
		stickyList.setAdapter(adapter);
		try {
			JSONObject alin_casa = response.getJSONObject("homeTeam");
			JSONArray players = alin_casa.getJSONArray("players");

			for (int i=0;players.length() > i ; i++) {
				JSONObject j_player = players.getJSONObject(i);
				Jugador player = new Jugador();
				player.setNombre(j_player.getString("name"));
				player.setId_jugador(j_player.getInt("id"));
				player.setNumero(j_player.getInt("shirtNo"));
				player.setPosicion(j_player.getString("position"));

				// After trimming, "Subst" or "Injured" go under "Sustituto" with id 0; any other
				// position, such as "Goalkeeper", goes under "Titular" with id 1.
				if (player.getPosicion().trim().equals("Subst") || player.getPosicion().trim().equals("Injured")) {
					player.setHeader("Sustituto");
					player.setId(0);
					player.setHeader_id(0);
				}else {
					player.setHeader("Titular");
					player.setId(1);
					player.setHeader_id(1);
				}

				alineacion_cas.add(player);
			}

			// Sorts by id descending, so id 1 entries come before id 0. Collections.sort is
			// stable, so players keep the response order within each group.
			Collections.sort(alineacion_cas, new Comparator<Jugador>() {
				@Override
				public int compare(Jugador lhs, Jugador rhs) {
					if (lhs.getId() < rhs.getId()) {
						return 1;
					} else if (lhs.getId() > rhs.getId()) {
						return -1;
					}
					return 0;
				}
			});

			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as the home list, on "awayTeam", alineacion_vis, adapter2 and stickyList2.
	 */
	private void cargarAlineacionVisita(JSONObject response) {
		alineacion_vis=new ArrayList<>();
		adapter2=new AlineacionAdapter(getContext(),alineacion_vis);
		stickyList2.setAdapter(adapter2);
		try {
			JSONObject alin_visita = response.getJSONObject("awayTeam");
			JSONArray players = alin_visita.getJSONArray("players");

			for (int i=0;players.length() > i ; i++) {
				JSONObject j_player = players.getJSONObject(i);
				Jugador player = new Jugador();
				player.setNombre(j_player.getString("name"));
				player.setId_jugador(j_player.getInt("id"));
				player.setNumero(j_player.getInt("shirtNo"));
				player.setPosicion(j_player.getString("position"));

				if (player.getPosicion().trim().equals("Subst") || player.getPosicion().trim().equals("Injured")) {
					player.setHeader("Sustituto");
					player.setId(0);
					player.setHeader_id(0);
				}else {
					player.setHeader("Titular");
					player.setId(1);
					player.setHeader_id(1);
				}

				alineacion_vis.add(player);
			}

			Collections.sort(alineacion_vis, new Comparator<Jugador>() {
				@Override
				public int compare(Jugador lhs, Jugador rhs) {
					if (lhs.getId() < rhs.getId()) {
						return 1;
					} else if (lhs.getId() > rhs.getId()) {
						return -1;
					}
					return 0;
				}
			});

			adapter2.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns minutes from fecha to now, positive when fecha is past. Ninety minutes ago is
	 * 5,400,000 ms, which gives 90; toMinutes truncates, so 119 seconds gives 1. If the
	 * format-and-parse round trip fails, the unmodified current time is used.
	 */
	public long diferenciaEnMinutos(Date fecha) {
		Date actual = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");

		Date actual_parseada=actual;

		try{
			String actual_texto = dateFormat.format(actual);
			actual_parseada=dateFormat.parse(actual_texto);
		}catch (Exception e){}

		long diferencia = ( actual_parseada.getTime() - fecha.getTime() );
		return TimeUnit.MILLISECONDS.toMinutes(diferencia);
	}

	private Date convertirATimeZone(String createdAt){
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");

		// Both default to the current time, which is what comes back if the matching parse fails.
		Date fecha_original=new Date();
		Date fecha_local=new Date();

		try{
			fecha_original=dateFormat.parse(createdAt);
		}catch (Exception e){

		}

		// Treat the parsed wall-clock fields as GMT, then re-read them in the default time zone
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		calendar.set(Calendar.HOUR_OF_DAY, fecha_original.getHours());
		calendar.set(Calendar.MINUTE, fecha_original.getMinutes());
		// Date.getYear() counts from 1900, so adding 1900 gives the full year; getMonth() is
		// zero-based like Calendar.MONTH.
		calendar.set(Calendar.YEAR, fecha_original.getYear() + 1900);
		calendar.set(Calendar.MONTH, fecha_original.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH,fecha_original.getDate());
		calendar.set(Calendar.SECOND,fecha_original.getSeconds());

		// Same instant viewed in the default zone. With a default zone of UTC-4, a parsed 20:00:00
		// formats and reparses as local 16:00:00.
		Calendar cal = new GregorianCalendar(TimeZone.getDefault());
		cal.setTimeInMillis(calendar.getTimeInMillis());

		String result=dateFormat.format(cal.getTime());
		try{
			fecha_local=dateFormat.parse(result);
		}catch (Exception e){

		}

		return fecha_local;
	}

}
