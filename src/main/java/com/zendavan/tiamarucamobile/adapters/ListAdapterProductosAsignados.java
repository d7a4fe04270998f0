/*
 * Builds one row per product line of a sale note. Each row shows the product name and code, unit
 * price, quantity and line total. A delete icon appears only when the adapter was created with
 * showBorrar set.
 */
package com.zendavan.tiamarucamobile.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavan.tiamarucamobile.NotaVentaProducto;
import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.helpers.DataTypeHelper;
import com.zendavan.tiamarucamobile.helpers.ProductoPrecioHelper;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;

import java.util.ArrayList;

public class ListAdapterProductosAsignados extends ArrayAdapter {
    private Activity context;
    private boolean mShowBorrar = false;

    public ListAdapterProductosAsignados(Activity context, int resource, ArrayList<NotaVentaProducto> items, boolean showBorrar) {
        super(context, resource, items);
        this.context = context;
        this.mShowBorrar = showBorrar;
    }

    /**
     * Each item is a NotaVentaProducto whose Producto must be non-null. The unit price comes from
     * the product. The total comes from ProductoPrecioHelper.getPrecioFinal for the whole line, so
     * it can differ from price times quantity.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listitem_notaventa_producto_asignado, null, true);
        NotaVentaProducto notaVentaProducto = (NotaVentaProducto) getItem(position);
        Producto producto = notaVentaProducto.Producto;
        TextView txt1;
        String stotal;

        TextView txt = (TextView) rowView.findViewById(R.id.txtNombre);
        txt.setText(producto.Descripcion.trim() + " (" + producto.Codigo + ")");

        txt1 = (TextView) rowView.findViewById(R.id.txtPrecio);
        // Prices of zero or below are shown as "$ 0".
        if (producto.Precio > 0) {
            txt1.setText("$ " + DataTypeHelper.floatToString(producto.Precio));
        } else {
            txt1.setText("$ 0");
        }

        TextView txt2 = (TextView) rowView.findViewById(R.id.txtCantidad);
        txt2.setText(String.valueOf(notaVentaProducto.Cantidad));

        stotal = "$ " + DataTypeHelper.floatToString(ProductoPrecioHelper.getPrecioFinal(notaVentaProducto), "0");
        txt1 = (TextView) rowView.findViewById(R.id.txtTotal);
        txt1.setText(stotal);

        ImageView img = (ImageView) rowView.findViewById(R.id.imgBorrar);
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
        if (!mShowBorrar) img.setVisibility(View.GONE);

        return rowView;
    }
}
