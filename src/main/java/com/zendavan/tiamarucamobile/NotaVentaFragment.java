/*
 * Drives a sales order screen for one client. It loads the order from the local SQLite database
 * when given an id above 0, otherwise it starts a new one, and it shows the client, the total of
 * the product lines, a delivery date and comments. When the no-sale checkbox is ticked it saves a
 * header with a reason and no items. The save path runs: save button, puedeGuardar, optionally a
 * location request through LocationManager answered in LocationWorkerEvent_Done, then onGuardar,
 * which writes either the no-sale header or the order header, its items and the user's last order
 * number. The mGuardando flag blocks repeated saves until a path finishes, and an order whose
 * header has MIGRADO 1 opens read-only.
 */
package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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
import com.zendavan.tiamarucamobile.mobile.data.CabeceraNpData;
import com.zendavan.tiamarucamobile.mobile.data.ClienteData;
import com.zendavan.tiamarucamobile.mobile.data.ItemNpData;
import com.zendavan.tiamarucamobile.mobile.data.MotivoNPData;
import com.zendavan.tiamarucamobile.mobile.data.ProductoData;
import com.zendavan.tiamarucamobile.mobile.data.UsuarioData;
import com.zendavan.tiamarucamobile.mobile.entity.CabeceraNp;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.mobile.entity.ItemNp;
import com.zendavan.tiamarucamobile.mobile.entity.MotivoNP;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;
import com.zendavan.tiamarucamobile.mobile.entity.Usuario;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the location listener so the request started in obtenerUbicacion reports back to
 * LocationWorkerEvent_Done, and it must be attached to an activity that implements
 * OnNotaVentaFragmentInteractionListener.
 */
public class NotaVentaFragment extends Fragment implements LocationManager.LocationWorkerEventListener {

    TextView txtComentariosNP;
    LinearLayout layoutCommentsNP;
    CheckBox chkNP;
    Spinner cboMotivo;
    /**
     * Reads chkNP, which onCreateView binds, so calling this before the view exists throws a
     * NullPointerException.
     */
    public boolean getNoRealizaPedido() {
        return chkNP.isChecked();
    }

    /**
     * An id of 0 starts a new order with the client search button visible. A positive id loads
     * that stored order in onCreate, hides the search button and makes cancel and save navigate
     * back.
     */
    public static NotaVentaFragment newInstance(int id) {
        NotaVentaFragment fragment = new NotaVentaFragment();
        fragment.mId = id;
        fragment.mCargaInicial = true;
        if (id > 0) {
            fragment.mHideBuscarCliente = true;
            fragment.mVolverAtras = true;
        }
        return fragment;
    }

    /**
     * Starts a new order (id 0) for a client that is already chosen, so client search is hidden
     * and finishing navigates back.
     */
    public static NotaVentaFragment newInstance(Cliente cliente, int dia) {
        NotaVentaFragment fragment = new NotaVentaFragment();
        fragment.mId = 0;
        fragment.mCargaInicial = true;
        fragment.mHideBuscarCliente = true;
        fragment.mDia = dia;
        fragment.setCliente(cliente);
        fragment.mVolverAtras = true;
        return fragment;
    }

    /**
     * Only stores the client; the label is redrawn by refreshCliente at the next onCreateView.
     */
    public void setCliente(Cliente cliente) {
        mCliente = cliente;
    }


    /**
     * Inflated once and reused on later onCreateView calls, so the widgets keep what the user
     * typed when the fragment's view is recreated.
     */
    private View mView;
    /**
     * True until the first onCreateView finishes, so the date, comments, reason and checkbox are
     * filled from the stored header or defaults only once and later view rebuilds keep user edits.
     */
    public boolean mCargaInicial = false;
    public boolean mHideBuscarCliente = false;
    public boolean mVolverAtras = false;
    public int mId = 0;
    public int mDia = 0;
    CabeceraNp mCabeceraNp = null;
    Cliente mCliente = null;
    /**
     * Product lines of the order. onCreate loads them for stored orders, setProductos and
     * clearInfo replace them, and the totals and saveItems read them.
     */
    ArrayList<NotaVentaProducto> mProductos = new ArrayList<NotaVentaProducto>();
    /**
     * Progress dialog shown while waiting for a location; set back to null once it is dismissed.
     */
    SweetAlertDialog mProgressDialog = null;
    private ArrayAdapter<MotivoNP> mAdapterMotivo;

