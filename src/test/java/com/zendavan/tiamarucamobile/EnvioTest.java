/*
 * Robolectric tests of the send screen against a StubServer. setUp starts the server and logs in
 * and syncs through TestSupport, and saveNota writes sales notes, no-sale notes and returns
 * straight into the local tables. Each test opens Envío from the drawer and taps Enviar. It then
 * checks the counters, progress arcs, final dialog, what the server received and which rows were
 * marked migrated. tearDown stops the server after each test.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.JsonObject;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraNpData;
import com.zendavan.tiamarucamobile.mobile.data.ItemDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.ItemNpData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;
import com.zendavan.tiamarucamobile.mobile.entity.ItemDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.ItemNp;
import com.zendavan.tiamarucamobile.vc.EnvioFragmentVC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EnvioTest {
    /**
     * Records the sales notes and returns posted to it, read back through pedidos and
     * devoluciones.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.setUp();
        // Leaves the main activity open with the test seller logged in and the catalogs synced.
        main = TestSupport.loginAndSync();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** A note saved with the fields the note screens set; noVenta, devolucion pick its kind. */
    static void saveNota(int nro, String cliente, int items, boolean noVenta, boolean devolucion) throws Exception {
        // A return is saved as a CabeceraDevolucion, a subclass of CabeceraNp, so the same header
        // code fills both kinds.
        CabeceraNp c = devolucion ? new CabeceraDevolucion() : new CabeceraNp();
        // The local id and the mobile note number share one value, and every item below carries it
        // too.
        c.NROPEDIDOMOBILE = c.ID = nro;
        c.CODIGOCLIENTE = cliente;
        c.CODIGOVENDEDOR = TestSupport.SELLER;
        // An afternoon time, which must reach the server as such.
        c.FECHACARGAMOBILE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-10 15:30:00");
        c.ORIGENCOMPROBANTE = "Mobile";
        // A no-sale note has VENTANOREALIZADA 1, motive 01 and no PRESUPUESTO; a sale has no
        // motive and PRESUPUESTO 0; a return has motive D1 and PRESUPUESTO 0.
        c.VENTANOREALIZADA = noVenta ? 1 : null;
        c.CODIGOMOTIVO = noVenta ? "01" : devolucion ? "D1" : null;
        c.PRESUPUESTO = noVenta ? null : 0;
        if (devolucion) {
            c.CODIGOPUNTOVENTA = 1;
            // The voucher number that the send test expects to reach the server unchanged.
            c.NUMEROCOMPROBANTE = "0001-00000123";
            new CabeceraDevolucionData(TestSupport.db()).insertCabeceraDevolucion((CabeceraDevolucion) c);
        } else {
            new CabeceraNpData(TestSupport.db()).insertCabeceraNp(c);
        }
        // items may be 0, which saves a header with no items, as the send test does for its
        // no-sale note.
        for (int i = 0; i < items; i++) {
            ItemNp it = new ItemNp();
            // Both item kinds are filled each round, but only the one matching the note's kind is
            // inserted; product codes run 1001, 1002 and so on.
            ItemDevolucion dv = new ItemDevolucion();
            it.ID = it.NROPEDIDOMOBILE = dv.ID = dv.NROPEDIDOMOBILE = nro;
            it.CODIGOVENDEDOR = dv.CODIGOVENDEDOR = TestSupport.SELLER;
            it.CODIGOPRODUCTO = dv.CODIGOPRODUCTO = 1001 + i;
            it.CANTIDAD = dv.CANTIDAD = 1;
            // Items carry the header's load time as both their own time and their header's time,
            // which the send test compares on the server side.
            it.FECHACARGAMOBILE = it.FECHACARGACABECERAMOBILE = dv.FECHACARGAMOBILE = dv.FECHACARGACABECERAMOBILE = c.FECHACARGAMOBILE;
            if (devolucion) new ItemDevolucionData(TestSupport.db()).insertItemDevolucion(dv);
            else new ItemNpData(TestSupport.db()).insertItemNp(it);
        }
    }

    @Test
    public void aNoteIsNotOpenedAsAReturnNorAReturnAsANote() throws Exception {
        // Note 5 is a sale and note 6 a return; each must be absent from the other kind's table.
        saveNota(5, "C001", 1, false, false);
        saveNota(6, "C002", 1, false, true);
        assertNull(new CabeceraDevolucionData(TestSupport.db()).getCabeceraDevolucion(5));
        assertNull(new CabeceraNpData(TestSupport.db()).getCabeceraNp(6));
    }

    private View openEnvio() {
        // Position 3 is the fourth drawer entry, Envío.
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(3);
        TestSupport.idle();
        // The fragment shown in the container after the drawer tap, which is the send screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts the test seller's rows of one kind, either already migrated or still pending.
     */
    private static int sent(boolean devoluciones, boolean migradas) throws Exception {
        return devoluciones ? new CabeceraDevolucionData(TestSupport.db()).getCabecerasNp(TestSupport.SELLER, migradas).size()
                : new CabeceraNpData(TestSupport.db()).getCabecerasNp(TestSupport.SELLER, migradas).size();
    }

    private static List<Integer> numeros(List<JsonObject> notas) {
        List<Integer> r = new ArrayList<>();
        // Reads each posted body's Cabecera.NROPEDIDOMOBILE, keeping the order in which the server
        // received them.
        for (JsonObject n : notas) r.add(n.getAsJsonObject("Cabecera").get("NROPEDIDOMOBILE").getAsInt());
        return r;
    }

    @Test
    public void envioSendsNotesAndReturnAndMarksThemMigrated() throws Exception {
        // Notes 1 to 3 are sales notes, note 3 being a no-sale with no items, and note 4 is a
        // return with one item.
        saveNota(1, "C001", 2, false, false);
        saveNota(2, "C002", 1, false, false);
        saveNota(3, "C003", 0, true, false);
        saveNota(4, "C001", 1, false, true);
        // A fresh controller answers from the database alone, before any screen is opened.
        assertTrue(new EnvioFragmentVC().hayAlgoParaEnviar());

        View v = openEnvio();
        // Three notes and one return are pending before anything is sent.
        assertEquals("Notas a enviar 3", text(v, R.id.fra_enviar_totalAEnviar));
        assertEquals("Devoluciones a enviar 1", text(v, R.id.fra_enviar_totalAEnviar_Clientes));

        v.findViewById(R.id.btnEnviar).performClick();
        TestSupport.idle();
        // Each arc ends at its kind's count: 3 notes and 1 return.
        assertEquals(3, ((ArcProgress) v.findViewById(R.id.arc_progress)).getProgress());
        assertEquals(1, ((ArcProgress) v.findViewById(R.id.arc_progress_Clientes)).getProgress());
        assertEquals("Finalizado correctamente", TestSupport.lastDialog().getContentText());

        List<JsonObject> pedidos = server.pedidos();
        // The notes are posted in number order, and the return does not reach the notes endpoint.
        assertEquals(List.of(1, 2, 3), numeros(pedidos));
        assertEquals(2, pedidos.get(0).getAsJsonArray("Items").size());
        // The no-sale note travels with an empty items array.
        assertEquals(0, pedidos.get(2).getAsJsonArray("Items").size());
        assertEquals("01", pedidos.get(2).getAsJsonObject("Cabecera").get("CODIGOMOTIVO").getAsString());
        // The 15:30 load time arrives on the 24-hour clock, not as 03:30.
        assertEquals("2024-05-10 15:30:00", pedidos.get(0).getAsJsonObject("Cabecera").get("FECHACARGAMOBILE").getAsString());
        List<JsonObject> devoluciones = server.devoluciones();
        assertEquals(List.of(4), numeros(devoluciones));
        assertEquals("0001-00000123", devoluciones.get(0).getAsJsonObject("Cabecera").get("NUMEROCOMPROBANTE").getAsString());
        assertEquals(1, devoluciones.get(0).getAsJsonArray("Items").size());
        // The return's item carries the same load time as its header.
        assertEquals(devoluciones.get(0).getAsJsonObject("Cabecera").get("FECHACARGAMOBILE"),
                devoluciones.get(0).getAsJsonArray("Items").get(0).getAsJsonObject().get("FECHACARGAMOBILE"));

        // Each one is marked migrated and keeps its kind.
        assertEquals(3, sent(false, true));
        // The return counts among migrated returns, not among notes.
        assertEquals(1, sent(true, true));
        // Nothing of either kind stays pending.
        assertEquals(0, sent(false, false) + sent(true, false));

        // Closing the final dialog refreshes both counters to zero.
        TestSupport.confirm();
        assertEquals("Notas a enviar 0", text(v, R.id.fra_enviar_totalAEnviar));
        assertEquals("Devoluciones a enviar 0", text(v, R.id.fra_enviar_totalAEnviar_Clientes));
        // hayAlgoParaEnviar turns false once everything is migrated.
        assertFalse(new EnvioFragmentVC().hayAlgoParaEnviar());
    }

    @Test
    public void sendStampsAnAfternoonOnTheTwentyFourHourClock() throws Exception {
        // A zone where it is now 15 o'clock, wherever and whenever the test runs.
        TimeZone zone = TimeZone.getDefault();
        // Example: at 20 UTC the offset is (15 - 20 + 36) % 24 - 12 = -5, so GMT-05:00, where it
        // is 15:00; at 3 UTC it is -12, where it is 15:00 of the day before. Offsets stay in -12
        // to +11, and %+03d writes them as -05 or +00.
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The default zone changes for the whole JVM, so the finally block puts it back.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - utc + 36) % 24 - 12)));
        try {
            saveNota(1, "C001", 1, false, false);
            saveNota(2, "C001", 1, false, true);
            openEnvio().findViewById(R.id.btnEnviar).performClick();
            TestSupport.idle();
            for (JsonObject nota : List.of(server.pedidos().get(0), server.devoluciones().get(0))) {
                String stamp = nota.get("TimeStamp").getAsString();
                // TimeStamp is set at send time; 16 is also accepted in case the hour turns during
                // the test.
                assertTrue(stamp, stamp.matches("\\d{4}-\\d\\d-\\d\\d 1[56]:\\d\\d:\\d\\d"));
            }
        } finally {
            // Restored even when an assertion fails, so later tests run in the machine's own zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cancelledRefusedOrFailedSendMarksNothingMigrated() throws Exception {
        // C999 is a client the server rejects; the return for C001 is valid.
        saveNota(1, "C999", 1, false, false);
        saveNota(2, "C001", 1, false, true);
        View v = openEnvio();

        // Cancelar while the send waits for its worker.
        List<Runnable> queued = new ArrayList<>();
        // Queues the send's background work instead of running it, so Cancelar can be tapped while
        // the send waits.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        v.findViewById(R.id.btnEnviar).performClick();
        // Cancelar is offered only while a send is under way.
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnCancelar).getVisibility());
        v.findViewById(R.id.btnCancelar).performClick();
        // The queued work runs after the cancel and must not send or mark anything.
        for (Runnable r : queued) r.run();
        TestSupport.idle();
        assertEquals("El envio fue cancelado", TestSupport.lastDialog().getContentText());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnEnviar).getVisibility());
        // Background work runs immediately again for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // A client the server does not know: its refusal is shown.
        v.findViewById(R.id.btnEnviar).performClick();
        TestSupport.idle();
        String msg = TestSupport.lastDialog().getContentText();
        // The server's refusal text, with its code 4, is shown inside the failure message.
        assertTrue(msg, msg.startsWith("El envio fallo") && msg.contains("(4) El cliente C999 no existe."));
        TestSupport.confirm();

        // Server down: the cause is shown.
        TestSupport.stopServer();
        // With the server stopped, the send fails when it tries to connect.
        v.findViewById(R.id.btnEnviar).performClick();
        TestSupport.idle();
        msg = TestSupport.lastDialog().getContentText();
        assertTrue(msg, msg.startsWith("El envio fallo") && msg.contains("Error al enviar al contactar al servidor"));

        // None of the three attempts left anything on the server or marked anything migrated, so
        // the note and the return are both still pending.
        assertTrue(server.pedidos().isEmpty() && server.devoluciones().isEmpty());
        assertEquals(1, sent(false, false));
        assertEquals(1, sent(true, false));
        assertTrue(new EnvioFragmentVC().hayAlgoParaEnviar());
    }
}
