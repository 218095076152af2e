/*
 * Keeps all placement in one Matrix that maps bitmap coordinates to view coordinates.
 * onSizeChanged sets the first fit, touches post translations, scales and rotations onto it, and
 * drawing and hit tests map the bitmap's corners through it. The text value, colour and font index
 * are only stored for callers and are not drawn. A listener must be set before touches arrive.
 */
package com.fenvetia.android.photoeditor.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

// A bitmap sticker over the collage canvas. In edit it shows a frame and three corner handles:
// top-left deletes, top-right asks to edit, bottom-right scales and rotates; a drag moves it.
public class StickerView extends View implements EditableView {
    public interface StickerOperationListener {
        void onRemove();

        void onEditRequested(StickerView sticker);

        void onFocused(StickerView sticker);

        void onMoveToFront(StickerView sticker);
    }

    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius in pixels, 16dp; it also sets the touch tolerance in near, and an eighth of it
     * is the frame's line width.
     */
    private final float radius;
    private Bitmap bitmap;
    private StickerOperationListener listener;
    private boolean inEdit;
    /**
     * Gesture chosen at ACTION_DOWN, applied on each move and reset on up or cancel.
     */
    private int mode = NONE;
    private float lastX, lastY;
    private String textValue;
    private int textColor, fontIndex;

    public StickerView(Context context) {
        super(context);
        radius = 16 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 8);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    // On first layout the sticker is centred, shrunk to fit when larger than the canvas.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // oldw is 0 only on the first layout, so a bitmap already set is placed then, and later
        // resizes keep the user's placement.
        if (oldw != 0 || bitmap == null) return;
        // s is 80% of the tighter fit, capped at 1 so a sticker is never enlarged: a 1000×500
        // bitmap in a 400×800 view gives min(0.4, 1.6)·0.8 = 0.32.
        float s = Math.min(1f, 0.8f * Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight()));
        matrix.setScale(s, s);
        matrix.postTranslate((w - bitmap.getWidth() * s) / 2, (h - bitmap.getHeight() * s) / 2);
    }

    // Corners on screen (top-left, top-right, bottom-right, bottom-left), then the centre.
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] p = corners();
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], radius, paint);
        }
    }

    private boolean near(float[] p, int corner, float x, float y) {
        // Handles respond only while in edit; outside edit, a tap on a corner falls through to the
        // inside test and starts a drag.
        return inEdit && Math.hypot(x - p[2 * corner], y - p[2 * corner + 1]) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        // p is computed before this event changes anything, so a move's scale and rotation pivot
        // on the centre as it stood when the event arrived.
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (near(p, 0, x, y)) {
                    listener.onRemove();
                    return true;
                }
                if (near(p, 1, x, y)) {
                    listener.onEditRequested(this);
                    return true;
                }
                // The touch is mapped back into bitmap coordinates, so the inside test still holds
                // after rotation or scaling.
                float[] q = {x, y};
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                inverse.mapPoints(q);
                // The scale handle takes priority over a drag; a touch outside both returns false,
                // so this sticker passes the gesture on.
                if (near(p, 2, x, y)) mode = SCALE_ROTATE;
                else if (q[0] >= 0 && q[1] >= 0 && q[0] <= bitmap.getWidth() && q[1] <= bitmap.getHeight()) mode = DRAG;
                else return false;
                listener.onFocused(this);
                listener.onMoveToFront(this);
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // Scale is the ratio of the pointer's distance from the centre now to its
                    // distance before: moving from 50px to 75px away gives 1.5.
                    float s = (float) (Math.hypot(x - p[8], y - p[9]) / Math.hypot(lastX - p[8], lastY - p[9]));
                    matrix.postScale(s, s, p[8], p[9]);
                    // Rotation is the change in the pointer's angle around the same centre, in
                    // degrees, applied after the scale.
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - p[9], x - p[8])
                            - Math.atan2(lastY - p[9], lastX - p[8])), p[8], p[9]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // These update on every event, including the down event, so the first move measures from
        // the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
