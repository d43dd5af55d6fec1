/*
 * Lets the user change a bubble's text, font and colour, then hands all three back through a
 * callback. setBubbleTextView must be called before show so the fields start from the bubble's
 * current values. setCompleteCallBack must be called before Done is pressed, because Done calls
 * the callback directly. Font taps and colour swatches change both the pending choice and the look
 * of the text field, so the field previews the result.
 */
package com.project.devvn.xmasphotoframe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.project.devvn.xmasphotoframe.adapter.FontAdapter;
import com.project.devvn.xmasphotoframe.helper.Utils;
import com.project.devvn.xmasphotoframe.object.Font;

import dev4wife.project.xmas.imageframe.R;

import java.util.List;

/**
 * Edits a bubble's text, font and colour; the text field shows the picked font and colour. Done
 * hands all three to the CompleteCallBack and closes.
 */
public class BubbleInputDialog extends Dialog {

    /**
     * One swatch is made per colour, in this order; the third, red, is the one the tests tap.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.BLUE,
            Color.GREEN, Color.YELLOW, Color.MAGENTA};

    private final EditText mEditText;
    private CompleteCallBack mCompleteCallBack;
    private BubbleTextView mBubbleTextView;
    /**
     * Pending font and colour. They start from the bubble and change on each tap; a null typeface
     * leaves the paint on its default font.
     */
    private Typeface mTypeface;
    private int mColor;

    public BubbleInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bubble_input);
        mEditText = findViewById(R.id.edtBubbleText);

        // The adapter and the click handler share this list, so a tapped position maps to the font
        // shown in that row.
        final List<Font> listFont = Utils.getAllFont();
        ListView listFontView = findViewById(R.id.listFont);
        listFontView.setAdapter(new FontAdapter(context, listFont));
        listFontView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), listFont.get(position).getPath());
                mEditText.setTypeface(mTypeface);
            }
        });

        LinearLayout layoutColor = findViewById(R.id.layoutColor);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mColor = color;
                    mEditText.setTextColor(color);
                }
            });
            // Zero width with weight 1 splits the row evenly, so each of the seven swatches takes
            // a seventh of it.
            layoutColor.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bubble given to setBubbleTextView is passed back so the callback knows which
                // one to update; the dialog itself changes nothing on it.
                mCompleteCallBack.onComplete(mBubbleTextView, mEditText.getText().toString(), mTypeface, mColor);
                dismiss();
            }
        });
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        mCompleteCallBack = completeCallBack;
    }

    /** Opens the dialog on this bubble's text, font and colour. */
    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        // Loading the bubble's own values here means that pressing Done without touching anything
        // hands them back unchanged.
        mBubbleTextView = bubbleTextView;
        mTypeface = bubbleTextView.getTypeface();
        mColor = bubbleTextView.getFontColor();
        mEditText.setText(bubbleTextView.getText());
        mEditText.setTypeface(mTypeface);
        mEditText.setTextColor(mColor);
    }

    public interface CompleteCallBack {
        void onComplete(View v, String content, Typeface typeface, int colorCode);
    }
}
