/*
 * Works out a sale line's final price. It takes the unit price times the billable quantity
 * (quantity times the product's billing factor), then applies the line discount and the offer
 * discount one after the other.
 */
package com.zendavan.tiamarucamobile.helpers;

import com.zendavan.tiamarucamobile.NotaVentaProducto;

public class ProductoPrecioHelper {
    public static float getPrecioFinal(NotaVentaProducto nvP){
        return ProductoPrecioHelper.getTotal2(nvP);
    }

    static float getCantidadFacturable(NotaVentaProducto nvP){
        return nvP.Cantidad * nvP.Producto.FactorFacturacion;
    }
    static float getPrecio(NotaVentaProducto nvP){
        return nvP.Producto.Precio;
    }
    static float getTotal1(NotaVentaProducto nvP){
        return getPrecio(nvP) * getCantidadFacturable(nvP);
    }
    static float getTotal2(NotaVentaProducto nvP){
        float result = getTotal1(nvP);

        if (nvP.Producto.BonificacionLinea > 0){
            // Discounts compound: price 10, quantity 3 and factor 2 give 60; a 10% line discount
            // gives 54, then a 5% offer gives 51.3, not 51.
            result = result - (result * nvP.Producto.BonificacionLinea / 100f);
        }

        if (nvP.BonificacionOferta > 0){
            result = result - (result * nvP.BonificacionOferta / 100f);
        }

        return result;
    }
}
