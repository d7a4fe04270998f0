/*
 * Robolectric tests of sales notes: creating one with client, products, delivery date and a GPS
 * location, then listing, filtering, reopening and deleting pending notes. They also cover sent
 * notes, which open read-only, no-sale visits, and state restored through a parcel. setUp drains
 * the permission request started at creation and leaves only GPS enabled, so a simulated GPS
 * location is the one the note waits for. The product detail opens as its own ProductoDetalle
 * activity, built by producto() and kept in detalle so aceptar() can close it and resume
 * MainActivity. nota() saves a whole note with the comment singps, which saves without a location.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zendavan.tiamarucamobile.mobile.data.CabeceraNpData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotasDeVentaTest {
    private static final String SALVADA = "Nota de venta salvada satisfactoriamente";
    private MainActivity main;
    private LocationManager gps;
    /**
     * Controller of the latest detail screen, needed to pause, stop and destroy it once Aceptar
     * finishes it.
     */
    private ActivityController<ProductoDetalle> detalle;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        main = TestSupport.loginAndSync();
        TestSupport.idle();
        // The permission request MainActivity starts at creation is left aside.
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the network provider off, the note's location can come only from the simulated GPS.
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void newNoteWithClientProductsAndLocationIsSaved() {
        list(0);
        click(R.id.btnGuardar);
        assertEquals("Se debe seleccionar un cliente", TestSupport.lastDialog().getContentText());
        cliente("Pedro");
        // The client field shows the name and address on two lines.
        assertEquals("Almacen Don Pedro\nAv. San Martin 1234", text(R.id.txtCliente));

        productos();
        // Pack x 6 at 1600 (LP1), line discount 8 (B1); V01 may give up to 10 off.
        ProductoDetalle d = producto("Gaseosa");
        assertEquals("% 8.00", d.txtBonificacionLinea.getText().toString());
        // Quantity 0 is refused and the detail stays open, so the same screen is used again below.
        aceptar(d, "0", "5");
        assertEquals("La Cantidad es inválida", TestSupport.lastDialog().getContentText());
        // 11 exceeds V01's limit of 10.
        aceptar(d, "3", "11");
        assertEquals("La Bonificacion es superior al limite permitido", TestSupport.lastDialog().getContentText());
        aceptar(d, "3", "10");
        // 3 packs × 6 = 18 units × 1600 = 28800; less 8% = 26496; less 10% = 23846.40.
        assertEquals("$ 23846.40", d.txtTotal2.getText().toString()); // 1600 x 18 - 8% - 10%
        // Yerba at 2450 with line discount 5%: 4900, then 4655, less 3% = 4515.35; with the
        // Gaseosa line, 28361.75.
        aceptar(producto("Yerba"), "2", "3");
        // The same product again, after a new search, opens no detail.
        set(R.id.txtText, "Gaseosa");
        click(R.id.btnSearch);
        shadowOf((ListView) main.findViewById(R.id.listViewAll)).performItemClick(0);
        // A product already assigned opens no detail.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("$ 28361.75", text(R.id.txtTotalAsignados)); // + 2450 x 2 - 5% - 3%
        // Row 1 is the Yerba line; the confirmation removes it and the total falls back.
        shadowOf((ListView) main.findViewById(R.id.listViewAsignados)).performItemClick(1);
        TestSupport.idle();
        TestSupport.confirm();
        assertEquals("$ 23846.40", text(R.id.txtTotalAsignados));
        // Guardar on the products screen returns to the note with the total carried over.
        click(R.id.btnGuardar);
        assertEquals("$ 23846.40", text(R.id.txtImporteTotal));

        set(R.id.txtFechaEntrega, "");
        click(R.id.btnGuardar);
        assertEquals("Ingresar la fecha de entrega", TestSupport.lastDialog().getContentText());
        click(R.id.txtFechaEntrega);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January; the field shows 15/01/30, and the row stores 2030-01-15 00:00:00.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("15/01/30", text(R.id.txtFechaEntrega));
        set(R.id.txtComentarios, "Entregar por la tarde");

        // Saving waits for a location, which the simulated GPS reading below provides.
        click(R.id.btnGuardar);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-34.61);
        here.setLongitude(-58.39);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(here);
        TestSupport.idle();
        assertEquals(SALVADA, TestSupport.lastDialog().getContentText());
        // Note number 1, not sent, with the total and the simulated coordinates.
        assertEquals("1|C001|V01|0|2030-01-15 00:00:00|23846.4|-34.61|-58.39|Entregar por la tarde",
                TestSupport.row("SELECT NROPEDIDOMOBILE, CODIGOCLIENTE, CODIGOVENDEDOR, MIGRADO, FECHAENTREGA, TOTAL, Latitud, Longitud, COMENTARIOS FROM CabecerasNp"));
        // 3 packs stored as 18 billable units at factor 6, with both discounts and the subtotal.
        assertEquals("1|1004|3|18|6|1600|8|10|23846.4",
                TestSupport.row("SELECT NROPEDIDOMOBILE, CODIGOPRODUCTO, CANTIDAD, CANTIDADFACTURABLE, FACTORFACTURACION, PRECIOUNITARIO, BONIFICACIONLINEA, BONIFICACIONOFERTA, SUBTOTAL FROM ItemsNp"));
        // Saving also sets the seller's last number to 1 and gives the client the note's
        // coordinates.
        assertEquals("1|-34.61|-58.39", TestSupport.row("SELECT UltimoNumeroPedido, Latitud, Longitud FROM Usuarios, Clientes WHERE Usuarios.Codigo = 'V01' AND Clientes.Codigo = 'C001'"));
    }

    @Test
    public void pendingNotesAreFilteredOpenedAndDeletedSentOnesAreReadOnly() throws Exception {
        nota("Pedro", "Yerba", "2");
        nota("Esquina", "Galletitas", "1");
        list(1);
        // Both notes are pending.
        assertEquals(2, list().getAdapter().getCount());
        set(R.id.txtText, "esquina");
        // Lowercase esquina finds Kiosco La Esquina, so the filter ignores case.
        click(R.id.btnSearch);
        assertEquals(1, list().getAdapter().getCount());
        list(0);
        assertEquals("Kiosco La Esquina\nBelgrano 455", text(R.id.txtCliente));
        // 1 pack of 24 × 935 = 22440, less 3% = 21766.80.
        assertEquals("$ 21766.80", text(R.id.txtImporteTotal)); // 935 x 24 - 3% (B2)
        productos();
        assertEquals(1, ((ListView) main.findViewById(R.id.listViewAsignados)).getAdapter().getCount());
        assertEquals("$ 21766.80", text(R.id.txtTotalAsignados));
        // Two cancels and a confirmation leave the note and return to the filtered list.
        click(R.id.btnCancelar);
        click(R.id.btnCancelar);
        TestSupport.confirm();

        // True means the long press was handled.
        assertTrue(longPress());
        TestSupport.idle();
        assertEquals("Eliminar", TestSupport.lastDialog().getTitleText());
        TestSupport.confirm();
        assertEquals(0, list().getAdapter().getCount());
        // Note 2 and its item are gone; note 1 and its single item remain.
        assertEquals("1|1|1", TestSupport.row("SELECT COUNT(*), MAX(NROPEDIDOMOBILE), (SELECT COUNT(*) FROM ItemsNp) FROM CabecerasNp"));

        // Sent, as the sending screen marks it.
        CabeceraNpData data = new CabeceraNpData(TestSupport.db());
        CabeceraNp sent = data.getCabeceraNp(1);
        sent.setMIGRADO(1);
        sent.setFECHAMIGRADO(new Date());
        data.updateCabeceraNp(sent, "NROPEDIDOMOBILE", "1");
        // Back to the section's menu, so list(2) opens the sent notes.
        main.onBackPressed();
        TestSupport.idle();
        list(2);
        View fila = list().getAdapter().getView(0, null, list());
        assertEquals("Numero comprobante: 1", ((TextView) fila.findViewById(R.id.txtComprobante)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        // On a sent note the long press is not handled, and no new dialog appears.
        assertFalse(longPress());
        TestSupport.idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        list(0);
        assertEquals(View.GONE, main.findViewById(R.id.btnGuardar).getVisibility());
        assertEquals("Cerrar", text(R.id.btnCancelar));
        assertFalse(main.findViewById(R.id.txtFechaEntrega).isEnabled());
        // The sent Yerba note: 2 × 2450 = 4900, less 5% = 4655.00.
        assertEquals("$ 4655.00", text(R.id.txtImporteTotal));
        productos();
        // A read-only note shows only its assigned products, not the search list.
        assertNull(main.findViewById(R.id.listViewAll));
        assertEquals(1, ((ListView) main.findViewById(R.id.listViewAsignados)).getAdapter().getCount());
        // Viewing a sent note changes no row.
        assertEquals("1|1", TestSupport.row("SELECT COUNT(*), MIGRADO FROM CabecerasNp"));
    }

    @Test
    public void noSaleVisitAndSingpsCommentsSaveWithoutLocation() {
        list(0);
        cliente("Esquina");
        ((CheckBox) main.findViewById(R.id.chkNP)).setChecked(true);
        productos();
        assertNull(main.findViewById(R.id.listViewAll));
        Spinner motivos = (Spinner) main.findViewById(R.id.cboMotivo);
        assertEquals(3, motivos.getAdapter().getCount());
        motivos.setSelection(1);
        set(R.id.txtComentariosNP, "singps local sin caja");
        // A comment containing singps saves at once, with no location wait.
        click(R.id.btnGuardar);
        assertEquals(SALVADA, TestSupport.lastDialog().getContentText());
        // No sale flagged, motivo 02 for position 1, total 0, no coordinates and no items.
        assertEquals("1|C002|1|02|0|null|null|0",
                TestSupport.row("SELECT NROPEDIDOMOBILE, CODIGOCLIENTE, VENTANOREALIZADA, CODIGOMOTIVO, TOTAL, Latitud, Longitud, (SELECT COUNT(*) FROM ItemsNp) FROM CabecerasNp"));
        main.onBackPressed();
        TestSupport.idle();

        // The regular comments come first; the client keeps its own location.
        nota("Pedro", "Arroz", "1");
        // The note saved with singps has no coordinates.
        assertEquals("2|null|null|1", TestSupport.row("SELECT NROPEDIDOMOBILE, Latitud, Longitud, (SELECT COUNT(*) FROM ItemsNp) FROM CabecerasNp WHERE CODIGOCLIENTE = 'C001'"));
        // The client keeps the latitude from the sync, and the seller's last number moves to 2.
        assertEquals("2|-34.6037", TestSupport.row("SELECT UltimoNumeroPedido, Latitud FROM Usuarios, Clientes WHERE Usuarios.Codigo = 'V01' AND Clientes.Codigo = 'C001'"));

        // The visit opens again as a no-sale visit with its motivo.
        list(1);
        set(R.id.txtText, "Esquina");
        click(R.id.btnSearch);
        list(0);
        assertTrue(((CheckBox) main.findViewById(R.id.chkNP)).isChecked());
        assertEquals(1, ((Spinner) main.findViewById(R.id.cboMotivo)).getSelectedItemPosition());
        assertEquals("singps local sin caja", text(R.id.txtComentariosNP));
    }

    @Test
    public void productsScreenRestoredFromSavedStateReportsNoError() {
        list(0);
        cliente("Pedro");
        productos();
        Dialog before = ShadowDialog.getLatestDialog();
        // The state as a phone keeps it, through a parcel, for a new activity.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The restored state passes through a parcel, so it must be parcelable, and a new activity
        // is built from it.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(Bundle.CREATOR.createFromParcel(parcel));
        TestSupport.idle();
        // The same latest dialog means the restore showed no error.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** A new note for the first client and product found, saved with no location lookup. */
    private void nota(String cliente, String producto, String cantidad) {
        list(0);
        cliente(cliente);
        productos();
        aceptar(producto(producto), cantidad, "");
        // The first Guardar leaves the products screen; the second saves the note.
        click(R.id.btnGuardar);
        set(R.id.txtComentarios, "singps");
        click(R.id.btnGuardar);
        assertEquals(SALVADA, TestSupport.lastDialog().getContentText());
        main.onBackPressed();
        TestSupport.idle();
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.list);
    }

    private void list(int row) {
        shadowOf(list()).performItemClick(row);
        TestSupport.idle();
    }

    private boolean longPress() {
        // Passes a real row view for position 0, unlike a call with a null view.
        return list().getOnItemLongClickListener().onItemLongClick(list(), list().getAdapter().getView(0, null, list()), 0, 0);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle();
    }

    private void set(int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void cliente(String texto) {
        click(R.id.btnSearchCliente);
        set(R.id.txtText, texto);
        click(R.id.btnSearch);
        shadowOf((ListView) main.findViewById(R.id.listView)).performItemClick(0);
        TestSupport.idle();
    }

    /** The options item the activity adds on the note's screen. */
    private void productos() {
        RoboMenu menu = new RoboMenu(main);
        // A fresh menu is filled by the activity, so the item exists as it does on the note's
        // screen.
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(3327));
        TestSupport.idle();
    }

    /** Picks the first product found and opens the detail screen the fragment starts for it. */
    private ProductoDetalle producto(String texto) {
        set(R.id.txtText, texto);
        click(R.id.btnSearch);
        shadowOf((ListView) main.findViewById(R.id.listViewAll)).performItemClick(0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProductoDetalle.class.getName(), started.intent.getComponent().getClassName());
        // Kept in detalle so aceptar can tear the screen down once it finishes.
        detalle = Robolectric.buildActivity(ProductoDetalle.class, started.intent).setup();
        return detalle.get();
    }

    /** Aceptar hands the line to the products screen itself; once it closes, the note's screen is back. */
    private void aceptar(ProductoDetalle d, String cantidad, String oferta) {
        d.txtCantidad.setText(cantidad);
        d.txtBonificacionOferta.setText(oferta);
        d.findViewById(R.id.btnAceptar).performClick();
        TestSupport.idle();
        // The detail finishes only when the line is accepted; on a validation error it stays open
        // for another try.
        if (d.isFinishing()) {
            detalle.pause().stop().destroy();
            // MainActivity resumes as it would once the detail closed.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            TestSupport.idle();
        }
    }
}
