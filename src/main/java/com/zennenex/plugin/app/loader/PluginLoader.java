/*
 * A DexClassLoader is built for each plugin package and cached by package name, so repeated
 * forPlugin calls share one loader and its loaded classes. forPlugin checks that the plugin file
 * lies inside files/repo and the library path inside files/pkg, then creates the loader with the
 * host context's class loader as parent. loadClass tries the parent first and only then the
 * plugin's own dex.
 */
package com.zennenex.plugin.app.loader;

import com.zennenex.plugin.app.PluginHost;
import com.zennenex.plugin.model.PluginInfo;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class PluginLoader extends DexClassLoader {
	/**
	 * The cache key is only the package name, so a later call for the same package gets the first
	 * loader even if the file name has changed.
	 */
	static final HashMap<String, PluginLoader> loaders = new HashMap<String, PluginLoader>();

	PluginInfo plugin;

	private PluginLoader(PluginInfo plugin, String dexPath, String optimizedDirectory,
	                     String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);

		this.plugin = plugin;
	}

	@Override
    protected final Class<?> loadClass(String className, boolean resolve)
            throws ClassNotFoundException {
        Class<?> clazz = findLoadedClass(className);

        if (clazz == null) {
        	try {
				// Parent-first lookup gives host and plugin one shared definition of classes such
				// as Fragment. A plugin class with the same name as a host class is hidden by the
				// host's.
				clazz = getParent().loadClass(className);
			} catch (ClassNotFoundException cnfe) {
				// Ignored. We have our local try.
			}
            if (clazz == null) {
                clazz = findClass(className);
            }
	    }

	    return clazz;
	}

	/* 
	 * Generate PluginLoader for the specified plugin.
	 * 
	 * Returns <code>null</code> if there has been an error.
	 */
	public static PluginLoader forPlugin(PluginInfo plugin) {
		PluginLoader existingLoader = loaders.get(plugin.getPackageName());
		if (existingLoader != null) {
			return existingLoader;
		}

		File appBase = PluginHost.getInstance().getContext().getFilesDir();
		File repo = new File(appBase, "repo");
		if (!repo.isDirectory()) {
			return null;
		}
		
		File appRepo = new File(repo, plugin.getFileName());
		// Canonical paths stop file names that escape the directory. For example, "../pkg/a.apk"
		// resolves to files/pkg/a.apk, which does not start with files/repo/, so null is returned.
		if (!isWithin(repo, appRepo) || !appRepo.isFile()) {
			return null;
		}
		
		String libPath = PluginHost.getInstance().getContext().getFilesDir() + "/pkg/" + plugin.getPackageName() + "/" + plugin.getLibDirName();
		if (!isWithin(new File(appBase, "pkg"), new File(libPath))) {
			return null;
		}
		
		// The dexout folder holds the optimized dex output. mkdir's result is ignored because an
		// existing folder is expected.
		File tmpDir = new File(repo, "dexout");
		tmpDir.mkdir();

		PluginLoader loader = new PluginLoader(plugin, appRepo.getAbsolutePath(),
				tmpDir.getAbsolutePath(), libPath, 
				PluginHost.getInstance().getContext().getClassLoader());
		loaders.put(plugin.getPackageName(), loader);
		return loader;
	}
	
	public static HashMap<String, PluginLoader> getLoaders()
    {
    	return loaders;
    }

	private static boolean isWithin(File base, File file) {
		try {
			// The separator is appended so that a sibling such as "repo2" doesn't match base
			// "repo". An IOException is treated as outside.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
