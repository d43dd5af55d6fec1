package com.project.devvn.xmasphotoframe;

import android.app.Activity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BaseActivity's own code, run through the screen that extends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFrameActivityTest extends EditorScreenTest {

    @Override
    protected Class<? extends Activity> screen() {
        return PhotoFrameActivity.class;
    }

    @Override
    protected int stickerCount() {
        return 69;
    }
}
