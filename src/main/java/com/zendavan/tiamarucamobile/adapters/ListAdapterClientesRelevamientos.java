/*
 * Builds one row per client in the survey list. The name text is colored by the client's Relevado
 * and Migrado flags. A null entry shows a placeholder message instead of client data.
 */
package com.zendavan.tiamarucamobile.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;

import java.util.ArrayList;

public class ListAdapterClientesRelevamientos extends ArrayAdapter {
    private Activity context;

    public ListAdapterClientesRelevamientos(Activity context, int resource, ArrayList<Cliente> items) {
        super(context, resource, items);
        this.context = context;
    }

    /**
     * Each call inflates a fresh row, so text color starts from the layout default and only
     * surveyed clients are recolored.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listitem_cliente_relevamiento, null, true);
        Cliente cliente = (Cliente) getItem(position);
        TextView txt;

        txt = (TextView) rowView.findViewById(R.id.txtNombre);
        ImageView img = (ImageView) rowView.findViewById(R.id.imgRelevado);
        // The surveyed icon is hidden in every case here, both for valid and null clients.
        img.setVisibility(View.INVISIBLE);
        if (cliente != null) {
            txt.setText(cliente.Nombre + " (" + cliente.Codigo + ")");
            // Only surveyed clients are recolored, with one color if also migrated and another if
            // not; unsurveyed clients keep the layout's color. For example, Relevado true and
            // Migrado false gives the second color.
            if (cliente.Relevado) {
                if (cliente.Migrado) {
                    txt.setTextColor(Color.parseColor("#32BA82"));
                } else {
                    txt.setTextColor(Color.parseColor("#FFD800"));
                }
            }
            txt = (TextView) rowView.findViewById(R.id.txtUbicacion);
            txt.setText(cliente.Direccion);
        } else {
            // A null item comes from the server sending no client for that slot, so the row shows
            // a warning and an empty address instead of failing on a null field.
            txt.setText("!El Cliente es inválido (no fué provisto por el servidor)");
            txt = (TextView) rowView.findViewById(R.id.txtUbicacion);
            txt.setText("");
            img.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }
}
