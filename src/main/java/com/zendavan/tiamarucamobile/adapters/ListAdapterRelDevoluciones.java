/*
 * Builds one row per return header. Each row shows the client's name and code, the address and the
 * load date. The mobile document number appears only when showComprobante was set at construction.
 */
package com.zendavan.tiamarucamobile.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.base.BaseEntity;
import com.zendavan.tiamarucamobile.helpers.DataTypeHelper;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraDevolucion;

import java.util.ArrayList;

public class ListAdapterRelDevoluciones extends ArrayAdapter {
    private Activity context;
    private boolean mShowComprobante = false;

    public ListAdapterRelDevoluciones(Activity context, ArrayList<CabeceraDevolucion> items, boolean showComprobante) {
        // Resource 0 is passed because getView inflates its own layout and never uses the base
        // adapter's resource.
        super(context, 0, items);
        this.context = context;
        this.mShowComprobante = showComprobante;
    }

    /**
     * Uses the same row layout as the survey list. Each header must carry a non-null Cliente,
     * whose name, code and address fill the row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txt;
        TextView txt1;
        TextView txt2;
        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.listitem_relevamiento, null, true);
        CabeceraDevolucion nota = (CabeceraDevolucion) getItem(position);

        txt = (TextView) rowView.findViewById(R.id.txtNombre);
        txt.setText(nota.Cliente.Nombre + " (" + nota.Cliente.Codigo + ")");

        txt1 = (TextView) rowView.findViewById(R.id.txtComprobante);
        // When the number is not wanted, the text is cleared rather than hidden, so the field
        // keeps its place in the layout.
        if (mShowComprobante) txt1.setText("Numero comprobante: " + nota.getNROPEDIDOMOBILE());
        else txt1.setText("");

        txt2 = (TextView) rowView.findViewById(R.id.txtUbicacion);
        txt2.setText(nota.Cliente.Direccion);

        txt1 = (TextView) rowView.findViewById(R.id.txtFecha);
        // The load date is formatted with the SQL datetime pattern from BaseEntity.
        txt1.setText(DataTypeHelper.dateToString(nota.FECHACARGAMOBILE, BaseEntity.DATETIME_FORMAT_SQL));

        return rowView;
    }
}
