package com.sydanex.weplay.store;

import android.app.Application;

import com.gsd.talvetro.weplay.env.EnvManager;
import com.gsd.talvetro.weplay.util.AppContext;
import com.gsd.talvetro.weplay.util.ContextProvider;
import com.gsd.talvetro.weplay.util.ImageLoader;
import com.sydanex.weplay.store.manager.DlogManager;
import com.sydanex.weplay.store.manager.GlideImageLoader;

/**
 * The app's Application: holds the running instance for code that has no Context at hand, and sets
 * up the app context, the activity tracking, the environment, the analytics and the image loader.
 */
public class WePlayGameApplication extends Application {
    public static WePlayGameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        ContextProvider.getInstance().init(this);
        EnvManager.getInstance().init(this);
        DlogManager.init(this);
        ImageLoader.getInstance().setLoader(new GlideImageLoader());
    }
}
