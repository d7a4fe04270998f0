/*
 * Holds one ClienteNuevo row: a category code, a trade name, a delivery address, contact data, tax
 * identifiers, a coordinate pair and the raw geolocation response with its derived street and
 * locality. fillFromCursor reads each column under the exact name of its field, so renaming either
 * side means changing both. Every value passes through unconverted except Id, which is read as a
 * long.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

public class ClienteNuevo extends BaseEntity
{
    // region FIELDS
    public long Id;
    public String CategoriaCodigo;
    public String NombreFantasia;
    public String DomicilioEntrega;
    public String Horario;
    public String Telefono;
    public String Contacto;
    public String Email;
    /**
     * CUIT and IIBB are kept as strings, so separators or leading zeros stay as written.
     */
    public String CUIT;
    public String IIBB;
    /**
     * Latitud and Longitud stay as text; no numeric parsing happens here, and a NULL column comes
     * through as null.
     */
    public String Latitud;
    public String Longitud;
    public String StreetAddress;
    public String Localidad;
    /**
     * Kept as one string; this class does not parse its content.
     */
    public String GeolocationResponse;
    // endregion

    // region PROPERTIES
    public long getId()
    {
        return Id;
    }

    public void setId(long newVal)
    {
        Id = newVal;
    }

    public String getCategoriaCodigo()
    {
        return CategoriaCodigo;
    }

    public void setCategoriaCodigo(String newVal)
    {
        CategoriaCodigo = newVal;
    }

    public String getNombreFantasia()
    {
        return NombreFantasia;
    }

    public void setNombreFantasia(String newVal)
    {
        NombreFantasia = newVal;
    }

    public String getDomicilioEntrega()
    {
        return DomicilioEntrega;
    }

    public void setDomicilioEntrega(String newVal)
    {
        DomicilioEntrega = newVal;
    }

    public String getHorario()
    {
        return Horario;
    }

    public void setHorario(String newVal)
    {
        Horario = newVal;
    }

    public String getTelefono()
    {
        return Telefono;
    }

    public void setTelefono(String newVal)
    {
        Telefono = newVal;
    }

    public String getContacto()
    {
        return Contacto;
    }

    public void setContacto(String newVal)
    {
        Contacto = newVal;
    }

    public String getEmail()
    {
        return Email;
    }

    public void setEmail(String newVal)
    {
        Email = newVal;
    }

    public String getCUIT()
    {
        return CUIT;
    }

    public void setCUIT(String newVal)
    {
        CUIT = newVal;
    }

    public String getIIBB()
    {
        return IIBB;
    }

    public void setIIBB(String newVal)
    {
        IIBB = newVal;
    }

    public String getLatitud()
    {
        return Latitud;
    }

    public void setLatitud(String newVal)
    {
        Latitud = newVal;
    }

    public String getLongitud()
    {
        return Longitud;
    }

    public void setLongitud(String newVal)
    {
        Longitud = newVal;
    }

    public String getStreetAddress()
    {
        return StreetAddress;
    }

    public void setStreetAddress(String newVal)
    {
        StreetAddress = newVal;
    }

    public String getLocalidad()
    {
        return Localidad;
    }

    public void setLocalidad(String newVal)
    {
        Localidad = newVal;
    }

    public String getGeolocationResponse()
    {
        return GeolocationResponse;
    }

    public void setGeolocationResponse(String newVal)
    {
        GeolocationResponse = newVal;
    }
    // endregion

    // Read in a Means of cursor
    @Override
    public void fillFromCursor(Cursor c)
    {
        // Column names repeat the field names one for one; getColumnIndex gives -1 for any column
        // the query did not select.
        setId(c.getLong(c.getColumnIndex("Id")));
        setCategoriaCodigo(c.getString(c.getColumnIndex("CategoriaCodigo")));
        setNombreFantasia(c.getString(c.getColumnIndex("NombreFantasia")));
        setDomicilioEntrega(c.getString(c.getColumnIndex("DomicilioEntrega")));
        setHorario(c.getString(c.getColumnIndex("Horario")));
        setTelefono(c.getString(c.getColumnIndex("Telefono")));
        setContacto(c.getString(c.getColumnIndex("Contacto")));
        setEmail(c.getString(c.getColumnIndex("Email")));
        setCUIT(c.getString(c.getColumnIndex("CUIT")));
        setIIBB(c.getString(c.getColumnIndex("IIBB")));
        setLatitud(c.getString(c.getColumnIndex("Latitud")));
        setLongitud(c.getString(c.getColumnIndex("Longitud")));
        setStreetAddress(c.getString(c.getColumnIndex("StreetAddress")));
        setLocalidad(c.getString(c.getColumnIndex("Localidad")));
        setGeolocationResponse(c.getString(c.getColumnIndex("GeolocationResponse")));
    }
}
