package com.zalrivio.lib.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.zalrivio.lib.plugin.pay.PayComponent;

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
     * Empty array used only as a monitor object.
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
        // Only the first caller's context is kept. Later calls ignore their argument.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new PluginManager(context);
                }
            }
        }

        return instance;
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
        // Keyed by flag, so the same flag replaces the earlier entry. A null flag throws
        // NullPointerException.
        plugins.put(entry.flag, entry);
    }

    /***
     * 根据 支付label  查找插件入口
     * @param label
     * @return
     */
    public final PluginEntry findPlugin(String label){
		
		// Null or empty label returns null, not an exception.
		if (TextUtils.isEmpty(label)) {
			return null;
		}
		
		Collection<PluginEntry> collEntry = plugins.values();
		
		// Map iteration order is unspecified. If several entries share a payLabel, which one is
		// returned is not fixed.
		for (PluginEntry entry : collEntry) {
			// An entry with a null payLabel throws NullPointerException here.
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
        // Unknown flags throw instead of returning null, unlike findPlugin.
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
        PluginBase plugin = entry.getInstance();
        // init runs on every call, with the manager's stored context.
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
        // Inactive entries return false without being instantiated.
        if (entry.active) { //是否激活标识
            try {
                entry.getInstance(); //要触发插件的onCreate方法，因此这里只是调用获取实例。
                return true;
            }
            catch (Exception ex) {
                
            }
        }
        return false;
    }

    /********************************* private or protected fields **********************************/
    
    /**
     * plugins
     */
    private ConcurrentHashMap<String, PluginEntry> plugins = new ConcurrentHashMap<String, PluginEntry>();
    
    private Context context;
}
