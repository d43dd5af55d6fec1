/*
 * Robolectric tests run against both editor screens through subclasses that name the activity and
 * its sticker count. Each test starts the screen afresh from a launcher intent after resetting the
 * static AppConst counters and the FileProvider cache. The tests drive the screen by clicks,
 * picker dialogs, delivered activity results and synthetic touch events. They check views, drawn
 * pixels, static AppConst fields and private activity fields read by reflection. A shared clock,
 * moved on by each tap and drag, keeps separate touches out of each other's double-tap window.
 */
package com.project.devvn.xmasphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.project.devvn.xmasphotoframe.base.MyDialog;
import com.project.devvn.xmasphotoframe.helper.AppConst;
import com.project.devvn.xmasphotoframe.view.BubbleInputDialog;
import com.project.devvn.xmasphotoframe.view.BubbleTextView;
import com.project.devvn.xmasphotoframe.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dev4wife.project.xmas.imageframe.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What both editor screens do, run on each screen as Android starts it from the launcher.
 */
public abstract class EditorScreenTest {

    protected Activity activity;
    protected RelativeLayout mainFrame;
    private Intent frameRequest;
    /**
     * Clock for synthetic touches; each tap and drag adds 1000 ms, far past the double-tap
     * timeout, so they never pair up as a double touch.
     */
    private long time = 1000;

    protected abstract Class<? extends Activity> screen();

    /**
     * The number of stickers the screen's picker shows; the last cell's file is "sticker (N).png"
     * with N this count.
     */
    protected abstract int stickerCount();

    @Before
    public void startScreen() throws Exception {
        // FileProvider keeps each authority's folders for the life of the process, but every test
        // here gets folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // These statics outlive each activity, so without the reset a test would start from the
        // previous test's ad count and action.
        AppConst.USER_ACTION_COUNT = 0;
        AppConst.IS_LOAD_ADS_MAIN = false;
        AppConst.Action.CURRENT_ACTION = 0;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume and makes it visible before
        // the tests look at its views.
        activity = Robolectric.buildActivity(screen(), launcher).setup().get();
        mainFrame = activity.findViewById(R.id.mainFrame);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickCell(android.widget.AdapterView<?> grid, int cell) {
        // getView builds the cell itself, so performItemClick works even though the grid never
        // lays out its children; the position and the id are both the cell index.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
    }

    /** Opens a picker with its button, taps a cell and returns the view that it added. */
    protected View pick(int button, String title, int count, int cell) {
        // The new view is expected at the end of the frame, so the count before the click is its
        // index.
        int before = mainFrame.getChildCount();
        click(button);
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        GridView grid = dialog.findViewById(R.id.gridBubble);
        assertEquals(count, grid.getAdapter().getCount());
        clickCell(grid, cell);
        // The picker must close itself after one tap and add exactly one view.
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, mainFrame.getChildCount());
        return mainFrame.getChildAt(before);
    }

