/*
 * Feeds a list view with one row per Box, showing only its box number. getView inflates a row the
 * first time and stores a BoxHolder in the view's tag. Recycled rows then reuse that TextView
 * without searching the layout again.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.Box;

import java.util.ArrayList;

public class BoxAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so getCount and getItem follow whatever the
     * caller later does to it.
     */
    public ArrayList<Box> boxes;

    public BoxAdapter(ArrayList<Box> desks, Context context) {
        this.boxes = desks;
    }

    @Override
    public int getCount() {
        return boxes.size();
    }

    @Override
    public Object getItem(int i) {
        return boxes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Box box = (Box) getItem(i);
        BoxHolder holder = null;

        // Locks on the Box object for the whole bind, so it only excludes other code that
        // synchronizes on that same Box.
        synchronized (box) {

            if (view == null) {
                holder = new BoxHolder();
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.backend_system_install_box, null);
                holder.currentBoxView = (TextView) view.findViewById(R.id.tv_current);
                view.setTag(holder);
            }
            // holder is still null when a recycled view was passed in; its tag then holds the
            // BoxHolder set when that view was first inflated.
            if (holder == null)
                holder = (BoxHolder) view.getTag();


            // Concatenating with an empty string turns the box number into text for the TextView.
            holder.currentBoxView.setText(box.getBoxNo() + "");
        }
        return view;
    }

    public class BoxHolder {
        TextView currentBoxView;     //当前小格子编号
    }
}
