package com.zalrivio.lib.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's strings and images, read from the app's assets: string files
 * (&lt;resources&gt;&lt;string name="..."&gt;...&lt;/string&gt;&lt;/resources&gt;) and drawable folders. The
 * files are named first (addResource, addResources, load, loadResources or init with a folder, a type and the
 * file names), then read by load() or init().
 */
public class ResourceHelper {
	private final Context context;
	private final List<String> valueFiles = new ArrayList<String>();
	private final List<String> drawableDirs = new ArrayList<String>();
	private final Map<String, String> strings = new HashMap<String, String>();

	public ResourceHelper(Context context) {
		this.context = context;
	}

	public void addResource(String dir, String type, String[] files) {
		for (String file : files) {
			valueFiles.add(dir + "/" + file);
		}
	}

	public void addResources(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void addValueFiles(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void addResourceFiles(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void load(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void loadResources(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void init(String dir, String type, String[] files) {
		addResource(dir, type, files);
	}

	public void addResources(String dir, String[] folders) {
		addResourceDirs(dir, folders);
	}

	/** Image folders under dir, e.g. ("miriren/resouce", {"drawable"}). */
	public void addResourceDirs(String dir, String[] folders) {
		for (String folder : folders) {
			drawableDirs.add(dir + "/" + folder);
		}
	}

	public void addResourceTypes(String dir, String[] folders) {
		addResourceDirs(dir, folders);
	}

	public void loadResources(String dir, String[] folders) {
		addResourceDirs(dir, folders);
	}

	/** Reads the named string files. */
	public void load() {
		for (String file : valueFiles) {
			try {
				InputStream in = context.getAssets().open(file);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
						String name = parser.getAttributeValue(null, "name");
						strings.put(name, parser.nextText());
					}
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void init() {
		load();
	}

	/** The string, or "" when no file holds it. */
	public String getString(String name) {
		String value = strings.get(name);
		return value == null ? "" : value;
	}

	/** The image file from the first drawable folder that holds it, or null. */
	public Drawable getDrawable(String file) {
		for (String dir : drawableDirs) {
			try {
				InputStream in = context.getAssets().open(dir + "/" + file);
				Drawable drawable = Drawable.createFromStream(in, file);
				in.close();
				return drawable;
			} catch (Exception e) {
				// not in this folder
			}
		}
		return null;
	}
}
