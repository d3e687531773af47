/*
 * Callback a subject calls with itself and the event message, which may be null.
 */
package com.velvonex.sdk.iapi.common;

import com.velvonex.sdk.observer.EventMessage;

public interface IObserver {
    void update(IObservable observable, EventMessage eventMessage);
}
