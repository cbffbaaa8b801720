package gartevex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rectangle with rounded corners (the home screen's featured
 * pictures). Unlike ImageView_Round, which paints the drawable's own bitmap from its top-left
 * corner into a circle, it clips and lets ImageView draw, so the scale type (FIT_XY in Main1) and
 * Glide's drawables work as in any ImageView.
 */
public class ImageView_Rounded extends ImageView {

	private float m_rx = 0;
	private float m_ry = 0;
	private final Path m_path = new Path();

	public ImageView_Rounded(Context context) {
		super(context);
	}

	/**
	 * The corner radii in pixels, across and down.
	 */
	public void setRadius(int rx, int ry) {
		m_rx = rx;
		m_ry = ry;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		m_path.reset();
		m_path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), m_rx, m_ry, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(m_path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
