/*
 * Shows one product line of an order, where the user types a quantity and an offer discount, and
 * recomputes the billable quantity and two totals after every edit. In onCreate the product,
 * client and callback are read from DialogProductoDetalleHelper, and the activity registers itself
 * back with that helper. Aceptar runs validar and, only if it passes, calls the OK callback,
 * releases the helper and finishes. Cancelar does the same with the Cancel callback and no
 * validation. The line discount is looked up through BonificacionData for the product and client
 * pair, and fixed texts are shown if that lookup fails.
 */
package com.zendavan.tiamarucamobile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendavan.tiamarucamobile.helpers.DataTypeHelper;
import com.zendavan.tiamarucamobile.mobile.data.BonificacionData;
import com.zendavan.tiamarucamobile.mobile.entity.Bonificacion;
import com.zendavan.tiamarucamobile.mobile.entity.Cliente;
import com.zendavan.tiamarucamobile.mobile.entity.Producto;
import com.zendavan.tiamarucamobile.mobile.entity.Usuario;
import com.zendavan.tiamarucamobile.vc.DialogProductoDetalleHelper;

import java.text.ParseException;

public class ProductoDetalle extends AppCompatActivity {

    public EditText txtCantidad;
    public EditText txtUnidadMedidaStock;
    public EditText txtUnidadMedidaFacturacion;
    public EditText txtCantidadFacturable;
    public EditText txtPrecio;
    public EditText txtTotal1;
    public EditText txtBonificacionLinea;
    public EditText txtBonificacionOferta;
    public EditText txtTotal2;


