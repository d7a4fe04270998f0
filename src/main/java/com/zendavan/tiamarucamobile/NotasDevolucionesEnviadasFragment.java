/*
 * Lists the logged-in user's return notes (CabeceraDevolucion), showing either migrated or
 * unmigrated ones as chosen in newInstance. onCreate queries them with no filter before any view
 * exists. refresh builds the adapter and attaches it only once the list view is there, and
 * onCreateView attaches whatever adapter is stored. The search button re-runs refresh with the
 * typed text. Tapping a row passes its NROPEDIDOMOBILE to the host activity. In the unmigrated
 * list a long press asks for confirmation, deletes the note's items and then its header, and
 * reloads using the current search text.
 */
package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.adapters.ListAdapterRelDevoluciones;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.ItemDevolucionData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraDevolucion;

import java.util.ArrayList;

/**
 * The fragment is its own click and long-click listener for the list, wired in onCreateView.
 */
public class NotasDevolucionesEnviadasFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private OnNotasDevolucionesEnviadasFragmentInteractionListener mListener;

    ListAdapter mAdapter;
    ListView mListView;
    private EditText mSearchText;
    View mView = null;
    /**
     * Set only by newInstance and not stored in arguments, so a fragment built through the empty
     * constructor sees false.
     */
    boolean mMigradas = false;

    public static NotasDevolucionesEnviadasFragment newInstance(boolean migradas) {
        NotasDevolucionesEnviadasFragment fragment = new NotasDevolucionesEnviadasFragment();
        fragment.mMigradas = migradas;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, while mListView is still null, so the adapter is only stored
        // here.
        refresh(null);
    }

    /******************************************************
     * refresco el listView
     *
     * filtro: es el filtro de búsqueda, puede ser null o ""
     */
    private void refresh(String filtro) {
        // obtener notas de devolucion
        String usuario = ZendaVanApplication.getmUsuarioLogged().username;
        ArrayList<CabeceraDevolucion> lst;
        try {
            lst = new CabeceraDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getCabecerasNp_Filtro(usuario, mMigradas, filtro);
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error obteniendo las notas de venta", ex);
            return;
        }
        mAdapter = new ListAdapterRelDevoluciones(getActivity(), lst, mMigradas);
        // Null before onCreateView; afterwards the new adapter replaces the displayed one.
        if (mListView != null)
            mListView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notas_devoluciones_enviadas, container, false);

        // get the listview
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setAdapter(mAdapter);

        // The text control
        mSearchText = (EditText) view.findViewById(R.id.txtText);

        // configuro el botón Buscar
        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch();
            }
        });

        mView = view;

        return view;
    }

    /******************************************************
     * clicked buscar
     */
    private void onSearch() {
        ZendaVanApplication.getDatabase();

        // oculto el teclado
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
        catch (Exception ex) {}

        // refresco el adapter
        try {
            refresh(mSearchText.getText().toString());
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error refrescnado usando filtro", ex);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnNotasDevolucionesEnviadasFragmentInteractionListener) {
            mListener = (OnNotasDevolucionesEnviadasFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNotasDevolucionesEnviadasFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Este interface debe ser implementado por quien me invoca
     */
    public interface OnNotasDevolucionesEnviadasFragmentInteractionListener {
        void onNotasDevolucionesEnviadasFragmentInteraction_Abrir(int nroPedidoMobile);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the current mAdapter, which is replaced by every refresh.
        CabeceraDevolucion nota = (CabeceraDevolucion) mAdapter.getItem(i);
        mListener.onNotasDevolucionesEnviadasFragmentInteraction_Abrir(nota.NROPEDIDOMOBILE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // Returns true only when the confirm dialog was shown; on the migrated list the long press
        // is left unconsumed and nothing is deleted.
        boolean consumed = false;

        // puedo eliminarlo  unicamente si NO fue migrado
        if (mMigradas == false) {
            ZendaVanApplication.showConfirmDialog("Eliminar", "Esta seguro que desea eliminar esta Nota de Devolucion?", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // obtengo la nota y la elimino
                    CabeceraDevolucion nota = (CabeceraDevolucion) mAdapter.getItem(position);
                    if (delete(nota)) {
                        // recargo los datos
                        refresh(mSearchText.getText().toString());
                    }
                }
            });

            consumed = true;
        }

        return consumed;
    }

    /******************************************************
     * elimina una cabecera nota
     *
     * return true/false
     */
    private boolean delete(CabeceraDevolucion cabeceraNp) {
        boolean eliminada = false;

        try {
            new ItemDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).deleteItemDevolucion("NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error eliminando los productos de la nota de venta", ex);
            return eliminada;
        }

        try {
            new CabeceraDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).deleteCabeceraDevolucion("NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
            eliminada = true;
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error eliminando la nota de venta", ex);
            return eliminada;
        }

        return eliminada;
    }
}
