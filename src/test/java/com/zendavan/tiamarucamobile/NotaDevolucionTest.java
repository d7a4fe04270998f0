/*
 * Robolectric test of a return note, a Nota de Devolución, through its whole life: validation,
 * client search, adding products, saving, listing, filtering, reopening, editing and deleting.
 * openSection clicks a drawer item, then an entry of the section's own list. The products come
 * through addProducts, which plays each ProductoDetalle screen as a separate activity and hands
 * its result back to MainActivity. save() presses Guardar and leaves the location wait through the
 * progress dialog's button. saved() reads return 42's header, its items and the seller's last note
 * number in a single SQL row.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zendavan.tiamarucamobile.mobile.entity.MotivoDeDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.PuntoDeVenta;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotaDevolucionTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        main = TestSupport.loginAndSync();
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void newReturnIsCheckedSavedListedOpenedEditedAndDeleted() {
        // Drawer item 1 is the returns section; entry 0 starts a new return.
        openSection(1, 0);
        assertTrue(top() instanceof NotaDevolucionFragment);
        click(R.id.btnGuardar);
        // Products are checked before anything else.
        assertEquals("No hay productos asociados", TestSupport.lastDialog().getContentText());

        // Client through the search screen, then two products through the Productos option.
        click(R.id.btnSearchCliente);
        type(R.id.txtText, "Pedro");
        click(R.id.btnSearch);
        shadowOf((ListView) main.findViewById(R.id.listView)).performItemClick(0);
        TestSupport.idle();
        assertEquals("Almacen Don Pedro", text(R.id.txtCliente));
        // Quantities 3 and 2 give the two item rows and the total of 5 read back in the database.
        addProducts("3", "2");

        // Each save reports the first missing field, in the order motivo, punto de venta, then
        // comprobante number.
        click(R.id.btnGuardar);
        assertEquals("Ingresar el Motivo", TestSupport.lastDialog().getContentText());
        spinner(R.id.cboMotivo).setSelection(1);
        click(R.id.btnGuardar);
        assertEquals("Ingresar el Punto de Venta", TestSupport.lastDialog().getContentText());
        spinner(R.id.cboPuntoVenta).setSelection(2);
        click(R.id.btnGuardar);
        assertEquals("Ingresar Numero de comprobante", TestSupport.lastDialog().getContentText());

        spinner(R.id.cboEstado).setSelection(1);
        spinner(R.id.cboLetra).setSelection(1);
        type(R.id.txtNumeroComprobante, "1234");
        type(R.id.txtComentarios, "Devuelve");
        String motivo = ((MotivoDeDevolucion) spinner(R.id.cboMotivo).getSelectedItem()).Codigo;
        int punto = ((PuntoDeVenta) spinner(R.id.cboPuntoVenta).getSelectedItem()).Codigo;
        // The seller's last note was number 41: the return takes 42 and becomes the last one.
        TestSupport.db().execSQL("UPDATE Usuarios SET UltimoNumeroPedido = 41 WHERE Codigo = ?", new Object[]{TestSupport.SELLER});
        save();
        assertEquals("", text(R.id.txtCliente));
        // Count 1, client, motivo, estado Malo, letra B and punto de venta, as set above.
        String row = "1|C001|" + motivo + "|Malo|B|" + punto + "|";
        // Two items, quantity 5, and 42 is now the seller's last number.
        assertEquals(row + "1234|Devuelve|2|5|42", saved());

        // Pending returns list it, pending sales notes and sent returns do not; the filter finds it by client.
        openSection(0, 1);
        // Section 0 entry 1 lists pending sales notes, and section 1 entry 2 lists sent returns;
        // neither shows the return.
        assertEquals(0, list().getAdapter().getCount());
        openSection(1, 2);
        assertEquals(0, list().getAdapter().getCount());
        openSection(1, 1);
        assertEquals(1, list().getAdapter().getCount());
        type(R.id.txtText, "zzz");
        click(R.id.btnSearch);
        assertEquals(0, list().getAdapter().getCount());
        type(R.id.txtText, "Don Pedro");
        click(R.id.btnSearch);
        assertEquals(1, list().getAdapter().getCount());

        // Opening it shows every saved value; saving an edit updates the same row.
        shadowOf(list()).performItemClick(0);
        TestSupport.idle();
        // Cast so the loaded product lines in mProductos can be read.
        NotaDevolucionFragment nota = (NotaDevolucionFragment) top();
        assertEquals("Almacen Don Pedro", text(R.id.txtCliente));
        assertEquals(motivo, ((MotivoDeDevolucion) spinner(R.id.cboMotivo).getSelectedItem()).Codigo);
        assertEquals("Malo", spinner(R.id.cboEstado).getSelectedItem());
        assertEquals("B", spinner(R.id.cboLetra).getSelectedItem());
        assertEquals(punto, ((PuntoDeVenta) spinner(R.id.cboPuntoVenta).getSelectedItem()).Codigo);
        assertEquals("1234", text(R.id.txtNumeroComprobante));
        assertEquals("Devuelve", text(R.id.txtComentarios));
        assertEquals(2, nota.mProductos.size());
        assertEquals(5, nota.mProductos.get(0).Cantidad + nota.mProductos.get(1).Cantidad);
        type(R.id.txtNumeroComprobante, "5678");
        save();
        // Still one header with number 42, so the edit updated the row and did not add one.
        assertEquals(row + "5678|Devuelve|2|5|42", saved());

        // Back on the list, a long press deletes it once confirmed.
        assertTrue(top() instanceof NotasDevolucionesEnviadasFragment);
        // Called directly with position 0, as a long press on the first row would.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        TestSupport.idle();
        assertEquals("Eliminar", TestSupport.lastDialog().getTitleText());
        TestSupport.confirm();
        assertEquals(0, list().getAdapter().getCount());
        // The sum of header and item rows numbered 42 is 0 only when both tables lost them.
        assertEquals("0", TestSupport.row("SELECT (SELECT COUNT(*) FROM CabecerasNp WHERE NROPEDIDOMOBILE = 42) + (SELECT COUNT(*) FROM ItemsNp WHERE NROPEDIDOMOBILE = 42)"));
    }

    /** Return 42's header, its items' count and quantity, and the seller's last note number. */
    private static String saved() {
        // The three subselects are joined with '|'; SUM is cast to INTEGER so 5 is not read as
        // 5.0.
        return TestSupport.row("SELECT (SELECT COUNT(*)||'|'||CODIGOCLIENTE||'|'||CODIGOMOTIVO||'|'||ESTADO||'|'||LETRACOMPROBANTE||'|'||CODIGOPUNTOVENTA||'|'||NUMEROCOMPROBANTE||'|'||COMENTARIOS"
                + " FROM CabecerasNp WHERE TIPOCOMPROBANTE = 'Devolucion' AND NROPEDIDOMOBILE = 42)||'|'||(SELECT COUNT(*)||'|'||CAST(SUM(CANTIDAD) AS INTEGER)"
                + " FROM ItemsNp WHERE TIPOCOMPROBANTE = 'Devolucion' AND NROPEDIDOMOBILE = 42)||'|'||(SELECT UltimoNumeroPedido FROM Usuarios WHERE Codigo = ?)", TestSupport.SELLER);
    }

    /** Productos option, then each product's detail screen, started for result as on a phone. */
    private void addProducts(String... cantidades) {
        // 3327 is the id of the Productos options item MainActivity adds.
        assertTrue(shadowOf(main).clickMenuItem(3327));
        TestSupport.idle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int i = 0; i < cantidades.length; i++) {
            shadowOf((ListView) main.findViewById(R.id.listViewAll)).performItemClick(i);
            // The detail screen is only recorded as started, so the test builds it from the same
            // intent.
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(ProductoDetalle.class.getName(), started.intent.getComponent().getClassName());
            // Pausing MainActivity before the detail starts, and resuming it after the result,
            // mirror a phone's order of calls.
            instrumentation.callActivityOnPause(main);
            ActivityController<ProductoDetalle> detalle = Robolectric.buildActivity(ProductoDetalle.class, started.intent).setup();
            detalle.get().txtCantidad.setText(cantidades[i]);
            detalle.get().findViewById(R.id.btnAceptar).performClick();
            assertTrue(detalle.get().isFinishing());
            detalle.pause().stop().destroy();
            // The detail's result code goes back to MainActivity with no data intent.
            shadowOf(main).receiveResult(started.intent, shadowOf(detalle.get()).getResultCode(), null);
            instrumentation.callActivityOnResume(main);
            TestSupport.idle();
        }
        // Guardar on the products screen returns to the note's screen.
        click(R.id.btnGuardar);
    }

    /** Guardar waits for a location fix; its progress dialog's button saves without one. */
    private void save() {
        click(R.id.btnGuardar);
        assertEquals("Guardando registro, por favor aguarde", TestSupport.lastDialog().getContentText());
        // The progress dialog's cancel button saves without waiting for a location.
        TestSupport.lastDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        TestSupport.idle();
        assertEquals("Nota de Devolución salvada satisfactoriamente", TestSupport.lastDialog().getContentText());
    }

    private void openSection(int drawerItem, int menuItem) {
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(drawerItem);
        TestSupport.idle();
        // R.id.list is the section's own menu of entries.
        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(menuItem);
        TestSupport.idle();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.list);
    }

    private Spinner spinner(int id) {
        return (Spinner) main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle();
    }
}
