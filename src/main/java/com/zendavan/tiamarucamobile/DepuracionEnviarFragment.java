/*
 * Screen with two buttons that send the app's logs or a database backup. All the work is delegated
 * to a DepuracionEnviarFragmentVC, which receives the activity and the inflated view before the
 * buttons are wired. Each click then only forwards to sendLogs or sendDB.
 */
package com.zendavan.tiamarucamobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendavan.tiamarucamobile.vc.DepuracionEnviarFragmentVC;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DepuracionEnviarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DepuracionEnviarFragment extends Fragment {
    /**
     * Created along with the fragment and kept for its lifetime, so both buttons act on one shared
     * controller.
     */
    private DepuracionEnviarFragmentVC _vc = new DepuracionEnviarFragmentVC();

    public static DepuracionEnviarFragment newInstance() {
        return new DepuracionEnviarFragment();
    }

    /**
     * Empty Constructor
     */
    public DepuracionEnviarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_depuracion_enviar, container, false);

        getActivity().setTitle("ENVIAR BASE DATOS");

        // Must run before the click listeners can fire, because the controller needs the activity
        // and this view for either send.
        _vc.initialize(getActivity(), view);

        Button btn = (Button) view.findViewById(R.id.buttonSendLogs);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _vc.sendLogs();
            }
        });

        btn = (Button) view.findViewById(R.id.buttonBkp);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _vc.sendDB();
            }
        });

        return view;
    }
}
