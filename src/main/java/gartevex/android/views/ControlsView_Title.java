/*
 * A title bar inflated from controlsview_title, with a text and a back image that finishes the
 * hosting Activity. The text and the canBack flag come from the Title styleable attributes at
 * construction, and setters can change them afterwards. onMeasure fixes the height at one seventh
 * of the measured width.
 */
package gartevex.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gartevex.android.R;

//标题控件
public class ControlsView_Title extends FrameLayout{
	
	String m_text;
	boolean m_canBack = true;
	
	public ControlsView_Title(Context context, AttributeSet attr){
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.controlsview_title, this);
		if(isInEditMode()){
			return;
		}
		// Reads android:text and canBack, with canBack defaulting to true when absent; recycle
		// releases the TypedArray, and it must not be used afterwards.
		TypedArray ta=context.obtainStyledAttributes(attr, R.styleable.Title);
		m_text = ta.getString(R.styleable.Title_android_text);
		m_canBack = ta.getBoolean(R.styleable.Title_canBack, m_canBack);
		ta.recycle();
		setText(m_text);
		setCanBack(m_canBack);
	}
	
	public String getText(){
		return m_text;
	}
	
	public void setText(String text){
		m_text = text;
		TextView tv = (TextView)findViewById(R.id.controlsview_title_title);
		tv.setText(m_text);
	}
	
	/**
	 * Only stores the flag; it is applied in onAttachedToWindow, so a change made after attach
	 * shows only at the next attach, and that code never makes the image visible again.
	 */
	public void setCanBack(boolean canBack){
		m_canBack = canBack;
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ImageView iv = (ImageView)findViewById(R.id.controlsview_title_back);
		if(!m_canBack){
			iv.setVisibility(INVISIBLE);
		}
		// Casts the context to Activity, so the view has to be created with an Activity context.
		iv.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				((Activity)getContext()).finish();
			}
		});
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
		//父组合控件不需要绘制自身内容，但需要为子控件计算最终的宽和高  
		setMeasuredDimension(getDefaultSize(0,widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));//设置控件的宽和高  
        int childWidthSize = getMeasuredWidth();  
        int childHeightSize = getMeasuredHeight();
        //高度固定为宽度的七分之一
        childWidthSize=childWidthSize/7;
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    } 
}
