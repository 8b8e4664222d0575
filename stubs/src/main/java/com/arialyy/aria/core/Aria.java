/*
 * Stand-in for the Aria download library's entry (its core isn't usable without the annotation
 * processor that isn't served): Aria.download(obj) gives the receiver through which obj registers
 * for download events and starts or stops downloads.
 */
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
