/*
 * Robolectric tests for the maintenance sections opened from drawer positions 5, 6 and 7, plus
 * FileDownloader used directly. setUp logs in, syncs from the stub server and saves one sales note
 * through EnvioTest.saveNota, so the cleaning options have users, notes and clients to remove.
 * Helpers open a section and press a button, then return the content of the latest dialog for the
 * test to compare.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.zendavan.tiamarucamobile.helpers.FileDownloader;
import com.zendavan.tiamarucamobile.helpers.SharedPreferencesHelper;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraNpData;
import com.zendavan.tiamarucamobile.mobile.data.ClienteData;
import com.zendavan.tiamarucamobile.mobile.data.ItemNpData;
import com.zendavan.tiamarucamobile.mobile.data.UsuarioData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MantenimientoTest {
    /**
     * Kept so a test can change the version the stub reports.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.setUp();
        main = TestSupport.loginAndSync();
        // The single saved note is the one header the first cleaning step leaves in place.
        EnvioTest.saveNota(1, "C001", 2, false, false);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private View open(int item) {
        shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(item);
        TestSupport.idle();
        // Returns the view of the fragment the drawer put in the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String click(View v, int id) {
        v.findViewById(id).performClick();
        TestSupport.idle();
        // Each button ends in a dialog, and its message is returned for comparison.
        return TestSupport.lastDialog().getContentText();
    }

    private void limpiar(View v, int option, String expected) {
        ((Spinner) v.findViewById(R.id.sis_cboClean)).setSelection(option);
        assertEquals(expected, click(v, R.id.btnLimpiar));
    }

    @Test
    public void depurarCleansSellersNotesOrEverything() throws Exception {
        View v = open(5);
        limpiar(v, 0, "Limpieza finalizada correctamente");
        assertTrue(new UsuarioData(TestSupport.db()).getAll().isEmpty());
        assertEquals(1, new CabeceraNpData(TestSupport.db()).getAll().size());

        limpiar(v, 1, "Limpieza finalizada correctamente");
        assertTrue(new CabeceraNpData(TestSupport.db()).getAll().isEmpty());
        assertTrue(new ItemNpData(TestSupport.db()).getAll(1).isEmpty());
        // The three clients V01 got from the stub sync survive the notes cleaning.
        assertEquals(3, new ClienteData(TestSupport.db()).getAllForVendedor("V01").size());

        limpiar(v, 2, "Limpieza finalizada correctamente, vuelva a Iniciar sesion");
        assertTrue(new ClienteData(TestSupport.db()).getAllForVendedor("V01").isEmpty());
        // Option 2 also resets the client sync stamp to its earliest value.
        assertEquals("2000-01-01 0:00:00", SharedPreferencesHelper.getTableSyncAsString("clientes", "V01"));
        TestSupport.confirm();
        assertFalse(SharedPreferencesHelper.isUserLogged());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enviarBdMailsLogsAndDatabase() throws Exception {
        View v = open(6);
        // Files are paired with buttons by index: logs first, database second.
        String[] files = {ZendaVanApplication.getLoggerPathFileName(), ZendaVanApplication.getDatabasePathFileName()};
        int[] buttons = {R.id.buttonSendLogs, R.id.buttonBkp};
        for (int i = 0; i < 2; i++) {
            v.findViewById(buttons[i]).performClick();
            TestSupport.idle();
            // The share goes through a chooser that carries the mail intent as EXTRA_INTENT.
            Intent chooser = shadowOf(main).getNextStartedActivity();
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            File copy = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals(Environment.getExternalStorageDirectory(), copy.getParentFile());
            // The attachment is a byte-for-byte copy placed in the external storage root.
            assertArrayEquals(Files.readAllBytes(new File(files[i]).toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void aRefusedDownloadDoesNotBlockTheNextOne() throws Exception {
        FileDownloader downloader = new FileDownloader();
        downloader.initialize(main);
        try {
            // An ftp address is refused with an exception; reaching fail() means it was accepted.
            downloader.download("ftp://localhost/app.apk", "application/vnd.android.package-archive");
            fail();
        } catch (Exception expected) {
        }
        downloader.download("http://localhost:8093/download/app.apk", "application/vnd.android.package-archive");
        // One request in all: the refused download queued nothing and did not stop the next.
        assertEquals(1, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void actualizarDownloadsOnlyAnotherVersion() {
        View v = open(7);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // With the stub reporting the installed version, the confirmed update only reports it and
        // queues nothing.
        click(v, R.id.info_btnActualizar);
        TestSupport.confirm();
        assertEquals("Ud. ya posee la última versión disponible", TestSupport.lastDialog().getContentText());
        assertEquals(0, shadowOf(dm).getRequestCount());

        // A different reported version makes the confirmed update queue the stub's APK address.
        server.setVersion("2.0");
        click(v, R.id.info_btnActualizar);
        TestSupport.confirm();
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse("http://localhost:8093/download/app.apk"), shadowOf(shadowOf(dm).getRequest(0)).getUri());

        // Offline, the update is refused and the request count stays at 1.
        TestSupport.setNetwork(false);
        click(v, R.id.info_btnActualizar);
        TestSupport.confirm();
        assertEquals("No hay conexión a internet", TestSupport.lastDialog().getContentText());
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