    Producto _producto;
    Cliente _cliente;
    DialogProductoDetalleHelper.DialogProductoDetalleHelperCallback _callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto_detalle);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#DE2A13")));

        this.txtCantidad = (EditText) findViewById(R.id.txtCantidad);
        this.txtCantidad.setSelectAllOnFocus(true);
        this.txtUnidadMedidaStock = (EditText) findViewById(R.id.txtUnidadMedidaStock);
        this.txtUnidadMedidaFacturacion = (EditText) findViewById(R.id.txtUnidadMedidaFacturacion);
        this.txtCantidadFacturable = (EditText) findViewById(R.id.txtCantidadFacturable);
        this.txtPrecio = (EditText) findViewById(R.id.txtPrecio);
        this.txtTotal1 = (EditText) findViewById(R.id.txtTotal1);
        this.txtBonificacionLinea = (EditText) findViewById(R.id.txtBonificacionLinea);
        this.txtBonificacionOferta = (EditText) findViewById(R.id.txtBonificacionOferta);
        this.txtBonificacionOferta.setSelectAllOnFocus(true);
        // Users whose type id is 3 cannot edit the offer discount, so it keeps whatever setFields
        // loads.
        if (ZendaVanApplication.getmUsuarioLogged().Usuario.getIdUsuarioTipo() == 3)
            txtBonificacionOferta.setEnabled(false);
        this.txtTotal2 = (EditText) findViewById(R.id.txtTotal2);

        Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(onAceptar);
        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(onCancelar);

        // The helper must already hold the product, client and callback before this activity
        // starts, because _producto is dereferenced right away by setTitle.
        _producto = DialogProductoDetalleHelper.getProducto();
        _cliente = DialogProductoDetalleHelper.getCliente();
        _callback = DialogProductoDetalleHelper.getCallback();

        setTitle(_producto.getDescripcion());

        DialogProductoDetalleHelper.setProductoDetalle(this);

        // The watchers are attached before setFields, so the setText call on txtBonificacionOferta
        // inside setFields already triggers refresh. setFields then calls refresh once more at its
        // end.
        setEvents();

        setFields();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registered activity is the one ZendaVanApplication's dialog helpers draw on.
        ZendaVanApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // removeCurrentActivity clears the slot only while this instance is still the current one.
        ZendaVanApplication.removeCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZendaVanApplication.removeCurrentActivity(this);
    }

    /**
     * With the watchers attached, clearing txtCantidad and txtBonificacionOferta fires refresh, so
     * the derived fields are rewritten from empty inputs.
     */
    public void clean() {
        this.txtCantidad.setText("");
        this.txtUnidadMedidaStock.setText("");
        this.txtUnidadMedidaFacturacion.setText("");
        this.txtCantidadFacturable.setText("");
        this.txtPrecio.setText("");
        this.txtTotal1.setText("");
        this.txtBonificacionLinea.setText("");
        this.txtBonificacionOferta.setText("");
        this.txtTotal2.setText("");
    }


    private void setEvents() {
        this.txtCantidad.addTextChangedListener(textWatcher);
        this.txtBonificacionOferta.addTextChangedListener(textWatcher);
    }

    View.OnClickListener onCancelar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Cancel skips validar, so any values the user typed are dropped.
            _callback.DialogProductoDetalleHelperCallback_Cancel();
            DialogProductoDetalleHelper.release();
            finish();
        }
    };

    View.OnClickListener onAceptar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On failure validar has already shown its own error dialog, and the activity stays
            // open for correction.
            if (validar()) {
                _callback.DialogProductoDetalleHelperCallback_OK();
                DialogProductoDetalleHelper.release();
                finish();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Every keystroke in the quantity or offer field triggers a full recompute of the derived
        // fields.
        public void afterTextChanged(Editable s) {
            refresh();
        }
    };

    public void refresh() {

        // Example: a quantity of 3 with FactorFacturacion 2 gives a billable quantity of 6. With a
        // price of 10, Total1 is then 60.
        this.txtCantidadFacturable.setText(DataTypeHelper.floatToString(getCantidadFacturable()));
        this.txtTotal1.setText("$ " + DataTypeHelper.floatToString(getTotal1()));
        this.txtTotal2.setText("$ " + DataTypeHelper.floatToString(getTotal2()));

    }

    public void setFields() {

        this.txtUnidadMedidaStock.setText(_producto.UnidadMedidaStock);
        this.txtUnidadMedidaFacturacion.setText(_producto.UnidadMedidaFacturacion);
        // The "$ " prefix is stripped again by getPrecio, so this field's text is the price source
        // used for the totals.
        this.txtPrecio.setText("$ " + DataTypeHelper.floatToString(_producto.Precio));

        // If the first lookup throws, bonificacion stays null. Reading its BonificacionOferta then
        // throws in the second try, and the field falls back to "0".
        Bonificacion bonificacion = null;

        try {
            BonificacionData bonificacionData = new BonificacionData(ZendaVanApplication.getDatabase().getSQLiteDatabase());
            bonificacion = bonificacionData.getBonificacion(_producto, _cliente);
            this.txtBonificacionLinea.setText("% " + DataTypeHelper.floatToString(bonificacion.BonificacionLinea));
        } catch (Exception e) {
            this.txtBonificacionLinea.setText("% 0");
        }

        try {
                this.txtBonificacionOferta.setText(DataTypeHelper.floatToString(bonificacion.BonificacionOferta, ""));
        } catch (Exception e) {
            this.txtBonificacionOferta.setText("0");
        }


        refresh();
    }

    public boolean validar() {

        boolean valid = false;

        Usuario usuario = ZendaVanApplication.getmUsuarioLogged().Usuario;

        // The checks run in order (quantity, upper limit, then negative discount), and only the
        // first failure is reported. Unparsable quantity text yields 0, which fails here.
        if (getCantidad() < 1) {
            ZendaVanApplication.displayError("La Cantidad es inválida");
        } else if (getBonificacionOferta() > usuario.getLimiteDescuentoOferta()) {
            ZendaVanApplication.displayError("La Bonificacion es superior al limite permitido");
        } else if (getBonificacionOferta() < 0) {
            ZendaVanApplication.displayError("La Bonificacion es invalida");
        } else {
            valid = true;
        }

        return valid;
    }

    private float getTotal1() {
        return getPrecio() * getCantidadFacturable();
    }

    private float getTotal2() {

        float _total2 = getTotal1();

        // The line discount is taken from _producto.BonificacionLinea, not from the value shown in
        // txtBonificacionLinea. Example with both discounts applied one after the other: 60 minus
        // 10% gives 54, and 54 minus 5% gives 51.3.
        if (_producto.BonificacionLinea>0) {
            _total2 = _total2 - ((_total2 * _producto.BonificacionLinea) / 100f);
        }

        if (getBonificacionOferta() > 0) {
            _total2 = _total2 - ((_total2 * getBonificacionOferta()) / 100f);
        }

        return _total2;

    }

    /**
     * On a ParseException the stack trace is printed and 0 is returned.
     */
    public float getBonificacionOferta() {
        float result = 0;
        try {
            String value = this.txtBonificacionOferta.getText().toString();
            result = DataTypeHelper.stringToFloat(value, 0f);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public int getCantidad() {
        return DataTypeHelper.stringToInt(this.txtCantidad.getText().toString(), 0);
    }

    private float getCantidadFacturable() {
        // The typed quantity is multiplied by the product's FactorFacturacion. An unparsable
        // quantity yields 0 here.
        return getCantidad() * _producto.FactorFacturacion;
    }

    public float getPrecio() {
        float result = 0;
        try {
            // Removes the "$ " prefix that setFields added, so the text can be parsed as a number.
            String value = this.txtPrecio.getText().toString().replace("$","").trim();
            result = DataTypeHelper.stringToFloat(value, 0f);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
