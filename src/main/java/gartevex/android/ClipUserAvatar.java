/*
 * Lets the user pan and pinch-zoom a picture under a fixed crop frame, then cuts out the framed
 * region, uploads it as a Base64 JPEG and returns it to the caller. onCreate loads the picture
 * named by the "data" extra, scales it to twice the screen width, rotates it by its stored
 * orientation and installs a touch listener, then wires the confirm button. Both the touch
 * listener and the button call getImageAttr to refresh the shared fields holding the frame and the
 * drawn image's bounds. The scroll clamps and the final crop offset are computed from those
 * fields. The upload runs on a worker thread and reports back through the handler.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.GetUser;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.Marker_ClipRound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ClipUserAvatar extends Activity {

	Factory m_factory = new Factory();
	/**
	 * Created during construction on the UI thread, so runnables posted from the upload thread run
	 * on the UI thread.
	 */
	Handler m_handler = new Handler();
	Include m_inc = new Include();

	/**
	 * Every zoom step rescales from this bitmap, never from the one currently shown, so the steps
	 * do not compound resampling.
	 */
	Bitmap m_bitmap = null;
	ImageMoverMod m_imm = null;
	float m_beginX = 0, m_beginY = 0;
	/**
	 * Scroll offset committed at the last ACTION_UP; each new drag starts from it.
	 */
	int m_scrollX = 0, m_scrollY = 0;
	float m_previousSpacing = 0;
	/**
	 * m_maxZoom stays 1 here, so zooming in is capped at m_bitmap's own size.
	 */
	float m_zoom = 1, m_maxZoom = 1;
	int m_clipTop = 0, m_clipLeft = 0, m_clipBottom = 0, m_clipRight = 0;
	int m_imgTop = 0, m_imgLeft = 0, m_imgBottom = 0, m_imgRight = 0;
	int m_clipWidth = 0, m_clipHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipuseravatar);
		init();
	}

	void init() {
		imageClip();
		clipuseravatar_ok_Click();
	}

	void imageClip() {
		Uri uri = (Uri) getIntent().getExtras().getParcelable("data");
		final int orientation = m_factory.OpFile.getImageOrientation(getBaseContext(), uri);
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getBaseContext().getContentResolver(), uri);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();

			// Example: on a 1080-wide screen a 3000x4000 photo becomes 2160 by 2160/3000*4000 =
			// 2880, so both scale factors are 0.72 and the aspect ratio is kept.
			int w_screen = dm.widthPixels * 2;
			int h_screen = dm.heightPixels * 2;

			int newWidth = w_screen;
			int newHeight = (int) ((float) w_screen / bitmap.getWidth() * bitmap.getHeight());

			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

			// Rotation is applied after scaling, so a 90-degree orientation turns 2160x2880 into
			// 2880x2160.
			Matrix matrix2 = new Matrix();
			matrix2.setRotate(orientation);
			m_bitmap = Bitmap.createBitmap(newbm, 0, 0, newWidth, newHeight, matrix2, true);

			final ImageView iv = (ImageView) findViewById(R.id.clipuseravatar_image);
			iv.setImageBitmap(m_bitmap);

			iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Masking strips the pointer index, so a second finger going down or up
					// matches its case whichever finger it is.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						m_imm = ImageMoverMod.MOVE;
						m_beginX = event.getX();
						m_beginY = event.getY();

						// Restores the committed scroll and refreshes bounds before the drag
						// computes its clamps.
						iv.scrollTo(m_scrollX, m_scrollY);
						getImageAttr();
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						m_imm = ImageMoverMod.ZOOM;
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						m_previousSpacing = (float) Math.sqrt(x * x + y * y);
						break;

					case MotionEvent.ACTION_MOVE:
						if (m_imm == ImageMoverMod.MOVE) {
							// The drag delta is added to the committed scroll; moving the finger
							// right gives a negative scroll, which shifts the content right.
							int x2 = (int) (m_beginX - event.getX()) + m_scrollX;
							int y2 = (int) (m_beginY - event.getY()) + m_scrollY;

							// With a negative scroll the image's top lands at m_imgTop + |y2| and
							// may not pass the frame's top. Example: imgTop 100, clipTop 300, y2
							// -250 gives 350, so y2 becomes -200 and the top lands exactly at 300.
							if (y2 < 0 && (m_imgTop + Math.abs(y2)) >= m_clipTop) {
								y2 = -(m_clipTop - m_imgTop);
							}
							if (y2 > 0 && (m_imgBottom - y2) <= m_clipBottom) {
								y2 = m_imgBottom - m_clipBottom;
							}

							if (x2 < 0 && (m_imgLeft + Math.abs(x2)) >= m_clipLeft) {
								x2 = -(m_clipLeft - m_imgLeft);
							}
							if (x2 > 0 && (m_imgRight - x2) <= m_clipRight) {
								x2 = m_imgRight - m_clipRight;
							}

							iv.scrollTo(x2, y2);
						} else if (m_imm == ImageMoverMod.ZOOM) {
							float x2 = event.getX(0) - event.getX(1);
							float y2 = event.getY(0) - event.getY(1);
							float spacing2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
							// The spacing ratio is added to m_zoom rather than multiplied.
							// Example: spacing 200 to 220 gives 1.1, so m_zoom goes from 0.8 to
							// 0.9.
							float zoom = spacing2 / m_previousSpacing;
							if (zoom < 1) {
								m_zoom -= 1 - zoom;
							} else {
								m_zoom += zoom - 1;
							}
							if (m_zoom > m_maxZoom) {
								m_zoom = m_maxZoom;
							}
							Log.e("", String.valueOf(m_zoom));
							Matrix matrix = new Matrix();
							matrix.postScale(m_zoom, m_zoom);
							Bitmap nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix, true);

							// 引用宽小于高
							if (m_bitmap.getHeight() > m_bitmap.getWidth()) {
								if (nb.getWidth() <= m_clipWidth) {
									m_zoom = (float) m_clipWidth / m_bitmap.getWidth();
									Matrix matrix2 = new Matrix();
									matrix2.postScale(m_zoom, m_zoom);
									nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix2, true);
								}
								if (nb.getHeight() <= m_clipHeight) {
									m_zoom = (float) m_clipHeight / m_bitmap.getHeight();
									Matrix matrix2 = new Matrix();
									matrix2.postScale(m_zoom, m_zoom);
									nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix2, true);
								}
							} else {
								if (nb.getHeight() <= m_clipHeight) {
									m_zoom = (float) m_clipHeight / m_bitmap.getHeight();
									Matrix matrix2 = new Matrix();
									matrix2.postScale(m_zoom, m_zoom);
									nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix2, true);
								}
								if (nb.getWidth() <= m_clipWidth) {
									m_zoom = (float) m_clipWidth / m_bitmap.getWidth();
									Matrix matrix2 = new Matrix();
									matrix2.postScale(m_zoom, m_zoom);
									nb = Bitmap.createBitmap(m_bitmap, 0, 0, m_bitmap.getWidth(), m_bitmap.getHeight(), matrix2, true);
								}
							}

							iv.setImageBitmap(nb);

							// Bounds must reflect the new intrinsic size before the current scroll
							// is clamped again; otherwise zooming out could leave blank space
							// inside the frame.
							getImageAttr();

							int x3 = iv.getScrollX();
							int y3 = iv.getScrollY();

							if (y3 < 0 && (m_imgTop + Math.abs(y3)) > m_clipTop) {
								y3 = -(m_clipTop - m_imgTop);
							}
							if (m_imgBottom - y3 < m_clipBottom) {
								y3 = (m_imgBottom - m_clipBottom);
							}

							if (x3 < 0 && (m_imgLeft + Math.abs(x3)) > m_clipLeft) {
								x3 = -(m_clipLeft - m_imgLeft);
							}
							if (m_imgRight - x3 < m_clipRight) {
								x3 = m_imgRight - m_clipRight;
							}

							iv.scrollTo(x3, y3);

							// The next MOVE ratio is then measured against this event, not against
							// the pinch start.
							m_previousSpacing = spacing2;
						}
						break;

					case MotionEvent.ACTION_UP:
						// The scroll is committed only when the last finger lifts; a POINTER_UP
						// just stops moving until the next ACTION_DOWN.
						m_scrollX = iv.getScrollX();
						m_scrollY = iv.getScrollY();
						m_imm = null;
						break;

					case MotionEvent.ACTION_POINTER_UP:
						m_imm = null;
						break;
					}
					// Consuming every event keeps the rest of the gesture coming to this listener.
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
	 * Image bounds are the drawable's intrinsic size centred in the view, without scroll; callers
	 * apply the scroll. Example: view 1080 wide, drawable 600 wide gives left 240 and right 840.
	 */
	public void getImageAttr() {
		ImageView iv = (ImageView) findViewById(R.id.clipuseravatar_image);
		Marker_ClipRound mcr = (Marker_ClipRound) findViewById(R.id.clipuseravatar_marker);

		m_clipTop = mcr.getClipTop();
		m_clipLeft = mcr.getClipLeft();
		m_clipBottom = m_clipTop + mcr.getClipHeight();
		m_clipRight = m_clipLeft + mcr.getClipWidth();

		m_imgTop = (iv.getHeight() - iv.getDrawable().getIntrinsicHeight()) / 2;
		m_imgLeft = (iv.getWidth() - iv.getDrawable().getIntrinsicWidth()) / 2;
		m_imgBottom = m_imgTop + iv.getDrawable().getIntrinsicHeight();
		m_imgRight = m_imgLeft + iv.getDrawable().getIntrinsicWidth();

		m_clipWidth = mcr.getClipWidth();
		m_clipHeight = mcr.getClipHeight();
	}

	void clipuseravatar_ok_Click() {
		TextView tv = (TextView) findViewById(R.id.clipuseravatar_ok);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getImageAttr();
				final ImageView iv = (ImageView) findViewById(R.id.clipuseravatar_image);
				Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();

				// The image's on-screen left is m_imgLeft - scrollX, and the crop origin is the
				// frame's offset from it. Example: clipLeft 240, imgLeft 100, scrollX 50 gives x =
				// 190.
				int x = m_clipLeft - (m_imgLeft - iv.getScrollX());
				int y = m_clipTop - (m_imgTop - iv.getScrollY());

				// createBitmap needs the region inside the bitmap; the scroll clamps keep the
				// frame over the image for that.
				Bitmap nb = Bitmap.createBitmap(bitmap, x, y, m_clipWidth, m_clipHeight);
				final Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The cropped bitmap travels back in the result, but the result is set only after
				// a successful upload.
				bundle.putParcelable("data", nb);
				intent.putExtras(bundle);

				final Dialog_Loding dialog = new Dialog_Loding(ClipUserAvatar.this, R.style.dialog_normal);
				dialog.show();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				nb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// Base64.DEFAULT inserts line breaks into the encoded text.
				final String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// The user record is fetched first because the edit call needs its
						// existing u_filename; if this fails, only a message is shown and the
						// activity stays open.
						final Map<String, Object> map2 = m_inc.GetUser(Config.g_userconfig.u_uname.toString());
						if ((Boolean) map2.get("b")) {
							final Map<String, Object> map = m_inc.EditUserAvatar(Config.g_userconfig.u_id.toString(), Config.g_userconfig.u_uname.toString(),
									((List<GetUser>) map2.get("list")).get(0).u_filename, base64, "jpg");
							if ((Boolean) map.get("b")) {
								// Result code 3 is set only when the edit reports success, but the
								// activity finishes either way and shows the returned message.
								setResult(3, intent);
							}
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									Message.OutPutToString(getBaseContext(), map.get("returner").toString());
									finish();
								}
							});
						} else {
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									Message.OutPutToString(getBaseContext(), map2.get("returner").toString());
								}
							});
						}
					}
				});
				t.start();
			}
		});
	}

	enum ImageMoverMod {
		MOVE, ZOOM;
	}
}
