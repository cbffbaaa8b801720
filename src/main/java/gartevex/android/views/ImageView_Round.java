/*
 * An ImageView that draws its image clipped to a circle. onDraw turns the current drawable into a
 * bitmap, paints an opaque circle into an offscreen buffer the size of the view, and draws the
 * bitmap over it with SRC_IN, so only pixels inside the circle survive. setImageBitmap first
 * rescales incoming bitmaps to a square as wide as the view's measured width.
 */
package gartevex.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import gartevex.android.system.Factory;

public class ImageView_Round extends ImageView {

    Factory m_factory = new Factory();

    public ImageView_Round(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()){
            return;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base ImageView.onDraw is not called, so scaleType has no effect. The bitmap is drawn
        // unscaled from its top-left corner.
        Drawable drawable = getDrawable();

        Bitmap bitmap = m_factory.OpFile.drawableToBitmap(drawable);

        int w = getWidth();
        int h = getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        // The radius is half the width, using integer division. A 200x200 view gets a circle
        // centred at (100,100) with radius 100. If the view is shorter than it is wide, the circle
        // is cut at the top and bottom.
        cvs.drawCircle(w/2, h/2, w/2, paint);
        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(0, 0, w, h);

        // SRC_IN keeps the source only where the destination, the white circle, is opaque.
        // Everything outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        cvs.drawBitmap(bitmap, src, dst, paint);

        canvas.drawBitmap(output, 0, 0, null);

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // An unspecified measure gives a measured width before layout, which the scale below
        // depends on.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Matrix matrix = new Matrix();
        // Both axes are scaled to the measured width, so the result is square. For example, a
        // 300x200 bitmap with a measured width of 150 is scaled by 0.5 and 0.75, giving 150x150.
        matrix.postScale((float)getMeasuredWidth() / bitmap.getWidth(), (float)getMeasuredWidth() / bitmap.getHeight());
        super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }


}
