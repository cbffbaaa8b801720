/*
 * The constructor makes one pass over the sorted list and records, in two parallel lists, the
 * letter and the position of each row that opens a letter. The SectionIndexer methods answer from
 * these lists, while getView asks isFirstOfLetter again for each row. Sections are built only
 * here, so the list is expected not to change under the adapter.
 */
package gartevex.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import gartevex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the brands of SelectCarModel, already sorted by letter. The first row of each letter
 * carries the letter as a header, inside the row, so list positions stay the positions in the
 * list. The sections are the letters present, in list order, for ListRightSideBar.
 */
public class CarModelAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private List<Content> list;
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public CarModelAdapter(Context context, List<Content> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			if (isFirstOfLetter(i)) {
				sections.add(list.get(i).getLetter());
				sectionPositions.add(i);
			}
		}
	}

	/**
	 * E.g. letters A, A, B give true at positions 0 and 2; row 0 is always a first.
	 */
	boolean isFirstOfLetter(int position) {
		return position == 0 || !list.get(position).getLetter().equals(list.get(position - 1).getLetter());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_carmodel_list, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.adapter_carmodel_list_letter);
		TextView name = (TextView) convertView.findViewById(R.id.adapter_carmodel_list_name);
		Content c = list.get(position);
		letter.setText(c.getLetter());
		// Visibility is set on every bind because rows are recycled: a reused header row would
		// otherwise keep showing its letter.
		letter.setVisibility(isFirstOfLetter(position) ? View.VISIBLE : View.GONE);
		name.setText(c.getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionPositions.isEmpty()) {
			return 0;
		}
		// The index is clamped, so with headers at 0, 2 and 5, section 7 gives 5 and -1 gives 0.
		return sectionPositions.get(Math.max(0, Math.min(sectionPositions.size() - 1, section)));
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Walks the header positions; position 3 with headers at 0, 2 and 5 stops at section 1.
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
