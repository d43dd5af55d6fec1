/*
 * Holds app-wide static values. Some are mutable shared state (current frame, sticker, bubble,
 * folder and action) that any class can read or overwrite. The rest are fixed permission and
 * request codes, sticker folder data, ad counters and preference names. Because the fields are
 * static and nothing here stores them, the mutable ones go back to their initial values when the
 * process restarts.
 */
package com.project.devvn.xmasphotoframe.helper;

public class AppConst {
    public static String CURRENT_FRAME_NAME;
    public static String CURRENT_STICKER_IMAGE;
    public static String CURRENT_BUBBLE_IMAGE;
    public static String CURRENT_FOLDER_STICKER;

    public static String ADS_PACKAGE_NAME = null;

    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 1;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_FOR_CAMERA = 2;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL = 3;

    public static class Key {
        public static final String CURRENT_LIST_FRAME = "cur_list_frame";
    }

    public static class Action {
        public static final int ACT_OPEN_DIALOG_BUBBLE = 1;
        public static final int ACT_OPEN_GALLERY = 2;
        public static final int ACT_OPEN_ACTIVITY_FRAME = 3;
        public static final int ACT_OPEN_DIALOG_STICKER = 4;
        /**
         * Unlike the constants above it, this field is mutable, and it starts at 0, a value none
         * of those constants use.
         */
        public static int CURRENT_ACTION;
    }

    public static class RequestCode {
        public static final int RC_SELECT_FRAME = 1;
        public static final int RC_SELECT_STICKER = 2;
        public static final int RC_OPEN_CAMERA = 3;
        public static final int RC_OPEN_GALLERY = 4;
    }

    /**
     * Parallel to ARRAY_STICKER_COUNT: index i pairs a folder with its count, so "face" at index 1
     * goes with 72. Both arrays hold five entries and must change together.
     */
    public static final String[] ARRAY_STICKER_FOLDER = new String[] {
            "love",
            "face",
            "food",
            "panda",
            "monkey",
    };

    public static final int[] ARRAY_STICKER_COUNT = new int[] {
            47,
            72,
            23,
            50,
            23,
    };

    public static int MY_ACTION = 0;
    public static int USER_ACTION_COUNT = 0;
    public static int COUNT_SHOW_ADS = 4;
    public static boolean IS_LOAD_ADS_MAIN = false;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String KEY_RATING = "rating";
}
