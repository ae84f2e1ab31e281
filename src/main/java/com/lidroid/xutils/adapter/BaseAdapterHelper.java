/*
 * Inflates and recycles list rows for CommonAdapter: get() returns the helper stored in a recycled
 * view's tag when its layout id matches, otherwise it inflates a fresh row whose tag points back
 * at the new helper. Child views are looked up once per id and kept in a SparseArray, and setters
 * return the helper so calls can chain.
 */
package com.lidroid.xutils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A CommonAdapter row: its view, cached child views and the item it shows. */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final int layoutId;
    /**
     * Set by CommonAdapter.getView to the item last bound, and compared by reference to tell
     * whether the row now shows a different item.
     */
    Object associatedObject;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        // Passing parent gives the row its layout params, while false keeps the inflater from
        // attaching it, since the list adds the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** Reuses convertView when it holds the same layout, else inflates a new row. */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
            // A row of another layout is never reused, because its children would not have the
            // requested ids.
            if (helper.layoutId == layoutId) {
                return helper;
            }
        }
        return new BaseAdapterHelper(context, parent, layoutId);
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
}
