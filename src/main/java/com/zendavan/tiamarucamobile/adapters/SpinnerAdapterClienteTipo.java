/*
 * Spinner adapter over the list of ClienteCategoria it was given. Count and items come straight
 * from that list, row ids are positions, and rows are TextViews from R.layout.simple_spinner_item.
 */
package com.zendavan.tiamarucamobile.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavan.tiamarucamobile.R;
import com.zendavan.tiamarucamobile.mobile.entity.ClienteCategoria;

import java.util.ArrayList;

/**
 * Spinner adapter over the client categories; each row shows the category's description.
 */
public class SpinnerAdapterClienteTipo extends BaseAdapter {
    private Activity activity;
    private ArrayList<ClienteCategoria> items;

    public SpinnerAdapterClienteTipo(Activity activity, ArrayList<ClienteCategoria> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position; the third category, for example, has id 2 rather than any
        // category key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the spinner offers one and inflates a new one otherwise, so
        // the layout's root must be a TextView; BaseAdapter's drop-down rows come from this method
        // too.
        TextView txt = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.simple_spinner_item, parent, false));
        txt.setText(items.get(position).getDescripcion());
        return txt;
    }
}
