/*
 * Keeps decoded marker icons per resource id and redraws the BaiduMap's markers and location dot
 * on every invalidate; a one-finger drag moves the centre by projecting the shifted screen centre
 * back to a coordinate. Only single-finger drags and taps are handled, so unlike the Baidu SDK's
 * MapView this stub offers no pinch or double-tap zoom.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView (map renderer; not served by any registry): a plain
 * view holding a BaiduMap. It draws no tiles, only the markers' icons (anchored at their bottom
 * centre, higher zIndex on top) and the location dot. Dragging moves the map's centre; a tap on a
 * marker's icon goes to the marker-click listener.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing renders in the background, so pausing and resuming have nothing to do. */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Here destroying only drops markers, listeners and cached icons, whereas the SDK's MapView
     * also releases its map engine.
     */
    public void onDestroy() {
        map.markers.clear();
        map.statusListener = null;
        map.markerListener = null;
        icons.clear();
    }

    private Bitmap icon(BitmapDescriptor d) {
        Bitmap b = icons.get(d.resourceId);
        if (b == null) {
            b = BitmapFactory.decodeResource(getResources(), d.resourceId);
            if (b != null) {
                icons.put(d.resourceId, b);
            }
        }
        return b;
    }

    private List<Marker> markersByZIndex() {
        List<Marker> sorted = new ArrayList<Marker>(map.markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker m : markersByZIndex()) {
            Bitmap b = m.icon == null ? null : icon(m.icon);
            if (b != null) {
                Point p = projection.toScreenLocation(m.position);
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    if (map.statusListener != null) {
                        map.statusListener.onMapStatusChangeStart(map.status);
                    }
                }
                Point centre = new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy));
                map.status = new MapStatus(map.getProjection().fromScreenLocation(centre), map.status.zoom);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                if (map.statusListener != null) {
                    map.statusListener.onMapStatusChange(map.status);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (map.statusListener != null) {
                        map.statusListener.onMapStatusChangeFinish(map.status);
                    }
                } else if (map.markerListener != null) {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null) {
                        map.markerListener.onMarkerClick(hit);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The topmost marker whose icon covers the point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> sorted = markersByZIndex();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Marker m = sorted.get(i);
            Bitmap b = m.icon == null ? null : icon(m.icon);
            if (b != null) {
                Point p = projection.toScreenLocation(m.position);
                if (x >= p.x - b.getWidth() / 2f && x <= p.x + b.getWidth() / 2f
                        && y >= p.y - b.getHeight() && y <= p.y) {
                    return m;
                }
            }
        }
        return null;
    }
}
