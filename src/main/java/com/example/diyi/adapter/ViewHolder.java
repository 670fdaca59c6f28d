/*
 * Caches a list row and its child views. obtain inflates a new row and stores the holder in its
 * tag when convertView is null, and otherwise reads the holder back from that tag. findView stores
 * each lookup in a SparseArray keyed by view id.
 */
package com.example.diyi.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.diyi.BaseApplication;

/**
 * @类 名 : ViewHolder<p>
 * <p>
 * @功 能 : 优化ListView   <p>
 */
public class ViewHolder {

    private SparseArray<View> views = new SparseArray<>();
    private View itemView;

    private ViewHolder(int layoutId, ViewGroup parent) {
        // The holder sets itself as the root's tag; obtain relies on this to recover it from a
        // recycled view.
        this.itemView = LayoutInflater.from(BaseApplication.getInstance()).inflate(layoutId, parent, false);
        this.itemView.setTag(this);
    }

    public View getRootView() {
        return itemView;
    }

    public static ViewHolder obtain(View convertView, ViewGroup parent, int layoutID) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(layoutID, parent);
        } else {
            // convertView must have been created through obtain; otherwise its tag is not a
            // ViewHolder and the cast fails.
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }


    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // An id that is not found stores null, and get then misses, so the lookup is repeated
            // on each later call.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so the caller's target type must match the real view class.
        return (T) view;
    }
}
