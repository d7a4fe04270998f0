/*
 * Base data-access helper bound to one SQLite database and one table name. The get methods run raw
 * SELECT queries and hand back a cursor already positioned on its first row, or null when nothing
 * matched, while deleteAll empties the table. Dates are stored as text in one year-first format
 * through the two conversion helpers.
 */
package com.zendavan.tiamarucamobile.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BaseData {

    protected SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected SQLiteDatabase mDB;
    protected String mTabla = "";
    /**
     * Filter fragments for rows whose Estado is 1: one starts with "and" so it can be appended to
     * an existing condition, the other stands alone as a whole where clause.
     */
    protected String mRegistrosActivosWhereAnd = " and Estado = 1 ";
    protected String mRegistrosActivosWhere = " Estado = 1 ";

    public BaseData(SQLiteDatabase db, String tabla){
        mDB = db;
        mTabla = tabla;
    }


    /**
     * A null date becomes the empty string, not null.
     */
    protected String dateToString(Date inDate){
        if(inDate == null) return "";
        return mDateFormat.format(inDate);
    }
    protected Date stringToDate(String inDate) throws ParseException {
        if(inDate == null) return null;
        return mDateFormat.parse(inDate);
    }


    public Cursor get(int idEtapa) throws Exception{
        try {
            // get(String) already prepends " where "
            return get("ID = " + idEtapa);
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el select", ex);
        }
    }
    /**
     * An empty whereString selects the whole table; a non-empty one is appended after " where ",
     * so get("ID = 5") runs SELECT * FROM table where ID = 5. Callers must check for null before
     * reading, and a non-null cursor is left open for them to close.
     */
    public Cursor get(String whereString) throws Exception{

        Cursor c;
        try {
            new ArrayList<>();
            String selectQuery = "SELECT * FROM " + mTabla;
            if(whereString.length() > 0){
                selectQuery += " where " + whereString;
            }

            c = mDB.rawQuery(selectQuery, null);

            if (c.getCount() == 0) {
                c.close();
                c = null;
            } else {
                c.moveToFirst();
            }
            return c;
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el select", ex);
        }
    }

    /**
     * Same contract as get(String), but sqlString is run exactly as given.
     */
    public Cursor get_raw(String sqlString) throws Exception{

        Cursor c;
        try {
            new ArrayList<>();
            String selectQuery = sqlString;

            c = mDB.rawQuery(selectQuery, null);

            if (c.getCount() == 0) {
                c.close();
                c = null;
            } else {
                c.moveToFirst();
            }
            return c;
        } catch (Exception ex) {
            throw new Exception("Error al ejecutar el select", ex);
        }
    }

    public void deleteAll() throws Exception{
        try{
            mDB.delete(mTabla, null, null);
        }catch(Exception ex){
            throw new Exception("Error al ejecutar el delete.", ex);
        }
    }
}
