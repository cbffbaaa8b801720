package gartevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose height equals its width: the square tiles of the home screen.
 */
public class LinearLayout_SquareWithWidth extends LinearLayout {

	public LinearLayout_SquareWithWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured again with the width as an exact height, so the children fit the square.
		int square = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(square, square);
	}
}
