/*
 * Shows one cell per cabinet light with its desk number, red when lit and green otherwise.
 * lightAll and toggleAll change every DeskLight in the shared list and then redraw the list.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brirafen.jd.R;
import com.example.diyi.domain.DeskLight;

import java.util.ArrayList;

public class DeskLightAdapter extends GenericListAdapter<DeskLight> {
	
	public ArrayList<DeskLight> lights;
	public Context context;
	
	public DeskLightAdapter(Context context, int layoutId, ArrayList<DeskLight> lights) {
		super(layoutId, lights);
		this.lights=lights;
		this.context=context;
	}

	/**
	 * 全部点亮的接口
	 */
	public void lightAll(){
		for(int i=0;i< lights.size();i++){
			lights.get(i).setLighted(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public void bindView(int position, ViewHolder holder, DeskLight item) {
		TextView tv_current = (TextView) holder.findView(R.id.tv_current);
		tv_current.setText(item.getDeskNo()+"");
		if(item.getLighted()){
			tv_current.setBackgroundColor(context.getResources().getColor(R.color.red));
		}else{
			tv_current.setBackgroundColor(context.getResources().getColor(R.color.greens));
		}

	}
	/**
	 * Each light is inverted on its own, so a mixed set stays mixed: lit ones go off and unlit
	 * ones come on.
	 */
	public void toggleAll(){
		for(int i=0;i< lights.size();i++){
			boolean isOn=lights.get(i).getLighted();
			lights.get(i).setLighted(!isOn);
		}
		notifyDataSetChanged();
	}

}
