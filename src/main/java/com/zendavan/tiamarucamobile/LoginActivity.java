/*
 * Login screen and launcher. onCreate first asks the app's flows whether login can be skipped;
 * otherwise onIngresar validates the two fields and starts LoginTask behind a progress dialog. The
 * task syncs the sellers when online and looks the credentials up in the local table. On success
 * it saves the logged user to shared preferences and asks the flows to move on again. Error text
 * travels from doInBackground to onPostExecute in mError.
 */
package com.zendavan.tiamarucamobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.base.ApplicationUser;
import com.zendavan.tiamarucamobile.helpers.ConnectivityHelper;
import com.zendavan.tiamarucamobile.helpers.SharedPreferencesHelper;
import com.zendavan.tiamarucamobile.mobile.data.UsuarioData;
import com.zendavan.tiamarucamobile.mobile.entity.Usuario;

/**
 * The launcher. A seller still logged in goes straight to MainActivity; otherwise the seller code
 * and password are checked against the sellers synced from the server.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mTxtCodigo;
    private EditText mTxtPassword;
    private CheckBox mChkRecordar;
    /**
     * Shown by onIngresar and dismissed by LoginTask.onPostExecute whether the login succeeded or
     * not.
     */
    private SweetAlertDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZendaVanApplication.setCurrentActivity(this);

        // When flow_starting returns true this activity finishes before its layout is set, so none
        // of the fields below are bound.
        if (ZendaVanApplication.flows().flow_starting(this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        mTxtCodigo = (EditText) findViewById(R.id.txtCodigo);
        mTxtPassword = (EditText) findViewById(R.id.txtPassword);
        mChkRecordar = (CheckBox) findViewById(R.id.chkRecordar);
        // The checkbox starts with the remember-password choice saved by an earlier login.
        mChkRecordar.setChecked(SharedPreferencesHelper.rememberPassword());

        Button btn = (Button) findViewById(R.id.btnIngresar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIngresar();
            }
        });
    }

    private void onIngresar() {
        // Only the code is trimmed; the password is used as typed, spaces included.
        String codigo = mTxtCodigo.getText().toString().trim();
        String password = mTxtPassword.getText().toString();

        // Blank fields are caught on the main thread, so no task or progress dialog starts for
        // them.
        if (codigo.isEmpty()) {
            ZendaVanApplication.showDialog("Atención", "Ingrese el código de vendedor", SweetAlertDialog.WARNING_TYPE);
            return;
        }
        if (password.isEmpty()) {
            ZendaVanApplication.showDialog("Atención", "Ingrese la contraseña", SweetAlertDialog.WARNING_TYPE);
            return;
        }

        mProgress = ZendaVanApplication.showProgressDialog(this, "Iniciando sesión", "Por favor espere...", null);
        new LoginTask(codigo, password, mChkRecordar.isChecked()).execute((Void) null);
    }

    private class LoginTask extends AsyncTask<Void, Void, Usuario> {
        private String mCodigo;
        private String mPassword;
        private boolean mRecordar;
        /**
         * Starts empty and is set on every path that makes doInBackground return null, so
         * onPostExecute always has a message to show.
         */
        private String mError = "";

        LoginTask(String codigo, String password, boolean recordar) {
            mCodigo = codigo;
            mPassword = password;
            mRecordar = recordar;
        }

        /**
         * Brings the sellers from the server when there is a network, then checks the credentials
         * in the local table. Returns null with mError set when either step fails.
         */
        @Override
        protected Usuario doInBackground(Void... params) {
            // Without a network the sync is skipped and the credentials are checked only against
            // sellers saved by an earlier sync; with a network, a failed sync stops the login even
            // when the seller is stored locally.
            if (ConnectivityHelper.isNetworkAvailable(LoginActivity.this)
                    && !ZendaVanApplication.flows().flow_sync(ZendaVanApplicationFlows.eSyncType.usuarios, mCodigo, mPassword)) {
                mError = "Error sincronizando los usuarios.\n" + ZendaVanApplication.flows().mError;
                return null;
            }
            try {
                Usuario usuario = new UsuarioData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getUsuario(mCodigo, mPassword);
                // A null user without an exception means no stored seller matched this code and
                // password.
                if (usuario == null) mError = "Código de vendedor o contraseña incorrectos";
                return usuario;
            } catch (Exception e) {
                mError = "Error obteniendo el usuario de la base local.\n" + e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Usuario usuario) {
            // Dismissed on both outcomes, before the error dialog or the next flow step.
            mProgress.dismissWithAnimation();
            if (usuario == null) {
                ZendaVanApplication.displayError(mError);
                return;
            }
            ApplicationUser user = new ApplicationUser();
            user.Usuario = usuario;
            user.username = mCodigo;
            user.password = mPassword;
            user.id = usuario.Id;
            user.rememberPassword = mRecordar;
            // Saved before flow_starting is asked again, the same check onCreate uses to skip the
            // login screen.
            SharedPreferencesHelper.saveUserLogged(user, mRecordar);

            // Finishes only when the flow has moved on; otherwise the login screen stays open.
            if (ZendaVanApplication.flows().flow_starting(LoginActivity.this))
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity registers itself as current on resume and removes itself on pause and on
        // destroy, tying ZendaVanApplication's current activity to the screen in front.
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
        ZendaVanApplication.removeCurrentActivity(this);
    }
}
