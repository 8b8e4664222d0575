/*
 * Resolves resource ids by name at run time within the app's own package; an unknown name gives id
 * 0.
 */
package com.gsd.talvetro.weplay.util;

import android.content.Context;
import android.view.View;

/** Resources looked up by their names. */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static View findViewByName(Context context, View view, String name) {
        // The id is looked up among the given view and its children.
        return view.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }
}
