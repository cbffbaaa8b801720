package gartevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView whose text size follows its width (the charge percentage in Charging): the size set
 * in the layout is the largest, and a text wider than the view is made smaller until it fits the
 * width. With a wrap_content width there is nothing to fit to, and it stays a plain TextView.
 */
public class TextView_TextSizeWithWidth extends TextView {

	private float m_maxSize;

	public TextView_TextSizeWithWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_maxSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText();
	}

	void fitText() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		float tw = getPaint().measureText(getText().toString());
		if (m_maxSize <= 0 || lp == null || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || w <= 0 || tw <= 0) {
			return;
		}
		// The text width scales with the text size, e.g. "100" measuring 150 px at 60 px in a
		// 100 px width needs 40 px.
		float size = Math.min(m_maxSize, getTextSize() * w / tw);
		if (Math.abs(size - getTextSize()) > 0.5f) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
