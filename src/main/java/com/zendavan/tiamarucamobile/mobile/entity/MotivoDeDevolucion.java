/*
 * Holds a code, a description and an active flag read from a database row, and uses the
 * description as its text form.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

public class MotivoDeDevolucion extends BaseEntity {
	
	 public String Codigo;
     public String Descripcion;
     public boolean Activo;
     
     public String getCodigo() { return Codigo; }
     public void setCodigo(String Value) { Codigo = Value; }
     public String getDescripcion() { return Descripcion; }
     public void setDescripcion(String Value) { Descripcion = Value; }

     public MotivoDeDevolucion(){
     
     }
     
     /**
      * Builds an entry from a description alone, with an empty code and Activo left false.
      */
     public MotivoDeDevolucion(String Description){
    	 	Codigo = "";
            this.Descripcion = Description;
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
         setCodigo(cursor.getString(cursor.getColumnIndex("Codigo")));
         setDescripcion(cursor.getString(cursor.getColumnIndex("Descripcion")));
         // Only 1 in the Activo column gives true; any other integer gives false.
         Activo = cursor.getInt(cursor.getColumnIndex("Activo")) == 1;
     }

}
