/*
 * Shows one photo in an ImageView driven by an image matrix built from two layers: a base
 * placement chosen by the display type, and a user matrix of zoom and pan applied on top. Touches
 * always go to a GestureDetector, and to a ScaleGestureDetector only while scale is enabled. The
 * detector callbacks change the user matrix and report single taps (selection) and double taps
 * (focus) to optional listeners. Every change to the user matrix, the drawable, the layout or the
 * display type ends in applyMatrix, which rebuilds the whole image matrix, so the user matrix is
 * the only gesture state kept between calls.
 */
package com.fenvetia.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// A collage cell: shows the user's photo, zooms and pans it when scale is enabled, and reports taps.
public class PhotoCellView extends ImageView {
    public interface SingleTapListener {
        void onCellSelected(PhotoCellView photoCellView);
    }

    public interface DoubleTapListener {
        void onCellFocused(PhotoCellView photoCellView);
    }

    /**
     * Zoom and pan from gestures, in view coordinates, applied after the base placement; the
     * identity means the user has changed nothing, and double tap uses that as its toggle.
     */
    private final Matrix userMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private SingleTapListener singleTapListener;
    private DoubleTapListener doubleTapListener;
    private DisplayMode.Type displayType = DisplayMode.Type.NONE;
    /**
     * Only doubleTapEnabled starts true; scaleEnabled starts false, so pinch and drag do nothing
     * until setScaleEnabled(true) is called.
     */
    private boolean scaleEnabled, doubleTapEnabled = true;
    private Bitmap userBitmap;
    private Uri uri;

    public PhotoCellView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, which it
                // needs to recognise taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap, so a double
                // tap never also selects the cell.
                if (singleTapListener != null) singleTapListener.onCellSelected(PhotoCellView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEnabled) {
                    // Toggle: an untouched view zooms 2x around the tap point, e.g. a tap at
                    // (50,30) keeps that point fixed on screen; any existing zoom or pan is
                    // dropped back to the base placement.
                    if (userMatrix.isIdentity()) userMatrix.setScale(2f, 2f, e.getX(), e.getY());
                    else userMatrix.reset();
                    applyMatrix();
                }
                // The focus listener hears every double tap, even with double-tap zoom disabled.
                if (doubleTapListener != null) doubleTapListener.onCellFocused(PhotoCellView.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleEnabled) {
                    // distanceX/Y are the previous position minus the current one, so they are
                    // negated to move the image with the finger.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // There is no scaleEnabled check here because onTouchEvent only feeds the scale
                // detector while scale is enabled; scaling around the focus keeps the point
                // between the fingers fixed.
                userMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see the same event, the scale detector first.
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true for every event keeps the later events of each gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base placement depends on the view size, so it is rebuilt after each layout.
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable can have a new intrinsic size, so the base placement is recomputed; the
        // user matrix is kept as it was.
        applyMatrix();
    }

    // The display type places the image in the view; the user's zoom and pan apply on top.
    private void applyMatrix() {
        Drawable d = getDrawable();
        // Nothing can be placed before a drawable exists or before the first layout gives a width;
        // onLayout and setImageDrawable call back here later.
        if (d == null || getWidth() == 0) return;
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        Matrix matrix = new Matrix();
        // FIT_TO_SCREEN scales uniformly to fit and centres, e.g. a 40x20 image in a 100x100 view
        // scales by 2.5 to 100x50 and moves down 25. Otherwise the image keeps its size and is
        // centred, e.g. moved by (30,40).
        if (displayType == DisplayMode.Type.FIT_TO_SCREEN) matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        else matrix.setTranslate((dst.width() - src.width()) / 2, (dst.height() - src.height()) / 2);
        // postConcat applies the user matrix after the placement, so zoom and pan act in view
        // coordinates.
        matrix.postConcat(userMatrix);
        setImageMatrix(matrix);
    }

    public void setDisplayType(DisplayMode.Type type) {
        displayType = type;
        // The new type takes effect at once, with any user zoom and pan kept.
        applyMatrix();
    }

    public void setScaleEnabled(boolean enabled) {
        // Takes effect from the next touch event; the current user matrix is kept.
        scaleEnabled = enabled;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public Bitmap getUserBitmap() {
        return userBitmap;
    }

    public void setUserBitmap(Bitmap bitmap) {
        userBitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
