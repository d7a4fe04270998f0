/*
 * Builds one client search row per list position, showing code, name and address from the backing
 * list of Cliente objects.
 */
package com.zendavan.tiamarucamobile.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;

import java.util.ArrayList;

public class ListAdapterClientes extends ArrayAdapter {
    private Activity context;
    /**
     * Stored from the constructor; getView does not read it.
     */
    boolean mShowTicket = false;

    public ListAdapterClientes(Activity context, int resource, ArrayList<Cliente> items, boolean showTicket) {
        super(context, resource, items);
        this.mShowTicket = showTicket;
        this.context = context;
    }

    /**
     * A new row is inflated on every call rather than reusing convertView, so no text carries over
     * from a previous row. The item must be a non-null Cliente with a non-null Codigo, since the
     * code is trimmed before display.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listitem_buscar_cliente, null, true);

        Cliente cliente = (Cliente) getItem(position);

        TextView txt = (TextView) rowView.findViewById(R.id.txtNumero);
        txt.setText(cliente.Codigo.trim());

        TextView txt1 = (TextView) rowView.findViewById(R.id.txtNombre);
        txt1.setText(cliente.Nombre);

        txt1 = (TextView) rowView.findViewById(R.id.txtUbicacion);
        txt1.setText(cliente.Direccion);

        return rowView;
    }
}
