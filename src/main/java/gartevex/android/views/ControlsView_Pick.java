/*
 * A three-option picker inflated from controlsview_pick, where each option is a LinearLayout
 * holding an icon and a label. Callers attach a click handler to each option and call setSelected
 * with a 0-based index to highlight one. The control stores no selection of its own, so the caller
 * must call setSelected again after each choice.
 */
package gartevex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartevex.android.R;

//选择控件
public class ControlsView_Pick extends LinearLayout{
	
	public ControlsView_Pick(Context context, AttributeSet attr){
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.controlsview_pick, this);
		if(isInEditMode()){
			return;
		}
	}
	
	/**
	 * Each setter looks its option up again with findViewById and replaces that option's listener;
	 * the three setters differ only in which option they target.
	 */
	public void setOnClickPick1(View.OnClickListener l){
		LinearLayout ll1 = (LinearLayout)findViewById(R.id.view_pick_ll1);
		ll1.setOnClickListener(l);
	}
	
	public void setOnClickPick2(View.OnClickListener l){
		LinearLayout ll2 = (LinearLayout)findViewById(R.id.view_pick_ll2);
		ll2.setOnClickListener(l);
	}
	
	public void setOnClickPick3(View.OnClickListener l){
		LinearLayout ll3 = (LinearLayout)findViewById(R.id.view_pick_ll3);
		ll3.setOnClickListener(l);
	}
	
	/**
	 * Resets all three options to their _1 images and grey #999999 text, then highlights only the
	 * given index. For example, setSelected(1) shows pick_2_2 with #018cd6 text on the second
	 * option and leaves the other two grey. Any index other than 0, 1 or 2 leaves all three grey.
	 */
	public void setSelected(int index){
		ImageView iv1 = (ImageView)findViewById(R.id.view_pick_img1);
		TextView tv1 = (TextView)findViewById(R.id.view_pick_text1);
		iv1.setImageResource(R.mipmap.pick_1_1);
		tv1.setTextColor(Color.parseColor("#999999"));
		ImageView iv2 = (ImageView)findViewById(R.id.view_pick_img2);
		TextView tv2 = (TextView)findViewById(R.id.view_pick_text2);
		iv2.setImageResource(R.mipmap.pick_2_1);
		tv2.setTextColor(Color.parseColor("#999999"));
		ImageView iv3 = (ImageView)findViewById(R.id.view_pick_img3);
		TextView tv3 = (TextView)findViewById(R.id.view_pick_text3);
		iv3.setImageResource(R.mipmap.pick_3_1);
		tv3.setTextColor(Color.parseColor("#999999"));
		switch(index){
		case 0:
			iv1.setImageResource(R.mipmap.pick_1_2);
			tv1.setTextColor(Color.parseColor("#018cd6"));
			break;
		case 1:
			iv2.setImageResource(R.mipmap.pick_2_2);
			tv2.setTextColor(Color.parseColor("#018cd6"));
			break;
		case 2:
			iv3.setImageResource(R.mipmap.pick_3_2);
			tv3.setTextColor(Color.parseColor("#018cd6"));
			break;
		}
	}
}
