package com.zendavan.tiamarucamobile;

import com.zendavan.tiamarucamobile.mobile.entity.Producto;

/**
 * One product line of a note, passed between the note and product-selection screens.
 */
public class NotaVentaProducto {
    public Producto Producto;
    public int Cantidad;
    public float Precio;
    public float BonificacionLinea;
    public float BonificacionOferta;
}
