// Stand-in for the AMap map SDK's MapView (a renderer): a FrameLayout (as the SDK's) holding an AMap. It draws the map flat by a Web
// Mercator projection around the camera: a background by map type, polylines, markers as dots, the my-location
// point. Touches reach OnMapTouchListener, a drag pans the camera, a tap on a marker reaches OnMarkerClickListener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here; the SDK's MapView needs them to create, resume, pause
     * and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type == AMap.MAP_TYPE_SATELLITE ? 0xff3e5138 : type == AMap.MAP_TYPE_NIGHT ? 0xff1d2532
                : type == 4 ? 0xffe3eaf1 : 0xfff2efe9);
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{line.getWidth() * 2, line.getWidth()}, 0) : null);
            Path path = new Path();
            for (int i = 0; i < line.getPoints().size(); i++) {
                float[] s = map.toScreen(line.getPoints().get(i));
                if (i == 0) path.moveTo(s[0], s[1]);
                else path.lineTo(s[0], s[1]);
            }
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffe53935);
        for (Marker marker : map.markers) {
            float[] s = map.toScreen(marker.getPosition());
            canvas.drawCircle(s[0], s[1], 7 * d, paint);
        }
        if (map.showsMyLocation()) {
            float[] s = map.toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            if (map.myLocationStyle != null && map.myLocationStyle.getMyLocationIcon() != null) {
                Bitmap icon = map.myLocationStyle.getMyLocationIcon().getBitmap();
                canvas.drawBitmap(icon, s[0] - icon.getWidth() / 2f, s[1] - icon.getHeight() / 2f, null);
            } else {
                paint.setColor(0xff4285f4);
                canvas.drawCircle(s[0], s[1], 8 * d, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) map.touchListener.onTouch(event);
        float x = event.getX(), y = event.getY();
        // Only one-finger panning is handled here; the SDK's map also zooms by pinch and double
        // tap, and rotates and tilts by gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!map.uiSettings.gestures || !dragged && Math.hypot(x - lastX, y - lastY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    break;
                dragged = true;
                map.panBy(lastX - x, lastY - y, false);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    map.panBy(0, 0, true);
                } else if (map.markerListener != null) {
                    // The nearest marker within 24 dp of the tap
                    Marker hit = null;
                    double best = 24 * getResources().getDisplayMetrics().density;
                    for (Marker marker : map.markers) {
                        float[] s = map.toScreen(marker.getPosition());
                        if (Math.hypot(s[0] - x, s[1] - y) <= best) {
                            best = Math.hypot(s[0] - x, s[1] - y);
                            hit = marker;
                        }
                    }
                    if (hit != null) map.markerListener.onMarkerClick(hit);
                }
                break;
        }
        return true;
    }
}
