/*
 * Contract of a subject that keeps observers and hands each one an EventMessage, or none, on
 * notify.
 */
package com.velvonex.sdk.iapi.common;

import com.velvonex.sdk.observer.EventMessage;

public interface IObservable {
    void addObserver(IObserver observer);

    void deleteObserver(IObserver observer);

    void deleteObservers();

    void notifyObservers();

    void notifyObservers(EventMessage eventMessage);
}
