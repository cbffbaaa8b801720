package android.coreclass;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class operateViewClass {

	/** One page a view, in the list's order. */
	public PagerAdapter createPagerAdapter(final List<View> pages) {
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
	}

	/**
	 * An endless carousel over the views: position p shows view p % size, so a pager started far
	 * from 0 can be swiped and advanced either way without end.
	 */
	public PagerAdapter createFocusAdapter(final List<View> pages) {
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.isEmpty() ? 0 : Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// With few views one may still stand at another position: move it here.
				View page = pages.get(position % pages.size());
				if (page.getParent() != null) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Leave a view that a newer position has taken over already.
				View page = (View) object;
				if (page.getParent() == container && !isShownElsewhere(container, position, page)) {
					container.removeView(page);
				}
			}

			private boolean isShownElsewhere(ViewGroup container, int position, View page) {
				int current = ((android.support.v4.view.ViewPager) container).getCurrentItem();
				for (int p = current - 1; p <= current + 1; p++) {
					if (p != position && p >= 0 && pages.get(p % pages.size()) == page) {
						return true;
					}
				}
				return false;
			}
		};
	}
}
