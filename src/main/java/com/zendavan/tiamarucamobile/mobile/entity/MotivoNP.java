/*
 * Holds a code, a description and a status flag read from a database row, where the status column
 * is read as text rather than as a number.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

import java.text.ParseException;

public class MotivoNP extends BaseEntity {
	
	 public String Codigo;
     public String Descripcion;
     public boolean Activo;
     
     public String getCodigo() { return Codigo; }
     public void setCodigo(String Value) { Codigo = Value; }
     public String getDescripcion() { return Descripcion; }
     public void setDescripcion(String Value) { Descripcion = Value; }
     /**
      * Reports the opposite of Activo.
      */
     public boolean getDeBaja() {
    	return !this.Activo;
  	 }
    /**
     * Stores the argument in Activo unchanged, so getDeBaja afterwards returns its negation.
     */
    public void setDeBaja(boolean value) {
    	this.Activo = value;
    }
    

    public MotivoNP() {
    	
    }
    @Override
    public String toString() {
        return this.Descripcion;
    }

    @Override
    public void fillFromCursor(Cursor cursor) throws ParseException  {  
        setCodigo(cursor.getString(cursor.getColumnIndex("Codigo")));
        setDescripcion(cursor.getString(cursor.getColumnIndex("Descripcion")));
        // Passes true only when the DeBaja text equals "false" in any letter case. Such a row ends
        // with Activo true and getDeBaja false, while "true" or any other text gives Activo false.
        setDeBaja(cursor.getString(cursor.getColumnIndex("DeBaja")).equalsIgnoreCase("false"));     	
    }

}
