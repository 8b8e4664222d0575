/*
 * Runs loadCompatApk off the caller's thread, since it blocks until loading succeeds, then sets
 * paid on each product whose code matches a returned id.
 */
package com.miriren.android.frame;

import com.miriren.android.frame.givens.OrderItem;

final class PreloadMarkThread extends Thread {

	final ItemsSyncer syncer;

	PreloadMarkThread(ItemsSyncer syncer) {
		this.syncer = syncer;
	}

	@Override
	public final void run() {
		for ( String id : syncer.loadCompatApk() ) {
			OrderItem item = syncer.findProduct(id);
			if ( item != null ) {
				item.paid = true;
			}
		}
	}
}
