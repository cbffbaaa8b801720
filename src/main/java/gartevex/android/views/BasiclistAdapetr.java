/*
 * Adapts a list of DropItemsBean into rows of the act_basic_data_list layout, each row showing the
 * item's name in one TextView. The list is kept by reference rather than copied, so changes to it
 * appear once the adapter is told the data changed.
 */
package gartevex.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gartevex.android.R;

import java.util.List;

public class BasiclistAdapetr extends BaseAdapter {

    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private List<DropItemsBean> list_ben;
	@Override
	public int getCount() {
		return list_ben.size();
	}
	
	 public BasiclistAdapetr(Context ctx,List<DropItemsBean> list_ben) {
         this.inflater = LayoutInflater.from(ctx);
         this.list_ben=list_ben;
     }

	@Override
	public Object getItem(int position) {
		return list_ben.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the id, so an item's id changes whenever its position in
		// the list changes.
		return id;
	}

	@Override
	public View getView(int position, View converview, ViewGroup view_group) {
		viewHolder v = null;
		// A null convertView means there is no recycled row, so one is inflated without attaching
		// it to the parent and its TextView is cached in a holder tag; a recycled row reuses that
		// holder and skips findViewById.
		if(converview==null)
		{
            v = new viewHolder();
            converview = inflater.inflate(R.layout.act_basic_data_list, view_group, false);
            
            v.textview=(TextView)converview.findViewById(R.id.activity_basic_data_list_text);
            
            converview.setTag(v);
		}
		else
		{
			v=(viewHolder)converview.getTag();
		}
		
        DropItemsBean item=list_ben.get(position);
        // Concatenating with "" turns the name into a String, so a null name shows as the text
        // null.
        v.textview.setText(item.getItemName()+"");
		return converview;
	}
	private class viewHolder{
		TextView textview;
	}

}
