/*
 * Lets the user decorate a cake picture: a cake image is picked in FrameActivity and shown in
 * imgMain, then bubble-text and sticker overlays are stacked on the root layout, which is saved or
 * shared. The frame, bubble and sticker buttons store an action code in the shared
 * AppConst.Action.CURRENT_ACTION, bump AppConst.USER_ACTION_COUNT and pass through
 * checkShowOrHiddenAds. That method either shows an interstitial ad, leaving doAction to run from
 * onAdClosed, or calls doAction at once. mCurrentEditTextView and mCurrentView track the bubble
 * and sticker being edited; setCurrentEdit, the onEdit callbacks and releaseEdit switch edit mode
 * off on both before another view takes it. Saving goes through the storage permission request
 * when the permission is not yet granted.
 */
package com.project.devvn.xmasphotoframe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.project.devvn.xmasphotoframe.adapter.BubbleAdapter;
import com.project.devvn.xmasphotoframe.adapter.StickerAdapter;
import com.project.devvn.xmasphotoframe.base.MyDialog;
import com.project.devvn.xmasphotoframe.helper.AppConst;
import com.project.devvn.xmasphotoframe.helper.Common;
import com.project.devvn.xmasphotoframe.helper.Utils;
import com.project.devvn.xmasphotoframe.object.FrameImage;
import com.project.devvn.xmasphotoframe.view.BubbleInputDialog;
import com.project.devvn.xmasphotoframe.view.BubbleTextView;
import com.project.devvn.xmasphotoframe.view.StickerView;

import dev4wife.project.xmas.imageframe.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so every toolbar button and imgMain share the single
 * onClick dispatcher below.
 */
