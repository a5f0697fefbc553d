/*
 * Marks watchdog observables used in routing, without adding any members.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDogObservable;

public interface ObservableWatchDog extends WatchDogObservable {
}
