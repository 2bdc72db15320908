/*
 * Binds a list of Lider rows to RecyclerView items inflated from item_lideres. On each bind it
 * reads the "_copa" flag from the "CopaEuroConfig" preferences to decide whether to request a
 * remote player photo through the app-wide Volley ImageLoader. Goal scorers show goals with
 * penalties in parentheses, and other rows show assists. The team name and logo come from app
 * resources named after the team fields, and fall back to the raw name and the escudo2 crest when
 * no such resource exists.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Lider;

import java.util.List;

public class LiderAdapter extends RecyclerView.Adapter<LiderAdapter.ViewHolder> {
    private static final String TAG = "DetalleAdapter";
    public static final int CASA = 0;
    public static final int VISITA = 1;
    private List<Lider> lideres;
    private Context context;
    private LayoutInflater inflater;
    ImageLoader imageLoader;


    /**
     * The holder looks up its five views once. Its click handler only logs the row position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre_jugador;
        public TextView nombre_equipo;
        public TextView stat;
        public NetworkImageView foto;
        public ImageView logo;

        public ViewHolder(View view){
            super(view);
            view.setClickable(true);
            view.setOnClickListener(this);
            nombre_jugador = (TextView) view.findViewById(R.id.nombre_jugador);
            nombre_equipo = (TextView) view.findViewById(R.id.nombre_club);
            stat = (TextView) view.findViewById(R.id.stat);
            foto = (NetworkImageView) view.findViewById(R.id.imagen_jugador);
            logo = (ImageView) view.findViewById(R.id.logo_equipo);
        }

        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick " + getPosition() + "holaaa");
        }
    }

    public LiderAdapter(Context context, List<Lider> lideres) {
        this.context = context;
        this.lideres = lideres;
        // The loader comes from the AppController singleton, so that instance must exist before
        // the adapter is built.
        imageLoader = AppController.getInstance().getImageLoader();
    }

    /**
     * The list reference is replaced, not copied, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void updateList(List<Lider> data) {
        lideres = data;
        notifyDataSetChanged();
    }

    @Override
    public LiderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lideres, parent, false);
        return new LiderAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Lider lider = lideres.get(position);

        // The preference is read again on every bind, so a change to "_copa" shows up on the next
        // bind without recreating the adapter. A missing key counts as false.
        SharedPreferences sharedPreferences = context.getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        boolean copa = sharedPreferences.getBoolean("_copa", false);

        holder.nombre_jugador.setText(lider.getNombre());
        if (lider.isGoleador()){
            // For example, a scorer with 5 goals and 2 penalties shows "5(2)".
            holder.stat.setText(lider.getGoles()+"("+lider.getPenales()+")");
        }else{
            holder.stat.setText(lider.getAsistencias()+"");
        }

        if (copa){
            // The photo URL is the player id followed by "_small.png".
            holder.foto.setImageUrl("http://images.fotmob.com/image_resources/playerimages/" + lideres.get(position).getId() + "_small.png", imageLoader);
        }

        holder.foto.setDefaultImageResId(R.mipmap.player);
        holder.foto.setErrorImageResId(R.mipmap.player);


        //Logos y nombres de equipos
        try {
            //Nombre
            final int id_nombre = context.getResources().getIdentifier(lideres.get(position).getNombre_equipo().replace(" ","").replace(".",""), "string",context.getPackageName());
            // getIdentifier returns 0 when no such string exists, and getString(0) then throws,
            // which sends control to the catch block.
            holder.nombre_equipo.setText(context.getResources().getString(id_nombre));
            //Logo
            final int logo = context.getResources().getIdentifier("e_"+lideres.get(position).getId_equipo(), "mipmap", context.getPackageName());
            // The logo is the mipmap named "e_" followed by the team id, or escudo2 when there is
            // none.
            holder.logo.setImageResource(logo != 0 ? logo : context.getResources().getIdentifier("escudo2","mipmap", context.getPackageName()));
        } catch (Exception e) {
            // Reached when the name resource is missing or a team field is null. It shows the raw
            // team name and the default crest.
            holder.nombre_equipo.setText(lider.getNombre_equipo());
            final int logo = context.getResources().getIdentifier("escudo2","mipmap", context.getPackageName());
            holder.logo.setImageResource(logo);
        }
    }

    @Override
    public int getItemCount() {
        return lideres.size();
    }


}
