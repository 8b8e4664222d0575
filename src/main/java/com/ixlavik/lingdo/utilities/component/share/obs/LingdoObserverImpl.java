package com.ixlavik.lingdo.utilities.component.share.obs;

/** An observer that LingdoObserverableImpl keeps: a listener of the bus extends it. */
public abstract class LingdoObserverImpl implements LingdoObserver {
}
