/*
 * Lists the logged-in user's sales notes (CabeceraNp), showing either migrated or unmigrated ones
 * as fixed by newInstance. onCreate runs an unfiltered query before the view exists. refresh
 * replaces the adapter and binds it only when mListView is set, while onCreateView binds the
 * stored one. The search button calls refresh with the typed text. A tap sends the row's
 * NROPEDIDOMOBILE to the host. In the unmigrated list a confirmed long press removes the note's
 * items, then its header, and reloads with the same search text.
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

import com.zendavan.tiamarucamobile.adapters.ListAdapterRelevamientos;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraNpData;
import com.zendavan.tiamarucamobile.mobile.data.ItemNpData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;

import java.util.ArrayList;

/**
 * Handles its own list clicks and long clicks, registered in onCreateView.
 */
public class NotasEnviadasFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private OnNotasEnviadasFragmentInteractionListener mListener;

    ListAdapter mAdapter;
    ListView mListView;
    private EditText mSearchText;
    View mView = null;
    /**
     * Assigned only in newInstance and not kept in arguments; a fragment created through the empty
     * constructor has false.
     */
    boolean mMigradas = false;

    public static NotasEnviadasFragment newInstance(boolean migradas) {
        NotasEnviadasFragment fragment = new NotasEnviadasFragment();
        fragment.mMigradas = migradas;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view does not exist yet, so refresh only keeps the adapter for onCreateView to bind.
        refresh(null);
    }

    /******************************************************
     * refresco el listView
     *
     * filtro: es el filtro de búsqueda, puede ser null o ""
     */
    private void refresh(String filtro) {
        // obtener notas de venta
        String usuario = ZendaVanApplication.getmUsuarioLogged().username;
        ArrayList<CabeceraNp> lst;
        try {
            lst = new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getCabecerasNp_Filtro(usuario, mMigradas, filtro);
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error obteniendo las notas de venta", ex);
            return;
        }
        mAdapter = new ListAdapterRelevamientos(getActivity(), lst, mMigradas);
        // mListView is null until onCreateView; after that the list is rebound to the new adapter.
        if (mListView != null)
            mListView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notas_enviadas, container, false);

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
        if (context instanceof OnNotasEnviadasFragmentInteractionListener) {
            mListener = (OnNotasEnviadasFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNotasEnviadasFragmentInteractionListener");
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
    public interface OnNotasEnviadasFragmentInteractionListener {
        void onNotasEnviadasFragmentInteraction_Abrir(int nroPedidoMobile);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The index refers to the adapter built by the latest refresh.
        CabeceraNp nota = (CabeceraNp) mAdapter.getItem(i);
        mListener.onNotasEnviadasFragmentInteraction_Abrir(nota.NROPEDIDOMOBILE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // Only the unmigrated list consumes the long press by showing the dialog; otherwise false
        // is returned and nothing is deleted.
        boolean consumed = false;

        // puedo eliminarlo  unicamente si NO fue migrado
        if (mMigradas == false) {
            ZendaVanApplication.showConfirmDialog("Eliminar", "Esta seguro que desea eliminar esta Nota de venta?", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // obtengo la nota y la elimino
                    CabeceraNp nota = (CabeceraNp) mAdapter.getItem(position);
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
    private boolean delete(CabeceraNp cabeceraNp) {
        boolean eliminada = false;

        try {
            new ItemNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).deleteItemNp("NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error eliminando los productos de la nota de venta", ex);
            return eliminada;
        }

        try {
            new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).deleteCabeceraNp("NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
            eliminada = true;
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error eliminando la nota de venta", ex);
            return eliminada;
        }

        return eliminada;
    }
}
