/*
 * Screen for entering, editing and viewing a return note ("nota de devolución") for one client,
 * stored in the local SQLite database. onCreate loads the spinner lists and, for an existing note,
 * its header, client and lines; onCreateView binds them to the widgets. Saving runs puedeGuardar,
 * then either saves at once or first asks LocationManager for a position, whose answer comes back
 * through LocationWorkerEvent_Done. onGuardar writes the header, then saveItems writes the lines,
 * then the user's last-number counter is advanced. mGuardando stays true from the tap until one of
 * these steps finishes or fails, and it blocks a second save.
 */
package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.base.BaseEntity;
import com.zendavan.tiamarucamobile.helpers.DataTypeHelper;
import com.zendavan.tiamarucamobile.helpers.DateTimeHelper;
import com.zendavan.tiamarucamobile.helpers.ProductoPrecioHelper;
import com.zendavan.tiamarucamobile.location.LocationManager;
import com.zendavan.tiamarucamobile.mobile.data.CabeceraDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.ClienteData;
import com.zendavan.tiamarucamobile.mobile.data.ItemDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.MotivoDeDevolucionData;
import com.zendavan.tiamarucamobile.mobile.data.ProductoData;
import com.zendavan.tiamarucamobile.mobile.data.PuntoDeVentaData;
import com.zendavan.tiamarucamobile.mobile.data.UsuarioData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.mobile.entity.ItemDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoDeDevolucion;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;
import com.zendavan.tiamarucamobile.mobile.entity.PuntoDeVenta;
import com.zendavan.tiamarucamobile.mobile.entity.Usuario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment that also acts as the LocationManager listener, so position results arrive in
 * LocationWorkerEvent_Done on a worker thread.
 */
public class NotaDevolucionFragment extends Fragment implements LocationManager.LocationWorkerEventListener {

    /**
     * Hard-wired to false; nothing in this screen ever reports that no order was made.
     */
    public boolean getNoRealizaPedido() {
        return false;
    }
    /**
     * True until the first onCreateView finishes, so saved header values are pushed into the
     * widgets only once and later view rebuilds keep the user's edits.
     */
    public boolean mCargaInicial = false;
    public boolean mHideBuscarCliente = false;
    public boolean mVolverAtras = false;
    public int mId = 0;
    public int mDia = 0;

    /**
     * Opens a saved note by number; a positive id hides the client search button and makes cancel
     * or save return to the previous screen, while 0 opens a blank note where the client is picked
     * through the host.
     */
    public static NotaDevolucionFragment newInstance(int id) {
        NotaDevolucionFragment fragment = new NotaDevolucionFragment();
        fragment.mId = id;
        fragment.mCargaInicial = true;
        if(id > 0) {
            fragment.mHideBuscarCliente = true;
            fragment.mVolverAtras = true;
        }

        return fragment;
    }
    /**
     * Starts a new note for a client that is already chosen, so the search button is hidden and
     * leaving goes back to the caller.
     */
    public static NotaDevolucionFragment newInstance(Cliente cliente, int dia) {
        NotaDevolucionFragment fragment = new NotaDevolucionFragment();
        fragment.mId = 0;
        fragment.mCargaInicial = true;
        fragment.mHideBuscarCliente = true;
        fragment.mDia = dia;
        fragment.setCliente(cliente);
        fragment.mVolverAtras = true;

        return fragment;
    }

    /**
     * Header read from the database in onCreate when mId is positive; onCreateView reads its saved
     * values into the widgets.
     */
    CabeceraDevolucion mCabeceraDevolucion = null;

    public void setCliente(Cliente cliente) {
        mCliente = cliente;
    }

    public void setProductos(ArrayList<NotaVentaProducto> productos) {
        mProductos = productos;
    }

    Cliente mCliente = null;
    /**
     * Lines of the note, reusing the sales-note line type; the total and the saved item rows are
     * both computed from this list.
     */
    ArrayList<NotaVentaProducto> mProductos = new ArrayList<NotaVentaProducto>();
    /**
     * Index 0 is always the "Seleccionar" placeholder added in onCreate, which puedeGuardar treats
     * as no choice.
     */
    ArrayList<PuntoDeVenta> mPuntosVenta = new ArrayList<>();

