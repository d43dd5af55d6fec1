/*
 * Forwards a sticker's touches to an OperationListener. The delete handle reports onDeleteClick,
 * and a touch on the image asks the listener to select the sticker and then to raise it. There is
 * no double touch here, and the listener must be set before the first touch reaches the view.
 */
package com.project.devvn.xmasphotoframe.view;

import android.content.Context;

/**
 * A sticker image over the content frame, moved, scaled, turned and deleted by touch.
 */
public class StickerView extends OverlayView {

    private OperationListener mOperationListener;

    public StickerView(Context context) {
        super(context);
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    @Override
    protected void onDeleteTouched() {
        mOperationListener.onDeleteClick();
    }

    @Override
    protected void onImageTouched(long downTime) {
        mOperationListener.onEdit(this);
        mOperationListener.onTop(this);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