public class TextOnCakeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds imgMain and every overlay; this whole layout is what save and share are given.
     */
    private RelativeLayout mContentRootView;
    /**
     * One dialog serves every bubble; its completion callback writes the text, typeface and colour
     * back to the view it is handed.
     */
    private BubbleInputDialog mBubbleInputDialog;
    // Current edit view
    private BubbleTextView mCurrentEditTextView;
    /**
     * Sticker now in edit mode; it stays null until the first sticker is added, like
     * mCurrentEditTextView until the first bubble.
     */
    private  StickerView mCurrentView;
    /**
     * Shows the chosen cake image, rescaled to the view's current size in onActivityResult.
     */
    private ImageView imgMain;
    // All views
    private ArrayList<View> mViews;
    private Utils utils;
    /**
     * A loaded ad is shown only by checkShowOrHiddenAds; its listener resumes the action the ad
     * interrupted.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // feature is requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_on_cake);
        // Full ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_inter_id));
        // Closing the ad starts loading the next one and then runs doAction, so the click that
        // triggered the ad still takes effect.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                doAction();
            }
        });
        // Loading is asynchronous; until it finishes isLoaded is false and gated clicks run their
        // action with no ad.
        requestNewInterstitial();
        // Process
        imgMain = findViewById(R.id.imgMain);
        ImageButton btnText = findViewById(R.id.btnText);
        ImageButton btnFrame = findViewById(R.id.btnFrame);
        ImageButton btnBubble = findViewById(R.id.btnBubble);
        ImageButton btnShare = findViewById(R.id.btnShare);
        ImageButton btnSticker = findViewById(R.id.btnSticker);
        ImageButton btnSave = findViewById(R.id.btnSave);
        ImageButton btnBack = findViewById(R.id.btnHome);
        btnText.setOnClickListener(this);
        btnFrame.setOnClickListener(this);
        // A tap on imgMain matches no switch case in onClick, so it only runs releaseEdit and
        // deselects the overlays.
        imgMain.setOnClickListener(this);
        btnBubble.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSticker.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Content view
        mViews = new ArrayList<>();
        mContentRootView = findViewById(R.id.mainFrame);
        utils = new Utils(this);
        mBubbleInputDialog = new BubbleInputDialog(this);
        // getWindow can return null, so the wrap-content size and centred gravity are set only
        // when a window exists.
        final Window window = mBubbleInputDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        // The callback casts the view it receives to BubbleTextView, so only bubble views may be
        // handed to this dialog.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View v, String content, Typeface typeface, int colorCode) {
                BubbleTextView bubbleTextView = (BubbleTextView) v;
                bubbleTextView.setText(content);
                bubbleTextView.setTypeface(typeface);
                bubbleTextView.setFontColor(colorCode);
            }
        });
    }

    /**
     * Builds a new request, marking the test device id from resources, and starts a fresh load
     * each time it is called.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ads_test_device_id))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the ad only when one is loaded and either the count is a multiple of COUNT_SHOW_ADS or
     * IS_LOAD_ADS_MAIN is still false. With a loaded ad and IS_LOAD_ADS_MAIN false, the first
     * counted click shows it whatever the count; every other case runs doAction now.
     */
    private void checkShowOrHiddenAds(){
        releaseEdit();
        if ((mInterstitialAd.isLoaded() && AppConst.USER_ACTION_COUNT % AppConst.COUNT_SHOW_ADS == 0)
                ||(mInterstitialAd.isLoaded() && !AppConst.IS_LOAD_ADS_MAIN)){
            mInterstitialAd.show();
            AppConst.IS_LOAD_ADS_MAIN = true;
            // A shown ad is no longer loaded; the count stays, so the next ad waits for the next
            // multiple.
            return;
        }else{
            doAction();
        }
        // When the count lands on a multiple but no ad is loaded, it is set to -1; the next
        // click's increment makes it 0, and 0 modulo any count is 0, so that click tries the ad
        // again.
        if (!mInterstitialAd.isLoaded()&& (AppConst.USER_ACTION_COUNT % AppConst.COUNT_SHOW_ADS == 0)){
            AppConst.USER_ACTION_COUNT = -1;
        }
    }
    /**
     * Dispatches on the action code set in onClick: the frame code opens the cake frame picker,
     * the bubble and sticker codes their dialogs; any other value does nothing.
     */
    private void doAction(){
        if(AppConst.Action.CURRENT_ACTION == AppConst.Action.ACT_OPEN_ACTIVITY_FRAME){
            showCakeFrameForChoice();
        }else if(AppConst.Action.CURRENT_ACTION == AppConst.Action.ACT_OPEN_DIALOG_BUBBLE){
            showBubbleDialog();
        }else if(AppConst.Action.CURRENT_ACTION == AppConst.Action.ACT_OPEN_DIALOG_STICKER){
            showStickerDialog();
        }
    }
    /**
     * Makes a bubble on the given background with placeholder text in blue, wires its callbacks,
     * adds it to the layout and to mViews, and makes it the edited view.
     */
    private void addBubble(final Bitmap bubbleImage) {

        final BubbleTextView bubbleTextView = new BubbleTextView(this, Color.WHITE, 0);

        bubbleTextView.setBackground(bubbleImage);
        bubbleTextView.setText("Double touch to change text");
        bubbleTextView.setFontColor(Color.BLUE);
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing from both the list and the layout keeps mViews matching the views
                // actually shown.
                mViews.remove(bubbleTextView);
                mContentRootView.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView bubbleTextView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);
                // bringToFront reorders the bubble within mContentRootView only; invalidate
                // redraws the layout with the new order.
                mCurrentEditTextView.bringToFront();
                mContentRootView.invalidate();
            }

            @Override
            public void onClick(BubbleTextView bubbleTextView) {
                // A tap binds the shared input dialog to this bubble before showing it, so the
                // edit comes back through onComplete to this view.
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(BubbleTextView bubbleTextView) {
                // Moves the view to the end of mViews unless it is already last; for [A, B, C],
                // onTop(A) leaves [B, C, A]. Only the list changes, not the layout's child order.
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                BubbleTextView bubbleTemp = (BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), bubbleTemp);
            }
        });

        // Every overlay is added at the full size of the root layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mContentRootView.addView(bubbleTextView, lp);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Turns off edit mode on both current views, then makes this bubble the current one; a null
     * current view is skipped.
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
     * Same as the bubble overload but fills mCurrentView, leaving mCurrentEditTextView set though
     * no longer in edit mode.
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

    /**
     * Builds names of the form "<prefixName> (<i>).<ext>" for i from 1 to total; for example
     * ("cake","cake",25,"jpg") gives "cake/cake (1).jpg" through "cake/cake (25).jpg". A total of
     * zero or less gives an empty list.
     */
    private List<FrameImage> getAllFrame(String prefixName,String folder,int total,String ext){
        List<FrameImage> result = new ArrayList<>();
        for(int i=1;i <=total;i++){
            FrameImage frame = new FrameImage();
            frame.setId(i);
            frame.setName(prefixName +" (" + String.valueOf(i) +")." + ext);
            frame.setPath(folder + "/" + frame.getName());
            result.add(frame);
        }
        return result;
    }
    private void showCakeFrameForChoice(){
        // Builds the 25 names "cake (1).jpg" to "cake (25).jpg" under "cake" for the picker.
        List<FrameImage> listFrame = getAllFrame("cake","cake",25,"jpg");
        Bundle data = new Bundle();
        // The list is put in as a Serializable, so FrameActivity receives it through the same
        // key.
        data.putSerializable(AppConst.Key.CURRENT_LIST_FRAME, (Serializable) listFrame);
        Intent intentFrame = new Intent(getApplicationContext(),FrameActivity.class);
        intentFrame.putExtras(data);
        // The request code is matched in onActivityResult; the picked frame comes back through
        // AppConst.CURRENT_FRAME_NAME, not through the result Intent.
        startActivityForResult(intentFrame,AppConst.RequestCode.RC_SELECT_FRAME);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful frame pick is handled; a cancelled pick leaves the current cake image
        // as it was.
        if (requestCode == AppConst.RequestCode.RC_SELECT_FRAME && resultCode == RESULT_OK) {
            InputStream ims = null;
            try {
                // The name set by the picker is read from the app's assets.
                ims = getAssets().open(AppConst.CURRENT_FRAME_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The view's current laid-out size is used, so the scaled bitmap fills imgMain
            // exactly.
            int width = imgMain.getWidth();
            int height = imgMain.getHeight();
            Bitmap mBitmap = BitmapFactory.decodeStream(ims);
            try {
                ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The final true turns on filtering for a smoother result when scaling.
            imgMain.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, width, height, true));
        }
    }
    /**
     * Shows a grid of the 23 bubble images; a pick stores its path in
     * AppConst.CURRENT_BUBBLE_IMAGE, decodes it, adds a bubble on it and closes the dialog.
     */
    private void showBubbleDialog(){
        final List<FrameImage> listBubble = getAllFrame("bubble", "bubble", 23, "png");
        final MyDialog bubbleDialog = new MyDialog(TextOnCakeActivity.this);
        bubbleDialog.setDialogTitle("Add bubble text");
        // Both pickers look up the same gridBubble id, since they share the MyDialog layout and
        // differ only in adapter and list.
        final GridView gridBubble = bubbleDialog.findViewById(R.id.gridBubble);
        final BubbleAdapter bubbleAdapter = new BubbleAdapter(TextOnCakeActivity.this, listBubble);
        gridBubble.setAdapter(bubbleAdapter);
        gridBubble.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The position indexes listBubble, the same list the adapter was built from, so
                // grid and list stay aligned.
                FrameImage item = listBubble.get(position);
                AppConst.CURRENT_BUBBLE_IMAGE = item.getPath();
                Bitmap bitmapBubble = utils.decodeBubble(AppConst.CURRENT_BUBBLE_IMAGE,false);
                addBubble(bitmapBubble);
                bubbleDialog.dismiss();
            }
        });
        bubbleDialog.show();
    }
    /**
     * Same flow as the bubble picker, with 48 sticker names and a StickerAdapter; the pick path
     * also goes into AppConst.CURRENT_BUBBLE_IMAGE.
     */
    private void showStickerDialog(){
        final List<FrameImage> listSticker = getAllFrame("sticker", "sticker", 48, "png");
        final MyDialog stickerDialog = new MyDialog(TextOnCakeActivity.this);
        stickerDialog.setDialogTitle("Add sticker");
        final GridView gridBubble = stickerDialog.findViewById(R.id.gridBubble);
        final StickerAdapter stickerAdapter = new StickerAdapter(TextOnCakeActivity.this, listSticker);
        gridBubble.setAdapter(stickerAdapter);
        gridBubble.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                FrameImage item = listSticker.get(position);
                AppConst.CURRENT_BUBBLE_IMAGE = item.getPath();
                Bitmap bitmapSticker = utils.decodeBubble(AppConst.CURRENT_BUBBLE_IMAGE,true);
                addStickerView(bitmapSticker);
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
    }
    /**
     * Mirrors addBubble for stickers; the sticker listener has no tap callback, so stickers never
     * open the text dialog.
     */
    private void addStickerView(final Bitmap stickerImage) {

        final StickerView stickerView = new StickerView(this);

        stickerView.setBackground(stickerImage);

        // Edit current stickerView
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
                mContentRootView.invalidate();
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Same reordering as the bubble onTop: the sticker moves to the end of mViews
                // unless it is already last.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }


        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }
    /**
     * Clears edit mode on both current overlays but keeps the references; onClick calls it first,
     * so nothing is in edit mode when the layout is passed to save or share.
     */
    void releaseEdit(){
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    @Override
    public void onClick(View view) {
        releaseEdit();
        // Home closes the activity; text adds a bubble at once with no ad gate; frame, bubble and
        // sticker go through the ad gate; save and share pass on the content layout.
        switch (view.getId()){
            case R.id.btnHome:
                finish();
                break;
            case R.id.btnFrame:
                AppConst.Action.CURRENT_ACTION = AppConst.Action.ACT_OPEN_ACTIVITY_FRAME;
                // Only the frame, bubble and sticker clicks raise the action count that drives the
                // ad schedule.
                AppConst.USER_ACTION_COUNT++;
                checkShowOrHiddenAds();
                break;
            case R.id.btnText:
                // A text-only bubble on the fixed asset "bubble/bg_trans.png" is added straight
                // away, with no picker and no count.
                Bitmap bitmapBubble = utils.decodeBubble("bubble/bg_trans.png",false);
                addBubble(bitmapBubble);
                break;
            case R.id.btnBubble:
                AppConst.Action.CURRENT_ACTION = AppConst.Action.ACT_OPEN_DIALOG_BUBBLE;
                AppConst.USER_ACTION_COUNT++;
                checkShowOrHiddenAds();
                break;
            case R.id.btnSticker:
                AppConst.Action.CURRENT_ACTION = AppConst.Action.ACT_OPEN_DIALOG_STICKER;
                AppConst.USER_ACTION_COUNT++;
                checkShowOrHiddenAds();
                break;
            case R.id.btnSave:
                // Saving needs write-storage permission; without it the permission is requested,
                // and onRequestPermissionsResult does the save once it is granted.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                      ActivityCompat.requestPermissions(TextOnCakeActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        AppConst.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
                else
                    Common.saveImageContentView(getApplicationContext(),mContentRootView);
                break;
            case R.id.btnShare:
                // Sharing is handed the same layout as saving, but no storage permission is
                // checked first.
                Common.shareContentView(this, mContentRootView);
                break;

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the write-storage request code is handled; results for any other code are ignored.
        switch (requestCode) {
            case AppConst.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Common.saveImageContentView(getApplicationContext(),mContentRootView);
                } else {
                    Toast.makeText(getApplicationContext(),"You must grant permission to save image",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
