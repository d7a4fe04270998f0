/*
 * Shared menu for the notes sections. A subclass constructor passes a title and three labels, and
 * onCreateView titles the activity and lists the items in fragment_section_list. Each tap maps the
 * position back to its item and hands it to the subclass's onItemSelected.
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

import java.util.ArrayList;

/**
 * The menu of a notes section. Item ids: 1 new, 2 pending, 3 sent; the activity opens the screen
 * for each.
 */
public abstract class NotasMenuFragment extends Fragment implements AdapterView.OnItemClickListener {
    private String mTitle;
    /**
     * Built once in the constructor, so the entries are not duplicated when the view is inflated
     * again.
     */
    private ArrayList<DummyContent.DummyItem> mItems = new ArrayList<DummyContent.DummyItem>();

    protected NotasMenuFragment(String title, String nueva, String pendientes, String enviadas) {
        mTitle = title;
        mItems.add(new DummyContent.DummyItem(1, nueva));
        mItems.add(new DummyContent.DummyItem(2, pendientes));
        mItems.add(new DummyContent.DummyItem(3, enviadas));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        getActivity().setTitle(mTitle);

        ListView listView = (ListView) view.findViewById(R.id.list);
        // ArrayAdapter shows each DummyItem through its toString.
        listView.setAdapter(new ArrayAdapter<DummyContent.DummyItem>(getActivity(), android.R.layout.simple_list_item_1, mItems));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list shows mItems in order, so the position indexes it directly; position 0 gives
        // the item with id 1.
        onItemSelected(mItems.get(position));
    }

    /**
     * Hands the chosen item to the activity's listener.
     */
    protected abstract void onItemSelected(DummyContent.DummyItem item);
}
