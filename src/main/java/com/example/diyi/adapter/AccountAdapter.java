/*
 * Adapter for the courier account list, with at most one highlighted row. getView fills each row
 * from the Account's fields. setSelectedPosition and removeAccount change which row is
 * highlighted.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.Account;

import java.util.List;

/**
 * Lists courier accounts (account, name, company); the row at selectedPosition is highlighted.
 */
public class AccountAdapter extends ArrayAdapter<Account> {
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public AccountAdapter(Context context, List<Account> accounts) {
        super(context, R.layout.layout_back_end_deliverer_infor_adapter, accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_back_end_deliverer_infor_adapter, parent, false);
        }
        // Both colours are set on every call, because a recycled row may still carry the
        // highlight.
        convertView.setBackgroundColor(Color.parseColor(selectedPosition == position ? "#55ffffff" : "#00ffffff"));
        Account account = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_account)).setText(account.userAccount);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(account.userName);
        ((TextView) convertView.findViewById(R.id.tv_company)).setText(account.userExpressCompany);
        return convertView;
    }

    public void removeAccount(Account account) {
        remove(account);
        // Positions shift after a removal, so the highlight is dropped rather than moved.
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not refresh the list; the new highlight shows the next time the rows are drawn.
        this.selectedPosition = selectedPosition;
    }
}
