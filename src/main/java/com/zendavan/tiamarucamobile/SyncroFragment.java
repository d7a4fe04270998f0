/*
 * Sync menu: lists the shared DummyContent.ITEMS in fragment_section_list and gives that list's
 * adapter to SyncroFragmentVC. Every tap's view, position and row id go straight to the
 * controller.
 */
package com.zendavan.tiamarucamobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendavan.tiamarucamobile.dummy.DummyContent;
import com.zendavan.tiamarucamobile.vc.SyncroFragmentVC;

/**
 * Lists the catalogs of DummyContent.ITEMS; a tap syncs the chosen one through SyncroFragmentVC.
 */
public class SyncroFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * One controller per fragment; it receives a new adapter each time the view is inflated.
     */
    private SyncroFragmentVC _vc = new SyncroFragmentVC();

    public static SyncroFragment newInstance() {
        return new SyncroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        getActivity().setTitle("SINCRONIZAR");

        ListView listView = (ListView) view.findViewById(R.id.list);
        // The list is the static DummyContent.ITEMS, shared with any other adapter built on it.
        listView.setAdapter(new ArrayAdapter<DummyContent.DummyItem>(getActivity(), android.R.layout.simple_list_item_1, DummyContent.ITEMS));
        listView.setOnItemClickListener(this);
        // Passed after setAdapter, so the controller holds the same adapter the list shows.
        _vc.initialize(listView.getAdapter());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is forwarded unchanged; with ArrayAdapter the row id equals it.
        _vc.onItemClick(view, position, id);
    }

    public interface OnSyncroFragmentInteractionListener {
        public void onSyncroFragmentInteraction(int id);
    }
}
