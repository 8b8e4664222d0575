package com.ixlavik.lingdo.utilities.component.share.obs;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LingdoObserverableImpl implements LingdoObserverable{

	private static class LingdoObserverableImplHolder {

		private static LingdoObserverableImpl lingdoObserverable = new LingdoObserverableImpl();
	}
	
	private static final String TAG = "LingdoObserverableImpl";
	
	private LingdoObserverableImpl() {
		
	}
	
	private static final List<LingdoObserverImpl> basicObserverImpls = new ArrayList<LingdoObserverImpl>();
	
	/**
	 * 获取LingdoObserverableImpl单一实体(单例模式).
	 * @return
	 */
	public static LingdoObserverableImpl getInstance() {
		return LingdoObserverableImplHolder.lingdoObserverable;
	}
		
	/**
	 * 注册观察者.
	 * @param observer
	 */
	@Override
	public void register(LingdoObserver observer) {
		synchronized (basicObserverImpls) {
			if (observer instanceof LingdoObserverImpl) {
				basicObserverImpls.add((LingdoObserverImpl) observer);
			}
		}
	}
	
	/**
	 * 移除观察者.
	 * @param observer
	 */
	@Override
	public void remove(LingdoObserver observer) {
		synchronized (basicObserverImpls) {
			if (observer instanceof LingdoObserverImpl) {
				basicObserverImpls.remove(observer);
			}
		}	
	}
	
	/**
	 * 通知观察者.
	 * @param context
	 * @param actionId
	 * @param map
	 */
	@Override
	public void notify(final Context context, final int actionId, final HashMap<String, Object> map) {
		List<LingdoObserverImpl> observers;
		synchronized (basicObserverImpls) {
			// a copy: an observer may register or remove one while it is told
			observers = new ArrayList<LingdoObserverImpl>(basicObserverImpls);
		}
		try {
			for (LingdoObserverImpl basicObserverImpl : observers) {
				basicObserverImpl.lingdoListerner(context, actionId, map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
