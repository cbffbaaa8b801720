/*
 * Builds the rows of a car list from a list of maps, letting SimpleAdapter fill the mapped views,
 * then stretching each row's box to the screen width and wiring its taps. The four listeners are
 * supplied through setters rather than the constructor. The image listener is called while each
 * row is built, and the item, edit and delete listeners are called when tapped. Each listener
 * receives the row position.
 */
package gartevex.android.views;

import android.content.Context;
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

public class SimpleAdapter_MyCarList extends SimpleAdapter
{
	/**
	 * Set only through the setters below; a listener that is still unset throws when its row is
	 * built or its target is tapped.
	 */
	private onItemClickListener m_onitemclicklistener;
	private onItemEditClickListener m_onitemeditclicklistener;
    private onItemDelClickListener m_onitemdelclicklistener;

	private onLoadImageListener m_onloadimagelistener;
	public SimpleAdapter_MyCarList(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// SimpleAdapter binds the mapped views first; the code below adds layout and click
		// handling on top.
		View v = super.getView(position, convertView, parent);
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.simpleadapter_mycar_list_box);
		DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		Log.i("", "屏幕尺寸2：宽度 = " + w_screen + "高度 = " + h_screen + "密度 = " + dm.densityDpi);
		// The height is the row's content height. The width is then set to the screen width in
		// pixels.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
		int height = v.getMeasuredHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w_screen, height);
		ll.setLayoutParams(lp);
		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				m_onitemclicklistener.onClick(position);
			}});
		ImageView iv = (ImageView) v.findViewById(R.id.simpleadapter_mycar_list_image);
        // Called on every getView, including for recycled views, so the listener must set this
        // ImageView's picture for this position each time. If setOnLoadImageListener was never
        // called, building the first row fails here.
        m_onloadimagelistener.loadImage(iv, position);
		TextView edit = (TextView) v.findViewById(R.id.simpleadapter_mycar_list_edit);
		// Handlers are rebound on every call so that a recycled row reports its current position,
		// not the one it was first built for.
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				m_onitemeditclicklistener.onClick(position);
			}});
        TextView del = (TextView) v.findViewById(R.id.simpleadapter_mycar_list_del);
        del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                m_onitemdelclicklistener.onClick(position);
            }});
		return v;
	}
	/**
	 * Must be called before the list is first drawn, since getView uses this listener for every
	 * row.
	 */
	public void setOnLoadImageListener(onLoadImageListener onloadimagelistener)
	{
		this.m_onloadimagelistener = onloadimagelistener;
	}
	public void setOnItemClickListener(onItemClickListener onitemclicklistener)
	{
		this.m_onitemclicklistener = onitemclicklistener;
	}
	public void setOnItemEditClickListener(onItemEditClickListener click)
	{
		this.m_onitemeditclicklistener = click;
	}
	public void setOnItemDelClickListener(onItemDelClickListener click)
	{
		this.m_onitemdelclicklistener = click;
	}
	public interface onLoadImageListener
	{
		public void loadImage(ImageView imageView, int position);
	}
	public interface onItemClickListener
	{
		public void onClick(int position);
	}
	public interface onItemEditClickListener
	{
		public void onClick(int position);
	}
    public interface onItemDelClickListener
    {
        public void onClick(int position);
    }
}
