package com.project.devvn.xmasphotoframe.adapter;

import android.app.Activity;

import com.project.devvn.xmasphotoframe.object.FrameImage;

import java.util.List;

/**
 * Grid adapter for the sticker picker; cells are shown as in the bubble picker.
 */
public class StickerAdapter extends BubbleAdapter {

    public StickerAdapter(Activity activity, List<FrameImage> listSticker) {
        super(activity, listSticker);
    }
}
