/*
 * Lets the user search clients and hand the chosen one back to the hosting activity. The search
 * button hides the keyboard, then asks ClienteData for the logged-in user's clients matching the
 * typed text and puts the results into a new list adapter. Tapping a row passes that Cliente to
 * the listener, and the cancel button sends option 1. The listener is taken from the activity in
 * onAttach and cleared in onDetach, so every callback depends on the fragment being attached.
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
import android.widget.ListView;

import com.zendavan.tiamarucamobile.adapters.ListAdapterClientes;
import com.zendavan.tiamarucamobile.mobile.data.ClienteData;
import com.zendavan.tiamarucamobile.mobile.database.Database;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BuscarClienteFragment.OnBuscarClienteFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BuscarClienteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BuscarClienteFragment extends Fragment {

    /**
     * Host activity captured in onAttach; null again after onDetach.
     */
    private OnBuscarClienteFragmentInteractionListener mListener;
    View mView;

    private ListView mListView;
    /**
     * Replaced by each successful search; item clicks read their Cliente from it, so rows exist
     * only once a search has set it.
     */
    private ListAdapterClientes mAdapter;
    private EditText mSearchText;

    public static BuscarClienteFragment newInstance() {
        return new BuscarClienteFragment();
    }

    /**
     * Empty Constructor
     */
    public BuscarClienteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_buscar_cliente, container, false);
        getActivity().setTitle("BUSQUEDA DE CLIENTE");
        getActivity().invalidateOptionsMenu();

        mSearchText = (EditText) mView.findViewById(R.id.txtText);
        mListView = (ListView) mView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view shows this same adapter, so the clicked position indexes straight
                // into the current results.
                mListener.onBuscarClienteFragmentInteraction_SelectionOk((Cliente)mAdapter.getItem(position));
            }
        });

        Button btnSearch = (Button) mView.findViewById(R.id.btnSearch);
        Button btnCancel = (Button) mView.findViewById(R.id.btnCancelar);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option 1 is the only value this fragment sends through the generic callback;
                // what it means is up to the host.
                mListener.onBuscarClienteFragmentInteraction(1);
            }
        });


        return mView;
    }

    /**
     * Runs the search with the current text, replacing whatever list was shown before.
     */
    private void onSearch(){
        ClienteData clienteData = null;
        Database db = ZendaVanApplication.getDatabase();
        ArrayList<Cliente> lst;

        try{
            // Hiding the soft keyboard is best effort; any failure is swallowed so the search
            // still runs.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(),0);
        }catch (Exception e){

        }


        try{
            clienteData = new ClienteData(db.getSQLiteDatabase());
            // The filter text goes in exactly as typed, untrimmed, and empty text is passed
            // through unchanged.
            lst = clienteData.getAll(ZendaVanApplication.getmUsuarioLogged().username,mSearchText.getText().toString());
            mAdapter = new ListAdapterClientes(getActivity(),0,lst,false);
            mListView.setAdapter(mAdapter);
        }catch (Exception e){
            // On failure an error is shown and the list keeps its previous adapter and rows.
            ZendaVanApplication.displayError("Error obteniendo los Clientes",e);
        }

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the listener fails at once instead of
        // failing later on the first click.
        if (context instanceof OnBuscarClienteFragmentInteractionListener) {
            mListener = (OnBuscarClienteFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    public interface OnBuscarClienteFragmentInteractionListener {
        public void onBuscarClienteFragmentInteraction(int option);
        public void onBuscarClienteFragmentInteraction_SelectionOk(Cliente cliente);
    }

}
