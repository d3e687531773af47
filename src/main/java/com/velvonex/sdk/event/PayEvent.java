/*
 * Defines payment analytics events as tag strings in Name and integer ids in Code, plus a static
 * map from tag string to id. The static initializer fills the map once, when the class is first
 * used; every Name constant is a key, and SEND_EVENT, which has no tag, is left out.
 */
package com.velvonex.sdk.event;

import androidx.collection.SimpleArrayMap;

public class PayEvent {
    public static class Name {
        //充值页面点击PV
        public static final String RECHARGE_PV = "recharge_pv";
        //选择充值方式
        public static final String RECHARGE_PAYMENT_METHOD_DONE = "recharge_payment_method_done";
        //输入充值金额
        public static final String RECHARGE_PAYMENT_AMOUNT_DONE = "recharge_payment_amount_done";
        //输入PIN code
        public static final String RECHARGE_PINCODE_DONE = "recharge_PINcode_done";
        //输入serial
        public static final String RECHARGE_SERIAL_DONE = "recharge_serial_done";
        //点击Submit
        public static final String RECHARGE_SUBMIT_CLICK = "recharge_submit_click";
        //充值请求成功
        public static final String RECHARGE_SUBMIT_SUCCESS = "recharge_submit_success";
        //充值失败
        public static final String RECHARGE_FAILURE = "recharge_failure";
        //进入记录页tab面
        public static final String RECORD_PV = "record_pv";
        //下拉刷新
        public static final String RECORD_REFRESH_DOWN = "record_refresh_down";
        //上拉刷新
        public static final String RECORD_REFRESH_UP = "record_refresh_up";
        //成员管理页面删除
        public static final String MEMBER_DELETE = "member_delete";

        public static final String ORDER_STATUS = "order_status";

        public static final String CHANGE_PV = "change_pv";
    }

    public static class Code {
        /**
         * -1 sits outside the 0–13 range of the tagged events and has no entry in map, so a map
         * lookup never returns it.
         */
        public static final int SEND_EVENT = -1;

        /**
         * Values 0 to 13 have no gaps; 1 to 13 equal AccountEvent.Code ids, and EventObservable
         * sends the same messages to both observers.
         */
        public static final int RECHARGE_PV = 0;
        public static final int RECHARGE_PAYMENT_METHOD_DONE = 1;
        public static final int RECHARGE_PAYMENT_AMOUNT_DONE = 2;
        public static final int RECHARGE_PINCODE_DONE = 3;
        public static final int RECHARGE_SERIAL_DONE = 4;
        public static final int RECHARGE_SUBMIT_CLICK = 5;
        public static final int RECHARGE_SUBMIT_SUCCESS = 6;
        public static final int RECHARGE_FAILURE = 7;

        public static final int RECORD_PV = 8;
        public static final int RECORD_REFRESH_DOWN = 9;
        public static final int RECORD_REFRESH_UP = 10;

        public static final int ORDER_STATUS = 11;

        public static final int MEMBER_DELETE = 12;

        public static final int CHANGE_PV = 13;
    }

    /**
     * Example: map.get("recharge_pv") returns 0 and map.get("record_refresh_up") returns 10. A
     * string with no entry returns null, so unboxing that result into an int throws.
     */
    public static SimpleArrayMap<String, Integer> map;

    static {
        // The keys are the Name strings rather than the identifiers, so RECHARGE_PINCODE_DONE is
        // found only under "recharge_PINcode_done", with that exact case.
        map = new SimpleArrayMap<String, Integer>();
        map.put(Name.RECHARGE_PV, Code.RECHARGE_PV);
        map.put(Name.RECHARGE_PAYMENT_METHOD_DONE, Code.RECHARGE_PAYMENT_METHOD_DONE);
        map.put(Name.RECHARGE_PAYMENT_AMOUNT_DONE, Code.RECHARGE_PAYMENT_AMOUNT_DONE);
        map.put(Name.RECHARGE_PINCODE_DONE, Code.RECHARGE_PINCODE_DONE);
        map.put(Name.RECHARGE_SERIAL_DONE, Code.RECHARGE_SERIAL_DONE);
        map.put(Name.RECHARGE_SUBMIT_CLICK, Code.RECHARGE_SUBMIT_CLICK);
        map.put(Name.RECHARGE_SUBMIT_SUCCESS, Code.RECHARGE_SUBMIT_SUCCESS);
        map.put(Name.RECHARGE_FAILURE, Code.RECHARGE_FAILURE);
        map.put(Name.RECORD_PV, Code.RECORD_PV);
        map.put(Name.RECORD_REFRESH_DOWN, Code.RECORD_REFRESH_DOWN);
        map.put(Name.RECORD_REFRESH_UP, Code.RECORD_REFRESH_UP);
        map.put(Name.ORDER_STATUS, Code.ORDER_STATUS);
        map.put(Name.MEMBER_DELETE, Code.MEMBER_DELETE);
        // change_pv maps to 13 here, while the same string is AccountEvent.Name.CHANGE_PV, whose
        // account code is 32.
        map.put(Name.CHANGE_PV, Code.CHANGE_PV);
    }
}
