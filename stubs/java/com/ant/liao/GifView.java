package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the "gifview" library's GifView, which no registry serves: a plain image view that
 * shows the first frame of the GIF resource (the platform decodes a GIF drawable as its first
 * frame), drawn at the size given by setShowDimension.
 */
public class GifView extends ImageView {

    public enum GifImageType {
        COVER
    }

    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setShowDimension(int width, int height) {
        if (width > 0 && height > 0) {
            showWidth = width;
            showHeight = height;
            setScaleType(ScaleType.FIT_XY);
            requestLayout();
        }
    }

    /** Only a still frame is shown, so every type looks the same here. */
    public void setGifImageType(GifImageType type) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0) {
            int w = showWidth + getPaddingLeft() + getPaddingRight();
            int h = showHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
