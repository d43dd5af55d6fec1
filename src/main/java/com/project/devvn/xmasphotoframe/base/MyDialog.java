/*
 * A title-less dialog built from dialog_grid whose window spans the screen width and is as tall as
 * its content. Callers set its title with setDialogTitle and fill and listen to its grid
 * themselves.
 */
package com.project.devvn.xmasphotoframe.base;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import dev4wife.project.xmas.imageframe.R;

/**
 * Picker dialog: a title above the grid gridBubble, which the caller fills and listens to.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_grid);
        Window window = getWindow();
        // The width is applied only when the dialog has a window to size.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setDialogTitle(String title) {
        ((TextView) findViewById(R.id.txtDialogTitle)).setText(title);
    }
}
