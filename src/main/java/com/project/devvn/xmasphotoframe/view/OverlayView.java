/*
 * Keeps one Matrix that maps image coordinates to view coordinates, and drawing, hit tests and
 * handle positions all go through it. onSizeChanged places the image once. onDraw draws the image
 * and the subclass's content under the matrix, then the edit frame and handles in view
 * coordinates. onTouchEvent picks a mode on ACTION_DOWN and turns later moves into translations,
 * or into a scale and turn of the matrix. mBitmap must be set before the view is first sized or
 * drawn.
 */
package com.project.devvn.xmasphotoframe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image laid over the content frame at its own place, size and angle, shared by bubbles and
 * stickers. It fills its parent, starts centred, and takes only touches on its image or, in edit
 * mode, on its handles: the delete handle at the image's top-left corner and the scale/rotate
 * handle at its bottom-right corner. Other touches go to the views below.
 */
public abstract class OverlayView extends View {

    /**
     * The gesture chosen on ACTION_DOWN, kept until ACTION_UP or ACTION_CANCEL resets it to none.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    protected Bitmap mBitmap;
    /**
     * Only translations and uniform scales and turns about the image centre are ever added to it.
     */
    private final Matrix mMatrix = new Matrix();
    private boolean mInEdit;
    private int mMode = MODE_NONE;
    private float mLastX;
    /**
     * Position of the previous event, so each ACTION_MOVE applies only the change since the last
     * one.
     */
    private float mLastY;

    private final float mHandleRadius;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // One radius serves as both the drawn size and the touch area of each handle: 14 dp, e.g.
        // 28 px at density 2.
        mHandleRadius = 14 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.RED);
        mScalePaint.setColor(Color.BLUE);
    }

    /** Called when the delete handle is touched. */
    protected abstract void onDeleteTouched();

    /** Called when a touch lands on the image; downTime is the touch's own time. */
    protected abstract void onImageTouched(long downTime);

    /** Draws what lies on the image, in the image's own coordinates. */
    protected void drawOnImage(Canvas canvas) {
    }

    public void setBackground(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image is centred only on the first layout; later size changes keep its place. E.g. a
        // 200x150 image in a 480x800 view starts at translation (140, 325).
        if (oldw == 0 && oldh == 0) {
            mMatrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    /** The image's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // Each corner goes through the matrix, so after a turn the corners are no longer lined up
        // with the axes.
        mMatrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        drawOnImage(canvas);
        canvas.restore();
        if (mInEdit) {
            float[] c = corners();
            // Each edge runs from corner i to the next, and the modulo wraps the last edge back to
            // the top-left corner.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mFramePaint);
            }
            // c[0],c[1] is the top-left corner and c[4],c[5] the bottom-right, the same points
            // onTouchEvent tests for the handles.
            canvas.drawCircle(c[0], c[1], mHandleRadius, mDeletePaint);
            canvas.drawCircle(c[4], c[5], mHandleRadius, mScalePaint);
        }
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        // Outside edit mode there are no handles, so a touch near a corner falls through to the
        // image test.
        return mInEdit && Math.hypot(x - handleX, y - handleY) <= mHandleRadius;
    }

    private boolean onImage(float x, float y) {
        // The touch is mapped back into image coordinates, so a plain rectangle check still holds
        // after the image is scaled and turned.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first and wins where it overlaps the image; the
                // touch is taken but no mode is set, so later moves change nothing.
                if (onHandle(x, y, c[0], c[1])) {
                    onDeleteTouched();
                    return true;
                }
                // The scale/rotate handle starts its gesture without calling onImageTouched, so it
                // does not select or raise the overlay.
                if (onHandle(x, y, c[4], c[5])) {
                    mMode = MODE_SCALE_ROTATE;
                } else if (onImage(x, y)) {
                    mMode = MODE_MOVE;
                    onImageTouched(event.getDownTime());
                } else {
                    // Refusing ACTION_DOWN refuses the whole gesture, letting the parent offer it
                    // to the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == MODE_SCALE_ROTATE) {
                    // The image centre, in view coordinates, is the fixed point for both the scale
                    // and the turn.
                    float[] centre = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    mMatrix.mapPoints(centre);
                    // The scale is the ratio of the touch's distance from the centre now to
                    // before. E.g. moving the handle from (50, 50) to (0, 141) off the centre goes
                    // from 70.7 to 141 px, a scale of 2.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1])
                            / Math.hypot(mLastX - centre[0], mLastY - centre[1]));
                    // The turn is the change in direction seen from the centre; in the same
                    // example 45 degrees becomes 90, a turn of 45 degrees.
                    double degrees = Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                            - Math.atan2(mLastY - centre[1], mLastX - centre[0]));
                    // Both are posted about the same point, so the centre stays where it is and
                    // the two steps give the same result in either order.
                    mMatrix.postScale(scale, scale, centre[0], centre[1]);
                    mMatrix.postRotate((float) degrees, centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                break;
        }
        // Stored after each handled event, ACTION_DOWN included, so the first move is measured
        // from where the touch began.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
