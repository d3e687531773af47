/*
 * Keeps one process-wide list of event observers, seeded with four analytics observers in a fixed
 * order, and fans each EventMessage out to them. Changes to the list, and the copy taken before
 * notifying, are guarded by the instance lock. The update calls run outside that lock, so an
 * observer may add or remove observers while being notified without changing who hears the current
 * event.
 */
package com.velvonex.sdk.observer;

import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the SDK's lifecycle and business events to the analytics observers. AppsFlyer comes
 * before the statistics observer, which reads the AppsFlyer uid AppsFlyer stores on create.
 */
public class ObserverManager implements IObservable {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static ObserverManager mInstance;
    private final List<IObserver> mObservers = new ArrayList<>();

    private ObserverManager() {
        mObservers.add(new AppsFlyerObserver());
        mObservers.add(new FacebookEventObserver());
        mObservers.add(new GoogleAnalyticsObserver());
        mObservers.add(new VelvonexStatisticsObserver());
    }

    public static synchronized ObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new ObserverManager();
        }
        return mInstance;
    }

    @Override
    public synchronized void addObserver(IObserver observer) {
        if (observer == null) throw new NullPointerException("observer == null");
        // Duplicates by equals are skipped, so an observer added twice is still notified once.
        if (!mObservers.contains(observer)) mObservers.add(observer);
    }

    @Override
    public synchronized void deleteObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public synchronized void deleteObservers() {
        mObservers.clear();
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage eventMessage) {
        IObserver[] arrLocal;
        synchronized (this) {
            arrLocal = mObservers.toArray(new IObserver[0]);
        }
        // Observers are called in list order on the caller's thread; an exception thrown by one
        // stops the rest from hearing this event.
        for (IObserver observer : arrLocal) observer.update(this, eventMessage);
    }
}
