/*
 * Support-library fragment base that stores a context, host activity, fragment reference and root
 * view, passed in through initialize and setView, plus list view and adapter fields for
 * subclasses.
 */
package com.zendavan.tiamarucamobile.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BaseFragmentVC extends Fragment {

    protected Context mCtx;
    protected Fragment mFragment;
    protected Activity mActivity;
    protected View mView;
    public ListView mListView;
    protected ListAdapter mAdapter;

    public void initialize(Context ctx, Activity activity, Fragment fragment){
        mCtx = ctx;
        mFragment = fragment;
        mActivity = activity;
    }

    public void setView(View view) {
        mView = view;
    }
}