    private ArrayAdapter<String> mAdapterEstado;
    private ArrayAdapter<MotivoDeDevolucion> mAdapterMotivo;
    private ArrayAdapter<String> mAdapterLetra;
    private ArrayAdapter<PuntoDeVenta> mAdapterPuntoDeVenta;

    Spinner cboMotivo;
    Spinner cboEstado;
    Spinner cboLetra;
    Spinner cboPuntoVenta;

    private TextView txtImporteTotal;
    private TextView txtComentarios;
    private TextView txtCliente;

    private TextView txtNumeroComprobante;

    /**
     * Host activity callback, set in onAttach and cleared in onDetach; the client search button
     * uses it.
     */
    private NotaVentaFragment.OnNotaVentaFragmentInteractionListener mListener;
    private View mView;

    SweetAlertDialog mProgressDialog = null;

    private LocationManager mLocationManager;

    /**
     * Guards against double taps: set when Guardar is accepted and reset on every exit path of
     * validation, location lookup and onGuardar.
     */
    private boolean mGuardando = false;
    /**
     * Set when the loaded header has MIGRADO == 1; it hides Guardar, disables comments and skips
     * the exit confirmation.
     */
    boolean mReadOnly = false;

    public NotaDevolucionFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the adapters before any view exists, so onCreateView can attach them. When a note id
     * is given it also loads the header, client and lines. Each load failure shows an error and
     * returns at once, so the later steps do not run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationManager = new LocationManager(ZendaVanApplication.getAppContext());

        ArrayList<MotivoDeDevolucion> motivos = null;
        try
        {
            MotivoDeDevolucionData motivoData = new MotivoDeDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
            motivos = motivoData.getAll();
            // Placeholder at position 0, so a fresh spinner starts on "Seleccionar" and validation
            // can check position 0.
            motivos.add(0, new MotivoDeDevolucion("Seleccionar"));
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error cargando ClienteCategoria", ex);
            return;
        }

        mAdapterMotivo = new ArrayAdapter<MotivoDeDevolucion>(getActivity(), android.R.layout.simple_spinner_item, motivos);
        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("Bueno");
        spinnerArray.add("Malo");

