/*
 * Exercises the sync screen. setUp only logs in, then opens drawer item 4 and keeps the
 * SyncroFragment's list. Each tap runs one sync to its end, since TestSupport runs AsyncTasks in
 * line, and returns the text of the last dialog. col and catalogs flatten tables into strings, so
 * a whole catalog state is compared with one assertion. The last test checks on its own that
 * ClienteDataJson decodes a JSON reply wrapped in XML.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;

import com.zendavan.tiamarucamobile.mobile.data.ClienteDataJson;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteCategoria;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class SyncroFragmentTest {
    private static final String OK = "Sincronizacion finalizada correctamente.";
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // login rather than loginAndSync, so catalog tables hold only what the reset left. Other
        // tests rely on this, for example when Clientes stays empty after a refused sync.
        main = (MainActivity) TestSupport.login(TestSupport.SELLER, TestSupport.PASSWORD);
        TestSupport.idle();
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(4);
        TestSupport.idle();
        list = (ListView) ((SyncroFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getView().findViewById(R.id.list);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Taps a catalog of the list and returns the text of the dialog that ends it. */
    private String tap(int position) {
        // lastDialog reads the latest dialog, so text from earlier taps is never returned.
        shadowOf(list).performItemClick(position);
        TestSupport.idle();
        return TestSupport.lastDialog().getContentText();
    }

    /** The first column of every row, comma-joined. */
    private static String col(String sql) {
        // An empty result gives "". A NULL value comes back from getString as null, and
        // StringBuilder appends it as "null".
        StringBuilder sb = new StringBuilder();
        Cursor c = TestSupport.db().rawQuery(sql, null);
        while (c.moveToNext()) sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
        c.close();
        return sb.toString();
    }

    /**
     * Joins ten table snapshots with "|". Each query but the Usuarios and Configuracion ones is
     * ordered, so equal data always gives an equal string.
     */
    private String catalogs() {
        return col("select Codigo||' '||CodigoVendedor||' '||Nombre from Clientes order by 1") + "|" + col("select Codigo from ClientesCategorias order by 1")
                + "|" + col("select Codigo||' '||Descripcion from Productos order by 1") + "|" + col("select CODIGO||':'||count(*) from ItemsListasPrecios group by CODIGO order by 1")
                + "|" + col("select Codigo||'/'||Producto from Bonificaciones order by 1") + "|" + col("select Codigo from MotivosNP order by 1")
                + "|" + col("select Codigo from MotivosDeDevolucion order by 1") + "|" + col("select Codigo from PuntosDeVenta order by 1")
                + "|" + col("select Codigo from Usuarios") + "|" + col("select Id||' '||MobileUbicacionEvery||' '||MobileUbicacionHoraDesde||' '||MobileUbicacionHoraHasta from Configuracion");
    }

    @Test
    public void todosBringsTheSellersCatalogsAndASecondRunUpdates() {
        assertEquals(8, list.getAdapter().getCount());
        // With Configuracion emptied, its expected row can only have come from the sync.
        TestSupport.db().delete("Configuracion", null, null);
        assertEquals(OK, tap(7));
        String first = catalogs();
        assertEquals("C001 V01 Almacen Don Pedro,C002 V01 Kiosco La Esquina,C003 V01 Supermercado El Sol,C004 V01 Bar El Paso|KIO,MAY,MIN"
                + "|1001 Yerba Mate 1kg,1002 Aceite de Girasol 1.5L,1003 Galletitas Dulces Caja x 24,1004 Gaseosa Cola 2.25L Pack x 6,1005 Arroz Largo Fino 1kg,1006 Fideos Spaghetti 500g"
                + "|LP1:6,LP2:6|B1/1001,B1/1004,B2/1001,B2/1003|01,02,03|D1,D2,D3|1,2|V01|1 15 8 20", first);

        // Local edits are made before the second run. Getting back exactly the first snapshot
        // proves that the sync overwrites existing rows, not just adds missing ones.
        TestSupport.db().execSQL("update Clientes set Nombre = ? where Codigo = ?", new Object[]{"viejo", "C001"});
        TestSupport.db().execSQL("update Productos set Descripcion = ?", new Object[]{"viejo"});
        assertEquals(OK, tap(7));
        assertEquals(first, catalogs());
    }

    @Test
    public void clientesBringsTheCategoriesOfTheNewClientScreen() throws Exception {
        // Position 0 syncs clients only, so Productos must stay empty.
        assertEquals(OK, tap(0));
        assertEquals("C001,C002,C003,C004", col("select Codigo from Clientes order by 1"));
        assertEquals("", col("select Codigo from Productos"));

        // Opens the new-client screen to show that the synced categories feed its spinner.
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(2);
        TestSupport.idle();
        Spinner tipos = (Spinner) main.findViewById(R.id.cboTipo);
        assertEquals(4, tipos.getAdapter().getCount());
        ClienteCategoria mayorista = (ClienteCategoria) tipos.getAdapter().getItem(1);
        assertEquals("Mayorista", mayorista.getDescripcion());
        // The pattern is formatted in the default time zone, so this checks the parsed
        // modification time as local time.
        assertEquals("2023-05-10 10:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mayorista.getFchUltModif()));
    }

    @Test
    public void pendingNotesRefuseTheSyncAndAStoppedServerFailsIt() {
        // One unsent Pedido and one unsent Devolucion. Marking only the Pedido as sent still
        // refuses, so a pending return alone blocks the sync.
        TestSupport.db().execSQL("insert into CabecerasNp (ID, NROPEDIDOMOBILE, CODIGOVENDEDOR, CODIGOCLIENTE, MIGRADO, TIPOCOMPROBANTE) values (1, 1, ?, 'C001', 0, 'Pedido')", new Object[]{TestSupport.SELLER});
        TestSupport.db().execSQL("insert into CabecerasNp (ID, NROPEDIDOMOBILE, CODIGOVENDEDOR, CODIGOCLIENTE, MIGRADO, TIPOCOMPROBANTE) values (2, 2, ?, 'C001', 0, 'Devolucion')", new Object[]{TestSupport.SELLER});
        assertTrue(tap(7).startsWith("Ud. tiene información pendiente de envío"));
        TestSupport.db().execSQL("update CabecerasNp set MIGRADO = 1 where TIPOCOMPROBANTE = 'Pedido'");
        assertTrue(tap(7).startsWith("Ud. tiene información pendiente de envío"));
        // A refused sync wrote nothing.
        assertEquals("", col("select Codigo from Clientes"));

        // Sent notes and returns no longer hold the sync back.
        TestSupport.db().execSQL("update CabecerasNp set MIGRADO = 1");
        assertEquals(OK, tap(0));

        // The server stops mid-test. tearDown's stopServer then finds it null and does nothing.
        TestSupport.stopServer();
        String error = tap(6);
        assertEquals("Error", TestSupport.lastDialog().getTitleText());
        // The error text is passed as the assertion message, so a failure shows what the dialog
        // actually said.
        assertTrue(error, error.startsWith("Error sincronizando.\nError al sincronizar Usuario.") && error.contains("ConnectException"));
    }

    @Test
    public void anXmlWrappedReplyIsDecoded() throws Exception {
        ClienteDataJson json = new ClienteDataJson();
        // The XML parser turns &amp; back into &, and the JSON inside the string element is
        // decoded into one client.
        json.get(new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">"
                + "{\"Clientes\":[{\"Codigo\":\"C001\",\"Nombre\":\"Almacen &amp; Cia\"}]}</string>"));
        assertEquals(1, json.dbObjects.size());
        assertEquals("Almacen & Cia", json.dbObjects.get(0).getNombre());
    }
}
