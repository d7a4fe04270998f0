/*
 * Line of a sale or return note holding product, quantity, price and two Bonificacion values; it
 * is Serializable, so its Producto type must be serializable too.
 */
package com.zendavan.tiamarucamobile;

import com.zendavan.tiamarucamobile.mobile.entity.Producto;

import java.io.Serializable;

public class NotaVentaProducto implements Serializable {
    public Producto Producto;
    public int Cantidad;
    public float Precio;
    public float BonificacionLinea;
    public float BonificacionOferta;
}
