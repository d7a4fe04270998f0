/*
 * Holds a configuration row with an Id and three integer MobileUbicacion settings, copied
 * unchanged from a Cursor by fillFromCursor.
 */
package com.zendavan.tiamarucamobile.mobile.entity;

import android.database.Cursor;

import com.zendavan.tiamarucamobile.base.BaseEntity;

public class ConfiguracionEntity extends BaseEntity
{
    // region FIELDS
    public int Id;
    /**
     * This class fixes no units or ranges for these values; it stores whatever integers the row
     * holds.
     */
    public int MobileUbicacionEvery;
    public int MobileUbicacionHoraDesde;
    public int MobileUbicacionHoraHasta;
    // endregion

    // region PROPERTIES
    public int getId()
    {
        return Id;
    }

    public void setId(int newVal)
    {
        Id = newVal;
    }

    public int getMobileUbicacionEvery()
    {
        return MobileUbicacionEvery;
    }

    public void setMobileUbicacionEvery(int newVal)
    {
        MobileUbicacionEvery = newVal;
    }

    public int getMobileUbicacionHoraDesde()
    {
        return MobileUbicacionHoraDesde;
    }

    public void setMobileUbicacionHoraDesde(int newVal)
    {
        MobileUbicacionHoraDesde = newVal;
    }

    public int getMobileUbicacionHoraHasta()
    {
        return MobileUbicacionHoraHasta;
    }

    public void setMobileUbicacionHoraHasta(int newVal)
    {
        MobileUbicacionHoraHasta = newVal;
    }
    // endregion

    // Read in a Means of cursor
    @Override
    public void fillFromCursor(Cursor c)
    {
        // All four columns are plain integers read under the field names. No range check is made,
        // so a HoraDesde of 20 with a HoraHasta of 8 is kept as read.
        setId(c.getInt(c.getColumnIndex("Id")));
        setMobileUbicacionEvery(c.getInt(c.getColumnIndex("MobileUbicacionEvery")));
        setMobileUbicacionHoraDesde(c.getInt(c.getColumnIndex("MobileUbicacionHoraDesde")));
        setMobileUbicacionHoraHasta(c.getInt(c.getColumnIndex("MobileUbicacionHoraHasta")));
    }
}