    /**
     * Stores the given list reference as is; the total label is recalculated at the next
     * onCreateView.
     */
    public void setProductos(ArrayList<NotaVentaProducto> productos) {
        this.mProductos = productos;
    }

    /**
     * The attached activity, set in onAttach and cleared in onDetach; the client search button
     * calls it with option 0.
     */
    private OnNotaVentaFragmentInteractionListener mListener;

    public NotaVentaFragment() {
        // Required empty public constructor
    }

    /**
     * Creates mLocationManager, then loads the reasons list and, when editing, the header, the
     * client and the items. Any load failure shows an error and returns before the later steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationManager = new LocationManager(ZendaVanApplication.getAppContext());

        ArrayList<MotivoNP> motivos = null;
        try {
            motivos = new MotivoNPData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getAll();
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error cargando ClienteCategoria", ex);
            return;
        }
        // Feeds cboMotivo in onCreateView, and onGuardarNP reads the selected reason's code from
        // it by spinner position.
        mAdapterMotivo = new ArrayAdapter<MotivoNP>(getActivity(), android.R.layout.simple_spinner_item, motivos);

        if (mId > 0) {
            SQLiteDatabase db = ZendaVanApplication.getDatabase().getSQLiteDatabase();
            try {
                mCabeceraNp = new CabeceraNpData(db).getCabeceraNp(mId);
            }
            catch (Exception ex) {
                ZendaVanApplication.displayError("Error cargando la nota de venta "+mId);
                return;
            }

            try {
                mCliente = new ClienteData(db).getCliente(mCabeceraNp.CODIGOCLIENTE);
            }
            catch (Exception ex) {
                ZendaVanApplication.displayError("Error cargando la nota de venta(" + mId + ").\nError al obtener el cliente ("+ mCabeceraNp.CODIGOCLIENTE +")");
                return;
            }

            // A migrated header makes the screen read-only: save is hidden, date and comments are
            // disabled and cancel closes without asking.
            mReadOnly = mCabeceraNp.MIGRADO == 1;
            mProductos = new ArrayList<NotaVentaProducto>();

            try {
                ArrayList<ItemNp> lst = new ItemNpData(db).getAll(mId);
                for (int i = 0; i < lst.size(); i++) {
                    ItemNp itemNp = lst.get(i);
                    // Each product is looked up for the loaded client, one query per stored line.
                    Producto prod = new ProductoData(db).getProducto(mCliente, itemNp.CODIGOPRODUCTO);

                    NotaVentaProducto notaVentaProd = new NotaVentaProducto();
                    notaVentaProd.Producto = prod;
                    // The stored quantity is cast to int, so any fractional part is dropped.
                    notaVentaProd.Cantidad = (int) itemNp.CANTIDAD;
                    notaVentaProd.Precio = itemNp.PRECIOUNITARIO;
                    notaVentaProd.BonificacionOferta = itemNp.BONIFICACIONOFERTA;
                    mProductos.add(notaVentaProd);
                }
            }
            catch (Exception ex) {
                ZendaVanApplication.displayError("Error cargando los productos de la nota de venta " + mId);
                return;
            }
        }
    }

    private LocationManager mLocationManager;

    /**
     * Has three outcomes. If location services are off, or the request does not start, coordinates
     * are cleared and the save runs at once. If the request starts, a progress dialog waits for
     * LocationWorkerEvent_Done.
     */
    private void obtenerUbicacion() {
        if (mLocationManager.LocationServicesEnabled()) {
            if (mLocationManager.getLocation(this, 0, 10000)) {
                mProgressDialog = ZendaVanApplication.showProgressDialog(getActivity(), "Procesando", "Guardando registro, por favor aguarde", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog's button gives up waiting: it stops retrying and saves with
                        // null coordinates.
                        mLocationManager.cancelRetry();
                        try {
                            mProgressDialog.dismissWithAnimation();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        mProgressDialog = null;
                        mCliente.Longitud = null;
                        mCliente.Latitud = null;
                        onGuardar();
                    }
                });
            }
            else {
                mCliente.Longitud = null;
                mCliente.Latitud = null;
                onGuardar();
            }
        }
        else {
            mCliente.Longitud = null;
            mCliente.Latitud = null;
            onGuardar();
        }
    }

    /**
     * Set when a save click is accepted and reset on every failure and completion path, so clicks
     * made during a save, including the wait for a location, are ignored.
     */
    private boolean mGuardando = false;
    boolean mReadOnly = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only the first time; later calls reuse the same view tree.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_nota_venta, container, false);
        }
        getActivity().setTitle("NOTA DE PEDIDO");
        // Rebuilds the activity's options menu for this screen.
        getActivity().invalidateOptionsMenu();

        Button btn = (Button) mView.findViewById(R.id.btnSearchCliente);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNotaVentaFragmentInteraction(0);
            }
        });
        if (mHideBuscarCliente) {
            btn.setVisibility(View.GONE);
        }

        final Button btnGuardar = (Button) mView.findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mGuardando) {
                    mGuardando = true;
                    if (puedeGuardar()) {
                        boolean guardar = false;
                        String comments = txtComentarios.getText().toString();
                        // A comment starting with "singps" skips the location request and saves
                        // with null coordinates. The order comment is checked first, and the
                        // no-sale comment only when the order comment is blank. For example, order
                        // comment "hola" with no-sale comment "singps" still requests a location.
                        if (comments != null && comments.trim().length() > 0) {
                            guardar = comments.startsWith("singps");
                        }
                        else {
                            comments = txtComentariosNP.getText().toString();
                            if (comments != null && comments.trim().length() > 0) {
                                guardar = comments.startsWith("singps");
                            }
                        }

                        if (guardar) {
                            mCliente.Longitud = null;
                            mCliente.Latitud = null;
                            onGuardar();
                        }
                        else {
                            obtenerUbicacion();
                        }
                    }
                    else {
                        // Validation failed, so the flag is released to allow another attempt.
                        mGuardando = false;
                    }
                }
            }
        });

        Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when edits could be lost, meaning the order is not
                // read-only.
                if (!mReadOnly) {
                    ZendaVanApplication.showConfirmDialog("Salir","Esta seguro que desea salir?.\nLas modificaciones se perderán", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            onCancelar();
                        }
                    });
                }
                else {
                    onCancelar();
                }
            }
        });

        // Read-only layout: save is hidden and cancel gets weight 10 to take the row.
        if (mReadOnly) {
            btnGuardar.setVisibility(View.GONE);
            btnCancelar.setText("Cerrar");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 10;
            btnCancelar.setLayoutParams(params);
        }

        refreshCliente();

        txtImporteTotal = (TextView) mView.findViewById(R.id.txtImporteTotal);
        txtComentarios = (EditText) mView.findViewById(R.id.txtComentarios);

        txtFechaEntrega = (EditText) mView.findViewById(R.id.txtFechaEntrega);
        txtFechaEntrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditBoxDateClick(v);
            }
        });

        layoutCommentsNP = (LinearLayout) mView.findViewById(R.id.layoutCommentsNP);
        txtComentariosNP = (TextView) mView.findViewById(R.id.txtComentariosNP);

        cboMotivo = (Spinner) mView.findViewById(R.id.cboMotivo);
        cboMotivo.setAdapter(mAdapterMotivo);

        chkNP = (CheckBox) mView.findViewById(R.id.chkNP);

        // On the first view of a stored order, a regular order restores its delivery date and
        // comments. A no-sale order restores its comment into the no-sale box and selects the
        // reason whose code matches case-insensitively. With no match the spinner keeps its
        // default position.
        if (mId > 0 && mCargaInicial) {
            if (mCabeceraNp.VENTANOREALIZADA == 0) {
                String str = new SimpleDateFormat(BaseEntity.DATE_FORMAT).format(mCabeceraNp.getFECHAENTREGA());
                txtFechaEntrega.setText(str);

                txtComentarios.setText(mCabeceraNp.getCOMENTARIOS());
            }
            else {
                txtComentariosNP.setText(mCabeceraNp.getCOMENTARIOS());

                for(int i=0;i<mAdapterMotivo.getCount();i++){
                    if(mAdapterMotivo.getItem(i).Codigo.equalsIgnoreCase(mCabeceraNp.CODIGOMOTIVO)){
                        cboMotivo.setSelection(i);
                        break;
                    }
                }
            }
        }
        else if (mId == 0 && mCargaInicial) {
            // New orders default the delivery date to tomorrow, formatted with the same pattern
            // onGuardar parses.
            String str = new SimpleDateFormat(BaseEntity.DATE_FORMAT).format(DateTimeHelper.addDays(new Date(), 1));
            txtFechaEntrega.setText(str);
        }
        // Must run after txtImporteTotal is bound above, since it writes the total there.
        refreshProductosInfo();

        txtFechaEntrega.setEnabled(!mReadOnly);
        txtComentarios.setEnabled(!mReadOnly);

        // Ticking shows the no-sale comment area and hides the order comments as INVISIBLE, so
        // they keep their space; unticking removes the no-sale area with GONE.
        chkNP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LinearLayout lay = (LinearLayout) mView.findViewById(R.id.layComentarios);
                if (isChecked) {
                    layoutCommentsNP.setVisibility(View.VISIBLE);
                    lay.setVisibility(View.INVISIBLE);
                } else {
                    layoutCommentsNP.setVisibility(View.GONE);
                    lay.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set after the listener is attached so that restoring a stored no-sale order also
        // switches the layout.
        if (mId > 0 && mCargaInicial) {
            chkNP.setChecked(mCabeceraNp.VENTANOREALIZADA == 1);
        }

        // Later view rebuilds skip the initial fill and keep the user's edits.
        mCargaInicial = false;
        return mView;
    }

    /**
     * Shows client name and address on two lines, or hides the label and empties it when there is
     * no client.
     */
    private void refreshCliente() {
        txtCliente = (TextView) mView.findViewById(R.id.txtCliente);
        if (mCliente != null) {
            txtCliente.setVisibility(View.VISIBLE);
            txtCliente.setText(mCliente.Nombre + "\n" + mCliente.Direccion);
        } else {
            txtCliente.setVisibility(View.INVISIBLE);
            txtCliente.setText("");
        }
    }

    /**
     * Sums ProductoPrecioHelper.getPrecioFinal over every line; an empty list gives 0.
     */
    private float getTotalProductos() {
        float result = 0;

        if (mProductos.size() > 0) {
            for (int i = 0; i < mProductos.size(); i++) {
                NotaVentaProducto nvprod = mProductos.get(i);
                float value = ProductoPrecioHelper.getPrecioFinal(nvprod);
                result += value;
            }
        }

        return result;
    }

    /**
     * Returns the same value as getTotalProductos; onGuardar stores this as TOTAL and the product
     * sum as SUBTOTAL.
     */
    private float getTotalFinal() {
        float result;

        result = getTotalProductos();

        return result;
    }

    /**
     * A total of 0 or less shows "$ 0" rather than going through the float formatter.
     */
    private void refreshProductosInfo() {

        float total = getTotalProductos();

        if (total > 0) {
            txtImporteTotal.setText("$ " + DataTypeHelper.floatToString(total));
        } else {
            txtImporteTotal.setText("$ 0");
        }
    }

    /**
     * Resets the product lines, client, order comments and date. The no-sale comment, checkbox and
     * reason are left as they are.
     */
    void clearInfo() {
        mProductos = new ArrayList<NotaVentaProducto>();
        mCliente = null;

        txtComentarios.setText("");
        txtFechaEntrega.setText("");
        refreshCliente();
        refreshProductosInfo();
    }

    /**
     * Navigates back only for fragments built with a positive id or a preset client; otherwise the
     * cleared form stays for a new order.
     */
    void onCancelar() {
        clearInfo();
        if (mVolverAtras) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Checks in order: a client is required, a no-sale order then passes, and a regular order
     * needs at least one product and a non-blank delivery date. The first failing rule shows a
     * warning dialog.
     */
    boolean puedeGuardar() {
        boolean puede = false;

        if (mCliente == null) {
            ZendaVanApplication.showDialog("Error", "Se debe seleccionar un cliente", SweetAlertDialog.WARNING_TYPE);
        }
        else if(chkNP.isChecked()){
            puede = true;
        }
        else if (mProductos.size() == 0) {
            ZendaVanApplication.showDialog("Error", "No hay productos asociados", SweetAlertDialog.WARNING_TYPE);
        }
        else {
            if (txtFechaEntrega.getText().toString().trim().length() == 0) {
                ZendaVanApplication.showDialog("Error", "Ingresar la fecha de entrega", SweetAlertDialog.WARNING_TYPE);
            }
            else {
                puede = true;
            }
        }

        return puede;
    }

    private TextView txtCliente;
    private TextView txtImporteTotal;
    private TextView txtComentarios;
    private EditText txtFechaEntrega;

    /**
     * Fills a no-sale header with VENTANOREALIZADA 1, the selected reason, the no-sale comment,
     * zero totals and no delivery date, and saves no items. Failure paths release mGuardando here,
     * and the caller releases it after this returns.
     */
    void onGuardarNP(CabeceraNp cabeceraNp, Usuario user){
        cabeceraNp.CODIGOCLIENTE = mCliente.Codigo;
        cabeceraNp.CODIGOMOTIVO = mAdapterMotivo.getItem(cboMotivo.getSelectedItemPosition()).getCodigo();
        cabeceraNp.CODIGOPUNTOVENTA = null;
        cabeceraNp.CODIGOVENDEDOR = user.Codigo;
        cabeceraNp.COMENTARIOS = txtComentariosNP.getText().toString();
        cabeceraNp.ESTADO = null;
        cabeceraNp.FECHACARGAMOBILE = new Date();
        cabeceraNp.Longitud = mCliente.Longitud;
        cabeceraNp.Latitud = mCliente.Latitud;
        cabeceraNp.PRESUPUESTO = null;
        cabeceraNp.FECHAENTREGA = null;
        cabeceraNp.FECHAMIGRADO = null;
        cabeceraNp.FECHASYNC = null;
        cabeceraNp.LETRACOMPROBANTE = null;
        cabeceraNp.MIGRADO = 0;
        cabeceraNp.NUMEROCOMPROBANTE = null;
        cabeceraNp.ORIGENCOMPROBANTE = "Mobile";
        cabeceraNp.SUBTOTAL = 0;
        cabeceraNp.TOTAL = 0;
        cabeceraNp.VENTANOREALIZADA = 1;

        // Week number computed by DateTimeHelper at save time.
        cabeceraNp.SEMANA = DateTimeHelper.getWeekNumber();

        try {
            if (mId == 0) {
                new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).insertCabeceraNp(cabeceraNp);
            } else {
                new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).updateCabeceraNp(cabeceraNp, "NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
            }
        } catch (Exception ex) {
            ZendaVanApplication.displayError("Error salvando la cabecera", ex);
            mGuardando = false;
            return;
        }

        // The in-memory counter is updated for edits too, but it is written to the user row only
        // for new orders.
        user.UltimoNumeroPedido = cabeceraNp.NROPEDIDOMOBILE;
        try {
            if (mId == 0) {
                new UsuarioData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).updateUsuario(user, "Codigo", user.getCodigo());
            }
        } catch (Exception ex) {
            ZendaVanApplication.displayError("Error actualizando el numero de pedido del usuario", ex);
            mGuardando = false;
            return;
        }

        ZendaVanApplication.showSuccessDialog("Exito", "Nota de venta salvada satisfactoriamente");
        clearInfo();
        // Clears the form (onCancelar clears it again) and navigates back when the fragment was
        // opened that way.
        onCancelar();
    }

    /**
     * Loads the logged-in user by username and password to get the seller code and the last order
     * number. For a new order the number is that counter plus one, for example 41 gives 42. An
     * edited order keeps mId.
     */
    void onGuardar() {
        Usuario user = null;
        try {
            user = new UsuarioData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getUsuario(ZendaVanApplication.getmUsuarioLogged().username, ZendaVanApplication.getmUsuarioLogged().password);
        } catch (Exception ex) {
            ZendaVanApplication.displayError("Error obteniendo el usuario", ex);
            mGuardando = false;
            return;
        }

        CabeceraNp cabeceraNp = new CabeceraNp();

        if (mId == 0) {
            cabeceraNp.NROPEDIDOMOBILE = user.UltimoNumeroPedido + 1;
        } else {
            cabeceraNp.NROPEDIDOMOBILE = mId;
        }
        // ID mirrors the order number, and saveItems copies the same ID onto every line.
        cabeceraNp.ID = cabeceraNp.NROPEDIDOMOBILE;

        if(chkNP.isChecked()){
            onGuardarNP(cabeceraNp, user);
            mGuardando = false;
        }
        else {
            cabeceraNp.CODIGOCLIENTE = mCliente.Codigo;
            cabeceraNp.CODIGOMOTIVO = null;
            cabeceraNp.CODIGOPUNTOVENTA = null;
            cabeceraNp.CODIGOVENDEDOR = user.Codigo;
            cabeceraNp.COMENTARIOS = txtComentarios.getText().toString();
            cabeceraNp.ESTADO = null;
            cabeceraNp.FECHACARGAMOBILE = new Date();
            cabeceraNp.Longitud = mCliente.Longitud;
            cabeceraNp.Latitud = mCliente.Latitud;
            cabeceraNp.PRESUPUESTO = 0;

            // The text in DATE_FORMAT is converted to an SQL datetime string and parsed with
            // DATE_FORMAT_SQL; a ParseException is only printed, leaving FECHAENTREGA unassigned.
            DateFormat dateFormatter = new SimpleDateFormat(BaseEntity.DATE_FORMAT_SQL);
            try {
                cabeceraNp.FECHAENTREGA = dateFormatter.parse(DataTypeHelper.datetimeStringToDateString(txtFechaEntrega.getText().toString(), BaseEntity.DATE_FORMAT, BaseEntity.DATETIME_FORMAT_SQL, null));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cabeceraNp.FECHAMIGRADO = null;
            cabeceraNp.FECHASYNC = null;
            cabeceraNp.LETRACOMPROBANTE = null;
            cabeceraNp.MIGRADO = 0;
            cabeceraNp.NUMEROCOMPROBANTE = null;
            cabeceraNp.ORIGENCOMPROBANTE = "Mobile";
            cabeceraNp.SUBTOTAL = getTotalProductos();
            cabeceraNp.TOTAL = getTotalFinal();
            // Regular orders save VENTANOREALIZADA as null, while onGuardarNP writes 1 for
            // no-sale.
            cabeceraNp.VENTANOREALIZADA = null;

            cabeceraNp.SEMANA = DateTimeHelper.getWeekNumber();

            try {
                if (mId == 0) {
                    new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).insertCabeceraNp(cabeceraNp);
                } else {
                    new CabeceraNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).updateCabeceraNp(cabeceraNp, "NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
                }
            } catch (Exception ex) {
                ZendaVanApplication.displayError("Error salvando la cabecera", ex);
                mGuardando = false;
                return;
            }

            // Items are written after the header so they carry its order number, and the result is
            // checked only after the user counter has been updated.
            boolean itemsGuardados = saveItems(cabeceraNp, user);

            user.UltimoNumeroPedido = cabeceraNp.NROPEDIDOMOBILE;
            try {
                if (mId == 0) {
                    new UsuarioData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).updateUsuario(user, "Codigo", user.getCodigo());
                }
            } catch (Exception ex) {
                ZendaVanApplication.displayError("Error actualizando el numero de pedido del usuario", ex);
                mGuardando = false;
                return;
            }
            // The number stays taken; a failed item keeps the form instead of reporting success.
            if (!itemsGuardados) {
                mGuardando = false;
                return;
            }

            ZendaVanApplication.showSuccessDialog("Exito", "Nota de venta salvada satisfactoriamente");
            clearInfo();
            // The flag is released before navigating so a form that stays open accepts new saves.
            mGuardando = false;
            onCancelar();
        }
    }

    /**
     * Deletes every stored item of the note and inserts the current list, so an edit replaces the
     * lines instead of appending to them. If the delete fails nothing is inserted. An insert
     * failure stops the loop and leaves earlier lines stored. Returns false after either failure.
     */
    private boolean saveItems(CabeceraNp cabeceraNp, Usuario user) {
        try {
            new ItemNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).deleteItemNp("NROPEDIDOMOBILE", String.valueOf(cabeceraNp.NROPEDIDOMOBILE));
        } catch (Exception ex) {
            ZendaVanApplication.displayError("Error actualizando los productos de la nota de venta", ex);
            return false;
        }

        for (int i = 0; i < mProductos.size(); i++) {
            NotaVentaProducto prod = mProductos.get(i);

            ItemNp itemNp = new ItemNp();
            itemNp.BONIFICACIONLINEA = prod.Producto.BonificacionLinea;
            itemNp.BONIFICACIONOFERTA = prod.BonificacionOferta;
            itemNp.CANTIDAD = prod.Cantidad;
            // Billable quantity is quantity times the product's billing factor, for example 3 × 12
            // = 36.
            itemNp.CANTIDADFACTURABLE = prod.Cantidad * prod.Producto.getFactorDeFacturacion();
            itemNp.CODIGOPRODUCTO = prod.Producto.Codigo;
            itemNp.CODIGOVENDEDOR = user.Codigo;
            itemNp.FACTORFACTURACION = prod.Producto.getFactorDeFacturacion();
            itemNp.FECHACARGACABECERAMOBILE = cabeceraNp.FECHACARGAMOBILE;
            itemNp.FECHACARGAMOBILE = cabeceraNp.FECHACARGAMOBILE;
            itemNp.ID = cabeceraNp.ID;
            itemNp.NROPEDIDOMOBILE = cabeceraNp.NROPEDIDOMOBILE;
            itemNp.PRECIOUNITARIO = prod.Precio;
            // Uses the same helper as getTotalProductos, so the header SUBTOTAL equals the sum of
            // these line subtotals.
            itemNp.SUBTOTAL = ProductoPrecioHelper.getPrecioFinal(prod);
            itemNp.UNIDADMEDIDA = prod.Producto.getUnidadDeMedida();

            try {
                new ItemNpData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).insertItemNp(itemNp);
            } catch (Exception ex) {
                ZendaVanApplication.displayError("Error salvando el producto de la nota de venta", ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Opens a date picker on today's date and writes the chosen date into txtFechaEntrega in
     * DATE_FORMAT, the pattern onGuardar later parses.
     */
    private void onEditBoxDateClick(final View v) {
        Calendar.getInstance();
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's zero-based month goes straight into Calendar.set, which uses the
                // same numbering.
                newDate.set(year, monthOfYear, dayOfMonth);
                EditText txt = (EditText) v;
                try {
                    String fecha = new SimpleDateFormat(BaseEntity.DATE_FORMAT).format(newDate.getTime());
                    txtFechaEntrega.setText(fecha);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, DateTimeHelper.getCurrentYear(), DateTimeHelper.getCurrentMonth(), DateTimeHelper.getCurrentDay());

        fromDatePickerDialog.show();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnNotaVentaFragmentInteractionListener) {
            mListener = (OnNotaVentaFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNotaVentaFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment does not hold a detached activity.
        mListener = null;
    }

    @Override
    public void LocationWorkerEvent_Done(final LocationManager.LocationWorkerResult result) {
        mLocationManager.cancelRetry();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgressDialog.dismissWithAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (result.ErrorNo == 0) {
                        mCliente.Latitud = String.valueOf(result.Latitude);
                        mCliente.Longitud = String.valueOf(result.Longitude);

                        // Actualizo la ubicacion del cliente
                        try {
                            new ClienteData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).updateCliente(mCliente, "Codigo", mCliente.getCodigo());
                        } catch (Exception ex) {
                            ZendaVanApplication.displayError("Fallo al actualizar la ubicacion del cliente.");
                            mProgressDialog = null;
                            mGuardando = false;
                            return;
                        }

                        try{
                            onGuardar();
                        }

                        catch (Exception ex2){
                            ex2.printStackTrace();
                        }
                    } else {
                        mCliente.Longitud = null;
                        mCliente.Latitud = null;
                        onGuardar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears the dialog reference on every path that reaches here; the early return
                // clears it itself.
                mProgressDialog = null;
            }
        });
    }

    /**
     * Callbacks the host activity must provide; the client search button calls the first one with
     * option 0.
     */
    public interface OnNotaVentaFragmentInteractionListener {
        public void onNotaVentaFragmentInteraction(int option);
        public void onNotaVentaFragmentInteraction_Productos(Cliente cliente, ArrayList<NotaVentaProducto> productos, boolean select);
    }
}
