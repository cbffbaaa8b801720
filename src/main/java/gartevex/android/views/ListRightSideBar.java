package gartevex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The A-Z index on the right of a list (SelectCarModel). Touching a letter shows it in the text
 * view set by setTextView while the finger is down, and scrolls the list set by setListView to the
 * first row of that letter, found through the list adapter's SectionIndexer. A letter with no rows
 * leaves the list where it is.
 */
public class ListRightSideBar extends View {
	static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private TextView m_textView;
	private ListView m_listView;
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ListRightSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_paint.setColor(Color.parseColor("#666666"));
		m_paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		m_textView = textView;
	}

	public void setListView(ListView listView) {
		m_listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		m_paint.setTextSize(Math.min(cell, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.25f, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (m_textView != null) {
				m_textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// The touched cell, kept inside the bar when the finger slides past either end.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))];
		if (m_textView != null) {
			m_textView.setText(letter);
			m_textView.setVisibility(View.VISIBLE);
		}
		ListAdapter adapter = m_listView == null ? null : m_listView.getAdapter();
		if (adapter instanceof SectionIndexer) {
			SectionIndexer indexer = (SectionIndexer) adapter;
			Object[] sections = indexer.getSections();
			for (int k = 0; k < sections.length; k++) {
				if (letter.equals(sections[k])) {
					m_listView.setSelection(indexer.getPositionForSection(k));
					break;
				}
			}
		}
		return true;
	}
}
