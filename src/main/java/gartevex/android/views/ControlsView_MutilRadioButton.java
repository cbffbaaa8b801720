/*
 * A LinearLayout that wraps a RadioButton child and disables that child's own clicking and focus,
 * so the whole row takes the click and a parent sets the check through setChecked.
 */
package gartevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class ControlsView_MutilRadioButton extends LinearLayout{
	
	RadioButton m_rb = null;
	
	public ControlsView_MutilRadioButton(Context context){
		super(context);
		if(isInEditMode()){
			return;
		}
	}
	
	public ControlsView_MutilRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()){
			return;
		}
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Scans direct children only; if several are RadioButtons, all are disabled but only the
		// last one found is kept.
		for(int i=0;i<getChildCount();i++){
			if(getChildAt(i) instanceof RadioButton){
				m_rb = (RadioButton)getChildAt(i);
				m_rb.setClickable(false);
				m_rb.setFocusable(false);
			}
		}
	}
	
	/**
	 * Does nothing until the view is attached, because m_rb is found only in onAttachedToWindow.
	 */
	public void setChecked(Boolean b){
		if(m_rb != null)
			m_rb.setChecked(b);
	}
}
