/*
 * An overlay view that greys out everything except a fixed circle of radius 125 centred in the
 * view. The circle is punched out of a translucent grey buffer with DST_OUT. The getters report
 * the circle's 250x250 bounding square in view coordinates, based on the size saved in the last
 * onDraw.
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

public class Marker_ClipRound extends ImageView {
	/**
	 * Written only by onDraw. Before the first draw, getClipTop and getClipLeft both return -125.
	 */
	int m_w;
	int m_h;
	
    Factory m_factory = new Factory();
    
    int m_radius = 125;

    public Marker_ClipRound(Context context, AttributeSet attrs) {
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
        // Integer division sets the centre. A 1080x1920 view puts it at (540,960), with the hole's
        // bounding square running from 415 to 665 across and 835 to 1085 down.
        cvs2.drawCircle(m_w/2, m_h/2, m_radius, paint2);
        Paint paint3 = new Paint();
        // Clears the grey wherever the opaque circle lies, so the view underneath shows through
        // unchanged.
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        cvs.drawBitmap(bitmap2, 0, 0, paint3);             //最终呈现效果

        canvas.drawBitmap(bitmap, 0, 0, null);             //展示到画布Canvas上
    }
    
    public int getClipTop() {
    	return m_h/2-m_radius;
    }
    public int getClipLeft() {
    	return m_w/2-m_radius;
    }
    /**
     * The diameter, which is also the side length of the bounding square reported with getClipTop
     * and getClipLeft.
     */
    public int getClipWidth() {
    	return m_radius*2;
    }
    public int getClipHeight() {
    	return m_radius*2;
    }
}
