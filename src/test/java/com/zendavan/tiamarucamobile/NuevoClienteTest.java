/*
 * Drives the new-client form end to end under Robolectric. After a login and a catalog sync, the
 * test opens the client screen from the drawer and presses Guardar again and again, checking each
 * refusal in turn. It then fills the form, saves it, and compares the stored ClientesNuevos row
 * with what was typed. The stub server is started before each test and stopped after it, through
 * TestSupport.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zendavan.tiamarucamobile.mobile.entity.ClienteCategoria;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NuevoClienteTest {
    /**
     * REQUIRED and VALUES are parallel arrays: VALUES[i] goes into field REQUIRED[i]. Their order
     * must match both the order in which the form refuses empty fields and the column order of the
     * SELECT below.
     */
    private static final int[] REQUIRED = {R.id.txtNombre, R.id.txtDireccion, R.id.txtTelefono,
            R.id.txtNombreContacto, R.id.txtEmail, R.id.txtCuit};
    private static final String[] VALUES = {"Despensa Sur", "Calle 9 123", "4555-1234", "Ana Gomez",
            "ana@sur.com", "20-12345678-9"};

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void newClientIsCheckedSavedClearedAndCancelled() {
        MainActivity main = TestSupport.loginAndSync();
        TestSupport.idle();
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(2);
        TestSupport.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ClienteFragment);
        Spinner tipo = (Spinner) main.findViewById(R.id.cboTipo);
        // Four entries, where position 0 counts as no choice: it brings the category refusal, and
        // assertCleared expects it back after a save.
        assertEquals(4, tipo.getCount());

        guardar(main, "Seleccione un valor para Categoria");
        // The code is read back from the selected item rather than written into the test, so the
        // expected row follows the synced categories.
        tipo.setSelection(2);
        String categoria = ((ClienteCategoria) tipo.getSelectedItem()).Codigo;
        // Each pass first checks the refusal naming the still-empty field's hint, then fills that
        // field. For i = 0, the refusal names txtNombre's hint and then "Despensa Sur" is typed,
        // so the next press must name the next field.
        for (int i = 0; i < REQUIRED.length; i++) {
            EditText field = (EditText) main.findViewById(REQUIRED[i]);
            guardar(main, "Ingrese un valor válido para\n" + field.getHint());
            field.setText(VALUES[i]);
        }
        ((EditText) main.findViewById(R.id.txtIIBB)).setText("901-2");
        ((EditText) main.findViewById(R.id.txtHorarios)).setText("8 a 12");
        // txtIIBB and txtHorarios are filled outside the loop, so no refusal is checked for them.
        main.findViewById(R.id.btnGuardar).performClick();
        TestSupport.idle();
        assertEquals("Nuevo Cliente salvado satisfactoriamente", TestSupport.lastDialog().getContentText());
        // COUNT(*) leads the concatenation, so the leading "1" proves exactly one row was stored,
        // and its values follow in column order.
        assertEquals("1|" + categoria + "|" + String.join("|", VALUES) + "|901-2|8 a 12", TestSupport.row(
                "SELECT COUNT(*)||'|'||CategoriaCodigo||'|'||NombreFantasia||'|'||DomicilioEntrega||'|'||Telefono||'|'||Contacto||'|'||Email||'|'||CUIT||'|'||IIBB||'|'||Horario FROM ClientesNuevos"));
        assertCleared(main, tipo);

        // Cancelar asks first, then clears what was typed.
        tipo.setSelection(1);
        ((EditText) main.findViewById(R.id.txtNombre)).setText("Otro");
        main.findViewById(R.id.btnCancelar).performClick();
        TestSupport.idle();
        // The confirmation comes before any clearing, which is why the typed "Otro" must still be
        // there until confirm().
        assertEquals("Salir", TestSupport.lastDialog().getTitleText());
        assertEquals("Otro", ((EditText) main.findViewById(R.id.txtNombre)).getText().toString());
        TestSupport.confirm();
        assertCleared(main, tipo);
        // The count is still 1, so cancelling stored nothing.
        assertEquals("1", TestSupport.row("SELECT COUNT(*) FROM ClientesNuevos"));
    }

    /**
     * Presses Guardar, expects the given refusal text, then dismisses that dialog. Dismissing it
     * means the next press is read from a fresh dialog.
     */
    private static void guardar(MainActivity main, String refusal) {
        main.findViewById(R.id.btnGuardar).performClick();
        TestSupport.idle();
        assertEquals(refusal, TestSupport.lastDialog().getContentText());
        TestSupport.confirm();
    }

    /**
     * Also covers the two fields that are never refused, since both save and cancel must empty
     * them.
     */
    private static void assertCleared(MainActivity main, Spinner tipo) {
        assertEquals(0, tipo.getSelectedItemPosition());
        for (int id : new int[]{R.id.txtNombre, R.id.txtDireccion, R.id.txtTelefono, R.id.txtNombreContacto,
                R.id.txtEmail, R.id.txtCuit, R.id.txtIIBB, R.id.txtHorarios})
            assertEquals("", ((EditText) main.findViewById(id)).getText().toString());
    }
}
