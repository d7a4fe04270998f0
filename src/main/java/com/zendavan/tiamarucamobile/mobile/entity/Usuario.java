/*
 * Holds a user's codes, contact data, password, discount limit and last order number as read from
 * a database row. Fields can be reached directly or through getters and setters, and
 * fillFromCursor uses both. FechaAlta and IdPerfil are not read from the row, so after filling
 * they keep what they held before, which is null and 0 on a new object.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

import java.text.ParseException;
import java.util.Date;

public class Usuario extends BaseEntity {
    public String Codigo;
    /**
     * Filled with the Password column's text as it is in the row.
     */
    public String Password;
    public String Nombre;
    public String Email;
    public String Sucursal;
    /**
     * Set from the Estado column and true only when it holds 1; it has no getter or setter.
     */
    public boolean Activo;
    /**
     * Read from the row but reached only as a public field, with no getter or setter.
     */
    public int UltimoNumeroPedido;
    public float LimiteDescuentoOferta;

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String value) {
        Codigo = value;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String value) {
        Nombre = value;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String value) {
        Password = value;
    }

    public String  getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        Email = value;
    }

    public String getSucursal() {
        return Sucursal;
    }

    public void setSucursal(String value) {
        Sucursal = value;
    }
    public int IdUsuarioTipo;
    public int getIdUsuarioTipo() {
        return IdUsuarioTipo;
    }

    public void setIdUsuarioTipo(int value) {
        IdUsuarioTipo = value;
    }

    public int Id;
    public int getId() {
        return Id;
    }

    public void setId(int value) {
        Id = value;
    }

    public Date FechaAlta;
    public Date getFechaAlta() {
        return FechaAlta;
    }

    public void setFechaAlta(Date value) {
        FechaAlta = value;
    }

    public int IdPerfil;
    public int getIdPerfil() {
        return IdPerfil;
    }

    public void setIdPerfil(int value) {
        IdPerfil = value;
    }


    public float getLimiteDescuentoOferta() {
        return LimiteDescuentoOferta;
    }

    public void setLimiteDescuentoOferta(float value) {
        LimiteDescuentoOferta = value;
    }

    /**
     * The cursor must be on a row. Each column is found by its exact name, so a renamed column
     * must be changed here too.
     */
    @Override
    public void fillFromCursor(Cursor cursor) throws ParseException {
        Id = cursor.getInt(cursor.getColumnIndex("Id"));
        setCodigo(cursor.getString(cursor.getColumnIndex("Codigo")));
        setNombre(cursor.getString(cursor.getColumnIndex("Nombre")));
        setPassword(cursor.getString(cursor.getColumnIndex("Password")));
        setEmail(cursor.getString(cursor.getColumnIndex("Email")));
        setSucursal(cursor.getString(cursor.getColumnIndex("Sucursal")));
        setIdUsuarioTipo(cursor.getInt(cursor.getColumnIndex("IdUsuarioTipo")));
        Activo = cursor.getInt(cursor.getColumnIndex("Estado")) == 1;
        setLimiteDescuentoOferta(cursor.getFloat(cursor.getColumnIndex("LimiteDescuentoOferta")));
        UltimoNumeroPedido = cursor.getInt(cursor.getColumnIndex("UltimoNumeroPedido"));
    }


}