    protected Bitmap draw(View view) {
        // Renders the view into an offscreen bitmap of its own size so the tests can read its
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private boolean touch(View view, int action, float x, float y, long downTime) {
        // Down time and event time are the same, so every ACTION_DOWN with a new time starts a
        // separate touch as far as the double-tap check is concerned.
        return view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, action, x, y, 0));
    }

    /** A touch down and up at one point, long after the last; tells whether the view took it. */
    private boolean tap(View view, float x, float y) {
        time += 1000;
        boolean taken = touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        // The up only ends the gesture; callers care only whether the down was taken.
        touch(view, MotionEvent.ACTION_UP, x, y, time);
        return taken;
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        time += 1000;
        // The down must be taken, or the move and up would not reach the view's gesture.
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, time));
        touch(view, MotionEvent.ACTION_MOVE, toX, toY, time);
        touch(view, MotionEvent.ACTION_UP, toX, toY, time);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // Walks up from the screen's own class until one declares the field, so the name must
        // exist somewhere in the class chain or the loop ends with a NullPointerException past
        // Object.
        for (Class<?> c = activity.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(activity);
            } catch (NoSuchFieldException ex) {
                // declared further up
            }
        }
    }

    private List<View> views() throws Exception {
        return field("mViews");
    }

    private float halfScreen() {
        // New bubble and sticker images are expected to be this wide, e.g. 240 px on a screen 480
        // px wide.
        return activity.getResources().getDisplayMetrics().widthPixels / 2f;
    }

    @Test
    public void startsFullScreenWithBackgroundAndWorkingButtons() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(mainFrame, activity.findViewById(R.id.imgMain).getParent());
        ViewGroup toolbars = (ViewGroup) mainFrame.getParent();
        int buttons = 0;
        // Child 0 is skipped as the content area; every child of each later toolbar must be an
        // ImageButton with a click listener.
        for (int i = 1; i < toolbars.getChildCount(); i++) {
            ViewGroup toolbar = (ViewGroup) toolbars.getChildAt(i);
            for (int j = 0; j < toolbar.getChildCount(); j++, buttons++) {
                assertTrue(toolbar.getChildAt(j) instanceof ImageButton);
                assertTrue(toolbar.getChildAt(j).hasOnClickListeners());
            }
        }
        assertTrue(buttons >= 6);
    }

    @Test
    public void textAddsATransparentBubbleInEditModeWithoutCountingForAds() {
        click(R.id.btnText);
        // The new bubble sits just above imgMain, at child index 1.
        BubbleTextView bubble = (BubbleTextView) mainFrame.getChildAt(1);
        assertEquals("Double touch to change text", bubble.getText());
        // Adding text must not count toward USER_ACTION_COUNT.
        assertEquals(0, AppConst.USER_ACTION_COUNT);
        // Running the looper lets the bubble be sized and centred before pixels are read.
        idle();
        // The bubble image is half the screen wide and three quarters of that tall, centred; e.g.
        // a 480x800 frame on a 480 px screen puts its top-left corner at (120, 310).
        int left = Math.round((mainFrame.getWidth() - halfScreen()) / 2);
        int top = Math.round((mainFrame.getHeight() - halfScreen() * 3 / 4) / 2);
        Bitmap edited = draw(mainFrame);
        // In edit mode the red delete handle is drawn over that corner.
        assertEquals(Color.RED, edited.getPixel(left, top));
        // Sharing leaves edit mode, so the handle goes; both the corner and a point 20 by 8 px
        // inside the bubble then show the same colour as the frame at (2, 2).
        click(R.id.btnShare);
        Bitmap plain = draw(mainFrame);
        assertEquals(plain.getPixel(2, 2), plain.getPixel(left, top));
        assertEquals(plain.getPixel(2, 2), plain.getPixel(left + 20, top + 8));
    }

    @Test
    public void bubblePickerAddsTheTappedBubble() {
        // Cell 4 is the fifth bubble, and its file uses the 1-based number 5.
        assertTrue(pick(R.id.btnBubble, "Add bubble text", 23, 4) instanceof BubbleTextView);
        assertEquals("bubble/bubble (5).png", AppConst.CURRENT_BUBBLE_IMAGE);
    }

    @Test
    public void stickerPickerAddsTheTappedSticker() {
        assertTrue(pick(R.id.btnSticker, "Add sticker", stickerCount(), stickerCount() - 1) instanceof StickerView);
        // The last cell maps to the highest file number, the sticker count itself.
        assertEquals("sticker/sticker (" + stickerCount() + ").png", AppConst.CURRENT_BUBBLE_IMAGE);
    }

    private FrameActivity openFramePicker() {
        click(R.id.btnFrame);
        // The request is kept so that results can be delivered back against it.
        frameRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the screen started, so it gets the frame list
        // the screen put in.
        FrameActivity picker = Robolectric.buildActivity(FrameActivity.class, frameRequest).setup().get();
        assertEquals(25, ((GridView) picker.findViewById(R.id.gridFrame)).getAdapter().getCount());
        return picker;
    }

    @Test
    public void framePickShowsTheFrameAndBackLeavesTheImage() throws Exception {
        ImageView imgMain = activity.findViewById(R.id.imgMain);
        Drawable placeholder = imgMain.getDrawable();
        FrameActivity picker = openFramePicker();
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Delivering a cancel must leave the placeholder drawable in place.
        shadowOf(activity).receiveResult(frameRequest, Activity.RESULT_CANCELED, null);
        assertSame(placeholder, imgMain.getDrawable());

        picker = openFramePicker();
        // Cell 6 is frame number 7.
        clickCell((GridView) picker.findViewById(R.id.gridFrame), 6);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("cake/cake (7).jpg", AppConst.CURRENT_FRAME_NAME);
        shadowOf(activity).receiveResult(frameRequest, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) imgMain.getDrawable()).getBitmap();
        Bitmap frame = BitmapFactory.decodeStream(activity.getAssets().open("cake/cake (7).jpg"));
        // One pixel is compared with the asset decoded directly, to show that the picked frame was
        // the one loaded.
        assertEquals(frame.getPixel(0, 0), shown.getPixel(0, 0));
    }

    @Test
    public void shareOffersTheComposedFrameThroughAContentUri() throws Exception {
        click(R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the uri through the content resolver shows that the FileProvider serves the
        // written file, and its width must equal the content frame's.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(mainFrame.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void homeFinishes() {
        click(R.id.btnHome);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCountedActionRunsOnceWhetherTheAdShowsOrNot() throws Exception {
        // The ad object is a private field of the screen, read by reflection.
        InterstitialAd ad = field("mInterstitialAd");
        // With COUNT_SHOW_ADS = N the clicks run from 1 to 2N+1, covering the first click, both
        // multiples and the clicks right after each.
        for (int i = 1; i <= 2 * AppConst.COUNT_SHOW_ADS + 1; i++) {
            click(R.id.btnBubble);
            // Each click opens exactly one new dialog, whether or not the ad showed first.
            assertEquals(i, ShadowDialog.getShownDialogs().size());
            assertTrue(AppConst.IS_LOAD_ADS_MAIN);
            // only the first action and each multiple show the ad, which then loads anew
            assertEquals(i == 1 || i % AppConst.COUNT_SHOW_ADS == 0, !ad.isLoaded());
            ShadowDialog.getLatestDialog().dismiss();
            idle();
        }
    }

    @Test
    public void doubleTouchOnABubbleEditsItsTextFontAndColour() {
        click(R.id.btnText);
        BubbleTextView bubble = (BubbleTextView) mainFrame.getChildAt(1);
        idle();
        float x = mainFrame.getWidth() / 2f;
        // 20 px above the centre still lies on the bubble image.
        float y = mainFrame.getHeight() / 2f - 20;
        long first = time;
        touch(mainFrame, MotionEvent.ACTION_DOWN, x, y, first);
        // One millisecond past the timeout does not count as a double touch; this down becomes the
        // new first touch.
        touch(mainFrame, MotionEvent.ACTION_DOWN, x, y, first + ViewConfiguration.getDoubleTapTimeout() + 1);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // This down comes 49 ms after the previous one, inside the timeout, so it opens the text
        // editor.
        touch(mainFrame, MotionEvent.ACTION_DOWN, x, y, first + ViewConfiguration.getDoubleTapTimeout() + 50);
        BubbleInputDialog dialog = (BubbleInputDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edtBubbleText);
        assertEquals("Double touch to change text", text.getText().toString());
        text.setText("Merry Xmas");
        dialog.findViewById(R.id.btnDone).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Merry Xmas", bubble.getText());
        // Nothing was picked, so the colour and font stay as the screen created them.
        assertEquals(Color.BLUE, bubble.getFontColor());
        assertNull(bubble.getTypeface());

        // The same dialog is reused; setBubbleTextView reloads the bubble's values before it is
        // shown again.
        dialog.setBubbleTextView(bubble);
        dialog.show();
        ListView fonts = dialog.findViewById(R.id.listFont);
        assertEquals(33, fonts.getAdapter().getCount());
        // Font row 2 and colour swatch 2, red, are picked before Done.
        clickCell(fonts, 2);
        ((LinearLayout) dialog.findViewById(R.id.layoutColor)).getChildAt(2).performClick();
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals("Merry Xmas", bubble.getText());
        assertEquals(Color.RED, bubble.getFontColor());
        assertNotNull(bubble.getTypeface());
    }

    @Test
    public void overlayIsMovedScaledTurnedAndDeletedByItsHandles() throws Exception {
        StickerView sticker = (StickerView) pick(R.id.btnSticker, "Add sticker", stickerCount(), 0);
        idle();
        // half is half the sticker's width; x and y are its centre.
        float half = halfScreen() / 2;
        float x = mainFrame.getWidth() / 2f;
        float y = mainFrame.getHeight() / 2f;
        // 20 px past the right edge is off the image, so the sticker must refuse the touch.
        assertFalse(tap(sticker, x + half + 20, y));
        // Dragging from the centre moves the sticker by (40, 20).
        drag(sticker, x, y, x + 40, y + 20);
        x += 40;
        y += 20;
        // 10 px inside the moved right edge is taken, which shows that the move happened.
        assertTrue(tap(sticker, x + half - 10, y));
        // the scale/rotate handle at the bottom-right corner, dragged to twice its distance from
        // the centre and a quarter turn further round: twice the size, turned 45 degrees
        float diagonal = (float) Math.sqrt(2) * half;
        drag(sticker, x + half, y + half, x, y + 2 * diagonal);
        // Doubled and turned 45 degrees, the sticker is a diamond whose corners lie 2.83 halves
        // from the centre; (1.8, 0) halves is inside it, while (1.8, 1.8) halves, with a sum of
        // 3.6, is outside.
        assertTrue(tap(sticker, x + 1.8f * half, y));
        assertFalse(tap(sticker, x + 1.8f * half, y + 1.8f * half));
        // the delete handle, at the top-left corner, now straight above the centre
        tap(sticker, x, y - 2 * diagonal);
        // The delete tap takes the sticker out of both the frame and mViews.
        assertEquals(-1, mainFrame.indexOfChild(sticker));
        assertFalse(views().contains(sticker));
    }

    @Test
    public void aTouchSelectsAndRaisesTheOverlayUnderIt() throws Exception {
        click(R.id.btnText);
        BubbleTextView bubble = (BubbleTextView) mainFrame.getChildAt(1);
        StickerView sticker = (StickerView) pick(R.id.btnSticker, "Add sticker", stickerCount(), 0);
        idle();
        float x = mainFrame.getWidth() / 2f;
        float y = mainFrame.getHeight() / 2f;
        // Moving the sticker 100 px down leaves the bubble alone on top at 40 px above the centre.
        drag(sticker, x, y, x, y + 100);
        assertTrue(tap(mainFrame, x, y + 40));
        // mViews follows the raising order, with the top overlay last; the sticker, already on
        // top, stays there.
        assertEquals(Arrays.asList(bubble, sticker), views());
        assertTrue(tap(mainFrame, x, y - 40));
        assertEquals(Arrays.asList(sticker, bubble), views());
        // Raising also moves the view to the last child, so it is drawn over the others.
        assertSame(bubble, mainFrame.getChildAt(mainFrame.getChildCount() - 1));
        // The raised bubble is now the topmost image under this point, so it takes the touch and
        // the order does not change back.
        assertTrue(tap(mainFrame, x, y + 40));
        assertEquals(Arrays.asList(sticker, bubble), views());
    }
}
