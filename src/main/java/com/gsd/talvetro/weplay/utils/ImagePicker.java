package com.gsd.talvetro.weplay.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system's image picker; the activity gets its answer on request 1024 (read it with
 * Boxing.getResult). The aspect is the crop the picker is asked for.
 */
public class ImagePicker {
    public static final int REQUEST_CODE = 1024;

    public static void pickImage(Activity activity, float aspectX, float aspectY) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
