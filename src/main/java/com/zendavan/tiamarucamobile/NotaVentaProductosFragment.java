/*
 * Lets the user build the product list of a sales note for one client. In editable mode the
 * client's products fill a "PRODUCTOS" tab that a search can narrow. Tapping a product not yet
 * chosen opens a detail dialog, and its quantity, price and bonus become a NotaVentaProducto
 * appended to mProductosSeleccionados, which the "SELECCIONADOS" tab shows. Tapping a selected row
 * asks before removing it. Every change rebuilds the selected-list adapter and recomputes the
 * displayed total. Guardar hands the working list to the host activity, which onAttach requires to
 * implement the listener. Cancelar only notifies the host. Read-only mode wires just the selected
 * list, the total and Cancelar.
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
import android.widget.TabHost;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.adapters.ListAdapterProductos;
import com.zendavan.tiamarucamobile.adapters.ListAdapterProductosAsignados;
import com.zendavan.tiamarucamobile.helpers.DataTypeHelper;
import com.zendavan.tiamarucamobile.helpers.ProductoPrecioHelper;
import com.zendavan.tiamarucamobile.mobile.data.ProductoData;
import com.zendavan.tiamarucamobile.mobile.database.Database;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;
import com.zendavan.tiamarucamobile.vc.DialogProductoDetalleHelper;

import java.util.ArrayList;

public class NotaVentaProductosFragment extends Fragment  {
    private OnNotaVentaProductosFragmentInteractionListener mListener;

    public Cliente mCliente = null;
    /**
     * Chooses the layout in onCreateView and whether the catalogue, search, removal and Guardar
     * are set up at all.
     */
    boolean mReadOnly = false;

    private ListAdapterProductos mAdapterAll;
    private ListAdapterProductosAsignados mAdapterAsignados;
    /**
     * Holds the very list passed to newInstance (a copy of it once recreated); nothing in this
     * class adds to it or removes from it.
     */
    ArrayList<NotaVentaProducto> mProductosSeleccionadosOriginales = new ArrayList<NotaVentaProducto>();
    /**
     * Working list: add and remove happen here, refreshTotal sums it and Guardar hands it over.
     */
    ArrayList<NotaVentaProducto> mProductosSeleccionados = new ArrayList<NotaVentaProducto>();
    private ListView mListViewAll;
    EditText txtText;
    private ListView mListViewAsignados;
    View mView = null;
    boolean mDejarDePreguntar = false;

    /**
     * Arguments go straight into fields, and into a Bundle that onCreate reads back when the
     * fragment is recreated. productosNotaVenta must be non-null because it is iterated here.
     */
    public static NotaVentaProductosFragment newInstance(Cliente cliente, ArrayList<NotaVentaProducto> productosNotaVenta, boolean readOnly) {
        NotaVentaProductosFragment fragment = new NotaVentaProductosFragment();
        fragment.mCliente = cliente;
        fragment.mProductosSeleccionadosOriginales = productosNotaVenta;
        fragment.mReadOnly = readOnly;

        // copio los productos en mProductosSeleccionados
        for (int i=0; i < productosNotaVenta.size(); i++) {
            NotaVentaProducto prod = productosNotaVenta.get(i);
            fragment.mProductosSeleccionados.add(prod);
        }

        // Fields assigned above are lost when the system recreates the fragment through its empty
        // constructor, so the same values are also stored here for onCreate to read back.
        Bundle args = new Bundle();
        args.putSerializable("cliente", cliente);
        args.putSerializable("productos", productosNotaVenta);
        args.putBoolean("readOnly", readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated through the empty constructor: the fields come back from the arguments.
        if (mCliente == null) {
            // A fragment created by newInstance with a null cliente also takes this branch and
            // reads the same values back from its arguments.
            mCliente = (Cliente) getArguments().getSerializable("cliente");
            mProductosSeleccionadosOriginales = (ArrayList<NotaVentaProducto>) getArguments().getSerializable("productos");
            mReadOnly = getArguments().getBoolean("readOnly");
            mProductosSeleccionados.addAll(mProductosSeleccionadosOriginales);
        }

        // Only editable mode needs the catalogue; null goes where onSearch passes the search text.
        // If the query throws, an error is shown and mAdapterAll stays null, so the product list
        // starts empty.
        if (mReadOnly == false) {
            // obtener productos
            Database db = ZendaVanApplication.getDatabase();
            try {
                ArrayList<Producto> lst = new ProductoData(db.getSQLiteDatabase()).getAll(mCliente, null);
                mAdapterAll = new ListAdapterProductos(getActivity(), 0, lst);
            }
            catch (Exception ex) {
                ZendaVanApplication.displayError("Error obteniendo los Productos", ex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mReadOnly) {
            mView = inflater.inflate(R.layout.fragment_nota_venta_productos_ro, container, false);
        }
        else {
            mView = inflater.inflate(R.layout.fragment_nota_venta_productos, container, false);

            // The text control
            txtText = (EditText) mView.findViewById(R.id.txtText);

            // configuro el botón Buscar
            Button btnSearch = (Button) mView.findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearch();
                }
            });

            // setup() must run before addTab when the TabHost comes from findViewById rather than
            // from a TabActivity.
            TabHost mTabHost = (TabHost) mView.findViewById(R.id.tabHost);
            mTabHost.setup();
            TabHost.TabSpec spec = mTabHost.newTabSpec("mitab1");
            spec.setContent(R.id.tab1);
            spec.setIndicator("PRODUCTOS");
            mTabHost.addTab(spec);
            spec = mTabHost.newTabSpec("mitab2");
            spec.setContent(R.id.tab2);
            spec.setIndicator("SELECCIONADOS");
            mTabHost.addTab(spec);
        }

        // configuro el título
        getActivity().setTitle("PRODUCTOS");

        // aquí el listView de productos ya selectados
        mListViewAsignados = (ListView) mView.findViewById(R.id.listViewAsignados);
        // The last argument is true only in editable mode.
        mAdapterAsignados = new ListAdapterProductosAsignados(getActivity(), 0, mProductosSeleccionados, mReadOnly == false);
        mListViewAsignados.setAdapter(mAdapterAsignados);
        if (mReadOnly == false) {
            // para eliminar cuando hace click
            mListViewAsignados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView a, View v, final int position, long id) {
                    ZendaVanApplication.showConfirmDialog("Eliminar", "Esta seguro que remover el producto?", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            mProductosSeleccionados.remove(position);
                            // configuro el adaptador y lo asigno para refrescar
                            mAdapterAsignados = new ListAdapterProductosAsignados(getActivity(), 0, mProductosSeleccionados, true);
                            mListViewAsignados.setAdapter(mAdapterAsignados);

                            // This runs from a click on the UI thread, where runOnUiThread runs
                            // the Runnable at once, so the total is updated right after the
                            // removal.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshTotal();
                                }
                            });
                        }
                    });
                }
            });

            // aquí el listView de productos
            mListViewAll = (ListView) mView.findViewById(R.id.listViewAll);
            mListViewAll.setAdapter(mAdapterAll);

            // para el click
            mListViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView a, View v, final int position, long id) {
                    // determino si este producto ya se grego
                    boolean canAdd = true;
                    Producto producto = (Producto) mAdapterAll.getItem(position);
                    for(int i = 0; i < mProductosSeleccionados.size(); i++) {
                        if (mProductosSeleccionados.get(i).Producto.Codigo == producto.Codigo) {
                            canAdd = false;
                            break;
                        }
                    }

                    // lo agrego a la lista de productos seleccionados
                    if (canAdd) {
                        preguntarDetalle(producto, v, position);
                    }
                }
            });

            // el botón guardar
            Button btnGuardar = (Button) mView.findViewById(R.id.btnGuardar);
            btnGuardar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the working list itself, with any additions and removals made in this
                    // fragment.
                    mListener.onNotaVentaProductosFragmentInteraction_Guardar(mProductosSeleccionados);
                }
            });
        }

        // el botón cancelar
        Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onNotaVentaProductosFragmentInteraction_Cancelar();
            }
        });

        // Shows the starting total in both modes, from the list received in newInstance.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshTotal();
            }
        });

        return mView;
    }

    /**
     * On OK, the values are read back from DialogProductoDetalleHelper's static getDlg() and
     * getProducto(), not from the producto argument. The helper therefore holds the state of the
     * dialog that is showing. The entry is appended, the selected list is rebound and the total is
     * recomputed. Cancel adds nothing.
     */
    private void preguntarDetalle(Producto producto, final View view, final int position) {
        DialogProductoDetalleHelper.show(getActivity(), producto, mCliente, new DialogProductoDetalleHelper.DialogProductoDetalleHelperCallback() {
            @Override
            public void DialogProductoDetalleHelperCallback_OK() {
                // creo el objeto NotaVentaProducto
                NotaVentaProducto notaVentaProducto = new NotaVentaProducto();
                notaVentaProducto.Cantidad = DialogProductoDetalleHelper.getDlg().getCantidad();
                notaVentaProducto.Precio   = DialogProductoDetalleHelper.getDlg().getPrecio();
                notaVentaProducto.BonificacionOferta = DialogProductoDetalleHelper.getDlg().getBonificacionOferta();
                notaVentaProducto.Producto = DialogProductoDetalleHelper.getProducto();
                mProductosSeleccionados.add(notaVentaProducto);

                // refresco el listview de productos seleccionados
                mAdapterAsignados = new ListAdapterProductosAsignados(getActivity(), 0, mProductosSeleccionados, mReadOnly == false);
                mListViewAsignados.setAdapter(mAdapterAsignados);

                // indico que cierre la puta ventana de abajo
                mDejarDePreguntar = true;
                // Closes the keyboard opened by the dialog's quantity field; any failure here is
                // ignored so that the total still refreshes.
                try {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(DialogProductoDetalleHelper.getDlg().txtCantidad.getWindowToken(), 0);
                }
                catch ( Exception ex ) {}

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTotal();
                    }
                });
            }

            @Override
            public void DialogProductoDetalleHelperCallback_Cancel() {}
        });
    }

    /**
     * Looks the total view up on each call and does nothing if the layout lacks it. The total is
     * the sum of ProductoPrecioHelper.getPrecioFinal over the working list: final prices 10.5 and
     * 4 display as "$ " + floatToString(14.5).
     */
    private void refreshTotal() {
        // refresco el total
        TextView txtTotalAsignados = (TextView) mView.findViewById(R.id.txtTotalAsignados);
        if (txtTotalAsignados != null) {
            float total = 0;
            for (int i = 0; i < mProductosSeleccionados.size(); i++) {
                NotaVentaProducto pp = mProductosSeleccionados.get(i);
                total = total + ProductoPrecioHelper.getPrecioFinal(pp);
            }
            txtTotalAsignados.setText("$ " + DataTypeHelper.floatToString(total));
        }
    }

    /**
     * Reached only from the editable layout, where txtText and mListViewAll exist. If the query
     * throws, the error is shown and the previous list stays.
     */
    private void onSearch() {
        String text = txtText.getText().toString();

        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
        catch (Exception ex) {}

        // le consulto a la database
        ArrayList<Producto> lst;
        try {
            lst = new ProductoData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getAll(mCliente, text);
        }
        catch (Exception ex) {
            ZendaVanApplication.displayError("Error obteniendo los Productos", ex);
            return;
        }

        // configuro el adaptador y lo asigno para refrescar
        mAdapterAll = new ListAdapterProductos(getActivity(), 0, lst);
        mListViewAll.setAdapter(mAdapterAll);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnNotaVentaProductosFragmentInteractionListener) {
            mListener = (OnNotaVentaProductosFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnNotaVentaProductosFragmentInteractionListener {
        void onNotaVentaProductosFragmentInteraction_Guardar(ArrayList<NotaVentaProducto> productos);
        void onNotaVentaProductosFragmentInteraction_Cancelar();
    }
}
