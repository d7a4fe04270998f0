/*
 * Adapts a list of ListItemDiaSemana entries to rows of four text fields: the day label and three
 * texts set at construction.
 */
package com.zendavan.tiamarucamobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavan.tiamarucamobile.R;

import java.util.ArrayList;

public class ListAdapterDiaSemana extends BaseAdapter {
    private Context context;

    /**
     * Held by reference, so changes made to this list by the caller appear after the adapter is
     * notified.
     */
    private ArrayList<ListItemDiaSemana> navItems;

    public ListAdapterDiaSemana(Context context, ArrayList<ListItemDiaSemana> navItems) {
        this.context = context;
        this.navItems = navItems;
    }

    @Override
    public int getCount() {
        return navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id and must use the
        // position.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        v = mInflater.inflate(R.layout.diasemana_listitem, null);

        ListItemDiaSemana li = navItems.get(position);


        TextView txt = (TextView) v.findViewById(R.id.label);
        txt.setText(li.Text);

        txt = (TextView) v.findViewById(R.id.text1);
        txt.setText(li.Text1);

        txt = (TextView) v.findViewById(R.id.text2);
        txt.setText(li.Text2);

        txt = (TextView) v.findViewById(R.id.text3);
        txt.setText(li.Text3);

        return v;
    }

}
