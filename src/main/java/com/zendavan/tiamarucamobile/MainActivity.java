/*
 * Hosts one fragment container and the navigation drawer, turning drawer picks and fragment
 * callbacks into transactions that replace the container and push a named back-stack entry.
 * Fragments never talk to each other directly: a picked customer or an edited product list comes
 * back here, is set on the note fragment found by tag, and the back stack is popped to show that
 * note again. Most transactions use one string as both tag and back-stack name, which the options
 * menu relies on to find the visible fragment. The drawer must be set up before an item is
 * selected, and the activity registers itself with the application on create and resume and
 * removes itself on pause and destroy.
 */
package com.zendavan.tiamarucamobile;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.dummy.DummyContent;
import com.zendavan.tiamarucamobile.helpers.SharedPreferencesHelper;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.service.ServicePresenter;
import com.zendavan.tiamarucamobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks
        , BuscarClienteFragment.OnBuscarClienteFragmentInteractionListener
        , NotaVentaFragment.OnNotaVentaFragmentInteractionListener
        , NotaVentaProductosFragment.OnNotaVentaProductosFragmentInteractionListener
        , SyncroFragment.OnSyncroFragmentInteractionListener
        , DepuracionDBFragment.OnDepuracionDBFragmentInteractionListener
        , NotasEnviadasFragment.OnNotasEnviadasFragmentInteractionListener
        , ClienteFragment.OnClienteFragmentInteractionListener
        , NotasDevolucionesEnviadasFragment.OnNotasDevolucionesEnviadasFragmentInteractionListener
        , NotasDeVentaFragment.NotasDeVentaFragmentInteractionListener
        , NotasDeDevolucionFragment.NotasDeDevolucionFragmentInteractionListener
{
    /**
     * Static, so it keeps pointing at the drawer fragment of the most recently created activity;
     * every handler below reads selection and drawer state through it.
     */
    public static NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Kept in step with setTitle and forwarded to the drawer as text.
     */
    private CharSequence mTitle;
    private int mRelevamientoId = 0;
    /**
     * Must be initialized with this activity before scheduleAlarm is called, which onCreate does
     * in that order.
     */
    ServicePresenter _ubicacionPresenter = new ServicePresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ZendaVanApplication.setCurrentActivity(this);
        // NOSENSOR makes the screen ignore the physical orientation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // The drawer fragment is declared in the layout, so this lookup only works after
        // setContentView.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer); // navigation_drawer
        mTitle = getTitle();

        // The drawer is tied to the layout's DrawerLayout before any item is selected below.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // A position of -1 means no item has been chosen yet, so the first item (0) is selected;
        // otherwise the remembered position is selected again.
        if (mNavigationDrawerFragment.mCurrentSelectedPosition == -1) {
            mNavigationDrawerFragment.selectItem(0);
        } else {
            mNavigationDrawerFragment.selectItem(mNavigationDrawerFragment.mCurrentSelectedPosition);
        }

        _ubicacionPresenter.initialize(MainActivity.this);
        _ubicacionPresenter.scheduleAlarm();

        // The list starts empty for each new activity instance; the three permissions are
        // requested with request code 3327, and the returned flag is not acted on.
        permissons.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissons.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissons.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!Utils.askForPermissons(getApplicationContext(), this, permissons, 3327))
        {

        }

    }

    /**
     * A drawer pick clears the back stack and pushes one entry, so a count of 1 means a top-level
     * screen: the first Back opens the drawer with a toast, and a second Back while it is open
     * finishes the activity. Counts of 0 or 2 and more use default handling, which pops one entry.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();

        if (backStackCount == 0) {
            super.onBackPressed();
        } else if (backStackCount == 1) {

            if (mNavigationDrawerFragment.isDrawerOpen()) {
                this.finish();
            } else {
                mNavigationDrawerFragment.open();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Haga click otra vez para salir", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onSectionAttached(int number) {
    }

    /**
     * Relies on mNavigationDrawerFragment already being assigned, as it is after onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitle = title;
        mNavigationDrawerFragment.setTitle(mTitle.toString());
    }

    /**
     * The drawer position is turned into a menu id from the drawer's item list, and that id is
     * compared with integer resources; an id matching none of them leaves the container as it is.
     * Choosing the exit item only shows the confirmation dialog and does not clear the back stack;
     * any other pick pops every entry (null name, inclusive), so the new screen becomes the single
     * entry that onBackPressed treats as top level.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        int menuId = mNavigationDrawerFragment.getItem(position).getId();

        if (mNavigationDrawerFragment.itemEsSalir(position)) {
            salir();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if (menuId == getResources().getInteger(R.integer.menuId_nueva_nota_venta)) {

            // Added with a back-stack name but no tag, so findFragmentByTag cannot find this
            // fragment by that name.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, NotasDeVentaFragment.newInstance())
                    .addToBackStack("NotasDeVentaFragment")
                    .commit();
        } else if (menuId == getResources().getInteger(R.integer.menuId_nueva_nota_devolucion)) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, NotasDeDevolucionFragment.newInstance())
                    .addToBackStack("NotasDeDevolucionFragment")
                    .commit();
        } else if (menuId == getResources().getInteger(R.integer.menuId_syncro)) {

            Fragment fragment = SyncroFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "SyncroFragment")
                    .addToBackStack("SyncroFragment")
                    .commit();
        } else if (menuId == getResources().getInteger(R.integer.menuId_depurar)) {
            Fragment fragment = DepuracionDBFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "DepuracionDBFragment")
                    .addToBackStack("DepuracionDBFragment")
                    .commit();
        } else if (menuId == getResources().getInteger(R.integer.menuId_enviarDB)) {
            Fragment fragment = DepuracionEnviarFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "DepuracionEnviarFragment")
                    .addToBackStack("DepuracionEnviarFragment")
                    .commit();
        } else if (menuId == getResources().getInteger(R.integer.menuId_envio)) {
            Fragment fragment = EnvioFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "EnvioFragment")
                    .addToBackStack("EnvioFragment")
                    .commit();
        }
        else if (menuId == getResources().getInteger(R.integer.menuId_update))
        {
            Fragment fragment = InstalarFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "InstalarFragment")
                    .addToBackStack("InstalarFragment")
                    .commit();

        }
        else if (menuId == getResources().getInteger(R.integer.menuId_nuevo_cliente))
        {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, ClienteFragment.newInstance(0), "ClienteFragment")
                    .addToBackStack("ClienteFragment")
                    .commit();
        }

    }



    public void restoreActionBar() {
        mNavigationDrawerFragment.showGlobalContextActionBar();
    }

    /**
     * Only while the drawer is closed, the "Productos" item (id 3327) is added when the top
     * back-stack entry is a sale or return note; returning true shows the menu. With the drawer
     * open, default handling applies and restoreActionBar is skipped.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            super.onCreateOptionsMenu(menu);

            FragmentManager fragmentManager = getSupportFragmentManager();
            if(fragmentManager.getBackStackEntryCount() > 0)
            {
                // The newest entry sits at index count - 1, and its name equals the tag the note
                // transactions were committed with.
                String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() -1).getName();
                if("NotaVentaFragment".equals(fragmentTag) || "NotaDevolucionFragment".equals(fragmentTag))
                {
                    menu.add(0, 3327, 0, "Productos");
                }
            }

            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Finds the visible fragment by using the top back-stack name as a tag, then reads the same
     * members from either note type. When getNoRealizaPedido is true nothing happens. Without a
     * customer a warning is shown; otherwise the product editor opens with the note's customer,
     * products and read-only flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 3327)
        {
            try {

                FragmentManager fragmentManager = getSupportFragmentManager();
                // With an empty back stack this asks for index -1 and throws, which the catch
                // below reports as an error dialog.
                String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

                // The classes are compared exactly, so a subclass of either note fragment would
                // not match and the item would do nothing.
                if((currentFragment.getClass() == NotaVentaFragment.class) || (currentFragment.getClass() == NotaDevolucionFragment.class)) {
                    if (currentFragment.getClass() == NotaVentaFragment.class) {
                        NotaVentaFragment fragment = (NotaVentaFragment) currentFragment;

                        if (!fragment.getNoRealizaPedido()) {
                            if (fragment.mCliente != null) {
                                onNotaVentaFragmentInteraction_Productos(
                                        fragment.mCliente
                                        , fragment.mProductos
                                        , fragment.mReadOnly);
                            } else {
                                ZendaVanApplication.showDialog("Atenci\u00f3n", "Primero se debe seleccionar un cliente", SweetAlertDialog.WARNING_TYPE);
                            }
                        }
                    } else {
                        NotaDevolucionFragment fragment = (NotaDevolucionFragment) currentFragment;

                        if (!fragment.getNoRealizaPedido()) {
                            if (fragment.mCliente != null) {
                                onNotaVentaFragmentInteraction_Productos(
                                        fragment.mCliente
                                        , fragment.mProductos
                                        , fragment.mReadOnly);
                            } else {
                                ZendaVanApplication.showDialog("Atenci\u00f3n", "Primero se debe seleccionar un cliente", SweetAlertDialog.WARNING_TYPE);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                ZendaVanApplication.displayError("Error cargando los prodcutos", e);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Forwarded to the drawer fragment after the activity's saved state has been restored.
        mNavigationDrawerFragment.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mNavigationDrawerFragment.onConfigurationChanged(newConfig);
    }

    /**
     * Only the confirm button clears the logged-in user and finishes the activity; cancel just
     * closes the dialog.
     */
    private void salir() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);

                dialog.setTitleText("Cerrar Sesion");
                dialog.setContentText("Esto seguro que desea salir de la aplicacion ?");
                dialog.setCancelText("Cancelar");
                dialog.setConfirmText("Confirmar");
                dialog.showCancelButton(true);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        SharedPreferencesHelper.clearUserLogged();

                        MainActivity.this.finish();

                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each resume because onPause removes the registration.
        ZendaVanApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZendaVanApplication.removeCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removed here, in case the activity is destroyed without the registration having
        // been removed in onPause.
        ZendaVanApplication.removeCurrentActivity(this);
    }

    /**
     * Only id 1 is handled, by popping the search screen; any other id is ignored.
     */
    @Override
    public void onBuscarClienteFragmentInteraction(int id) {

        if (id == 1) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("BuscarClienteFragment");

            fragmentManager.popBackStack();
        }
    }

    /**
     * findFragmentByTag also finds the note fragment that was replaced but is still held by its
     * back-stack entry, so the customer reaches it while the search screen is on top.
     * NotaVentaFragment is tried first, and a NotaDevolucionFragment is expected to exist when it
     * is absent. The pop then shows the note again.
     */
    @Override
    public void onBuscarClienteFragmentInteraction_SelectionOk(Cliente cliente) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        NotaVentaFragment fragment = (NotaVentaFragment) getSupportFragmentManager().findFragmentByTag("NotaVentaFragment");
        if(fragment != null)
        {
            fragment.setCliente(cliente);
        }else{
            NotaDevolucionFragment fragmentD = (NotaDevolucionFragment) getSupportFragmentManager().findFragmentByTag("NotaDevolucionFragment");
            fragmentD.setCliente(cliente);
        }

        fragmentManager.popBackStack();
    }

    /**
     * Id 0 opens the customer search above the note; selecting a customer or going back returns
     * through the two handlers above.
     */
    @Override
    public void onNotaVentaFragmentInteraction(int id) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (id == 0) {

            Fragment fragment = BuscarClienteFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "BuscarClienteFragment")
                    .addToBackStack("BuscarClienteFragment")
                    .commit();
        }
    }

    /**
     * Opens the product editor above the note, which reports back through the Guardar or Cancelar
     * handler below.
     */
    @Override
    public void onNotaVentaFragmentInteraction_Productos(Cliente client, ArrayList<NotaVentaProducto> productos, boolean readOnly) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = NotaVentaProductosFragment.newInstance(client, productos, readOnly);
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, "NotaVentaProductosFragment")
                .addToBackStack("NotaVentaProductosFragment")
                .commit();
    }

    /**
     * Like the customer selection, the list goes to the sale note if it is found by tag, otherwise
     * to the return note, and the pop returns to that note.
     */
    @Override
    public void onNotaVentaProductosFragmentInteraction_Guardar(ArrayList<NotaVentaProducto> productosSeleccionados) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        NotaVentaFragment fragment = (NotaVentaFragment) getSupportFragmentManager().findFragmentByTag("NotaVentaFragment");
        if(fragment != null) {
            fragment.setProductos(productosSeleccionados);
        }
        else
        {
            NotaDevolucionFragment fragmentD = (NotaDevolucionFragment) getSupportFragmentManager().findFragmentByTag("NotaDevolucionFragment");
            fragmentD.setProductos(productosSeleccionados);
        }

        fragmentManager.popBackStack();
    }

    /**
     * Pops the editor without touching the note's products.
     */
    @Override
    public void onNotaVentaProductosFragmentInteraction_Cancelar() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NotaVentaProductosFragment");


        fragmentManager.popBackStack();
    }

    @Override
    public void onSyncroFragmentInteraction(int id) {

    }

    @Override
    public void OnDepuracionDBFragmentInteraction(int id) {

    }

    /**
     * Reopens an existing sale note by its id, tagged so the options menu and the callbacks above
     * can find it.
     */
    @Override
    public void onNotasEnviadasFragmentInteraction_Abrir(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = NotaVentaFragment.newInstance(id);

        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, "NotaVentaFragment")
                .addToBackStack("NotaVentaFragment")
                .commit();
    }

    @Override
    public void OnClienteFragmentInteraction(int id) {

    }

    /**
     * Same as the sale-note case, but for a return note.
     */
    @Override
    public void onNotasDevolucionesEnviadasFragmentInteraction_Abrir(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = NotaDevolucionFragment.newInstance(id);

        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, "NotaDevolucionFragment")
                .addToBackStack("NotaDevolucionFragment")
                .commit();

    }

    /**
     * Item 1 opens a new sale note with id 0, and items 2 and 3 open the sent-notes list with
     * false and true; any other id is ignored.
     */
    @Override
    public void onNotasDeVentaFragmentInteraction(DummyContent.DummyItem item) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        if(item.id == 1)
        {
            Fragment fragment = NotaVentaFragment.newInstance(0);

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "NotaVentaFragment")
                    .addToBackStack("NotaVentaFragment")
                    .commit();
        }else if(item.id == 2)
        {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, NotasEnviadasFragment.newInstance(false), "NotasEnviadasFragment")
                    .addToBackStack("NotasEnviadasFragment")
                    .commit();
        }else if(item.id == 3)
        {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, NotasEnviadasFragment.newInstance(true), "NotasEnviadasFragment")
                    .addToBackStack("NotasEnviadasFragment")
                    .commit();
        }
    }

    /**
     * Mirrors the sale-notes menu: 1 opens a new return note with id 0, and 2 and 3 open the
     * sent-returns list with false and true.
     */
    @Override
    public void NotasDeDevolucionFragmentInteraction(DummyContent.DummyItem item) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(item.id == 1)
        {
            Fragment fragment = NotaDevolucionFragment.newInstance(0);

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "NotaDevolucionFragment")
                    .addToBackStack("NotaDevolucionFragment")
                    .commit();
        }else if(item.id == 2)
        {
            Fragment fragment = NotasDevolucionesEnviadasFragment.newInstance(false);

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "NotasDevolucionesEnviadasFragment")
                    .addToBackStack("NotasDevolucionesEnviadasFragment")
                    .commit();
        }else if(item.id == 3)
        {
            Fragment fragment = NotasDevolucionesEnviadasFragment.newInstance(true);

            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, "NotasDevolucionesEnviadasFragment")
                    .addToBackStack("NotasDevolucionesEnviadasFragment")
                    .commit();
        }
    }

    /**
     * Initialized when the instance is built, so it already exists when onCreate fills it.
     */
    List<String> permissons = new ArrayList<>();
}
