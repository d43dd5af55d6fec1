/*
 * Provides the shared editing screen for subclasses: a full-screen window, an interstitial ad, a
 * text-input dialog and the toolbar buttons, with bubble-text and sticker views placed over a
 * content layout. The frame, sticker and bubble buttons record a pending action in AppConst and
 * pass through checkShowOrHiddenAds. That method either shows the ad and defers the action to
 * onAdClosed, or runs doAction at once. Added views are kept both in mViews and in
 * mContentRootView. The setCurrentEdit overloads and edit callbacks track one bubble and one
 * sticker, turning edit mode off on the old ones before turning it on for the new one. Subclasses
 * supply the layout, the frame picker and initView.
 */
package com.project.devvn.xmasphotoframe.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.project.devvn.xmasphotoframe.adapter.BubbleAdapter;
import com.project.devvn.xmasphotoframe.adapter.StickerAdapter;
import com.project.devvn.xmasphotoframe.helper.AppConst;
import com.project.devvn.xmasphotoframe.helper.AppConst.Action;
import com.project.devvn.xmasphotoframe.helper.Common;
import com.project.devvn.xmasphotoframe.helper.Utils;
import com.project.devvn.xmasphotoframe.object.FrameImage;
import com.project.devvn.xmasphotoframe.view.BubbleInputDialog;
import com.project.devvn.xmasphotoframe.view.BubbleTextView;
import com.project.devvn.xmasphotoframe.view.StickerView;

import dev4wife.project.xmas.imageframe.R;

import java.util.ArrayList;
import java.util.List;

