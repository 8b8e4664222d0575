/*
 * Stand-in for Boxing (the media picker, not served on Maven Central): reads a picker's answer.
 * The picker here is the system's; its answer is the picked file's URI (file:), or the path in
 * the extra EXTRA_PATH.
 */
package com.bilibili.boxing;

import android.content.Intent;
import android.net.Uri;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

public class Boxing {
    public static final String EXTRA_PATH = "com.bilibili.boxing.path";

    public static List<BaseMedia> getResult(Intent data) {
        if (data == null) {
            return null;
        }
        List<BaseMedia> result = new ArrayList<>();
        Uri uri = data.getData();
        String path = data.getStringExtra(EXTRA_PATH);
        if (path == null && uri != null && "file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        if (path != null) {
            result.add(new BaseMedia(path));
        }
        return result;
    }
}
