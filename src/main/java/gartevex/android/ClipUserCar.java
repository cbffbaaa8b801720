/*
 * Loads the picture whose Uri arrives in the "data" extra, scales it to twice the screen width,
 * rotates it by its stored orientation and shows it in an ImageView under a crop frame drawn by
 * Marker_ClipRect. One finger drags the picture by scrolling the view, and two fingers pinch to
 * rescale it. The fields describing the crop box and the picture box are shared between the touch
 * listener and the OK button, and getImageAttr refreshes them before they are used. After each
 * drag or zoom step the scroll offset is clamped so the picture keeps the crop box covered. OK
 * cuts the area under the box out of the shown bitmap and returns it as "data" with result code 3.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gartevex.android.system.Factory;
import gartevex.android.views.Marker_ClipRect;

import java.io.IOException;

/*
 * 图像裁剪：移动、缩放图片。 尺寸计算。
 */
public class ClipUserCar extends Activity {
    /**
     * Used only to read the picture's orientation, in degrees, for the rotation step.
     */
    Factory m_factory = new Factory();
    /**
     * Scaled and rotated picture; every zoom step rescales this bitmap rather than the one on
     * screen, so repeated pinches do not compound.
     */
    Bitmap m_bitmap = null;
    ImageMoverMod m_imm = null;// 图片操作方式。
    /**
     * Finger position at ACTION_DOWN; a drag is measured from it.
     */
    float m_beginX = 0;
    float m_beginY = 0;
    /**
     * Scroll offset saved at ACTION_UP; the next drag adds its movement to it.
     */
    int m_scrollX = 0;
    int m_scrollY = 0;
    /**
     * Distance between two fingers at the last zoom event.
     */
    float m_previousSpacing = 0f;
    /**
     * Current scale applied to m_bitmap; with m_maxZoom at 1, pinching never enlarges the picture
     * beyond m_bitmap.
     */
    float m_zoom = 1f;
    float m_maxZoom = 1f;
    // 裁剪框.
    int m_clipTop = 0;
    int m_clipLeft = 0;
    int m_clipBottom = 0;
    int m_clipRight = 0;
    // 图片框。
    int m_imgTop = 0;
    int m_imgLeft = 0;
    int m_imgBottom = 0;
    int m_imgRight = 0;

