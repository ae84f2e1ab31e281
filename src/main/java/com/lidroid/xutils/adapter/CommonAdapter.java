/*
 * Binds a list of items to ListView rows whose layouts can differ per item. getView asks
 * MultiItemTypeSupport for the item's layout id, gets a recycled or new BaseAdapterHelper for it,
 * and passes helper, item and a changed flag to the subclass's convert. getItemViewType maps
 * layout ids to dense type numbers, so the ListView only recycles rows of the same layout.
 */
package com.lidroid.xutils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the caller's list (not a copy, so add() shows in it too), with the row layout
 * picked per item by a MultiItemTypeSupport.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> data;
    protected final MultiItemTypeSupport<T> multiItemSupport;
    // layout id at index = view type
    private final List<Integer> layoutIds = new ArrayList<Integer>();

    protected CommonAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
        this.multiItemSupport = multiItemSupport;
    }

    /**
     * itemChanged is true when the helper was last bound to a different object, compared by
     * reference and not by equals.
     */
    protected abstract void convert(BaseAdapterHelper helper, T item, boolean itemChanged);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return multiItemSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Integer layoutId = multiItemSupport.getLayoutId(position, getItem(position));
        // Types are handed out in first-seen order: layouts A, B, A at positions 0 to 2 give types
        // 0, 1, 0. ListView needs each type to be below getViewTypeCount, so the support must
        // count every layout it can return.
        int type = layoutIds.indexOf(layoutId);
        if (type < 0) {
            type = layoutIds.size();
            layoutIds.add(layoutId);
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent,
                multiItemSupport.getLayoutId(position, item));
        boolean itemChanged = helper.associatedObject != item;
        helper.associatedObject = item;
        convert(helper, item, itemChanged);
        return helper.getView();
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        // items may be data itself: copy before clearing.
        List<T> copy = new ArrayList<T>(items);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }
}
