/*
 * An event for observers: what is the code and obj is that code's payload.
 */
package com.velvonex.sdk.observer;

public class EventMessage {
    public int what;
    public Object obj;

    public EventMessage() {
    }

    public EventMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
