/*
 * Defines the account analytics events as two matching tables of constants: Name holds the tag
 * strings and Code holds the integer ids sent in an EventMessage's what field.
 * AccountEventObserver switches on a Code value and saves the Name constant with the same
 * identifier. A new event therefore needs an entry in both tables and a case in that switch. Every
 * Code constant except SEND_EVENT has a Name constant of the same name; SEND_EVENT starts the
 * upload of stored events instead.
 */
package com.velvonex.sdk.event;

/**
 * AccountEvent has no members besides the two nested classes, so callers only ever use
 * AccountEvent.Name.X and AccountEvent.Code.X.
 */
public class AccountEvent {
    /**
     * AccountEventObserver.saveEvent stores each string here exactly as written as the event's
     * name, and sendEvent later sends that name as the click's event tag. Changing a value
     * therefore changes what the statistics request reports. A few values, such as LOGIN_TERMS,
     * LOGIN_AGREE_ENTER and the two *_LOGIN_NAVER tags, are uppercase and are stored in uppercase.
     */
    public static class Name {
        /*
            1. 登录埋点：【弹窗】
                1️. 普通登录：
                    ①. 登录
                    ②. 账号登录成功
                2️. 游客登录：
                    ①. 登录
            2. 绑定账号埋点：【弹窗】
                1️. Facebook
                    ①. facebook 登录
                    ②. facebook 绑定成功
                2️. Google
                    ①. google 登录
                    ②. google 绑定成功
                3. 邮箱
                    ①. 完善资料
            3. 切换账号：【切换】
                1️. Facebook
                    ①. 登录
                    ②. Facebook 成功
                    ③. 登录
                2️. Google
                    ①. 登录
                    ②. google 成功
                    ③. 登录
                3. 普通账号登录
                4. 登录
            4. 账号登出
        */

        /** ---------------------新注册流程-------------------- */

        //游客登录
        public static final String NEW_LOGIN_GUEST = "new_login_guest";
        //点击注册
        public static final String MEMBER_REGISTER_GET = "member_register_get";
        //注册信息填写页曝光
        public static final String MEMBER_REGISTER_PV = "member_register_pv";
        //提交注册信息
        public static final String MEMBER_REGISTER_SUBMIT = "member_register_submit";
        //注册成功登录
        public static final String MEMBER_REGISTER_SUCCESS = "member_register_success";
        //条 ToS 协议的同意以及登入曝光
        public static final String LOGIN_TERMS = "LOGIN_TERMS";
        //点击同意以及进入游戏文案点击
        public static final String LOGIN_AGREE_ENTER = "LOGIN_AGREE_ENTER";
        //新注册流程 line登录登入
        public static final String NEW_LOGIN_NAVER = "NEW_LOGIN_NAVER";
        //老用户 line登录登入
        public static final String OLD_LOGIN_NAVER = "OLD_LOGIN_NAVER";
        //安全绑定
        //进入
        public static final String BIND_SELECT = "bind_select";
        //line 点击
        public static final String BIND_NAVER = "bind_naver";
        //line 成功
        public static final String BIND_SUCCESS_NAVER = "bind_success_naver";

        /**
         * Paired with Code.CHANGE_SELECT_MEMBER (55) in the observer's switch; the tag it records
         * is the string on this line, which does not follow the identifier's wording.
         */
        public static final String CHANGE_SELECT_MEMBER = "change_member";
        //账号设置
        //老用户 play game 点击
        public static final String CHANGE_SELECT_FACEBOOK = "change_select_facebook";
        //老用户 play game 点击
        public static final String CHANGE_SELECT_GOOGLE = "change_select_google";
        //游客
        public static final String NEW_SELECT_GUEST = "new_select_guest";
        //facebook
        public static final String NEW_SELECT_FACEBOOK = "new_select_facebook";
        //google
        public static final String NEW_SELECT_GOOGLE = "new_select_google";
        //普通
        public static final String OLD_LOGIN_MEMBER = "old_login_member";
        /**
         * These three share the old_login_ prefix with OLD_LOGIN_MEMBER above; their codes are 44,
         * 45 and 43, so Code order and declaration order differ.
         */
        public static final String OLD_LOGIN_FACEBOOK = "old_login_facebook";
        public static final String OLD_LOGIN_GOOGLE = "old_login_google";
        public static final String OLD_LOGIN_GUEST = "old_login_guest";

