/*
 * Send screen: inflates fragment_envio, titles the activity ENVIO and gives EnvioFragmentVC the
 * activity, as both of its first two arguments, and this fragment. It then gives the controller
 * the inflated view, and the controller does all the sending.
 */
package com.zendavan.tiamarucamobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavan.tiamarucamobile.vc.EnvioFragmentVC;

/**
 * Sends the pending notes and returns through EnvioFragmentVC.
 */
public class EnvioFragment extends Fragment {
    /**
     * One controller per fragment instance; it is initialized again each time the view is
     * inflated.
     */
    private EnvioFragmentVC _vc = new EnvioFragmentVC();

    public static EnvioFragment newInstance() {
        return new EnvioFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_envio, container, false);
        getActivity().setTitle("ENVIO");

        _vc.initialize(getActivity(), getActivity(), this);
        _vc.setView(view);
        return view;
    }
}
