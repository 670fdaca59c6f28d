/*
 * Shows one row per DeskInfo in a list view, with the desk number and a box figure derived from
 * the desk's total box count. A DeskHolder cached in the view's tag lets recycled rows skip the
 * layout lookups.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.DeskInfo;

import java.util.ArrayList;

public class DeskAdapter extends BaseAdapter {
    public ArrayList<DeskInfo> desks;

    public DeskAdapter(ArrayList<DeskInfo> desks, Context context) {
        this.desks = desks;
    }

    @Override
    public int getCount() {
        return desks.size();
    }

    @Override
    public Object getItem(int i) {
        return desks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        DeskInfo deskInfo = (DeskInfo) getItem(i);
        DeskHolder holder = null;

        // Locks on the DeskInfo object for the whole bind, so it only excludes other code that
        // synchronizes on that same object.
        synchronized (deskInfo) {

            if (view == null) {
                holder = new DeskHolder();
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.backend_system_install_desk, null);
                holder.currentDeskView = (TextView) view.findViewById(R.id.tv_current_desk);
                holder.currentBoxView = (TextView) view.findViewById(R.id.tv_current_box);
                LinearLayout layout = view.findViewById(R.id.ll_bg);

                view.setTag(holder);
            }
            // holder is still null for a recycled view, whose tag holds the DeskHolder created
            // when it was first inflated.
            if (holder == null)
                holder = (DeskHolder) view.getTag();


            holder.currentDeskView.setText(deskInfo.getDeskNo() + "");
            // The shown figure is one less than getTotalbox; for a desk whose total is 12, the row
            // shows 11.
            holder.currentBoxView.setText((deskInfo.getTotalbox() - 1) + "");
        }
        return view;
    }

    /**
     * Cached as the row's tag so both TextViews are looked up only once per inflated row.
     */
    public class DeskHolder {
        TextView currentDeskView;     //当前板子编号
        TextView currentBoxView;     //当前小格子编号
    }
}
