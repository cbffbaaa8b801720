package gartevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView whose text size follows its width: the text is sized to fill the width the layout
 * gives it (the charge percentage in Charging), no taller than a fixed height. With a wrap_content
 * width there is nothing to fit to, and it stays a plain TextView.
 */
public class TextView_TextSizeWithWidth extends TextView {

	public TextView_TextSizeWithWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		if (lp == null || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || w <= 0 || tw <= 0) {
			return;
		}
		// The text width scales with the text size, e.g. "75" measuring 40 px at 20 px in a
		// 100 px width becomes 50 px.
		float size = getTextSize() * w / tw;
		// A fixed height is a ceiling: a taller line would be cut off.
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && h > 0 && getLineHeight() > 0) {
			size = Math.min(size, getTextSize() * h / getLineHeight());
		}
		if (Math.abs(size - getTextSize()) > 0.5f) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
