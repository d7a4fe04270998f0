/*
 * Robolectric tests that drive login end to end against the stub server that TestSupport.setUp
 * starts before each test and TestSupport.stopServer stops after it. The first test follows a
 * seller from login to MainActivity. It then checks the drawer, the scheduled alarm and the
 * two-step back exit, that a relaunch goes straight to the main screen, and that Salir logs out.
 * The second test delivers the scheduled alarm by hand through deliverAlarm and reads the log file
 * through log(), to show that the seller's configured hours decide whether a location is logged.
 * The third test checks refused credentials and the offline password check.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.widget.ListView;

import com.zendavan.tiamarucamobile.helpers.SharedPreferencesHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept so a test can change what the stub serves before logging in, as setConfiguracion does.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // Stops the stub so the next test's setUp can start a fresh one.
        TestSupport.stopServer();
    }

    @Test
    public void loginOpensMainWithDrawerAndSalirLogsOut() {
        Activity activity = TestSupport.login(TestSupport.SELLER, TestSupport.PASSWORD);
        assertTrue(activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        // The logged seller is the one the application holds after the stub's user sync.
        assertEquals("Juan Perez", ZendaVanApplication.getmUsuarioLogged().Usuario.Nombre);

        // The first section is open and the drawer lists every section and Salir.
        TestSupport.idle();
        // R.id.container holds the fragment of the section on screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotasDeVentaFragment);
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        // Eight sections plus Salir, which sits at the last index, 8.
        assertEquals(9, drawer.getAdapter().getCount());
        assertEquals("Salir", drawer.getAdapter().getItem(8));

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Login has scheduled an alarm; the second test checks its interval.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Back on the first section opens the drawer with a hint; a second back leaves.
        main.onBackPressed();
        // Idling runs the posted main-looper work, so the toast exists before it is read.
        TestSupport.idle();
        assertEquals("Haga click otra vez para salir", ShadowToast.getTextOfLatestToast());
        TestSupport.draw(main);
        assertTrue(MainActivity.mNavigationDrawerFragment.isDrawerOpen());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A new start goes straight to the main screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The session persisted by the login above makes LoginActivity forward to MainActivity and
        // finish at once.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Salir asks first; confirming clears the session.
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = (ListView) main2.findViewById(R.id.navigation_drawer);
        // Position 8 is Salir, as asserted above.
        shadowOf(drawer).performItemClick(8);
        TestSupport.idle();
        assertEquals("Cerrar Sesion", TestSupport.lastDialog().getTitleText());
        TestSupport.confirm();
        assertFalse(SharedPreferencesHelper.isUserLogged());
        assertTrue(main2.isFinishing());
    }

    @Test
    public void scheduledAlarmFollowsTheSellersConfiguration() throws Exception {
        server.setConfiguracion(30, 7, 19);
        // A fixed default zone makes the hour read below and the hour the application compares
        // against come from the same clock.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
        MainActivity main = (MainActivity) TestSupport.login(TestSupport.SELLER, TestSupport.PASSWORD);
        // Logging in, which reads the current year, leaves the phone's time zone as it is.
        assertEquals("America/Argentina/Buenos_Aires", TimeZone.getDefault().getID());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // 30 configured minutes give 30 × 60000 = 1,800,000 ms between alarms.
        assertEquals(30 * 60000L, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
        android.location.LocationManager locations = (android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, the location request the receiver makes can be answered by
        // simulateLocation.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        // From the present hour to the end of the day: the alarm logs its fix.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        SQLiteDatabase db = TestSupport.db();
        // The window runs from the current hour to 24, so it holds now; at 15:xx it is 15 to 24.
        db.execSQL("update Configuracion set MobileUbicacionHoraDesde = ?, MobileUbicacionHoraHasta = ?", new Object[] {hour, 24});
        deliverAlarm(main, alarms, locations, -34.5);
        assertTrue(log(), log().contains("Ubicacion: -34.5, -58.25"));

        // Hours that end before the present one: the alarm takes no fix.
        db.execSQL("update Configuracion set MobileUbicacionHoraDesde = ?, MobileUbicacionHoraHasta = ?", new Object[] {0, hour});
        // The window 0 to hour ends at the current hour, and the test expects that to count as
        // outside it; at 15:xx it is 0 to 15.
        deliverAlarm(main, alarms, locations, -35.5);
        // Only -35.5 is checked, since the -34.5 line logged above stays in the file.
        assertFalse(log(), log().contains("-35.5"));
    }

    /**
     * Robolectric resolves but does not deliver manifest receivers: delivers the alarm's intent to
     * the receiver the manifest names, with the pending result the system would give it, then a fix.
     */
    private static void deliverAlarm(MainActivity main, AlarmManager alarms, android.location.LocationManager locations, double latitude) throws Exception {
        // The alarm's PendingIntent keeps the broadcast intent it was built from.
        Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        // The first receiver the manifest declares for that intent; its class is built by
        // reflection and needs a public no-argument constructor.
        String name = main.getPackageManager().queryBroadcastReceivers(alarm, 0).get(0).activityInfo.name;
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance();
        // Gives the receiver a pending result so goAsync has one to return; the arguments are
        // result code 0, no data, no extras, not ordered.
        receiver.setPendingResult(ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(String.class, null),
                ReflectionHelpers.ClassParameter.from(Bundle.class, null), ReflectionHelpers.ClassParameter.from(boolean.class, false)));
        receiver.onReceive(main, alarm);
        // The receiver's posted work, such as asking for updates, runs before the location is
        // simulated.
        TestSupport.idle();
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-58.25);
        shadowOf(locations).simulateLocation(fix);
        TestSupport.idle();
    }

    private static String log() throws Exception {
        // Reads the whole log file as UTF-8 on each call, so it also serves as the assertion
        // message on failure.
        return new String(Files.readAllBytes(Paths.get(ZendaVanApplication.getLoggerPathFileName())), StandardCharsets.UTF_8);
    }

    @Test
    public void emptyOrWrongCredentialsAreRefused() {
        Activity activity = TestSupport.login("", "x");
        assertTrue(activity instanceof LoginActivity);
        assertEquals("Ingrese el código de vendedor", TestSupport.lastDialog().getContentText());

        activity = TestSupport.login(TestSupport.SELLER, "bad");
        assertTrue(activity instanceof LoginActivity);
        // A wrong password fails at the stub's user sync, and no user is left logged.
        assertTrue(TestSupport.lastDialog().getContentText().startsWith("Error sincronizando los usuarios"));
        assertNull(ZendaVanApplication.getmUsuarioLogged());

        // Offline, the password is checked against the synced sellers' hashes, letter case included.
        TestSupport.login("V02", "Mg2222");
        // Clearing the session makes the next login go through the form again.
        SharedPreferencesHelper.clearUserLogged();
        // The stored value is not the plain password.
        assertFalse(TestSupport.row("SELECT Password FROM Usuarios WHERE Codigo = ?", "V02").contains("Mg2222"));
        TestSupport.setNetwork(false);
        // Offline, a password differing only in letter case is refused.
        TestSupport.login("V02", "MG2222");
        assertEquals("Código de vendedor o contraseña incorrectos", TestSupport.lastDialog().getContentText());
        assertFalse(SharedPreferencesHelper.isUserLogged());
        assertTrue(TestSupport.login("V02", "Mg2222") instanceof MainActivity);
    }
}
