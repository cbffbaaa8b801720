/*
 * Builds the rows of a charge station list from a list of maps, letting SimpleAdapter fill the
 * mapped views and then restyling the mode label by its type. Each row's box is stretched to the
 * screen width at its measured height. Taps on the box, the map icon and the delete area report
 * the row position to the three listeners given to the constructor. The delete area appears only
 * when the constructor flag is true.
 */
package gartevex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import gartevex.android.R;

import java.util.List;
import java.util.Map;

public class SimpleAdapter_ChargeStationList extends SimpleAdapter {
    /**
     * All three callbacks are invoked only from click handlers, so each must be non-null by the
     * time its target is tapped.
     */
    private ListItemClickListener listener;
    private MapButtonClickListener maplistener;
    private DeleteClickListener deletelistener;
    /**
     * When true, each row shows its delete area and wires it to deletelistener; when false the
     * area is hidden.
     */
    private boolean isCollect = false;
	public SimpleAdapter_ChargeStationList(Context context,
                                           List<? extends Map<String, ?>> data, int resource,
                                           String[] from, int[] to, ListItemClickListener listener, MapButtonClickListener maplistener, DeleteClickListener deletelistener, boolean flag) {
		super(context, data, resource, from, to);
		this.listener = listener;
		this.maplistener = maplistener;
		this.deletelistener = deletelistener;
		this.isCollect = flag;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// SimpleAdapter fills the mapped views from this row's map first; the styling below then
		// overrides the mode label's color and border.
		View v = super.getView(position, convertView, parent);
		final Map<String, Object> map = (Map<String, Object>) getItem(position);
		TextView tv = (TextView) v
				.findViewById(R.id.simpleadapter_chargestation_list_mod);
		// The row map must hold an Integer under this key: a value of 1 selects the red text and
		// border, and any other value, such as 0 or 2, selects the orange ones.
		if (((Integer)map.get("simpleadapter_chargestation_list_modtype")).intValue() == 1) 
		{
			tv.setTextColor(Color.rgb(255, 102, 119));
			tv.setBackgroundResource(R.drawable.g_border_1dp_solid_ff6677_rounded_2dp);
		} else 
		{
			tv.setTextColor(Color.rgb(254, 165, 66));
			tv.setBackgroundResource(R.drawable.g_border_1dp_solid_fea542_rounded_2dp);
		}
		LinearLayout ll = (LinearLayout) v
				.findViewById(R.id.simpleadapter_chargestation_list_box);
		DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		Log.i("", "屏幕尺寸2：宽度 = " + w_screen + "高度 = " + h_screen + "密度 = "
				+ dm.densityDpi);
		// Height is the row's natural content height. The width is then forced to the full screen
		// width in pixels.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = v.getMeasuredHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				w_screen, height);
		ll.setLayoutParams(lp);
		// Listeners are set again on every call because convertView may be a recycled row, and
		// each handler captures this call's position.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemclick(position);
			}
		});
		ImageView mapClick = (ImageView) v
				.findViewById(R.id.mapClick);
		mapClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				maplistener.mapButtonclick(position);
			}
		});
		LinearLayout deleteLayout = (LinearLayout) v
				.findViewById(R.id.deleteLayout);
		// Both branches set visibility so that a recycled row never keeps the delete area from the
		// other mode.
		if(isCollect){
			deleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					deletelistener.deleteclick(position);					
				}});
		}else{
			deleteLayout.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * The position passed to each callback is the adapter position captured when the row was
	 * bound.
	 */
	public interface ListItemClickListener {
		public void itemclick(int position);
	}
	public interface MapButtonClickListener {
		public void mapButtonclick(int position);
	}
	public interface DeleteClickListener{
		public void deleteclick(int position);
	}
}
