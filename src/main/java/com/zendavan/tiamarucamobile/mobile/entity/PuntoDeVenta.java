/*
 * Holds a code, a description and an active flag read from a database row, and uses the
 * description as its text form.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

public class PuntoDeVenta extends BaseEntity {
	
	 public int Codigo;
     public String Descripcion;
     public boolean Activo;
     
     public int getCodigo() { return Codigo; }
     public void setCodigo(int Value) { Codigo = Value; }
     public String getDescripcion() { return Descripcion; }
     public void setDescripcion(String Value) { Descripcion = Value; }

     public PuntoDeVenta(){
     
     }
     
     /**
      * Builds an entry from a description alone, with code 0 and Activo left false.
      */
     public PuntoDeVenta(String Descripcion){
            Codigo = 0;
            this.Descripcion = Descripcion;
     }

     public boolean getActivo() {
         return Activo;
     }

     public void setActivo(boolean Value) {
         Activo = Value;
     }

     /**
      * Returns Descripcion, which is null on an object made with the no-argument constructor and
      * not yet filled.
      */
     @Override
     public String toString() {
         return this.Descripcion;
     }
     @Override
     public void fillFromCursor(Cursor cursor)  {
         setCodigo(cursor.getInt(cursor.getColumnIndex("Codigo")));
         setDescripcion(cursor.getString(cursor.getColumnIndex("Descripcion")));
         // Only the integer 1 in the Activo column gives true; 0 or any other value gives false.
         setActivo(cursor.getInt(cursor.getColumnIndex("Activo")) == 1);
     }

}