    /**
     * Crop box size, refreshed by getImageAttr and used as the lower limit when zooming and as the
     * size of the returned bitmap.
     */
    int m_clipWidth = 0;
    int m_clipHeight = 0;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being
     *                           shut down then this Bundle contains the data it most recently
     *                           supplied in {@link #onSaveInstanceState}. <b><i>Note: Otherwise it
     *                           is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipusercar);
        init();
    }

    /**
     * Runs after setContentView because both steps look up views from the layout.
     */
    void init() {
        imageClip();
        clipuusercar_ok_Click();
    }

    void imageClip() {

        Bundle extras = getIntent().getExtras();
        // The caller must put a Uri under "data"; the orientation is read from the same Uri.
        Uri u = (Uri) extras.getParcelable("data");
        int orientation = m_factory.OpFile.getImageOrientation(getBaseContext(), u);
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    getBaseContext().getContentResolver(), u);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            // Target width is twice the screen width, and the height keeps the aspect ratio. For
            // example, a 1080 px screen and a 3000x4000 picture give 2160x2880, so both scale
            // factors are 0.72.
            int w_screen = dm.widthPixels * 2;
            int newWidth = w_screen;
            int newHeight = (int) ((float) newWidth / bitmap.getWidth() * bitmap.getHeight());
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, true);
            // The second pass only rotates; a 90 or 270 degree orientation swaps width and height
            // of m_bitmap.
            matrix = new Matrix();
            matrix.setRotate(orientation);
            m_bitmap = Bitmap.createBitmap(newbm, 0, 0,
                    newWidth, newHeight, matrix, true);
            final ImageView iv = ((ImageView) findViewById(R.id.clipuusercar_image));
            iv.setImageBitmap(m_bitmap);
            iv.setOnTouchListener(new View.OnTouchListener() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match
                    // whichever finger triggers them.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            m_imm = ImageMoverMod.MOVE;
                            m_beginX = event.getX();
                            m_beginY = event.getY();
                            // 初始移动位置。
                            iv.scrollTo(m_scrollX, m_scrollY);
                            getImageAttr();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (m_imm == ImageMoverMod.MOVE) {
                                // scrollTo with a positive value shifts content left or up.
                                // Starting from a saved scroll of 0, a finger moving 30 px right
                                // gives x = -30, moving the picture 30 px right.
                                int x = (int) (m_beginX - event.getX()) + m_scrollX;
                                int y = (int) (m_beginY - event.getY()) + m_scrollY;
                                // 超出顶部.
                                if (y < 0 && m_imgTop + Math.abs(y) >= m_clipTop) {
                                    y = -(m_clipTop - m_imgTop);
                                }
                                // 超出底部
                                if (y > 0
                                        && m_imgBottom - y <= m_clipBottom) {
                                    y = m_imgBottom - m_clipBottom;
                                }
                                // 超出左边。
                                if (x < 0 && m_imgLeft + Math.abs(x) >= m_clipLeft) {
                                    x = -(m_clipLeft - m_imgLeft);
                                }
                                // 超出右边
                                if (x > 0
                                        && m_imgRight - x <= m_clipRight) {
                                    x = m_imgRight - m_clipRight;
                                }
                                iv.scrollTo(x, y);
                            } else if (m_imm == ImageMoverMod.ZOOM) {
                                // The ratio of the new to the previous finger distance is turned
                                // into an additive step. With previous spacing 200, new spacing
                                // 180 and m_zoom 1, the ratio is 0.9 and m_zoom becomes 0.9.
                                float x = event.getX(0) - event.getX(1);
                                float y = event.getY(0) - event.getY(1);

                                float spacing = (float) Math.sqrt(x * x + y * y);
                                float newZoom = spacing / m_previousSpacing;
                                if (newZoom < 1f) {
                                    m_zoom -= 1f - newZoom;
                                } else {
                                    m_zoom += newZoom - 1f;
                                }
                                if (m_zoom > m_maxZoom) {
                                    m_zoom = m_maxZoom;
                                }
                                Log.e("", String.valueOf(m_zoom));
                                Matrix matrix = new Matrix();
                                matrix.postScale(m_zoom, m_zoom);
                                Bitmap nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix, true);
                                // Tall pictures check width first, others check height first. Each
                                // check raises m_zoom until that side equals the crop side. For
                                // example, 2160x2880 at zoom 0.2 gives 432x576; with a 600x600 box
                                // the width fails, zoom becomes 600/2160 and the size is 600x800,
                                // so the height check passes.
                                if (m_bitmap.getHeight() > m_bitmap.getWidth()) {
                                    if (nb.getWidth() <= m_clipWidth) {
                                        m_zoom = (float) m_clipWidth / m_bitmap.getWidth();
                                        Matrix matrix_temp = new Matrix();
                                        matrix_temp.postScale(m_zoom, m_zoom);
                                        nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix_temp, true);
                                    }
                                    if (nb.getHeight() <= m_clipHeight) {
                                        m_zoom = (float) m_clipHeight / m_bitmap.getHeight();
                                        Matrix matrix_temp = new Matrix();
                                        matrix_temp.postScale(m_zoom, m_zoom);
                                        nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix_temp, true);
                                    }
                                } else {
                                    if (nb.getHeight() <= m_clipHeight) {
                                        m_zoom = (float) m_clipHeight / m_bitmap.getHeight();
                                        Matrix matrix_temp = new Matrix();
                                        matrix_temp.postScale(m_zoom, m_zoom);
                                        nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix_temp, true);
                                    }
                                    if (nb.getWidth() <= m_clipWidth) {
                                        m_zoom = (float) m_clipWidth / m_bitmap.getWidth();
                                        Matrix matrix_temp = new Matrix();
                                        matrix_temp.postScale(m_zoom, m_zoom);
                                        nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix_temp, true);
                                    }
                                }
                                // The picture size changed, so the box fields are recomputed
                                // before the current scroll is clamped again.
                                iv.setImageBitmap(nb);
                                getImageAttr();
                                int scrollx = iv.getScrollX();
                                int scrolly = iv.getScrollY();
                                if (scrolly < 0 && m_imgTop + Math.abs(scrolly) > m_clipTop) {
                                    scrolly = -(m_clipTop - m_imgTop);
                                }
                                // Unlike the drag case, the bottom and right checks here do not
                                // depend on the scroll sign, so a shrink that exposes the box is
                                // pulled back either way.
                                if (m_imgBottom - scrolly < m_clipBottom) {
                                    scrolly = m_imgBottom - m_clipBottom;
                                }
                                if (scrollx < 0 && m_imgLeft + Math.abs(scrollx) > m_clipLeft) {
                                    scrollx = -(m_clipLeft - m_imgLeft);
                                }
                                if (m_imgRight - scrollx < m_clipRight) {
                                    scrollx = m_imgRight - m_clipRight;
                                }
                                iv.scrollTo(scrollx, scrolly);
                                // Storing the spacing makes the next move compare against this
                                // step, not against the pinch start.
                                m_previousSpacing = spacing;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Saving the offset lets the next ACTION_DOWN resume from where this
                            // gesture left the picture.
                            m_scrollX = iv.getScrollX();
                            m_scrollY = iv.getScrollY();
                            m_imm = null;
                            break;
                        // The second finger switches to zoom and records the starting spacing for
                        // the first ratio.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            m_imm = ImageMoverMod.ZOOM;
                            float x = event.getX(0) - event.getX(1);
                            float y = event.getY(0) - event.getY(1);
                            m_previousSpacing = (float) Math.sqrt(x * x + y * y);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            // With the mode cleared, moves of the remaining finger are ignored
                            // until a new ACTION_DOWN.
                            m_imm = null;
                            break;
                    }
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // With no picture there is nothing to crop: back to the caller with no result.
            finish();
        }
    }

    /**
     * Fills the crop box fields from the marker view and the picture box fields on the assumption
     * that the drawable is centred at its intrinsic size. It needs a laid-out view with a
     * drawable, since before layout getWidth and getHeight return 0.
     */
    public void getImageAttr() {
        ImageView iv = (ImageView) findViewById(R.id.clipuusercar_image);
        Marker_ClipRect mcr = ((Marker_ClipRect) findViewById(R.id.clipuusercar_marker));
        // 裁剪框。
        m_clipTop = mcr.getClipTop();
        m_clipLeft = mcr.getClipLeft();
        m_clipBottom = m_clipTop + mcr.getClipHeight();
        m_clipRight = m_clipLeft + mcr.getClipWidth();
        // 图片框（居中显示）。
        m_imgTop = (iv.getHeight() - iv.getDrawable().getIntrinsicHeight()) / 2;
        m_imgLeft = (iv.getWidth() - iv.getDrawable().getIntrinsicWidth()) / 2;
        m_imgBottom = m_imgTop + iv.getDrawable().getIntrinsicHeight();
        m_imgRight = m_imgLeft + iv.getDrawable().getIntrinsicWidth();
        // 裁剪框大小(宽、高).
        m_clipWidth = mcr.getClipWidth();
        m_clipHeight = mcr.getClipHeight();
    }

    void clipuusercar_ok_Click() {
        TextView tv = (TextView) findViewById(R.id.clipuusercar_ok);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageAttr();
                ImageView iv = (ImageView) findViewById(R.id.clipuusercar_image);
                // 原始图像。
                Bitmap bitmap = ((BitmapDrawable) (iv.getDrawable())).getBitmap();
                // Converts the crop box into bitmap coordinates: picture left after scrolling is
                // imgLeft - scrollX. For example, clipLeft 240, imgLeft -600 and scrollX 100 give
                // x = 940. Bitmap.createBitmap throws if the rectangle leaves the bitmap.
                int x = m_clipLeft - (m_imgLeft - iv.getScrollX());
                int y = m_clipTop - (m_imgTop - iv.getScrollY());
                Bitmap nb = Bitmap.createBitmap(bitmap, x, y, m_clipWidth, m_clipHeight);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", nb);
                intent.putExtras(bundle);
                // The caller reads result code 3 and the cropped Bitmap under "data".
                setResult(3, intent);
                finish();
            }
        });
    }

    /**
     * MOVE is a one-finger drag and ZOOM a two-finger pinch; m_imm is null between gestures.
     */
    enum ImageMoverMod {
        MOVE, ZOOM
    }
}
