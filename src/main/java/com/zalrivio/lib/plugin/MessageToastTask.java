/*
 * Runnable that shows the message as a long toast on the plugin's context, but only while the
 * plugin's toastEnabled flag is set.
 */
package com.zalrivio.lib.plugin;

import android.widget.Toast;

final class MessageToastTask implements Runnable {
	final PluginBase plugin;
	final CharSequence message; //目前只用于toast
	
	MessageToastTask(PluginBase plugin, CharSequence message) {
		this.plugin = plugin;
		this.message = message;
	}
	
	@Override
    public final void run() { 
		
		if (plugin.toastEnabled) {
			Toast.makeText(plugin.context, message, Toast.LENGTH_LONG).show();
		}
    }
}
