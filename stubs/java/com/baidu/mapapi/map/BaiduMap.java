package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (map renderer; not served by any registry): the state
 * behind a MapView: its status (centre and zoom; it starts over Beijing at zoom 12), its
 * markers, the location layer and the listeners set on it. A status change, by the
 * app or by dragging the view, is reported to the status listener as start, change and finish on
 * the main thread.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    final List<Marker> markers = new ArrayList<Marker>();
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus moved = new MapStatus(update.target, status.zoom);
        status = moved;
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l != null) {
                    l.onMapStatusChangeStart(moved);
                    l.onMapStatusChange(moved);
                    l.onMapStatusChangeFinish(moved);
                }
            }
        });
    }

    /** Moves at once: this map draws no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        markers.remove(overlay);
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }
}
