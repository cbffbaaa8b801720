package gartevex.android.views;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds the rows of the transaction records (TransactionRecordList). The caller only builds it and hands
 * it to a ListView, so the plain SimpleAdapter binding is all it does.
 */
public class SimpleAdapter_TransactionrecordList extends SimpleAdapter
{
	public SimpleAdapter_TransactionrecordList(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
