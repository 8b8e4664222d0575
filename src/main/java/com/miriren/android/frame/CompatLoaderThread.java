/*
 * Loads the code in the private file p_compat.apk with a DexClassLoader on a worker thread and
 * calls its static checkProducts method, passing the debug flag, the context and a shared list.
 * The list is passed by reference, so anything the loaded method adds to it shows up in the list
 * that ItemsSyncer.loadCompatApk returns. The thread sets compatLoaded on the syncer only if the
 * call returns normally; loadCompatApk polls that flag to decide whether to start another attempt.
 */
package com.miriren.android.frame;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;

import com.zalrivio.lib.env.FileUtil;

final class CompatLoaderThread extends Thread {

	final ArrayList preloadList;
	final ItemsSyncer syncer;
	final File dexDir;
	final Context context; 

	CompatLoaderThread(ItemsSyncer syncer, Context c, File dir, ArrayList loads) {
		this.syncer = syncer;
		context = c;
		dexDir = dir;
		preloadList = loads;
	}

	@Override
	public final void run() {
		// Read only for the log lines, so that each attempt's messages can be told apart.
		int i = syncer.loadAttempts;
		if ( FileUtil.debug ) Log.d("ItemsSyncer", "begin to load---try times = " + i);
		
		try {
            String apkPath = context.getFileStreamPath("p_compat.apk").getPath();
			// The optimized dex output goes into dexDir, and the app's own loader is the parent,
			// so the loaded code can see the app's classes.
			DexClassLoader cl = new DexClassLoader(apkPath, dexDir.getPath(), null,
					context.getClassLoader());

			if ( FileUtil.debug ) Log.d("ItemsSyncer", "end loading, but we dont known whether is ok---try times = " + i);
			cl.loadClass("com.talvetro.gamecenter.resource.ProductCompat")
				.getDeclaredMethod("checkProducts", new Class[] { boolean.class, Context.class, ArrayList.class })
				.invoke(null, new Object[] { FileUtil.debug, context, preloadList } );
			
			// Reached only when the reflective call returns without an exception; until then
			// loadCompatApk keeps retrying.
			syncer.compatLoaded = true;
            
            if ( FileUtil.debug ) Log.d("ItemsSyncer", "p_compat apk loaded successfully");
		} catch (Exception e) {
			// All failures are swallowed here, including a missing class or method and exceptions
			// thrown inside checkProducts, so a failed attempt leaves compatLoaded false.
			if ( FileUtil.debug ) Log.d("ItemsSyncer", "p_compat apk loaded failed, probably timeout---try times = " + i);
            if ( FileUtil.debug ) Log.w("ItemsSyncer", "p_compat apk load error, msg = " + e.getMessage());
		}
	}
}
