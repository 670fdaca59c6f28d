/*
 * Base for list adapters that bind one fixed layout per item. getView obtains a ViewHolder for the
 * row, possibly from convertView, and hands it with the item to the subclass's bindView.
 */
package com.example.diyi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private int layoutResId;

    public GenericListAdapter(int layoutResId, ArrayList<T> items) {
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; getItem and getView index into the list without a null
        // check, so they depend on positions staying below getCount.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(convertView, parent, layoutResId);
        bindView(position, holder, items.get(position));
        return holder.getRootView();
    }

    /**
     * Runs on every display of a row, including reused ones, so an implementation must set every
     * view it changes.
     */
    public abstract void bindView(int position, ViewHolder holder, T item);


}
