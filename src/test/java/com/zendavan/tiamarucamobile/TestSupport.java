package com.zendavan.tiamarucamobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Shared steps of the tests: the stub server, the app's database reset, logging in through the
 * launcher, and reading the SweetAlert dialogs the app shows.
 */
public final class TestSupport {
    public static final String SELLER = "V01";
    public static final String PASSWORD = "1111";

    private static StubServer server;

    private TestSupport() {
    }

    /**
     * Starts the stub server on the port of R.string.host, resets the app's shared database to the
     * asset and runs AsyncTasks in line, so each test starts from the same state.
     */
    public static StubServer setUp() throws Exception {
        stopServer();
        server = StubServer.start(8093, System.getProperty("stub.data", "stubs/server/data.json"));
        ZendaVanApplication.updateDatabaseFromAssets();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setNetwork(true);
        return server;
    }

    /**
     * Robolectric's default networks have no type name, which ConnectivityHelper reads: a named
     * WIFI network stands for the phone's connection.
     */
    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", connected));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Logs in through the launcher screen and returns the activity that screen started, or the
     * login screen itself when it started none.
     */
    public static android.app.Activity login(String seller, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtCodigo)).setText(seller);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnIngresar).performClick();
        idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) return login;
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static MainActivity loginAndSync() {
        MainActivity main = (MainActivity) login(SELLER, PASSWORD);
        ZendaVanApplicationFlows.eSyncType[] types = {ZendaVanApplicationFlows.eSyncType.clientes,
                ZendaVanApplicationFlows.eSyncType.productos, ZendaVanApplicationFlows.eSyncType.motivos,
                ZendaVanApplicationFlows.eSyncType.motivosDevoluciones, ZendaVanApplicationFlows.eSyncType.itemsListasPrecios,
                ZendaVanApplicationFlows.eSyncType.bonificaciones, ZendaVanApplicationFlows.eSyncType.puntosDeVenta};
        for (ZendaVanApplicationFlows.eSyncType type : types)
            if (!ZendaVanApplication.flows().flow_sync(type, SELLER, PASSWORD))
                throw new AssertionError(type + ": " + ZendaVanApplication.flows().mError);
        return main;
    }

    /**
     * Robolectric draws nothing by itself; the drawer's slide moves on at each draw, as on a screen.
     */
    public static void draw(android.app.Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        idle();
    }

    public static SweetAlertDialog lastDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void confirm() {
        lastDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    public static android.database.sqlite.SQLiteDatabase db() {
        return ZendaVanApplication.getDatabase().getSQLiteDatabase();
    }

    /** The first row of a query, its columns joined by "|". */
    public static String row(String sql, String... args) {
        android.database.Cursor c = db().rawQuery(sql, args);
        try {
            org.junit.Assert.assertTrue(sql, c.moveToFirst());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
            return sb.toString();
        } finally {
            c.close();
        }
    }
}
