package com.zendavan.tiamarucamobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendavan.tiamarucamobile.dummy.DummyContent;

import java.util.ArrayList;

/**
 * Menu of the sales notes section. Item ids: 1 new, 2 pending, 3 sent; the activity opens the screen for each.
 */
public class NotasDeVentaFragment extends Fragment implements AdapterView.OnItemClickListener {
    private NotasDeVentaFragmentInteractionListener mListener;
    private ArrayList<DummyContent.DummyItem> mItems = new ArrayList<DummyContent.DummyItem>();

    public static NotasDeVentaFragment newInstance() {
        return new NotasDeVentaFragment();
    }

    public NotasDeVentaFragment() {
        mItems.add(new DummyContent.DummyItem(1, "NUEVA NOTA DE VENTA"));
        mItems.add(new DummyContent.DummyItem(2, "NOTAS PENDIENTES DE ENVIO"));
        mItems.add(new DummyContent.DummyItem(3, "NOTAS ENVIADAS"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        getActivity().setTitle("NOTAS DE VENTA");

        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<DummyContent.DummyItem>(getActivity(), android.R.layout.simple_list_item_1, mItems));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null)
            mListener.onNotasDeVentaFragmentInteraction(mItems.get(position));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof NotasDeVentaFragmentInteractionListener) {
            mListener = (NotasDeVentaFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement NotasDeVentaFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface NotasDeVentaFragmentInteractionListener {
        public void onNotasDeVentaFragmentInteraction(DummyContent.DummyItem item);
    }
}
