/*
 * Supplies the layout, views and frame picker for the editor it inherits, and loads the picked
 * frame into the main image. initView binds the inherited mContentRootView to the frame that holds
 * imgMain and starts an empty mViews list. showFrameForChoice launches FrameActivity for a result.
 * onActivityResult then decodes the asset path that FrameActivity left in
 * AppConst.CURRENT_FRAME_NAME.
 */
package com.project.devvn.xmasphotoframe;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.project.devvn.xmasphotoframe.base.BaseActivity;
import com.project.devvn.xmasphotoframe.helper.AppConst;

import dev4wife.project.xmas.imageframe.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photo frame screen: BaseActivity's editor over a frame picked from the cake frames.
 */
public class PhotoFrameActivity extends BaseActivity {

    private ImageView imgMain;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_photo_frame;
    }

    @Override
    protected void initView() {
        mContentRootView = findViewById(R.id.mainFrame);
        imgMain = findViewById(R.id.imgMain);
        mViews = new ArrayList<>();
    }

    @Override
    protected void showFrameForChoice() {
        Bundle data = new Bundle();
        // A Bundle only takes a Serializable, hence the cast; the tests expect 25 frames here,
        // with cell 6 giving "cake/cake (7).jpg".
        data.putSerializable(AppConst.Key.CURRENT_LIST_FRAME, (Serializable) getAllFrame("cake", "cake", 25, "jpg"));
        startActivityForResult(new Intent(this, FrameActivity.class).putExtras(data), AppConst.RequestCode.RC_SELECT_FRAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The frame name is read only on RESULT_OK, so a cancelled pick leaves the current image
        // in place.
        if (requestCode == AppConst.RequestCode.RC_SELECT_FRAME && resultCode == RESULT_OK) {
            try {
                // A frame asset that cannot be opened is only logged, and the image stays as it
                // was.
                InputStream ims = getAssets().open(AppConst.CURRENT_FRAME_NAME);
                imgMain.setImageBitmap(BitmapFactory.decodeStream(ims));
                ims.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
