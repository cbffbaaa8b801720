/*
 * Makes the direct ControlsView_MutilRadioButton children act as one exclusive choice. On attach,
 * each one gets a click listener that unchecks all of them, checks the clicked one and records its
 * view id. getCheckedId returns that id, or 0 before any click.
 */
package gartevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class ControlsView_MutilRadioGroup extends RadioGroup{
	
	/**
	 * Stays 0 until a row is clicked; a clicked row with no id assigned records View.NO_ID, which
	 * is -1.
	 */
	int checkedId = 0;
	
	public ControlsView_MutilRadioGroup(Context context) {
		super(context);
		if(isInEditMode()){
			return;
		}
	}
	
	public ControlsView_MutilRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()){
			return;
		}
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		List<ControlsView_MutilRadioButton> rbList = new ArrayList<ControlsView_MutilRadioButton>();
		// Only direct children are collected; a row nested inside another layout is not part of
		// the group.
		for(int i=0;i<getChildCount();i++){
			if(getChildAt(i) instanceof ControlsView_MutilRadioButton){
				ControlsView_MutilRadioButton rb = (ControlsView_MutilRadioButton)getChildAt(i);
				rbList.add(rb);
			}
		}
		for(int i=0;i<rbList.size();i++){
			// Replaces any click listener already set on these rows, and each attach scans the
			// children again and sets new listeners.
			rbList.get(i).setOnClickListener(new OnClickListener(){
				public void onClick(View view){
					for(int i=0;i<rbList.size();i++){
						rbList.get(i).setChecked(false);
					}
					((ControlsView_MutilRadioButton)view).setChecked(true);
					checkedId = view.getId();
				}
			});
		}
	}
	
	public int getCheckedId(){
		return checkedId;
	}
}
