package gartevex.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the home screen's featured pictures (Main1). Its adapter and timer come from
 * Main1; the ViewPager does the rest.
 */
public class ViewPager_Focus extends ViewPager {

	public ViewPager_Focus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
