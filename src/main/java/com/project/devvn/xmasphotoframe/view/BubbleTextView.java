package com.project.devvn.xmasphotoframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.ViewConfiguration;

/**
 * A bubble image over the content frame with its text wrapped inside it. It is moved, scaled,
 * turned and deleted like a sticker; a second touch within the double-tap time asks to edit the
 * text.
 */
public class BubbleTextView extends OverlayView {

    private OperationListener mOperationListener;
    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String mText = "";
    // Time of the last touch that could start a double touch; -1 when there is none.
    private long mLastDownTime = -1;

    /**
     * @param fontColor the text colour until setFontColor changes it
     * @param id        the caller's id for the bubble; not used here
     */
    public BubbleTextView(Context context, int fontColor, long id) {
        super(context);
        mTextPaint.setColor(fontColor);
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public Typeface getTypeface() {
        return mTextPaint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        invalidate();
    }

    public int getFontColor() {
        return mTextPaint.getColor();
    }

    public void setFontColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void drawOnImage(Canvas canvas) {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        mTextPaint.setTextSize(height / 8f);
        StaticLayout layout = new StaticLayout(mText, mTextPaint, width * 7 / 10,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.translate(width * 3 / 20f, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }

    @Override
    protected void onDeleteTouched() {
        mOperationListener.onDeleteClick();
    }

    @Override
    protected void onImageTouched(long downTime) {
        mOperationListener.onEdit(this);
        mOperationListener.onTop(this);
        if (mLastDownTime >= 0 && downTime - mLastDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
            mLastDownTime = -1;
            mOperationListener.onClick(this);
        } else {
            mLastDownTime = downTime;
        }
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BubbleTextView bubbleTextView);

        void onClick(BubbleTextView bubbleTextView);

        void onTop(BubbleTextView bubbleTextView);
    }
}
