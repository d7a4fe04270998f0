/*
 * Builds one product row for the sale-note product picker. Each row shows the trimmed description
 * with the code in parentheses, an optional stock unit on a second line, and the unit price.
 */
package com.zendavan.tiamarucamobile.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.helpers.DataTypeHelper;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;

import java.util.ArrayList;

public class ListAdapterProductos extends ArrayAdapter {
    private Activity context;

    public ListAdapterProductos(Activity context, int resource, ArrayList<Producto> items) {
        super(context, resource, items);
        this.context = context;
    }

    /**
     * The item must be a non-null Producto with a non-null Descripcion. For example, description
     * "Agua ", code "A1" and stock unit "UN" give the two-line text "Agua (A1)" then "UN".
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listitem_notaventa_producto, null, true);
        Producto producto = (Producto) getItem(position);

        TextView txt1 = (TextView) rowView.findViewById(R.id.txtNombre);
        String text = producto.Descripcion.trim() + " (" + producto.Codigo + ")";

        // agrega la unidad de medida de stock si esta disponible
        if (!DataTypeHelper.stringIsEmpty(producto.UnidadMedidaStock)) {
            text += "\n" + producto.UnidadMedidaStock;
        }
        txt1.setText(text);

        txt1 = (TextView) rowView.findViewById(R.id.txtPrecio);
        // Any price that is zero or negative is shown as "$ 0" rather than formatted.
        if (producto.Precio > 0) {
            txt1.setText("$ " + DataTypeHelper.floatToString(producto.Precio));
        } else {
            txt1.setText("$ 0");
        }

        return rowView;
    }
}
