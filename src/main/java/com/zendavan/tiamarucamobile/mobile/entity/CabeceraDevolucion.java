/*
 * Reads the same columns as CabeceraNp, then replaces the "Pedido" TipoComprobante set by the
 * parent with "Devolucion".
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

public class CabeceraDevolucion extends CabeceraNp {
    public CabeceraDevolucion() {
        super();
    }

    // Read in a Means of cursor
    @Override
    public void fillFromCursor(Cursor c) throws Exception {
        super.fillFromCursor(c);
        TipoComprobante = "Devolucion";
    }
}
