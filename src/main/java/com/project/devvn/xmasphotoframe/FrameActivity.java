/*
 * Lets the user pick one frame from a list handed over in the starting intent, and reports the
 * pick back to the activity that started it. The list arrives as a serializable extra and
 * GridFrameAdapter shows it in the grid. A tap writes the chosen frame's path into the static
 * AppConst.CURRENT_FRAME_NAME before finishing. The caller reads that static field when the result
 * arrives, so the path must be stored before finish.
 */
package com.project.devvn.xmasphotoframe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.project.devvn.xmasphotoframe.adapter.GridFrameAdapter;
import com.project.devvn.xmasphotoframe.helper.AppConst;
import com.project.devvn.xmasphotoframe.object.FrameImage;

import dev4wife.project.xmas.imageframe.R;

import java.util.List;

/**
 * Shows the frames it is handed in a grid; a tap stores the frame's path in
 * AppConst.CURRENT_FRAME_NAME and returns RESULT_OK. Back returns without a result.
 */
public class FrameActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // The cast is unchecked, so the extra must really hold a List of FrameImage;
        // PhotoFrameActivity puts one under this key.
        final List<FrameImage> listFrame =
                (List<FrameImage>) getIntent().getSerializableExtra(AppConst.Key.CURRENT_LIST_FRAME);
        GridView gridFrame = findViewById(R.id.gridFrame);
        gridFrame.setAdapter(new GridFrameAdapter(this, listFrame));
        gridFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The path is what the caller later opens from assets; the tapped position indexes
                // the same list the adapter shows, so it picks the frame in that cell.
                AppConst.CURRENT_FRAME_NAME = listFrame.get(position).getPath();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
