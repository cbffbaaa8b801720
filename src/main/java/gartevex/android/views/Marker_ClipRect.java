/*
 * An overlay view that greys out everything except a fixed 480x270 rectangle centred in the view.
 * onDraw fills an offscreen buffer with translucent grey and then punches the rectangle out with
 * DST_OUT. It also saves the view size, which the getters use to report the hole's position in
 * view coordinates.
 */
package gartevex.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import gartevex.android.system.Factory;

public class Marker_ClipRect extends ImageView {
	/**
	 * Set only in onDraw, so the getters return offsets computed from 0 until the first draw.
	 */
	int m_w;
	int m_h;
	
    Factory m_factory = new Factory();
    
    int m_width = 480;
    int m_height = 270;

    public Marker_ClipRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()){
            return;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	m_w = getWidth();
        m_h = getHeight();
        Bitmap bitmap = Bitmap.createBitmap(m_w, m_h, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.argb(120, 204, 204, 204));
        cvs.drawRect(0, 0, m_w, m_h, paint);
        Bitmap bitmap2 = Bitmap.createBitmap(m_w, m_h, Bitmap.Config.ARGB_8888);
        Canvas cvs2 = new Canvas(bitmap2);
        Paint paint2 = new Paint();
        paint2.setColor(Color.argb(255, 255, 255, 255));
        paint2.setAntiAlias(true);
        // Draws the rectangle centred in the view. For a 1080x1920 view it spans x 300 to 780 and
        // y 825 to 1095. A view smaller than 480x270 gives negative offsets.
        cvs2.drawRect((m_w-m_width)/2, (m_h-m_height)/2, (m_w-m_width)/2+m_width, (m_h-m_height)/2+m_height, paint2);
        Paint paint3 = new Paint();
        // DST_OUT removes the grey wherever the white rectangle is opaque, leaving a fully clear
        // hole.
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        cvs.drawBitmap(bitmap2, 0, 0, paint3);             //最终呈现效果

        canvas.drawBitmap(bitmap, 0, 0, null);             //展示到画布Canvas上
    }

    /**
     * Equal to the top edge drawn in onDraw, such as 825 for a 1920-pixel-high view.
     */
    public int getClipTop() {
    	return (m_h-m_height)/2;
    }
    public int getClipLeft() {
    	return (m_w-m_width)/2;
    }
    public int getClipWidth() {
    	return m_width;
    }
    public int getClipHeight() {
    	return m_height;
    }
}
