/*
 * Builds the favourites list from two parallel resource arrays, team names and ids, each time the
 * view is created. Each row's star state is read from the "CopaEuroConfig" preferences under a key
 * derived from the team name. The finished list is handed to FavoritoAdapter.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.FavoritoAdapter;
import com.peltatix.futbolsport.model.Favorito;

import java.util.ArrayList;
import java.util.List;

/**
 * Equipos del torneo con su estrella: la estrella suscribe al tema del equipo y guarda la eleccion.
 */
public class FavoritosFragment extends Fragment {

    public static final String TAG = "FavoritosFragment";
    View rootView;
    private ListView listView;
    private List<Favorito> favoritos = new ArrayList<Favorito>();
    private FavoritoAdapter adapter;

    public FavoritosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favoritos, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_favoritos);
        cargarFavoritos();
        // Must come after cargarFavoritos, which assigns a new list object; an adapter built
        // earlier would hold the empty initial list.
        adapter = new FavoritoAdapter(getActivity(), favoritos);
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Los equipos vienen de los recursos: nombres del feed (equipos_nombres) e ids (equipos_ids).
     */
    private void cargarFavoritos() {
        SharedPreferences prefs = getActivity().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        Resources resources = getResources();
        String[] nombres = resources.getStringArray(R.array.equipos_nombres);
        int[] ids = resources.getIntArray(R.array.equipos_ids);
        String paquete = getActivity().getPackageName();

        favoritos = new ArrayList<Favorito>();
        // The arrays are paired by index; if their lengths differ, the extra entries of the longer
        // one are skipped.
        for (int i = 0; i < nombres.length && i < ids.length; i++) {
            // El tema y la clave guardada son el nombre sin espacios ni puntos, p. ej. "CostaRica"
            String value = nombres[i].replace(" ", "").replace(".", "");
            // A string resource with the same name as the key gives the translated name; when
            // there is none, the lookup returns 0 and the name from the array is shown.
            int id_nombre = resources.getIdentifier(value, "string", paquete);

            Favorito favorito = new Favorito();
            favorito.setNombre(id_nombre != 0 ? resources.getString(id_nombre) : nombres[i]);
            // The logo is the mipmap named "e_" plus the id, e.g. id 7 gives e_7; the lookup
            // yields 0 when no such image exists.
            favorito.setLogo(resources.getIdentifier("e_" + ids[i], "mipmap", paquete));
            favorito.setValue(value);
            // A team with no saved entry starts without its star.
            favorito.setActiva(prefs.getBoolean(value, false));
            favoritos.add(favorito);
        }
    }
}
