/*
 * Process-wide singleton that passes each EventMessage to a list of observers, starting with one
 * EventObserver that records events. notifyObservers copies the list to an array under the lock,
 * then calls update outside it. Observers added or removed while a notification runs therefore do
 * not change the pass already in progress. deleteObservers drops the instance, so the next
 * getInstance starts again with only the default observer.
 */
package com.velvonex.sdk.facebooksocial.event;

import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.observer.EventMessage;

import java.util.ArrayList;
import java.util.List;

public class EventObservable implements IObservable {

    //register all observers
    private static List<IObserver> mObservers;

    private static EventObservable instance = null;

    /**
     * The built-in EventObserver is registered on creation, so every notification is recorded
     * without callers adding it.
     */
    private EventObservable() {
        mObservers = new ArrayList<>();
        mObservers.add(new EventObserver());
    }

    public static EventObservable getInstance() {
        if (instance == null) {
            instance = new EventObservable();
        }
        return instance;
    }

    @Override
    public void addObserver(IObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // Repeated adds of an observer that is already registered are ignored.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void deleteObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void deleteObservers() {
        mObservers.clear();
        mObservers = null;
        // After this, getInstance builds a new instance with a new list that holds only the
        // default EventObserver.
        instance = null;
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage msg) {
        Object[] arrays;
        // The copy is taken under the same lock addObserver uses, and update calls run after the
        // lock is released.
        synchronized (this) {
            arrays = new Object[mObservers.size()];
            mObservers.toArray(arrays);
        }
        for (Object a : arrays) {
            ((IObserver) a).update(this, msg);
        }
    }
}