import static com.project.devvn.xmasphotoframe.helper.AppConst.COUNT_SHOW_ADS;
import static com.project.devvn.xmasphotoframe.helper.AppConst.IS_LOAD_ADS_MAIN;
import static com.project.devvn.xmasphotoframe.helper.AppConst.USER_ACTION_COUNT;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Layout passed to setContentView; it must contain the six toolbar buttons looked up in
     * onCreate.
     */
    protected abstract int getLayoutResourceId();

    /**
     * Called by doAction when the frame button's action is pending.
     */
    protected abstract void showFrameForChoice();

    /**
     * Called after setContentView and the ad setup, but before utils and the bubble dialog are
     * created.
     */
    protected abstract void initView();

    /**
     * This class never assigns mContentRootView or mViews, yet both are used when bubbles and
     * stickers are added or deleted. They must be set before any of that happens.
     */
    public RelativeLayout mContentRootView;
    public Utils utils;

    public ArrayList<View> mViews;
    /**
     * The bubble and the sticker currently tracked for edit mode. Either may be null, and
     * releaseEdit turns both off.
     */
    public BubbleTextView mCurrentEditTextView;
    public StickerView mCurrentView;
    private BubbleInputDialog mBubbleInputDialog;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(getLayoutResourceId());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_inter_id));
        // When the ad closes, the next ad starts loading and the action deferred while it showed
        // is run.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                doAction();
            }
        });
        requestNewInterstitial();

        initView();

        utils = new Utils(this);

        mBubbleInputDialog = new BubbleInputDialog(BaseActivity.this);
        Window dialogWindow = mBubbleInputDialog.getWindow();
        // getWindow can return null, so the sizing and centring are guarded.
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        }

        // Applies the text, typeface and colour chosen in the dialog to the bubble view the dialog
        // was opened for.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View view, String bubbleText, Typeface typeface, int textColor) {
                BubbleTextView bubbleView = (BubbleTextView) view;
                bubbleView.setText(bubbleText);
                bubbleView.setTypeface(typeface);
                bubbleView.setFontColor(textColor);
            }
        });

        ImageButton btnText = findViewById(R.id.btnText);
        ImageButton btnFrame = findViewById(R.id.btnFrame);
        ImageButton btnSticker = findViewById(R.id.btnSticker);
        ImageButton btnBubble = findViewById(R.id.btnBubble);
        ImageButton btnShare = findViewById(R.id.btnShare);
        ImageButton btnHome = findViewById(R.id.btnHome);

        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text button adds a bubble on the transparent background directly, without
                // counting toward ads or opening a picker.
                Bitmap bitmapBubble = utils.decodeBubble("bubble/bg_trans.png", false);
                addBubble(bitmapBubble);
            }
        });
        btnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action code is stored before the ad check so doAction can open the right
                // picker after an ad closes.
                Action.CURRENT_ACTION = Action.ACT_OPEN_ACTIVITY_FRAME;

                USER_ACTION_COUNT++;
                checkShowOrHiddenAds();
            }
        });
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action.CURRENT_ACTION = Action.ACT_OPEN_DIALOG_STICKER;

                USER_ACTION_COUNT++;
                checkShowOrHiddenAds();
            }
        });
        btnBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action.CURRENT_ACTION = Action.ACT_OPEN_DIALOG_BUBBLE;

                USER_ACTION_COUNT++;
                checkShowOrHiddenAds();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is cleared first, so no bubble or sticker is in its edit state while
                // the content view is shared.
                releaseEdit();
                Common.shareContentView(BaseActivity.this, mContentRootView);
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each request carries the test device id from resources. It is called at start and after
     * every closed ad, so an ad is loading for the next check.
     */
    private void requestNewInterstitial() {
        AdRequest adRequestInter = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ads_test_device_id))
                .build();

        mInterstitialAd.loadAd(adRequestInter);
    }

    private void checkShowOrHiddenAds() {
        // check show or hidden Ads
        releaseEdit();
        // An ad is shown when one is loaded and either the action count is a multiple of
        // COUNT_SHOW_ADS or no ad has been shown yet (IS_LOAD_ADS_MAIN false). These counters are
        // static, so they carry across activity instances.
        if ((mInterstitialAd.isLoaded() && USER_ACTION_COUNT % COUNT_SHOW_ADS == 0) || (mInterstitialAd.isLoaded() && IS_LOAD_ADS_MAIN == false)) {
            mInterstitialAd.show();
            IS_LOAD_ADS_MAIN = true;
            // A shown ad is no longer loaded; the count stays, so the next ad waits for the next
            // multiple.
            return;
        } else {
            doAction();
        }
        // Reached only when the action ran at once. If the count hit a multiple while no ad was
        // loaded, it is set to -1. The next click then makes it 0, itself a multiple, so the ad is
        // tried again on that click.
        if (!mInterstitialAd.isLoaded() && USER_ACTION_COUNT % COUNT_SHOW_ADS == 0) {
            USER_ACTION_COUNT = -1;
        }
    }

    private void doAction() {
        // Any other action value does nothing.
        if (Action.CURRENT_ACTION == Action.ACT_OPEN_ACTIVITY_FRAME)
            showFrameForChoice();
        else if (Action.CURRENT_ACTION == Action.ACT_OPEN_DIALOG_BUBBLE)
            showBubbleDialog();
        else if (Action.CURRENT_ACTION == Action.ACT_OPEN_DIALOG_STICKER) {
            showStickerDialog();
        }
    }

    /**
     * Turns off edit mode on both tracked views; it runs before every ad check and before sharing.
     */
    public void releaseEdit() {
        if (mCurrentEditTextView != null)
            mCurrentEditTextView.setInEdit(false);
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
    }

    private void showBubbleDialog() {
        // Builds 23 entries, from bubble/bubble (1).png to bubble/bubble (23).png.
        final List<FrameImage> listBubble = getAllFrame("bubble", "bubble", 23, "png");

        final MyDialog bubbleDialog = new MyDialog(BaseActivity.this);

        bubbleDialog.setDialogTitle("Add bubble text");

        // The sticker picker looks up this same R.id.gridBubble grid, so one dialog layout serves
        // both pickers.
        GridView gridBubble = bubbleDialog.findViewById(R.id.gridBubble);
        BubbleAdapter bubbleAdapter = new BubbleAdapter(BaseActivity.this, listBubble);
        gridBubble.setAdapter(bubbleAdapter);

        gridBubble.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FrameImage item = listBubble.get(position);

                // The chosen path is stored in the shared AppConst field before decoding; the
                // sticker picker writes the same field.
                AppConst.CURRENT_BUBBLE_IMAGE = item.getPath();

                // Bubbles decode with the flag false and stickers with true.
                Bitmap bitmapBubble = utils.decodeBubble(AppConst.CURRENT_BUBBLE_IMAGE, false);
                addBubble(bitmapBubble);
                bubbleDialog.dismiss();
            }
        });

        bubbleDialog.show();
    }

    private void showStickerDialog() {
        // Builds 69 entries, from sticker/sticker (1).png to sticker/sticker (69).png.
        final List<FrameImage> listSticker = getAllFrame("sticker", "sticker", 69, "png");

        final MyDialog stickerDialog = new MyDialog(BaseActivity.this);

        stickerDialog.setDialogTitle("Add sticker");

        GridView gridBubble = stickerDialog.findViewById(R.id.gridBubble);
        StickerAdapter stickerAdapter = new StickerAdapter(BaseActivity.this, listSticker);
        gridBubble.setAdapter(stickerAdapter);

        gridBubble.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FrameImage item = listSticker.get(position);

                AppConst.CURRENT_BUBBLE_IMAGE = item.getPath();

                Bitmap bitmapSticker = utils.decodeBubble(AppConst.CURRENT_BUBBLE_IMAGE, true);
                addStickerView(bitmapSticker);
                stickerDialog.dismiss();
            }
        });

        stickerDialog.show();
    }

    private void addBubble(Bitmap bubbleImage) {
        final BubbleTextView bubbleTextView = new BubbleTextView(BaseActivity.this, Color.WHITE, 0);
        bubbleTextView.setBackground(bubbleImage);
        bubbleTextView.setText("Double touch to change text");

        bubbleTextView.setFontColor(Color.BLUE);
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the view from both mViews and the layout, keeping the two in
                // step.
                mViews.remove(bubbleTextView);
                mContentRootView.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView bubbleTextView) {
                // Selecting a bubble turns off the current sticker and the previous bubble, then
                // marks this one and raises it above its siblings.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);
                mCurrentEditTextView.bringToFront();

                // invalidate content root view
                mContentRootView.invalidate();
            }

            @Override
            public void onClick(BubbleTextView bubbleTextView) {
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(BubbleTextView bubbleTextView) {
                // Moves the bubble to the end of mViews: for [a, b, c], onTop(a) gives [b, c, a],
                // while c, already last, returns unchanged. Only the list order changes here, not
                // the layout's child order.
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }

                BubbleTextView bubbleTemp = (BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), bubbleTemp);
            }
        });

        // Each overlay is laid out to fill the whole content root.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(bubbleTextView, lp);
        mViews.add(bubbleTextView);
        // The new bubble becomes the one in edit mode.
        setCurrentEdit(bubbleTextView);
    }

    private void addStickerView(Bitmap stickerImage) {
        final StickerView stickerView = new StickerView(BaseActivity.this);
        stickerView.setBackground(stickerImage);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                mCurrentView.bringToFront();

                // invalidate content root view
                mContentRootView.invalidate();
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Same reordering as for bubbles: the sticker moves to the end of mViews unless it
                // is already last.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }

                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns off edit mode on both tracked views, then makes the given bubble the current one in
     * edit mode. The sticker reference keeps pointing at its old view.
     */
    private void setCurrentEdit(BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Builds total entries with ids 1 to total, names like "prefix (i).ext" and paths
     * "folder/name". A total of 0 or less gives an empty list. Ids start at 1, while adapter
     * positions start at 0.
     */
    protected List<FrameImage> getAllFrame(String prefixName, String folder, int total, String ext){
        List<FrameImage> result = new ArrayList<>();

        for(int i=1; i<=total; i++){
            FrameImage frame = new FrameImage();
            frame.setId(i);
            frame.setName(prefixName + " ("+ String.valueOf(i) + ")." + ext);
            frame.setPath(folder + "/" + frame.getName());
            result.add(frame);
        }

        return result;
    }

    /**
     * Sticker counterpart of the bubble overload: both tracked views leave edit mode and the given
     * sticker becomes current, while the bubble reference keeps its old view.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }
}
