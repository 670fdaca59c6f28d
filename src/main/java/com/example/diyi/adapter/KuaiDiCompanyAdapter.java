/*
 * Lists courier companies as tappable text rows inside a dialog. A tap marks the chosen entry
 * checked, reports its position, name and code through the ResultCallback, and dismisses the
 * dialog. setDialog has to be called before any row is tapped, because the click handler dismisses
 * that dialog.
 */
package com.example.diyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.callback.ResultCallback;
import com.example.diyi.domain.KuaiDiVO;

import java.util.ArrayList;

public class KuaiDiCompanyAdapter extends GenericListAdapter<KuaiDiVO> {
    private ResultCallback selectListener;
    /**
     * Filled once in the constructor with the same entries; click handling reads from this list
     * rather than from the one given to the base class.
     */
    private ArrayList<KuaiDiVO> items2 = new ArrayList<>();
    private AlertDialog dialog;

    public KuaiDiCompanyAdapter(Context context, int pos, ArrayList<KuaiDiVO> items, ResultCallback select) {
        super(R.layout.layout_front_kuaidi_company_item, items);
        items2.addAll(items);
        this.selectListener = select;
    }

    @Override
    public void bindView(final int position, ViewHolder holder, final KuaiDiVO item) {
        TextView textView = holder.findView(R.id.tv_show);
        textView.setText(item.getName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the entry by position in items2, so it matches the tapped row as long
                // as both lists keep the same order.
                KuaiDiVO vo = items2.get(position);
                vo.setIscheck(true);
                selectListener.onResult(position, vo.getName(), vo.getCode());
                dialog.dismiss();
            }
        });
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