        /** ---------------------公用-------------------- */
        //line登录成功
        public static final String CHANGE_NAVER = "change_naver";
        /** ---------------------登录-------------------- */
        public static final String NEW_LOGIN_PV = "new_login_pv";

        /**
         * Together with NEW_LOGIN_PV and NEW_LOGIN_GUEST these take Code values 1 to 5, the lowest
         * ids in the table.
         */
        public static final String NEW_LOGIN_FACEBOOK = "new_login_facebook";
        public static final String NEW_LOGIN_GOOGLE = "new_login_google";
        public static final String NEW_LOGIN_MEMBER = "new_login_member";
        /** ---------------------切换账号-------------------- */
        public static final String CHANGE_ACCOUNT = "change_account";
        /**
         * Codes 7, 8 and 9, right after CHANGE_ACCOUNT at 6; the guest variant below sits apart at
         * 71.
         */
        public static final String CHANGE_FACEBOOK = "change_facebook";
        public static final String CHANGE_GOOGLE = "change_google";
        public static final String CHANGE_EMAIL = "change_email";
        //游客
        public static final String CHANGE_GUEST = "change_guest";
        /**
         * The change_account_ tags differ from the change_ tags above only by prefix and are
         * recorded as separate events, with codes 50–52 against 7–9.
         */
        public static final String CHANGE_ACCOUNT_FACEBOOK = "change_account_facebook";
        public static final String CHANGE_ACCOUNT_GOOGLE = "change_account_google";
        public static final String CHANGE_ACCOUNT_MEMBER = "change_account_member";
        /** ---------------------绑定-------------------- */
        /**绑定弹窗*/
        //弹层展示
        public static final String BIND_NOTICE = "bind_notice";
        //ok，bind now
        public static final String BIND_NOW = "bind_now";
        //x， maybe later
        public static final String BIND_LATER = "bind_later";

        /**
         * Each attempt tag is followed by its success tag, matching codes 13 to 18 in the same
         * order; BIND_EMAIL_PV sits apart at code 57.
         */
        public static final String BIND_FACEBOOK = "bind_facebook";
        public static final String BIND_SUCCESS_FACEBOOK = "bind_success_facebook";
        public static final String BIND_GOOGLE = "bind_google";
        public static final String BIND_SUCCESS_GOOGLE = "bind_success_google";
        public static final String BIND_EMAIL = "bind_email";
        public static final String BIND_EMAIL_PV = "bind_email_pv";
        public static final String BIND_SUCCESS_EMAIL = "bind_success_email";
        //选择绑定方式，Skip 点击
        public static final String BIND_SKIP_SELECT = "bind_skip_select";
        //绑定邮箱页面，Skip 点击
        public static final String BIND_SKIP_BINDEMAIL = "bind_skip_bindemail";

        /**切换账号弹窗*/
        //进入页面；点击 facebook、google 跳出三方平台，facebook、google 平台选择账号返回 APP；
        public static final String CHANGE_PV = "change_pv";
        //第三方登录成功，获取到第三方参数
        public static final String CHANGE_SUCCESS = "change_success";
        /** ---------------------登录-------------------- */
        /**登录页*/
        public static final String MEMBER_LOGIN_PV = "member_login_pv";
        /**
         * Member-login screen actions with codes 22 to 25; MEMBER_LOGIN_FAIL below uses 58,
         * outside this group's 21–26 run.
         */
        public static final String MEMBER_LOGIN_ENTER = "member_login_enter";
        public static final String MEMBER_LOGIN_SUCCESS = "member_login_success";
        public static final String MEMBER_LOGIN_FORGOT = "member_login_forgot";
        public static final String MEMBER_LOGIN_CHANGE = "member_login_change";
        //客服按钮页面跳转
        public static final String MEMBER_LOGIN_SERVICE = "member_login_service";
        public static final String MEMBER_LOGIN_FAIL = "member_login_fail";

