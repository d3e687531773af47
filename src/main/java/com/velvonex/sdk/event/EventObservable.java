/*
 * Sends every EventMessage on to a list of observers, which starts with the account and pay
 * observers created with the single instance. Callers register, remove and notify through
 * getInstance.
 */
package com.velvonex.sdk.event;

import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.observer.EventMessage;

import java.util.ArrayList;
import java.util.List;

public class EventObservable implements IObservable {
    private List<IObserver> mObservers;
    private static EventObservable instance = null;

    private EventObservable() {
        mObservers = new ArrayList<>();
        mObservers.add(new AccountEventObserver());
        mObservers.add(new PayEventObserver());
    }

    public static synchronized EventObservable getInstance() {
        if (instance == null) {
            instance = new EventObservable();
        }
        return instance;
    }

    @Override
    public void addObserver(IObserver observer) {
        if (observer == null) throw new NullPointerException("observer == null");
        synchronized (this) {
            // An observer that equals one already in the list is not added again, so it cannot
            // receive the same message twice.
            if (!mObservers.contains(observer)) mObservers.add(observer);
        }
    }

    @Override
    public synchronized void deleteObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public synchronized void deleteObservers() {
        // This also clears the singleton, so the next getInstance builds a fresh instance with the
        // default observers; this instance stays usable with no observers.
        mObservers.clear();
        instance = null;
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage eventMessage) {
        IObserver[] arrLocal;
        // The list is copied under the lock and the observers run outside it, so an observer can
        // add or remove observers while a message is being sent on; the change applies from the
        // next message.
        synchronized (this) {
            arrLocal = new IObserver[mObservers.size()];
            mObservers.toArray(arrLocal);
        }
        for (IObserver observer : arrLocal) observer.update(this, eventMessage);
    }

}
