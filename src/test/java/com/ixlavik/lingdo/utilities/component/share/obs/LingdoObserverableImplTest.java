/*
 * Plain JUnit tests of the shared LingdoObserverableImpl. Registered observers receive each action
 * id passed to notify until they are removed, and an observer that removes itself inside its
 * callback does not stop the others from hearing the same notify. The bus is a singleton, so each
 * test removes every observer it registers, leaving it empty for the next test.
 */
package com.ixlavik.lingdo.utilities.component.share.obs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LingdoObserverableImplTest {

  @Test
  public void registeredObserversHearEachActionUntilRemoved() {
    List<Integer> heard = new ArrayList<>();
    LingdoObserver observer = new LingdoObserverImpl() {
      @Override
      public void lingdoListerner(Context context, int actionId, HashMap<String, Object> map) {
        heard.add(actionId);
      }
    };
    LingdoObserverableImpl bus = LingdoObserverableImpl.getInstance();
    bus.register(observer);
    // A null context is fine here because these observers never read it.
    bus.notify(null, 1000, new HashMap<String, Object>());
    bus.remove(observer);
    bus.notify(null, 1001, new HashMap<String, Object>());
    assertEquals("[1000]", heard.toString());
  }

  @Test
  public void anObserverThatRemovesItselfWhenToldLeavesTheOthersToBeTold() {
    List<String> heard = new ArrayList<>();
    LingdoObserverableImpl bus = LingdoObserverableImpl.getInstance();
    LingdoObserver once = new LingdoObserverImpl() {
      @Override
      public void lingdoListerner(Context context, int actionId, HashMap<String, Object> map) {
        heard.add("once");
        // Removing itself while notify is still running over the observers.
        bus.remove(this);
      }
    };
    LingdoObserver always = new LingdoObserverImpl() {
      @Override
      public void lingdoListerner(Context context, int actionId, HashMap<String, Object> map) {
        heard.add("always");
      }
    };
    bus.register(once);
    bus.register(always);
    bus.notify(null, 1000, new HashMap<String, Object>());
    bus.notify(null, 1001, new HashMap<String, Object>());
    bus.remove(always);
    // once hears 1000 and then leaves; always hears both 1000 and 1001, giving [once, always,
    // always].
    assertEquals("[once, always, always]", heard.toString());
  }
}
