/*
 * Shows per-match statistics as rows holding a home value, an away value and two progress bars.
 * Both bars are scaled to the sum of the two values. Each row's label is looked up as a string
 * resource named by the statistic, falling back to the raw name. updateList swaps in new data and
 * redraws every row.
 */
package com.peltatix.futbolsport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.DatoPartido;

import java.util.List;

public class EstadisticaAdapter extends RecyclerView.Adapter<EstadisticaAdapter.ViewHolder> {

    private static final String TAG = "DetalleAdapter";
    public static final int CASA = 0;
    public static final int VISITA = 1;
    private List<DatoPartido> datos;
    private LayoutInflater inflater;
    private Context context;
    ImageLoader imageLoader;


    /**
     * Holds the two value texts, the label and the two bars of one row; a click only logs the
     * position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView valor_casa;
        public TextView valor_vis;
        public TextView nombre_valor;
        public ProgressBar valor_1;
        public ProgressBar valor_2;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            valor_casa = (TextView) itemView.findViewById(R.id.valor_1);
            valor_vis = (TextView) itemView.findViewById(R.id.valor_2);
            nombre_valor = (TextView) itemView.findViewById(R.id.nombre_valor);
            valor_1 = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            valor_2 = (ProgressBar) itemView.findViewById(R.id.progressBar2);
        }


        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick " + getPosition() + "holaaa");


        }
    }

    public EstadisticaAdapter(Context context, List<DatoPartido> datos) {
        this.context = context;
        this.datos = datos;
        imageLoader = AppController.getInstance().getImageLoader();

    }

    /**
     * Replaces the list reference and rebinds all visible rows.
     */
    public void updateList(List<DatoPartido> data) {
        datos = data;
        notifyDataSetChanged();

    }

    /**
     * Every row uses the same layout; viewType is ignored.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_estadisticas, parent, false);
            return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(EstadisticaAdapter.ViewHolder holder, int position) {


        DatoPartido dato = datos.get(position);
        // Both bars share this maximum: home 6 and away 4 give a total of 10, so the bars fill 60%
        // and 40%. With both at 0 the maximum is 0 and both bars stay empty.
        int total = (dato.getValor_casa() + dato.getValor_visita());
        holder.valor_casa.setText(dato.getValor_casa() + "");
        holder.valor_vis.setText(dato.getValor_visita() + "");
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws; the
        // catch shows the raw statistic name instead.
        try {
            String nombre = context.getResources().getString(context.getResources()
                    .getIdentifier(dato.getNombre_valor(), "string", context.getPackageName()));
            holder.nombre_valor.setText(nombre);

        } catch (Exception e) {
            holder.nombre_valor.setText(dato.getNombre_valor());
        }

        holder.valor_1.setMax(total);
        holder.valor_2.setMax(total);
        holder.valor_1.setProgress(dato.getValor_casa());
        // Rotating the home bar 180 degrees makes it fill from the end opposite to the away bar.
        holder.valor_1.setRotation(180.0f);
        holder.valor_2.setProgress(dato.getValor_visita());


    }

    @Override
    public int getItemCount() {

        return (datos.size());
    }


}