        // Estado and Letra have no placeholder, so a new note defaults to "Bueno" and "A" and
        // these are never rejected by puedeGuardar.
        mAdapterEstado = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);

        List<String> spinnerArrayLetra =  new ArrayList<String>();
        spinnerArrayLetra.add("A");
        spinnerArrayLetra.add("B");

        mAdapterLetra = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArrayLetra);

        try {
            PuntoDeVentaData puntoVentaData = new PuntoDeVentaData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
            mPuntosVenta = puntoVentaData.getAll();
        }
        catch(Exception ex) {
            ZendaVanApplication.displayError("Error cargando PuntoDeVenta", ex);
            return;
        }
        // The placeholder is inserted into the same list the adapter shows, so list index and
        // spinner position match.
        mPuntosVenta.add(0, new PuntoDeVenta("Seleccionar"));
        mAdapterPuntoDeVenta = new ArrayAdapter<PuntoDeVenta>(getActivity(), android.R.layout.simple_spinner_item, mPuntosVenta);

        // Cargar la cabecera y los items si es una nota de venta ya salvada
        if(mId>0)
        {
            // Editing path: header first, because the client code and the read-only flag both come
            // from it.
            SQLiteDatabase db = ZendaVanApplication.getDatabase().getSQLiteDatabase();
            try{
                CabeceraDevolucionData cabeceraDevData = new CabeceraDevolucionData(db);
                mCabeceraDevolucion = cabeceraDevData.getCabeceraDevolucion(mId);
            }
            catch (Exception ex)
            {
                ZendaVanApplication.displayError("Error cargando la nota de venta " + mId);
                return;
            }

            try {
                ClienteData clienteData = new ClienteData(db);
                // The client is needed before the lines, because each product is looked up
                // together with this client.
                mCliente = clienteData.getCliente(mCabeceraDevolucion.CODIGOCLIENTE);
            }
            catch (Exception ex)
            {
                ZendaVanApplication.displayError("Error cargando la nota de venta(" + mId + ").\nError al obtener el cliente (" + mCabeceraDevolucion.CODIGOCLIENTE + ")");
                return;
            }

            // A header marked as migrated can only be viewed; any other value leaves the note
            // editable.
            mReadOnly = mCabeceraDevolucion.MIGRADO == 1;

            mProductos = new ArrayList<NotaVentaProducto>();
            try {
                ItemDevolucionData itemData = new ItemDevolucionData(db);
                // Each stored item is turned back into a NotaVentaProducto with its saved price
                // and bonus, so the totals and saveItems treat loaded and new lines the same way.
                ArrayList<ItemDevolucion> lst =  itemData.getAll(mId);
                for(int i = 0; i<lst.size(); i++)
                {
                    ItemDevolucion itemDevolucion = lst.get(i);
                    ProductoData productoData = new ProductoData(db);
                    Producto prod = productoData.getProducto(mCliente, itemDevolucion.CODIGOPRODUCTO);


                    NotaVentaProducto notaVentaProd = new NotaVentaProducto();
                    notaVentaProd.Producto = prod;
                    // Cantidad is an int, so the stored quantity is narrowed by this cast.
                    notaVentaProd.Cantidad = (int)itemDevolucion.CANTIDAD;
                    notaVentaProd.Precio = itemDevolucion.PRECIOUNITARIO;
                    notaVentaProd.BonificacionOferta = itemDevolucion.BONIFICACIONOFERTA;

                    mProductos.add(notaVentaProd);
                }
            }
            catch (Exception ex)
            {
                ZendaVanApplication.displayError("Error cargando los productos de la nota de venta " + mId);
                return;
            }
        }
    }

    /**
     * Decides whether to wait for a position before saving. If location services are off, or
     * getLocation does not start a lookup, the client's coordinates are cleared and the note is
     * saved right away. Otherwise a progress dialog is shown and the save waits for
     * LocationWorkerEvent_Done.
     */
    private void obtenerUbicacion()
    {
        if(mLocationManager.LocationServicesEnabled())
        {
            if(mLocationManager.getLocation(this, 0, 10000))
            {
                // The dialog button lets the user stop waiting. It cancels retries, clears the
                // coordinates and saves without a position.
                mProgressDialog = ZendaVanApplication.showProgressDialog(getActivity(), "Procesando", "Guardando registro, por favor aguarde", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        mLocationManager.cancelRetry();
                        try {
                            mProgressDialog.dismissWithAnimation();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        mProgressDialog = null;
                        mCliente.Longitud = null;
                        mCliente.Latitud = null;
                        onGuardar();
                    }
                });
            }
            else
            {
                mCliente.Longitud = null;
                mCliente.Latitud = null;
                onGuardar();
            }
        }
        else
        {
            mCliente.Longitud = null;
            mCliente.Latitud = null;
            onGuardar();
        }
    }

    /**
     * Reuses the view inflated earlier, so the fields keep their contents when the fragment comes
     * back from the back stack; listeners and adapters are attached again each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if(mView == null)
            mView = inflater.inflate(R.layout.fragment_nota_devolucion, container, false);

        getActivity().setTitle("NOTA DE DEVOLUCION");
        getActivity().invalidateOptionsMenu();

        Button btn = (Button) mView.findViewById(R.id.btnSearchCliente);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host activity to open client selection; the chosen client comes back
                // through setCliente.
                mListener.onNotaVentaFragmentInteraction(0);
            }
        });

        if(mHideBuscarCliente)
            btn.setVisibility(View.GONE);

        final Button btnGuardar = (Button) mView.findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs only when no save is already in progress; if it fails the flag
                // is released at once so the user can correct and retry.
                if(!mGuardando) {
                    mGuardando = true;
                    if(puedeGuardar())
                    {
                        boolean guardar = false;
                        // Comments starting with "singps" skip the location lookup. The emptiness
                        // test uses trimmed text but startsWith uses the raw text, so "  singps"
                        // still triggers a lookup.
                        String comments = txtComentarios.getText().toString();
                        if(comments!=null && comments.trim().length()>0)
                            guardar = comments.startsWith("singps");
                        if(guardar)
                        {
                            mCliente.Longitud = null;
                            mCliente.Latitud = null;
                            onGuardar();
                        }
                        else
                        {
                            obtenerUbicacion();
                        }

                    }
                    else
                        mGuardando = false;
                }
            }
        });

        final Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editable notes ask before leaving because clearInfo drops unsaved changes;
                // read-only notes close directly.
                if(!mReadOnly) {
                    ZendaVanApplication.showConfirmDialog("Salir", "Esta seguro que desea salir?.\nLas modificaciones se perderán", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            onCancelar();
                        }
                    });
                }
                else
                    onCancelar();
            }
        });

        // In read-only mode the Cancelar button, relabelled "Cerrar", gets a layout weight of 10
        // so it takes over the space of the hidden Guardar button.
        if(mReadOnly)
        {
            btnGuardar.setVisibility(View.GONE);
            btnCancelar.setText("Cerrar");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 10.0f;
            btnCancelar.setLayoutParams(params);
        }

        refreshCliente();

        cboMotivo = (Spinner) mView.findViewById(R.id.cboMotivo);
        cboMotivo.setAdapter(mAdapterMotivo);

        cboEstado = (Spinner) mView.findViewById(R.id.cboEstado);
        cboEstado.setAdapter(mAdapterEstado);

        cboLetra = (Spinner) mView.findViewById(R.id.cboLetra);
        cboLetra.setAdapter(mAdapterLetra);

        cboPuntoVenta = (Spinner) mView.findViewById(R.id.cboPuntoVenta);
        cboPuntoVenta.setAdapter(mAdapterPuntoDeVenta);

        txtImporteTotal = (TextView) mView.findViewById(R.id.txtImporteTotal);

        txtComentarios = (EditText) mView.findViewById(R.id.txtComentarios);
        txtNumeroComprobante = (EditText) mView.findViewById(R.id.txtNumeroComprobante);

        // Only on the first view build of a saved note are its values copied into the widgets.
        // Each loop selects the first adapter entry that matches the stored code, and leaves
        // position 0 when none match.
        if(mId > 0 && mCargaInicial) {
            txtComentarios.setText( mCabeceraDevolucion.getCOMENTARIOS());
            txtNumeroComprobante.setText(mCabeceraDevolucion.NUMEROCOMPROBANTE);

            for(int i = 0; i < mAdapterMotivo.getCount(); i++) {
                if( mAdapterMotivo.getItem(i).Codigo.equalsIgnoreCase( mCabeceraDevolucion.CODIGOMOTIVO))
                {
                    cboMotivo.setSelection(i);
                    break;
                }
            }

            for(int i = 0; i<mAdapterEstado.getCount(); i++)
            {
                if(mAdapterEstado.getItem(i).equalsIgnoreCase(mCabeceraDevolucion.ESTADO))
                {
                    cboEstado.setSelection(i);
                    break;
                }
            }

            for(int i = 0; i<mAdapterLetra.getCount(); i++)
            {
                if(mAdapterLetra.getItem(i).equalsIgnoreCase(mCabeceraDevolucion.LETRACOMPROBANTE))
                {
                    cboLetra.setSelection(i);
                    break;
                }
            }

            // Punto de venta codes are compared with == rather than equalsIgnoreCase, unlike the
            // motivo loop above.
            for(int i = 0; i<mAdapterPuntoDeVenta.getCount(); i++)
            {
                if(mAdapterPuntoDeVenta.getItem(i).Codigo==mCabeceraDevolucion.CODIGOPUNTOVENTA)
                {
                    cboPuntoVenta.setSelection(i);
                    break;
                }
            }



        }
        else if(mId == 0 && mCargaInicial)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(BaseEntity.DATE_FORMAT);
            String fecha = sdf.format(DateTimeHelper.addDays(new Date(), 1));

        }

        // Runs after txtImporteTotal is looked up, because refreshProductosInfo writes to it.
        refreshProductosInfo();

        txtComentarios.setEnabled(!mReadOnly);

        // Cleared so the next onCreateView does not overwrite what the user has changed since.
        mCargaInicial = false;
        return mView;
    }


    /**
     * Shows the client name, or hides the label and leaves an empty placeholder when no client is
     * set yet.
     */
    private void refreshCliente() {
        txtCliente = (TextView) mView.findViewById(R.id.txtCliente);
        if(mCliente != null) {
            txtCliente.setVisibility(View.VISIBLE);
            txtCliente.setText(mCliente.Nombre);
        }
        else{
            txtCliente.setVisibility(View.INVISIBLE);
            txtCliente.setText("");
        }
    }

    /**
     * Sums ProductoPrecioHelper.getPrecioFinal over every line; an empty list gives 0. For
     * example, lines worth 150.5 and 49.5 give 200.
     */
    private float getTotalProductos()
    {
        float result = 0;
        if(mProductos.size() > 0) {
            for (int i = 0; i < mProductos.size(); i++) {
                NotaVentaProducto nvprod = mProductos.get(i);
                float value = ProductoPrecioHelper.getPrecioFinal(nvprod);
                result += value;
            }
        }

        return result;
    }

    /**
     * The total equals the product subtotal; onGuardar stores the same value as SUBTOTAL and
     * TOTAL.
     */
    private float getTotalFinal()
    {
        return getTotalProductos();
    }

    /**
     * Any total that is not positive shows "$ 0" instead of the formatted value. For example, 200
     * becomes "$ " followed by DataTypeHelper's text for 200.
     */
    private void refreshProductosInfo() {
        float value = getTotalProductos();
        if(value>0) {
            txtImporteTotal.setText("$ " + DataTypeHelper.floatToString(value));

        }
        else {
            txtImporteTotal.setText("$ 0");
        }
    }


    /**
     * Replaces the line list rather than emptying it, and clears the client and comments; spinner
     * choices and the voucher number are left as they are.
     */
    void clearInfo(){
        mProductos = new ArrayList<>();
        mCliente = null;
        txtComentarios.setText("");

        refreshCliente();
        refreshProductosInfo();
    }

    /**
     * After clearing, goes back only when the fragment was opened for a specific note or client; a
     * blank note opened with id 0 stays on screen, empty.
     */
    void onCancelar()
    {
        clearInfo();
        if(mVolverAtras)
            getActivity().onBackPressed();

    }

    /**
     * Checks run in a fixed order and only the first failure is shown: lines, motivo, punto de
     * venta, then voucher number. For example, with lines present but motivo left on
     * "Seleccionar", only "Ingresar el Motivo" appears. The method returns true only when all four
     * checks pass.
     */
    boolean puedeGuardar()
    {
        boolean result = false;

        if( mProductos.size()==0 ) {
            ZendaVanApplication.showDialog("Error", "No hay productos asociados", SweetAlertDialog.WARNING_TYPE);
        }
        else if(cboMotivo.getSelectedItemPosition()==0){
            ZendaVanApplication.showDialog("Error", "Ingresar el Motivo", SweetAlertDialog.WARNING_TYPE);
        }
        else if(cboPuntoVenta.getSelectedItemPosition()==0){
            ZendaVanApplication.showDialog("Error", "Ingresar el Punto de Venta", SweetAlertDialog.WARNING_TYPE);
        }
        else
        {
            // A voucher number made only of spaces counts as missing.
            if(txtNumeroComprobante.getText().toString() != null && txtNumeroComprobante.getText().toString().trim().length() !=0)
                result = true;
            else
                ZendaVanApplication.showDialog("Error", "Ingresar Numero de comprobante", SweetAlertDialog.WARNING_TYPE);
        }
        return result;
    }


    /**
     * Writes one note: the user row, the header, the items, then the counter. Any failure shows an
     * error, releases mGuardando and stops. The success dialog and clearing run only when every
     * step succeeds.
     */
    void onGuardar()
    {
        Usuario user;
        try {
            // The logged-in user supplies the salesman code and the last mobile note number used
            // for new notes.
            user = new UsuarioData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getUsuario(ZendaVanApplication.getmUsuarioLogged().username, ZendaVanApplication.getmUsuarioLogged().password);

        }
        catch (Exception ex)
        {
            ZendaVanApplication.displayError("Error obteniendo el usuario", ex);
            mGuardando = false;
            return;
        }

        CabeceraDevolucion cabecera = new CabeceraDevolucion();
        // New notes take the next number after the user's counter. For example, if
        // UltimoNumeroPedido is 41 the note gets 42; an edited note keeps mId.
        if(mId == 0)
            cabecera.NROPEDIDOMOBILE = user.UltimoNumeroPedido + 1;
        else
            cabecera.NROPEDIDOMOBILE = mId;
        // ID mirrors the mobile number, and the items copy both values so they stay linked to this
        // header.
        cabecera.ID = cabecera.NROPEDIDOMOBILE;
        cabecera.CODIGOCLIENTE = mCliente.Codigo;
        // Spinner positions index straight into the adapters, whose lists include the
        // placeholders, so the selected entry is read correctly.
        cabecera.CODIGOMOTIVO = mAdapterMotivo.getItem(cboMotivo.getSelectedItemPosition()).getCodigo();
        cabecera.CODIGOPUNTOVENTA = mAdapterPuntoDeVenta.getItem(cboPuntoVenta.getSelectedItemPosition()).Codigo;
        cabecera.CODIGOVENDEDOR = user.Codigo;
        cabecera.COMENTARIOS = txtComentarios.getText().toString();
        cabecera.ESTADO = mAdapterEstado.getItem(cboEstado.getSelectedItemPosition());
        cabecera.FECHACARGAMOBILE = new Date();
        cabecera.Longitud = mCliente.Longitud;
        cabecera.Latitud = mCliente.Latitud;
        cabecera.PRESUPUESTO = 0;
        cabecera.FECHAENTREGA = null;
        cabecera.FECHAMIGRADO = null;
        cabecera.FECHASYNC = null;
        cabecera.LETRACOMPROBANTE = mAdapterLetra.getItem(cboLetra.getSelectedItemPosition());
        cabecera.MIGRADO = 0;
        cabecera.NUMEROCOMPROBANTE = txtNumeroComprobante.getText().toString();
        cabecera.ORIGENCOMPROBANTE="Mobile";
        cabecera.SUBTOTAL = getTotalProductos();
        cabecera.TOTAL= getTotalFinal();
        cabecera.VENTANOREALIZADA = null;
        // Coordinates come from the client object, which obtenerUbicacion or
        // LocationWorkerEvent_Done has either filled or set to null before this call.
        cabecera.SEMANA = DateTimeHelper.getWeekNumber();

        try
        {
            // The update is matched on NROPEDIDOMOBILE, the same key saveItems uses to delete the
            // old lines.
            if(mId == 0)
                new CabeceraDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).insertCabeceraDevolucion(cabecera);
            else
                new CabeceraDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).updateCabeceraDevolucion(cabecera, "NROPEDIDOMOBILE", String.valueOf(cabecera.NROPEDIDOMOBILE));
        }
        catch (Exception ex)
        {
            ZendaVanApplication.displayError("Error salvando la cabecera", ex);
            mGuardando = false;
            return;
        }

        // Items are written after the header because they carry its number. saveItems reports its
        // own errors and returns whether all were saved; the counter update below runs regardless.
        boolean itemsGuardados = saveItems(cabecera, user);

        // update el ultimo numero de pedido, sino, se repiten los ids
        user.UltimoNumeroPedido = cabecera.NROPEDIDOMOBILE;
        // Only new notes move the counter forward. For example, after saving note 42 the user's
        // UltimoNumeroPedido becomes 42, so the next new note gets 43.
        try
        {
            if(mId == 0)
                new UsuarioData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).updateUsuario(user, "Codigo", user.getCodigo());
        }
        catch(Exception ex) {
            ZendaVanApplication.displayError("Error actualizando el numero de pedido del usuario", ex);
            mGuardando = false;
            return;
        }
        // An item failure has already been reported by saveItems; here the method stops before the
        // success dialog, so the form keeps its data.
        if(!itemsGuardados) {
            mGuardando = false;
            return;
        }


        // The success message comes before clearing and navigation, so the user sees it even when
        // the screen closes.
        ZendaVanApplication.showSuccessDialog("Exito", "Nota de Devolución salvada satisfactoriamente");

        // Limpio la informacion
        clearInfo();
        mGuardando = false;

        // clearInfo runs a second time inside onCancelar; this call is what returns to the
        // previous screen when mVolverAtras is set.
        onCancelar();
    }

    /**
     * Rewrites all lines of the header: the existing rows with this note number are deleted, then
     * one row is inserted for each entry in mProductos. The method stops at the first failing
     * insert and returns false.
     */
    private boolean saveItems(CabeceraDevolucion cabecera, Usuario user)
    {
        ItemDevolucion itemDevolucion;

        // Deleting first stops an edited note from keeping lines that were removed, and stops
        // unchanged lines from being stored twice.
        try
        {
            // Borro los productos anteriores
            new ItemDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).deleteItemDevolucion("NROPEDIDOMOBILE", String.valueOf(cabecera.NROPEDIDOMOBILE));
        }
        catch(Exception ex)
        {
            ZendaVanApplication.displayError("Error actualizando los productos de la nota de venta", ex);
            return false;
        }
        for(int i = 0; i<mProductos.size(); i++ )
        {
            NotaVentaProducto prod = mProductos.get(i);

            itemDevolucion = new ItemDevolucion();
            itemDevolucion.BONIFICACIONLINEA = prod.Producto.BonificacionLinea;
            itemDevolucion.BONIFICACIONOFERTA = prod.BonificacionOferta;
            itemDevolucion.CANTIDAD = prod.Cantidad;
            // The billable quantity scales the units by the product's billing factor. For example,
            // 3 units with a factor of 12 give 36.
            itemDevolucion.CANTIDADFACTURABLE = prod.Cantidad * prod.Producto.getFactorDeFacturacion();
            itemDevolucion.CODIGOPRODUCTO = prod.Producto.Codigo;
            itemDevolucion.CODIGOVENDEDOR = user.Codigo;
            itemDevolucion.FACTORFACTURACION = prod.Producto.getFactorDeFacturacion();
            itemDevolucion.FECHACARGACABECERAMOBILE = cabecera.FECHACARGAMOBILE;
            itemDevolucion.FECHACARGAMOBILE = cabecera.FECHACARGAMOBILE;
            // Each line copies the header's ID, number and load time, so the lines and the header
            // share the same key and timestamp.
            itemDevolucion.ID = cabecera.ID;
            itemDevolucion.NROPEDIDOMOBILE = cabecera.NROPEDIDOMOBILE;
            itemDevolucion.PRECIOUNITARIO = prod.Precio;
            // The line subtotal uses the same helper as getTotalProductos, so the line subtotals
            // add up to the header total.
            itemDevolucion.SUBTOTAL = ProductoPrecioHelper.getPrecioFinal(prod);
            itemDevolucion.UNIDADMEDIDA = prod.Producto.getUnidadDeMedida();

            try
            {
                new ItemDevolucionData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).insertItemDevolucion(itemDevolucion);
            }
            catch(Exception ex)
            {
                ZendaVanApplication.displayError("Error salvando el producto de la nota de venta", ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires the host activity to implement the listener; any other activity causes a
     * RuntimeException on attach.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof NotaVentaFragment.OnNotaVentaFragmentInteractionListener)
            mListener = (NotaVentaFragment.OnNotaVentaFragmentInteractionListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnNotaDevolucionFragmentInteractionListener");

    }

    /**
     * Drops the activity reference so the fragment does not keep the activity after it is
     * detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    /**
     * Called when a location lookup ends. Retries are cancelled before anything else, and the rest
     * runs on the UI thread because it touches dialogs and starts the save.
     */
    @Override
    public void LocationWorkerEvent_Done(final LocationManager.LocationWorkerResult result) {
        mLocationManager.cancelRetry();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog may already be gone, for example after the user pressed its
                    // button, so any failure to dismiss it is only logged.
                    mProgressDialog.dismissWithAnimation();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // ErrorNo 0 means a position was obtained. It is stored as text on the client
                    // and written to the client row before the note is saved, so the header copies
                    // these coordinates.
                    if (result.ErrorNo == 0) {
                        mCliente.Latitud = String.valueOf(result.Latitude);
                        mCliente.Longitud = String.valueOf(result.Longitude);

                        ClienteData clienteData = null;
                        try {
                            clienteData =  new ClienteData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
                            // If the client row cannot be updated, the note is not saved and the
                            // save guard is released so the user can try again.
                            clienteData.updateCliente(mCliente, "Codigo", mCliente.getCodigo());
                        } catch (Exception ex) {
                            ZendaVanApplication.displayError("Fallo al actualizar la ubicacion del cliente.");
                            mProgressDialog = null;
                            mGuardando = false;
                            return;
                        }

                        try {
                            // Exceptions from the save are only logged here, and mGuardando is
                            // left as onGuardar set it.
                            onGuardar();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // no pudo obtener la ubicación

                        mCliente.Longitud = null;
                        // Without a position the note is still saved, with both coordinates set to
                        // null.
                        mCliente.Latitud = null;
                        onGuardar();
                    }
                }  catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Cleared on every path so the dialog button and later lookups do not reuse a
                // dismissed dialog.
                mProgressDialog = null;
            }
        });
    }

}
