/*
 * Manages one SQLite file whose content ships as an app asset. open() copies the asset in when the
 * file is missing, then opens the file directly and keeps the connection in mSQLiteDatabase.
 * importDatabase and replaceFromAssets delete the current file and copy an asset over it. execute
 * and execute_getAll run raw queries on that stored connection, so they and getSQLiteDatabase
 * depend on open() having run first. The SQLiteOpenHelper callbacks are empty because the schema
 * arrives with the copied file.
 */
package com.zendavan.tiamarucamobile.mobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendavan.tiamarucamobile.ZendaVanApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Database extends SQLiteOpenHelper
{

    private static final int DATABASE_VERSION = 1;
    /**
     * Used as the asset name in open and replaceFromAssets, and as the target file name in every
     * copy; set once by the constructor.
     */
    private String m_dbName = "";
    private String m_dbNameBackup = "";
    private Context ctx;
    /**
     * Null until open() succeeds; shared by the query methods and returned by getSQLiteDatabase.
     */
    protected SQLiteDatabase mSQLiteDatabase = null;

    public Database(Context context, String dbName)
    {
        super(context, dbName, null, DATABASE_VERSION);
        this.ctx = context;
        m_dbName = dbName;
    }

    public SQLiteDatabase getSQLiteDatabase()
    {
        return mSQLiteDatabase;
    }

    /**
     * Left empty because tables come with the asset copy. open() calls SQLiteDatabase.openDatabase
     * rather than the helper's getWritableDatabase, so it does not drive these callbacks.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Copies the asset named copyFromDBName, but the result is still written under m_dbName. For
     * example, importDatabase("demo.db") on a helper for "main.db" leaves the demo content in
     * main.db.
     */
    public void importDatabase(String copyFromDBName)
    {
        File f = this.ctx.getDatabasePath(this.m_dbName);
        if (f.exists())
        {
            try
            {
                f.delete();
            }
            catch (Exception ex)
            {
                throw new RuntimeException("Error borrande la db existente", ex);
            }
        }
        // Checked again after the delete, so if delete returned false the old file stays and
        // nothing is copied.
        if (!f.exists())
        {
            try
            {
                this.copyDataBase(copyFromDBName);
            }
            catch (IOException ioEx)
            {
                throw new RuntimeException("Error creando la db desde origen", ioEx);
            }
        }
    }

    /**
     * Same delete-then-copy as importDatabase, but the asset name is m_dbName, restoring the
     * shipped copy of this database.
     */
    public void replaceFromAssets()
    {
        File f = this.ctx.getDatabasePath(this.m_dbName);
        if (f.exists())
        {
            try
            {
                f.delete();
            }
            catch (Exception ex)
            {
                throw new RuntimeException("Error borrande la db existente", ex);
            }
        }
        if (!f.exists())
        {
            try
            {
                this.copyDataBase(this.m_dbName);
            }
            catch (IOException ioEx)
            {
                throw new RuntimeException("Error creando la db desde origen", ioEx);
            }
        }
    }

    /**
     * Each call opens a new connection and overwrites mSQLiteDatabase.
     */
    public SQLiteDatabase open() throws Exception
    {
        File f = this.ctx.getDatabasePath(this.m_dbName);

        // With forceCopy false the delete branch is skipped, so an existing file is kept across
        // launches.
        boolean forceCopy = false;

        // Chequea existencia DB
        if (f.exists() && forceCopy)
        {
            try
            {
                f.delete();
            }
            catch (Exception ex)
            {
                throw new RuntimeException("Error borrande la db existente", ex);
            }
        }

        // Copia la DB desde Assets al inicio
        if (!f.exists())
        {
            try
            {
                this.copyDataBase(this.m_dbName);
            }
            catch (IOException ioEx)
            {
                throw new RuntimeException("Error creando la db desde origen", ioEx);
            }
        }

        // Abre la DB para la conexion
        try
        {
            // NO_LOCALIZED_COLLATORS skips the locale metadata setup, so the copied file needs no
            // android_metadata table. CREATE_IF_NECESSARY creates an empty database if no file
            // exists at the path.
            this.mSQLiteDatabase = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        catch (Exception ex)
        {
            throw new Exception("No se pudo abrir la base de datos.", ex);
        }
        return this.mSQLiteDatabase;

    }

    // Copia la base de datos desde Assets
    private void copyDataBase(String copyFromDBName) throws IOException
    {

        // Abre el fichero de la base de datos existente como un stream de entrada
        InputStream myInput = this.ctx.getAssets().open(copyFromDBName);

        // Crea el path de salida en el nuevo fichero creado
        String outFileName = ZendaVanApplication.getDatabasePath() + this.m_dbName;

        // Crea el directorio (if it doesn't exist)
        File f = new File(ZendaVanApplication.getDatabasePath());
        // The output path above is built by plain concatenation, so the application's database
        // path must end with a separator. mkdir creates only the last directory level, so its
        // parents must already exist.
        if (!f.exists())
        {
            f.mkdir();
        }

        // Abre el nuevo fichero vacío como un stream de salida
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Transfiere los bytes desde el fichero de entrada al de salida
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, ending the loop. Only the bytes actually read are
        // written, so a final partial chunk of 300 bytes writes 300.
        while ((length = myInput.read(buffer)) > 0)
        {
            myOutput.write(buffer, 0, length);
        }

        // Cierra y Flushea los streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Runs sql with no bind arguments and returns the Cursor for the caller to close. Before
     * open(), the null connection raises a NullPointerException, which is wrapped like any query
     * error.
     */
    public Cursor execute(String sql) throws Exception
    {
        try
        {
            return mSQLiteDatabase.rawQuery(sql, null);
        }
        catch (Exception e)
        {
            throw new Exception("No se pudo ejecutar la query.", e);
        }
    }

    /**
     * The table name is appended as is, so it must be a plain identifier; "Cliente" gives SELECT *
     * from Cliente.
     */
    public Cursor execute_getAll(String table) throws Exception
    {
        try
        {
            return mSQLiteDatabase.rawQuery("SELECT * from " + table, null);
        }
        catch (Exception e)
        {
            throw new Exception("No se pudo ejecutar la query.", e);
        }
    }
}
