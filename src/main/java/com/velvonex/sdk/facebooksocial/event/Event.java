/*
 * Holds the integer codes that EventObserver dispatches on and the strings it stores as event
 * names. Every Code constant except ON_DIALOG_STOP has a Name constant with the same identifier.
 */
package com.velvonex.sdk.facebooksocial.event;

public class Event {

    /**
     * Values carried in EventMessage.what. They must stay distinct because EventObserver uses them
     * as switch case labels.
     */
    public static class Code {
        public static final int INVITE_WINDOW_OPEN = 1;
        public static final int INVITE_SEND_SUCCESS = 2;
        public static final int INVITE_SEND_CANCEL = 3;
        public static final int INVITE_SEND_FAIL = 4;
        public static final int SHARE_WINDOW_OPEN = 5;
        public static final int SHARE_SEND_SUCCESS = 6;
        public static final int SHARE_SEND_FAIL = 7;
        public static final int SHARE_SEND_CANCEL = 8;
        public static final int LIKE_WINDOW_OPEN = 9;
        public static final int LIKE_CLICK = 10;
        public static final int UNLIKE_CLICK = 11;
        public static final int LICK_UNLIKE_CANCEL = 12;
        /**
         * Not recorded as an event. EventObserver treats it as the signal to upload stored events,
         * which is why it has no Name counterpart.
         */
        public static final int ON_DIALOG_STOP = 13;
    }

    /**
     * Saved as the event name in the local store, then sent as the "event" field of the activity
     * report.
     */
    public static class Name {
        public static final String INVITE_WINDOW_OPEN = "invite_window_open";
        public static final String INVITE_SEND_SUCCESS = "invite_send_success";
        public static final String INVITE_SEND_CANCEL = "invite_send_cancel";
        public static final String INVITE_SEND_FAIL = "invite_send_fail";
        public static final String SHARE_WINDOW_OPEN = "share_window_open";
        public static final String SHARE_SEND_SUCCESS = "share_send_success";
        public static final String SHARE_SEND_FAIL = "share_send_fail";
        public static final String SHARE_SEND_CANCEL = "share_send_cancel";
        public static final String LIKE_WINDOW_OPEN = "like_window_open";
        public static final String LIKE_CLICK = "like_click";
        public static final String UNLIKE_CLICK = "unlike_click";
        public static final String LICK_UNLIKE_CANCEL = "lick_unlike_cancel";
    }
}
