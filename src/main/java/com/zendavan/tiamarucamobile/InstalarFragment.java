/*
 * Checks the server for a newer app version and downloads the APK if one is found. The update
 * button asks for confirmation; onDownload then requires network access, shows a progress dialog
 * and runs _do on an AsyncTask background thread. _do reads the first line of the version URL,
 * compares it with the installed version ignoring case, and closes the progress dialog. If the two
 * differ, it hands the APK URL to FileDownloader, which onCreateView must already have initialized
 * with the activity. Dialog and toast updates from _do are posted back through runOnUiThread.
 */
package com.zendavan.tiamarucamobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavan.tiamarucamobile.helpers.ConnectivityHelper;
import com.zendavan.tiamarucamobile.helpers.FileDownloader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InstalarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InstalarFragment extends Fragment {
    private FileDownloader mDownloader = new FileDownloader();
    /**
     * Created on the UI thread by onDownload and dismissed by _do from the background, so it must
     * be assigned before the task starts.
     */
    SweetAlertDialog mProgressDlg = null;

    private View.OnClickListener info_btnActualizarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ZendaVanApplication.showConfirmDialog("Actualizar", "Esta seguro que desea actualizar la aplicación?", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    onDownload();
                }
            });
        }
    };

    public static InstalarFragment newInstance() {
        return new InstalarFragment();
    }

    /**
     * Empty Constructor
     */
    public InstalarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_instalar, container, false);

        Button btn = (Button) result.findViewById(R.id.info_btnActualizar);
        btn.setOnClickListener(info_btnActualizarClick);
        // Prepares the downloader when the view is built, before the user can reach a download.
        mDownloader.initialize(getActivity());
        return result;

    }

    private void onDownload(){

        // Without a network it shows an error and returns early, so no progress dialog appears and
        // no task starts.
        if (ConnectivityHelper.isNetworkAvailable(getActivity()) == false) {
            ZendaVanApplication.displayError(getActivity().getResources().getString(R.string.error_no_internet));
            return;
        }

        mProgressDlg = ZendaVanApplication.showProgressDialog(getActivity(),"Actualización", "Procesando...", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        // The task has no post-execute step, so every UI change is made by _do itself.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                _do();
                return null;
            }
        }.execute();
    }

    private void _do(){
        URL url;
        BufferedReader in = null;
        String versionDisponible;
        boolean mustDownload;

        try{
            url = new URL(ZendaVanApplication.getHost_DownloadPathVersion());
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            versionDisponible = in.readLine();
            in.close();
            // Any difference triggers a download, newer or not: a server value of "1.3" against an
            // installed "1.2" gives true, and "1.2" against "1.2" gives false. An empty response
            // yields a null line, which throws and takes the error path.
            mustDownload = versionDisponible.equalsIgnoreCase(ZendaVanApplication.getAppVersionNumber()) == false;
        }catch (Exception e){
            // Closes the reader if the failure happened after it opened, ignoring any close error,
            // then clears the progress dialog and reports the failure.
            try { if (in != null) in.close(); } catch (Exception ex) {}
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDlg.dismissWithAnimation();
                    ZendaVanApplication.displayError("Error al intentar obtener la versión disponible en el servidor");
                }
            });
            return;
        }

        // The progress dialog is closed before either outcome is shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDlg.dismissWithAnimation();
            }
        });

        if (mustDownload == true){
            try{
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Iniciando la descarga...", Toast.LENGTH_LONG).show();
                    }
                });
                // Called on the background thread, with the MIME type of an installable Android
                // package.
                mDownloader.download(ZendaVanApplication.getHost_DownloadPathAPK(),"application/vnd.android.package-archive");
            }catch (Exception e){
                ZendaVanApplication.displayError("Error al intentar obtener la actulización desde el servidor",e);
            }
        }else{
            ZendaVanApplication.showSuccessDialog("Actualización","Ud. ya posee la última versión disponible");
        }

    }


}