        /**忘记密码*/
        public static final String FORGOT_PV = "forgot_pv";
        //获取验证码，并填入验证码成功后，点击submit
        public static final String FORGOT_SUCCESS = "forgot_success";
        /**
         * Ends the forgot-password group, whose three tags use codes 29, 30 and 31.
         */
        public static final String FORGOT_CLICK_SERVICE = "forgot_click_service";
        /** ---------------------客服-------------------- */
        public static final String SERVICE_PV = "service_pv";
        /** ---------------------登出-------------------- */
        /**登出页*/
        public static final String LOGOUT_PV = "logout_pv";
        //升级点击
        public static final String LOGOUT_UPGRADE = "logout_upgrade";
        //注销点击
        public static final String LOGOUT_LOGOUT = "logout_logout";
        //放弃点击
        public static final String LOGOUT_BIND_ABANDON = "logout_bind_abandon";
        //绑定facebook账号点击
        public static final String LOGOUT_BIND_FACEBOOK = "logout_bind_facebook";
        //绑定google账号点击
        public static final String LOGOUT_BIND_GOOGLE = "logout_bind_google";
        //绑定普通账号账号点击
        public static final String LOGOUT_BIND_MEMBER = "logout_bind_member";
        //绑定line账号点击
        public static final String LOGOUT_BIND_NAVER = "logout_bind_naver";

        /** ---------------------截图悬浮球 -------------------- */
        /** ---------------------截图悬浮按钮曝光 -------------------- */
        public static final String FIRST_FAST_SCREENSHOT_PV = "first_fast_screenshot_pv";
        /** ---------------------截图 Enter cs跳转 -------------------- */
        public static final String SCREENSHOT_ENTER = "screenshot_enter";
    }

    /**
     * AccountEventObserver.update uses these ids as case labels, so they must stay distinct,
     * because two equal values there would not compile. The values currently run from 1 through 71
     * with no gaps, which makes 72 the next free id.
     */
    public static class Code {
        /**
         * PayEvent.Code also uses the values 1 to 13. EventObservable passes each message to both
         * default observers, so one what value reaches AccountEventObserver and PayEventObserver
         * alike.
         */
        public static final int NEW_LOGIN_PV = 1;
        //游客登录
        public static final int NEW_LOGIN_GUEST = 2;

        public static final int NEW_LOGIN_FACEBOOK = 3;
        public static final int NEW_LOGIN_GOOGLE = 4;
        public static final int NEW_LOGIN_MEMBER = 5;
        /**
         * Ids 63 to 68 are the NAVER-named entries for login, change, bind and logout; here they
         * are declared in the order 63, 65, 64 rather than by value.
         */
        public static final int NEW_LOGIN_NAVER = 63;
        //line 登录
        public static final int CHANGE_NAVER = 65;
        //老用户line登录
        public static final int OLD_LOGIN_NAVER = 64;

        /**
         * Switch-account codes run from 6 to 9.
         */
        public static final int CHANGE_ACCOUNT = 6;
        public static final int CHANGE_FACEBOOK = 7;
        public static final int CHANGE_GOOGLE = 8;
        public static final int CHANGE_EMAIL = 9;
        //游客
        public static final int CHANGE_GUEST = 71;

        /**
         * Bind-popup codes run without gaps from 10 to 20, including the two skip codes below; the
         * NAVER bind codes come later at 66 and 67.
         */
        public static final int BIND_NOTICE = 10;
        public static final int BIND_NOW = 11;
        public static final int BIND_LATER = 12;
        public static final int BIND_FACEBOOK = 13;
        public static final int BIND_SUCCESS_FACEBOOK = 14;
        public static final int BIND_GOOGLE = 15;
        public static final int BIND_SUCCESS_GOOGLE = 16;
        public static final int BIND_EMAIL = 17;
        public static final int BIND_SUCCESS_EMAIL = 18;
        //选择绑定方式，Skip 点击
        public static final int BIND_SKIP_SELECT = 19;
        //绑定邮箱页面，Skip 点击
        public static final int BIND_SKIP_BINDEMAIL = 20;
        //line 登录
        public static final int BIND_NAVER = 66;
        //line 成功登录
        public static final int BIND_SUCCESS_NAVER = 67;

