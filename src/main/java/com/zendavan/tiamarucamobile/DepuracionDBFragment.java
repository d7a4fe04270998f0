/*
 * Purge screen: inflates fragment_depuracion_db, titles the activity DEPURAR and hands the
 * activity and the inflated view to a DepuracionDBFragmentVC. Each tap of btnLimpiar runs that
 * controller's limpiarBase, and the fragment itself holds no data.
 */
package com.zendavan.tiamarucamobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendavan.tiamarucamobile.vc.DepuracionDBFragmentVC;

/**
 * Cleans the part of the database chosen in sis_cboClean through DepuracionDBFragmentVC.
 */
public class DepuracionDBFragment extends Fragment {
    /**
     * Created with the fragment, so the same controller serves onCreateView and every later tap,
     * even when the view is inflated again.
     */
    private DepuracionDBFragmentVC _vc = new DepuracionDBFragmentVC();

    public static DepuracionDBFragment newInstance() {
        return new DepuracionDBFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_depuracion_db, container, false);
        getActivity().setTitle("DEPURAR");

        // The controller receives the view before the listener below is attached, so no tap can
        // reach limpiarBase ahead of initialize.
        _vc.initialize(getActivity(), view);

        Button btn = (Button) view.findViewById(R.id.btnLimpiar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _vc.limpiarBase();
            }
        });
        return view;
    }

    public interface OnDepuracionDBFragmentInteractionListener {
        public void OnDepuracionDBFragmentInteraction(int id);
    }
}
