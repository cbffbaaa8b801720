/*
 * A numeric keypad inflated from controlsview_keypad, with ten digit Buttons and a delete area
 * that all share one click listener. The listener is attached only in onAttachedToWindow, so
 * setOnNumberClickListener must be called before the view is attached; a later call takes effect
 * only on the next attach. The handler tells keys apart by the clicked view's id.
 */
package gartevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import gartevex.android.R;

//数字键盘控件
public class ControlsView_Keypad extends LinearLayout{
	
	/**
	 * Shared by all eleven keys; it stays null until setOnNumberClickListener is called, and then
	 * the keys have no handler.
	 */
	View.OnClickListener m_l;
	
	public ControlsView_Keypad(Context context, AttributeSet attr){
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.controlsview_keypad, this);
		if(isInEditMode()){
			return;
		}
	}
	/**
	 * Re-reads m_l on every attach, so each attach re-wires all eleven keys with the current
	 * listener.
	 */
	protected void onAttachedToWindow() {
		Button b1= (Button)findViewById(R.id.controlsview_keypad_1);
		b1.setOnClickListener(m_l);
		Button b2= (Button)findViewById(R.id.controlsview_keypad_2);
		b2.setOnClickListener(m_l);
		Button b3= (Button)findViewById(R.id.controlsview_keypad_3);
		b3.setOnClickListener(m_l);
		Button b4= (Button)findViewById(R.id.controlsview_keypad_4);
		b4.setOnClickListener(m_l);
		Button b5= (Button)findViewById(R.id.controlsview_keypad_5);
		b5.setOnClickListener(m_l);
		Button b6= (Button)findViewById(R.id.controlsview_keypad_6);
		b6.setOnClickListener(m_l);
		Button b7= (Button)findViewById(R.id.controlsview_keypad_7);
		b7.setOnClickListener(m_l);
		Button b8= (Button)findViewById(R.id.controlsview_keypad_8);
		b8.setOnClickListener(m_l);
		Button b9= (Button)findViewById(R.id.controlsview_keypad_9);
		b9.setOnClickListener(m_l);
		Button b0= (Button)findViewById(R.id.controlsview_keypad_0);
		b0.setOnClickListener(m_l);
		// Delete is a LinearLayout, not a Button, so a cast to Button here would fail.
		LinearLayout bdel= (LinearLayout)findViewById(R.id.controlsview_keypad_del);
		bdel.setOnClickListener(m_l);
		super.onAttachedToWindow();
	}
	/**
	 * Only stores the listener; it reaches the keys at the next onAttachedToWindow.
	 */
	public void setOnNumberClickListener(View.OnClickListener l){
		m_l = l;
	}
}