        /**
         * Member login and registration share 21 to 28, while the fail, get and submit entries use
         * 58, 59 and 60.
         */
        public static final int MEMBER_LOGIN_PV = 21;
        public static final int MEMBER_LOGIN_ENTER = 22;
        public static final int MEMBER_LOGIN_SUCCESS = 23;
        public static final int MEMBER_LOGIN_FORGOT = 24;
        public static final int MEMBER_LOGIN_CHANGE = 25;
        public static final int MEMBER_LOGIN_SERVICE = 26;
        public static final int MEMBER_LOGIN_FAIL = 58;
        public static final int MEMBER_REGISTER_PV = 27;
        public static final int MEMBER_REGISTER_SUCCESS = 28;
        public static final int MEMBER_REGISTER_GET = 59;
        public static final int MEMBER_REGISTER_SUBMIT = 60;

        /**
         * Codes 29–31 follow the FORGOT_ tags in the same order.
         */
        public static final int FORGOT_PV = 29;
        public static final int FORGOT_SUCCESS = 30;
        public static final int FORGOT_CLICK_SERVICE = 31;

        /**
         * Both codes belong to the switch-account popup. The tag for 32 is change_pv, the same
         * string PayEvent.Name.CHANGE_PV maps to pay code 13.
         */
        public static final int CHANGE_PV = 32;
        public static final int CHANGE_SUCCESS = 33;

        //切换账号
        public static final int CHANGE_ACCOUNT_FACEBOOK = 50;
        /**
         * Codes 50 to 57 group the switch-account selections with BIND_SELECT and BIND_EMAIL_PV.
         */
        public static final int CHANGE_ACCOUNT_GOOGLE = 51;
        public static final int CHANGE_ACCOUNT_MEMBER = 52;
        public static final int CHANGE_SELECT_FACEBOOK = 53;
        public static final int CHANGE_SELECT_GOOGLE = 54;
        public static final int CHANGE_SELECT_MEMBER = 55;
        public static final int BIND_SELECT = 56;
        public static final int BIND_EMAIL_PV = 57;

        //新注册流程
        public static final int NEW_SELECT_GUEST = 47;
        public static final int NEW_SELECT_GOOGLE = 48;
        public static final int NEW_SELECT_FACEBOOK = 49;
        //老用户 old_login
        public static final int OLD_LOGIN_GUEST = 43;
        /**
         * The old-user login codes 43–46 sit just before the new-flow selection codes 47–49,
         * though they are declared after them.
         */
        public static final int OLD_LOGIN_FACEBOOK = 44;
        public static final int OLD_LOGIN_GOOGLE = 45;
        public static final int OLD_LOGIN_MEMBER = 46;
        //条 ToS 协议的同意以及登入曝光
        public static final int LOGIN_TERMS = 61;
        //点击同意以及进入游戏文案点击
        public static final int LOGIN_AGREE_ENTER = 62;

        public static final int SERVICE_PV = 34;

        /**
         * Logout-page codes run from 35 to 41; this page's NAVER bind option uses 68.
         */
        public static final int LOGOUT_PV = 35;
        public static final int LOGOUT_UPGRADE = 36;
        public static final int LOGOUT_LOGOUT = 37;
        public static final int LOGOUT_BIND_ABANDON = 38;
        public static final int LOGOUT_BIND_FACEBOOK = 39;
        public static final int LOGOUT_BIND_GOOGLE = 40;
        public static final int LOGOUT_BIND_MEMBER = 41;
        public static final int LOGOUT_BIND_NAVER = 68;

        //发送埋点
        public static final int SEND_EVENT = 42;
        //截图进入首次展示
        public static final int FIRST_FAST_SCREENSHOT_PV = 69;
        //进入 screenshot
        public static final int SCREENSHOT_ENTER = 70;
    }
}
