/*
 * Lists cabinet type templates and marks one row as selected with a lighter background. The caller
 * sets selectedPosition through setSelectedPosition, and remove resets it to -1 because after a
 * removal the old index may point at a different item.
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
import com.example.diyi.domain.DeskInfo;

import java.util.ArrayList;

public class DeskTypeAdapter extends ArrayAdapter<DeskInfo> {
	
	/**
	 * These fields are looked up again on every getView call, so they only ever refer to the last
	 * bound row.
	 */
	private TextView indexView;
	private TextView nameView;
	private TextView levelView;
	private TextView totalBoxView;
	private TextView stateView;
	private int selectedPosition=-1;

	public DeskTypeAdapter(Context context, ArrayList<DeskInfo> orders) {
		super(context, R.layout.layout_back_end_desk_type_adapter, orders);
	}


	@Override
	public void remove(DeskInfo object) {
		super.remove(object);
		selectedPosition=-1;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_back_end_desk_type_adapter, parent, false);
		}
		
		// Both branches set the background because a recycled row may still carry another
		// position's highlight.
		if(selectedPosition==position){
			convertView.setBackgroundColor(Color.parseColor("#55ffffff"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
		
		indexView = (TextView)convertView.findViewById(R.id.index);
		nameView = (TextView)convertView.findViewById(R.id.deskname);
		levelView = (TextView)convertView.findViewById(R.id.desklevel);
		totalBoxView = (TextView)convertView.findViewById(R.id.totalbox);
		stateView = (TextView)convertView.findViewById(R.id.deskstate);
		
		DeskInfo deskInfo=getItem(position);
		indexView.setText(String.valueOf(position+1));
		nameView.setText(deskInfo.getDeskName());
		// The level count is the length of the box-size string minus one, so a 5-character string
		// shows 4. The same string is shown as the state text.
		levelView.setText(String.valueOf(deskInfo.getBoxsize().length()-1));
		totalBoxView.setText(String.valueOf(deskInfo.getTotalbox()));
		stateView.setText(deskInfo.getBoxsize());
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
