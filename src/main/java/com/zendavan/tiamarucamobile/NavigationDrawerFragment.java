/*
 * Navigation drawer for the main activity. onCreateView builds mItems and a list showing their
 * titles in the same order, so a list position indexes mItems directly. The activity must call
 * setUp with its DrawerLayout before open, syncState, a configuration change or an options item
 * reaches the toggle; until then isDrawerOpen reports false. A tap goes through selectItem, which
 * records the position unless the item is Salir, closes the drawer and reports the position to the
 * activity attached in onAttach.
 */
package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendavan.tiamarucamobile.adapters.NavDrawerItem;

import java.util.ArrayList;

/**
 * The navigation drawer: one item per section, each with its R.integer.menuId_* id, and Salir last.
 * The activity gets the chosen position through NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key under which mCurrentSelectedPosition survives re-creation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * -1 until an item is selected; kept across re-creation of the activity.
     */
    public int mCurrentSelectedPosition = -1;

    /**
     * The attached activity, null after onDetach; selectItem skips the callback while it is null.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * The order of the addItem calls is the list order, which getItem and itemEsSalir rely on.
     */
    private ArrayList<NavDrawerItem> mItems = new ArrayList<NavDrawerItem>();
    private String mTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, -1);
        }
        // Needed so onOptionsItemSelected below receives the home button and passes it to the
        // drawer toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, and it is returned as the fragment's whole
        // view.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Positions follow this order: Envío is position 3, the fourth entry, and Salir is last,
        // at position 8.
        addItem("Notas de Venta", R.integer.menuId_nueva_nota_venta);
        addItem("Notas de Devolución", R.integer.menuId_nueva_nota_devolucion);
        addItem("Nuevo Cliente", R.integer.menuId_nuevo_cliente);
        addItem("Envío", R.integer.menuId_envio);
        addItem("Sincronizar", R.integer.menuId_syncro);
        addItem("Depurar", R.integer.menuId_depurar);
        addItem("Enviar BD", R.integer.menuId_enviarDB);
        addItem("Actualizar", R.integer.menuId_update);
        addItem("Salir", R.integer.menuId_salir);

        ArrayList<String> titles = new ArrayList<String>();
        for (NavDrawerItem item : mItems) titles.add(item.getTitle());
        // The adapter gets only the titles; each title sits at the same position as its
        // NavDrawerItem in mItems.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1, titles));
        return mDrawerListView;
    }

    private void addItem(String title, int integerId) {
        // The icon is 0 and the id is the value stored in the integer resource, not the resource
        // id, so ids are compared through getResources().getInteger.
        mItems.add(new NavDrawerItem(title, 0, getResources().getInteger(integerId)));
    }

    public NavDrawerItem getItem(int position) {
        return mItems.get(position);
    }

    public boolean itemEsSalir(int position) {
        // Salir is found by its menu id rather than by position, so it can move in the list.
        return getItem(position).getId() == getResources().getInteger(R.integer.menuId_salir);
    }

    public boolean isDrawerOpen() {
        // False until setUp has supplied the drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void open() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * fragmentId is the id of this fragment in the activity's layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // Shows the drawer icon as the action bar's home indicator and makes the home button
        // tappable.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Both callbacks invalidate the options menu so the activity rebuilds it for the
                // drawer's new state.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        // The toggle receives the drawer's open and close events, which keep its indicator and the
        // menu in step.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Salir only asks the activity to confirm, so it does not become the selected section.
     */
    public void selectItem(int position) {
        // Example: tapping Salir (position 8) leaves mCurrentSelectedPosition and the checked row
        // as they were, but still closes the drawer and reports 8 to the activity.
        if (!itemEsSalir(position)) {
            mCurrentSelectedPosition = position;
            if (mDrawerListView != null) mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView);
        // The callback runs after the close request, for every item including Salir.
        if (mCallbacks != null) mCallbacks.onNavigationDrawerItemSelected(position);
    }

    public void setTitle(String title) {
        // Kept so showGlobalContextActionBar can put the same title back.
        mTitle = title;
        getActionBar().setTitle(title);
    }

    /**
     * Shows the current section's title in the action bar.
     */
    public void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    /**
     * Syncs the drawer indicator with the drawer's state; called from the activity's onPostCreate.
     */
    public void syncState() {
        mDrawerToggle.syncState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement the callbacks fails at attach, with a message
            // naming the interface.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 when nothing has been selected yet; onCreate restores it with the same default.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adapt its indicator to the new configuration; setUp must have run.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap, opening or closing the drawer; other items get
        // the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        // Works only inside an AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
