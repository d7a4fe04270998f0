/*
 * Opens the ProductoDetalle activity for a product and client, passing those objects and a result
 * callback through static fields. This shared state stays set until release, and a second call to
 * show overwrites the values from the first.
 */
package com.zendavan.tiamarucamobile.vc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.zendavan.tiamarucamobile.ProductoDetalle;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;

public class DialogProductoDetalleHelper {
   
   
   public static interface DialogProductoDetalleHelperCallback
   {
      void DialogProductoDetalleHelperCallback_OK();

      void DialogProductoDetalleHelperCallback_Cancel();
   }   

   static Producto _producto;
   static Cliente _cliente;
   /**
    * Set only through setProductoDetalle, not by show, so it stays null until that method is
    * called.
    */
   static ProductoDetalle _currrentDlg;
   static DialogProductoDetalleHelperCallback _callback;
   
   public static Producto getProducto()
   {
      return _producto;
   }

   public static Cliente getCliente()
   {
      return _cliente;
   }

   public static ProductoDetalle getDlg()
   {
      return _currrentDlg;
   }
   
   public static DialogProductoDetalleHelperCallback getCallback()
   {
      return _callback;
   }

   /**
    * Clears all four fields so the product, client, detail screen and callback are no longer held.
    */
   public static void release()
   {
      _producto = null;
      _cliente = null;
      _currrentDlg = null;
      _callback = null;
   }
   

   public static void setProductoDetalle(ProductoDetalle in_dlg)
   {
      _currrentDlg = in_dlg;
   }
   
   public static void show(
         final Activity parent, 
         final Producto in_producto,
         final Cliente in_cliente,
         final DialogProductoDetalleHelperCallback in_cb) {
      
      /*
       * Los datos se dejan en los campos estaticos para que ProductoDetalle
       * los lea, ya que el intent no lleva estos objetos.
       */
      _cliente = in_cliente;
      _producto = in_producto;
      _callback =in_cb;

      Intent intent = new Intent(parent, ProductoDetalle.class);
      // The result returns to the parent's onActivityResult under request code 3327.
      parent.startActivityForResult(intent, 3327);

      InputMethodManager imm = 
            (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Forces the soft keyboard open as the detail screen starts.
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

   }
}
