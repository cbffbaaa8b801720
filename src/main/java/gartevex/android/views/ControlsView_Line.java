/*
 * An empty LinearLayout subclass that provides the two-argument constructor that layout XML
 * inflation calls and adds no behaviour of its own.
 */
package gartevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ControlsView_Line extends LinearLayout{
	
	public ControlsView_Line(Context context, AttributeSet attr){
		super(context, attr);
		if(isInEditMode()){
			return;
		}
	}
}
