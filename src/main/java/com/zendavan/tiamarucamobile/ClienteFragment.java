/*
 * Form for entering a new client and storing it in the local database. onCreate loads the client
 * categories, puts a placeholder prompt at position 0 and builds the spinner adapter, which
 * onCreateView then binds along with the buttons. Saving is guarded by mGuardando so repeated taps
 * cannot start a second save. onGuardar checks the required fields in a fixed order and stops at
 * the first empty one; the dismissed error dialog releases the guard. On success it inserts
 * through ClienteNuevoData, shows a success dialog and resets the form. Cancel asks for
 * confirmation and then resets the form the same way.
 */
package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.adapters.SpinnerAdapterClienteTipo;
import com.zendavan.tiamarucamobile.mobile.data.ClienteCategoriaData;
import com.zendavan.tiamarucamobile.mobile.data.ClienteNuevoData;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteCategoria;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteNuevo;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ClienteFragment.OnClienteFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ClienteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClienteFragment extends Fragment {
    private OnClienteFragmentInteractionListener mListener;
    View mView;

    /**
     * Stays null if loading categories fails in onCreate, because that method returns before
     * assigning it; the spinner then gets no adapter.
     */
    private SpinnerAdapter mAdapterTipo;
    private Spinner cboTipo;
    /**
     * Set directly by newInstance as a plain field, so any instance built with the empty
     * constructor starts at 0.
     */
    public int mId = 0;
    /**
     * True from a save tap until the save finishes or the user dismisses one of its error dialogs;
     * while true, further save taps are ignored.
     */
    private boolean mGuardando = false;

    public static ClienteFragment newInstance(int id) {
        ClienteFragment fragment = new ClienteFragment();
        fragment.mId = id;
        return fragment;
    }

    /**
     * Empty Constructor
     */
    public ClienteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ClienteCategoria> lst;

        try {
            lst = new ClienteCategoriaData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getAll();
        } catch (Exception e) {
            ZendaVanApplication.displayError("Error cargando ClienteCategoria", e);
            return;
        }
        // Index 0 holds the prompt rather than a real category; validation treats position 0 as no
        // choice, and onCancelar returns the spinner to it.
        lst.add(0, new ClienteCategoria("Seleccione una Categoria"));
        mAdapterTipo = new SpinnerAdapterClienteTipo(getActivity(), lst);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_cliente, container, false);

        cboTipo = (Spinner) mView.findViewById(R.id.cboTipo);
        cboTipo.setAdapter(mAdapterTipo);

        getActivity().setTitle("NUEVO CLIENTE");
        getActivity().invalidateOptionsMenu();

        Button btnGuardar = (Button) mView.findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before calling onGuardar means a second tap during validation
                // or the insert does nothing.
                if (mGuardando == false) {
                    mGuardando = true;
                    onGuardar();
                }
            }
        });


        Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a confirmed exit clears the form; dismissing the dialog any other way
                // leaves the entries in place, and the listener is not notified either way.
                ZendaVanApplication.showConfirmDialog("Salir", "Esta seguro que desea salir?.\nLas modificaciones se perderán", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        onCancelar();
                    }
                });

            }
        });

        return mView;
    }

    /**
     * Checks category, name, address, phone, contact, email and CUIT in that order. IIBB and
     * schedule are copied without any check, and locality is always stored as an empty string.
     */
    private void onGuardar(){
        ClienteNuevo clienteNuevo = new ClienteNuevo();
        ClienteCategoria clienteCategoria = (ClienteCategoria)cboTipo.getSelectedItem();
        String s;


        EditText txtContacto = (EditText)mView.findViewById(R.id.txtNombreContacto);
        EditText txtCuit = (EditText)mView.findViewById(R.id.txtCuit);
        EditText txtDireccion = (EditText)mView.findViewById(R.id.txtDireccion);
        EditText txtEmail = (EditText)mView.findViewById(R.id.txtEmail);
        EditText txtHorarios = (EditText)mView.findViewById(R.id.txtHorarios);
        EditText txtIIBB = (EditText)mView.findViewById(R.id.txtIIBB);
        EditText txtNombre = (EditText)mView.findViewById(R.id.txtNombre);
        EditText txtTelefono = (EditText)mView.findViewById(R.id.txtTelefono);

        // Position 0 is the placeholder and -1 means nothing is selected, so both are rejected.
        if (cboTipo.getSelectedItemPosition()<=0){
            ZendaVanApplication.displayError("Seleccione un valor para Categoria", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }
        // Safe to read only after the position check, because index 0 is the placeholder built
        // from a prompt string.
        clienteNuevo.setCategoriaCodigo(clienteCategoria.Codigo);

        // Trimming is used only for the emptiness test; the stored value is the raw text, so "
        // Ana " passes and is saved with its spaces.
        s = txtNombre.getText().toString().trim();
        if (s.length() == 0){
            // The field's hint is used as its label in the message. The guard is released only
            // when the user dismisses the dialog, so saving stays blocked until then.
            ZendaVanApplication.displayError("Ingrese un valor válido para\n" + txtNombre.getHint().toString(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }
        clienteNuevo.setNombreFantasia(txtNombre.getText().toString());

        s = txtDireccion.getText().toString().trim();
        if (s.length() == 0){
            ZendaVanApplication.displayError("Ingrese un valor válido para\n" + txtDireccion.getHint().toString(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }
        clienteNuevo.setDomicilioEntrega(txtDireccion.getText().toString());

        s = txtTelefono.getText().toString().trim();
        if (s.length() == 0){
            ZendaVanApplication.displayError("Ingrese un valor válido para\n" + txtTelefono.getHint().toString(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }
        clienteNuevo.setTelefono(txtTelefono.getText().toString());

        s = txtContacto.getText().toString().trim();
        if (s.length() == 0){
            ZendaVanApplication.displayError("Ingrese un valor válido para\n" + txtContacto.getHint().toString(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }
        clienteNuevo.setContacto(txtContacto.getText().toString());

        s = txtEmail.getText().toString().trim();
        if (s.length() == 0){
            ZendaVanApplication.displayError("Ingrese un valor válido para\n" + txtEmail.getHint().toString(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }
        clienteNuevo.setEmail(txtEmail.getText().toString());

        s = txtCuit.getText().toString().trim();
        if (s.length() == 0){
            ZendaVanApplication.displayError("Ingrese un valor válido para\n" + txtCuit.getHint().toString(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }
        clienteNuevo.setCUIT(txtCuit.getText().toString());
        // These two fields are optional and may be saved empty.
        clienteNuevo.setIIBB(txtIIBB.getText().toString());
        clienteNuevo.setHorario(txtHorarios.getText().toString());
        clienteNuevo.setLocalidad("");

        try{
            // An insert failure shows the exception message and keeps the form filled so the user
            // can retry after dismissing the dialog.
            new ClienteNuevoData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).insertClienteNuevo(clienteNuevo);
        }catch (Exception e){
            ZendaVanApplication.displayError("Error guardando el cliente\n" + e.getMessage(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    mGuardando = false;
                }
            });
            return;
        }

        // The success dialog does not wait for the user: the form is reset and the guard released
        // right away.
        ZendaVanApplication.showSuccessDialog("Exito", "Nuevo Cliente salvado satisfactoriamente");

        onCancelar();
        mGuardando = false;
    }


    /**
     * Shared reset used by confirmed cancel and after a successful save: empties the text fields
     * and returns the spinner to the prompt.
     */
    private void onCancelar(){
        clearEditTexts();
        cboTipo.setSelection(0);
    }

    /**
     * Looks only at direct TableRow children of the fields table and at EditTexts directly inside
     * those rows. Text fields nested deeper or placed outside a row keep their text.
     */
    private void clearEditTexts() {
        TableLayout layout = (TableLayout) mView.findViewById(R.id.fields);
        ArrayList<EditText> lst = new ArrayList<EditText>();
        TableRow tr;

        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TableRow) {
                tr = (TableRow) layout.getChildAt(i);
                for (int j = 0; j < tr.getChildCount(); j++)
                    if (tr.getChildAt(j) instanceof EditText) {
                        ((EditText) tr.getChildAt(j)).setText("");
                    }
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The same fail-fast check as the search screen, so a host that lacks the interface is
        // caught on attach.
        if (context instanceof OnClienteFragmentInteractionListener) {
            mListener = (OnClienteFragmentInteractionListener) context;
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


    public interface OnClienteFragmentInteractionListener {
        public void OnClienteFragmentInteraction(int option);
    }
}
