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
    bus.notify(null, 1000, new HashMap<String, Object>());
    bus.remove(observer);
    bus.notify(null, 1001, new HashMap<String, Object>());
    assertEquals("[1000]", heard.toString());
  }
}
