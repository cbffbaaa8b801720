/*
 * A bottom-anchored picker dialog with two wheels. The first wheel lists the "name" entries of the
 * maps given to the constructor, and the second lists the letters A to Z. The constructor copies
 * the names into an array. onCreate sizes the window to full width, pins it to the bottom and
 * fills both wheels. The OK handler then combines the two wheel positions into one delimited
 * string.
 */
package gartevex.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gartevex.android.R;

import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class Dialog_CarNumberTypeWheelView extends Dialog {

    DialogInterface.OnClickListener m_camera = null;
    DialogInterface.OnClickListener m_gallery = null;

    /**
     * Holds the caller's maps in the same order as countries, so a wheel index picks both the name
     * and its matching "value".
     */
    Map[] m_maparr;

    /**
     * Every map must hold a non-null "name" entry, or toString throws here. An empty array gives a
     * first wheel with no items.
     */
    public Dialog_CarNumberTypeWheelView(Context context, int theme,Map[] title) {
        super(context,theme);
        m_maparr = title;

        countries = new String[m_maparr.length];


        for(int i=0;i<m_maparr.length;i++)
        {
            countries[i] = m_maparr[i].get("name").toString();
        }

        this.setContentView(R.layout.dialog_carnumberselect);
    }


    /**
     * Wheel scrolled flag
     */
    private boolean scrolling = false;

    /**
     * Filled by the constructor, one entry per map.
     */
    String countries[]; //省份
    /**
     * Assigned only in onCreate, so the OK handler relies on the dialog having been shown.
     */
    String cities[]; //市
    protected void onCreate(Bundle savedInstanceState) {
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Uses the full display width; height stays as the theme gives it, and Gravity.BOTTOM
        // anchors the dialog to the screen bottom.
        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        WheelView country = (WheelView) findViewById(R.id.country);
        ArrayWheelAdapter<String> countryadapter = new ArrayWheelAdapter<String>(getContext(), countries);
        countryadapter.setTextSize(18);
        country.setVisibleItems(5);
        country.setViewAdapter(countryadapter);
        country.setCurrentItem(0);

        cities = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        WheelView city = (WheelView)findViewById(R.id.city);
        city.setVisibleItems(5);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), cities);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);


        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the dialog first, then hands the cancel view to the caller's listener.
     */
    public void setOnClickCancleButton(final View.OnClickListener click) {
        final TextView tv = (TextView)findViewById(R.id.carnumber_type_cancle);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_CarNumberTypeWheelView.this.dismiss();
                click.onClick(tv);
            }
        });
    }

    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * The result is passed as the text of the confirm view, which the listener receives.
     */
    public void setOnClickOKButton(final View.OnClickListener click) {
        final TextView tv = (TextView)findViewById(R.id.carnumber_type_confirm);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int countryvalue = getWheel(R.id.country).getCurrentItem();
                int cityvalue = getWheel(R.id.city).getCurrentItem();

                // The format is value|name|letter. For example, if the first wheel is on index 2,
                // whose map has value "11" and name "Foo", and the second wheel is on index 0, the
                // text becomes "11|Foo|A".
                tv.setText(m_maparr[countryvalue].get("value").toString() + "|" + countries[countryvalue] + "|" +cities[cityvalue]);

                Dialog_CarNumberTypeWheelView.this.dismiss();
                click.onClick(tv);

            }
        });
    }
}
