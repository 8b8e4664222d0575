/*
 * Process-wide registry of plugin entries keyed by flag, built once from the ixlavik_plugins.xml
 * asset. getInstance creates the single manager under double-checked locking and then calls attach
 * on every call. attach does nothing until a non-null context arrives; only then does it parse the
 * asset and register one PluginEntry per plugin element. Callers then look entries up by flag
 * (isPluginSupported, getPlugin, getInitializedPlugin, activatePlugin) or by pay label
 * (findPlugin). Lookups made before a context has been attached see an empty map.
 */
package com.zalrivio.lib.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.zalrivio.lib.core.SdkConfig;

import com.zalrivio.lib.plugin.pay.PayComponent;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件管理器
 */
public final class PluginManager {
    /********************************* static fields ***********************************************/
    /**
     * instance
     */
    private static PluginManager instance;

    /**
     * Zero-length array used only as the monitor guarding creation of the singleton.
     */
    private static final byte[] lock = new byte[0];

    
    /********************************* methods ****************************************************/
    /**
     * 静态工厂方法
     * 
     * @param context
     * @return
     */
    public static PluginManager getInstance(Context context) {
        // The first non-null context is kept; it starts the SDK and loads the registry.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    // The constructor receives null and attach sets the context later, so a first
                    // call with a null context yields a manager with an empty registry.
                    instance = new PluginManager(null);
                }
            }
        }
        // Runs on every call, even when the instance already exists, so a later call can supply
        // the context that an earlier null call lacked.
        instance.attach(context);

        return instance;
    }

    /**
     * Synchronized so that two threads passing contexts cannot both parse the asset.
     */
    private synchronized void attach(Context context) {
        // The context is stored before parsing, so if parsing throws, later calls return here and
        // the asset is not read again.
        if (context == null || this.context != null) {
            return;
        }
        this.context = context;
        // Obtains the SdkConfig singleton with this context before the plugin list is read; the
        // returned value is not kept.
        SdkConfig.getInstance(context);
        InputStream in = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            in = context.getAssets().open("ixlavik_plugins.xml");
            parser.setInput(in, "UTF-8");
            // Walks every parse event; only start tags named plugin are used, and other elements
            // and text are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // The entry takes its flag, label and class attributes; active is true unless
                    // the attribute is exactly the string false, so a missing attribute means
                    // active. A repeated flag replaces the earlier entry because register uses
                    // put.
                    register(new PluginEntry(parser.getAttributeValue(null, "flag"),
                            parser.getAttributeValue(null, "label"), parser.getAttributeValue(null, "class"),
                            !"false".equals(parser.getAttributeValue(null, "active"))));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, malformed XML or an exception from
            // PluginEntry, reaches the getInstance caller as an unchecked exception.
            throw new RuntimeException("ixlavik_plugins.xml cannot be read", e);
        } finally {
            // A failure while closing is swallowed, so it cannot replace an exception from the
            // parse.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 是否注册了该插件
     */
    public final boolean isPluginSupported(String flag) {
        // The null check comes first because ConcurrentHashMap.containsKey throws on a null key.
        return flag != null && plugins.containsKey(flag);
    }

    /**
     * constructor，用于生成一个插件管理器
     * 
     * @param context
     */
    private PluginManager(Context context) {
        this.context = context;
    }

    /**
     * 注册插件入口
     * 
     * @param entry
     */
    public final void register(PluginEntry entry) {
        // ConcurrentHashMap accepts no null keys or values, so a null flag or entry throws here.
        plugins.put(entry.flag, entry);
    }

    /***
     * 根据 支付label  查找插件入口
     * @param label
     * @return
     */
    public final PluginEntry findPlugin(String label){
		
		// Null or empty labels return null without scanning.
		if (TextUtils.isEmpty(label)) {
			return null;
		}
		
		Collection<PluginEntry> collEntry = plugins.values();
		
		for (PluginEntry entry : collEntry) {
			// Linear scan in the map's iteration order; if several entries share a label,
			// whichever is met first is returned.
			if (entry.payLabel.equals(label)) {
				return entry;
			}
		}
		
		return null;
    }
    
    /**
     * 获取一个插件入口
     * 
     * @param flag
     * @return
     */
    public final PluginEntry getPlugin(String flag) {
        // Unlike isPluginSupported, an unknown flag is treated as a caller error and thrown
        // instead of reported as false.
        PluginEntry entry = plugins.get(flag);
        if (null == entry) {
            throw new RuntimeException("label [" + flag + "] does not exists in ixlavik_plugins.xml");
        }
        return entry;
    }

    /**
     * 获取一个已经初始化了的插件
     * 
     * @param flag
     * @return
     */
    public final PayComponent getInitializedPlugin(String flag) {
        PluginEntry entry = plugins.get(flag);
        if (null == entry) {
            throw new RuntimeException("label [" + flag + "] does not exists in ixlavik_plugins.xml");
        }
        // Fetches the entry's plugin instance and calls init with the manager's context on each
        // call; that context is null if none was attached.
        PluginBase plugin = entry.getInstance();
        plugin.init(context);
        return plugin;
    }

    /**
     * 激活一个引件
     * 
     * @param flag
     * @return
     */
    public final boolean activatePlugin(String flag) {
        PluginEntry entry = plugins.get(flag);
        if (null == entry) {
            return false;
        }
        // Inactive entries, unknown flags and entries whose getInstance throws all report false.
        if (entry.active) { //是否激活标识
            try {
                entry.getInstance(); //要触发插件的onCreate方法，因此这里只是调用获取实例。
                return true;
            }
            catch (Exception ex) {
                
            }
        }
        // Also reached when getInstance threw; the exception is discarded.
        return false;
    }

    /********************************* private or protected fields **********************************/
    
    /**
     * plugins
     */
    private ConcurrentHashMap<String, PluginEntry> plugins = new ConcurrentHashMap<String, PluginEntry>();
    
    /**
     * Set once by attach from the first non-null context and passed to plugins in
     * getInitializedPlugin.
     */
    private Context context;
}
