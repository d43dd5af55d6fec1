package com.project.devvn.xmasphotoframe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        TextOnCakeActivity a = Robolectric.buildActivity(TextOnCakeActivity.class).setup().get();
        assertNotNull(a.findViewById(dev4wife.project.xmas.imageframe.R.id.imgMain));
        PhotoFrameActivity b = Robolectric.buildActivity(PhotoFrameActivity.class).setup().get();
        assertNotNull(b.findViewById(dev4wife.project.xmas.imageframe.R.id.imgMain));
    }
}
