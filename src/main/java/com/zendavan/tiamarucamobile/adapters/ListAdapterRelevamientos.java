/*
 * Builds one row per sale-note header in the survey list. Each row shows the client's name and
 * code, the address and the load date. The mobile document number appears only when
 * showComprobante was set at construction.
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
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;

import java.util.ArrayList;

public class ListAdapterRelevamientos extends ArrayAdapter {
    private Activity context;
    private boolean mShowComprobante = false;

    public ListAdapterRelevamientos(Activity context, ArrayList<CabeceraNp> items, boolean showComprobante) {
        // Resource 0 is passed because getView inflates listitem_relevamiento itself.
        super(context, 0, items);
        this.context = context;
        this.mShowComprobante = showComprobante;
    }

    /**
     * Each header must carry a non-null Cliente, since its name, code and address are read
     * directly to fill the row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txt;
        TextView txt1;
        TextView txt2;
        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.listitem_relevamiento, null, true);
        CabeceraNp nota = (CabeceraNp) getItem(position);

        txt = (TextView) rowView.findViewById(R.id.txtNombre);
        txt.setText(nota.Cliente.Nombre + " (" + nota.Cliente.Codigo + ")");

        txt1 = (TextView) rowView.findViewById(R.id.txtComprobante);
        // With the flag off, the comprobante text is set to empty, so the field stays in the
        // layout but shows nothing.
        if (mShowComprobante) txt1.setText("Numero comprobante: " + nota.getNROPEDIDOMOBILE());
        else txt1.setText("");

        txt2 = (TextView) rowView.findViewById(R.id.txtUbicacion);
        txt2.setText(nota.Cliente.Direccion);

        txt1 = (TextView) rowView.findViewById(R.id.txtFecha);
        // The load date is shown with BaseEntity's SQL datetime pattern.
        txt1.setText(DataTypeHelper.dateToString(nota.FECHACARGAMOBILE, BaseEntity.DATETIME_FORMAT_SQL));

        return rowView;
    }
}
