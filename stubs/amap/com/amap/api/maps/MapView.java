/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

/**
 * The map as a plain coloured view: markers and my location are drawn as their icons, or as dots.
 */
public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapsInitializer.setContext(context);
        map = new AMap(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xD8));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Here onCreate and the other lifecycle methods are empty, since the map exists from the
     * constructor. In AMap's SDK, onCreate must be called to set the map up.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!map.loaded && getWidth() > 0) {
            post(map::mapLoaded);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocation != null && (map.myLocationStyle == null || map.myLocationStyle.isMyLocationShowing())) {
            Point point = map.getProjection().toScreenLocation(map.myLocation);
            draw(canvas, map.myLocationStyle == null || map.myLocationStyle.icon == null ? null : map.myLocationStyle.icon.getBitmap(),
                    point, 0.5f, 0.5f, Color.BLUE);
        }
        for (Marker marker : map.markers) {
            if (marker.getPixels() == null) continue;
            draw(canvas, marker.options.icon == null ? null : marker.options.icon.getBitmap(), marker.getPixels(),
                    0.5f, 0.5f, Color.RED);
        }
    }

    private void draw(Canvas canvas, Bitmap bitmap, Point point, float u, float v, int color) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() * u, point.y - bitmap.getHeight() * v, paint);
        } else {
            paint.setColor(color);
            canvas.drawCircle(point.x, point.y, 12 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.getUiSettings().isScrollGesturesEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int cx = getWidth() / 2 - (int) (event.getX() - lastX);
                int cy = getHeight() / 2 - (int) (event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                map.dragCamera(map.getProjection().fromScreenLocation(new Point(cx, cy)),
                        event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
