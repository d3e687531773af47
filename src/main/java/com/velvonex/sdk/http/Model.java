/*
 * Builds the JSON request body by letting Gson write the object's fields, nested parts and the
 * sign. The constructor fills device, time, game and channel platform from the context. The other
 * parts stay null, and so are left out of the JSON, until their getter first runs. Each such
 * getter creates an empty part that callers then fill through its setters. The JSON keys are the
 * Java field names, so renaming a field or a part changes the request the server receives.
 */
package com.velvonex.sdk.http;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body of the SDK server: toString() is the JSON sent. Device, time, game and channel
 * platform are filled from the context; the other parts appear once a caller fills them.
 */
public class Model {
    /**
     * Filled once in the constructor; there is no setter, so its values are fixed for the life of
     * the Model.
     */
    private Device device;
    private Time time;
    private Game game;
    private Channel_platform channel_platform;
    private User user;
    private Role role;
    private Game_product game_product;
    private Payments_channel payments_channel;
    private Order order;
    private Channel_product channel_product;
    private Analysis_data analysis_data;
    /**
     * Written as a JSON array of Click objects once getClicks has created the list, even if the
     * list is still empty.
     */
    private List<Click> clicks;
    private Facebook facebook;
    private Verify verify;
    private Other other;
    /**
     * Null until setSign runs, and Gson skips null fields, so a body printed before signing has no
     * "sign" key.
     */
    private String sign;

    /**
     * Each new Model reads device and config data again, and stamps the current time.
     */
    public Model(Context context) {
        device = new Device();
        device.device_id = DeviceInfo.getInstance(context).getDeviceUUID(context);
        device.device_name = DeviceInfo.getInstance(context).getDeviceName();
        // The API level, a bar, then the release string.
        device.system_version = Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE;
        device.language = StringUtil.getLocalLanguage();
        time = new Time();
        // Taken at construction, so a Model built long before it is sent still carries its
        // construction time.
        time.time = String.valueOf(TimeUtil.unixTime());
        game = new Game();
        game.app_id = CoreConfig.getInstance(context).getAppId();
        game.channel = CoreConfig.getInstance(context).getVelvonexChannel();
        game.package_name = ApkInfo.getApkPackageName(context);
        game.version = String.valueOf(ApkInfo.getVersionCode(context));
        game.sdk_version = SdkInfo.newInstance().getSdkVersion();
        channel_platform = new Channel_platform();
        channel_platform.platform = SdkInfo.newInstance().getAFChannel(context);
    }

    public Device getDevice() {
        return device;
    }

    public Time getTime() {
        return time;
    }

    public Game getGame() {
        return game;
    }

    public Channel_platform getChannel_platform() {
        return channel_platform;
    }

    /**
     * Lazy creation: the first call adds an empty User to the body. Because user_type is a
     * primitive int, that part then prints at least {"user_type":0}, even if no setter runs.
     */
    public User getUser() {
        if (user == null) user = new User();
        return user;
    }

    public Role getRole() {
        if (role == null) role = new Role();
        return role;
    }

    public Game_product getGame_product() {
        if (game_product == null) game_product = new Game_product();
        return game_product;
    }

    public Payments_channel getPayments_channel() {
        if (payments_channel == null) payments_channel = new Payments_channel();
        return payments_channel;
    }

    public Order getOrder() {
        if (order == null) order = new Order();
        return order;
    }

    public Channel_product getChannel_product() {
        if (channel_product == null) channel_product = new Channel_product();
        return channel_product;
    }

    public Analysis_data getAnalysis_data() {
        if (analysis_data == null) analysis_data = new Analysis_data();
        return analysis_data;
    }

    /**
     * The list is created on first access and handed out by reference, so callers add Click
     * entries to it directly.
     */
    public List<Click> getClicks() {
        if (clicks == null) clicks = new ArrayList<>();
        return clicks;
    }

    public Facebook getFacebook() {
        if (facebook == null) facebook = new Facebook();
        return facebook;
    }

    public Verify getVerify() {
        if (verify == null) verify = new Verify();
        return verify;
    }

    public Other getOther() {
        if (other == null) other = new Other();
        return other;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * A new Gson writes every non-null field by reflection, private fields included, so no getters
     * are needed. Parts are written as nested objects from their fields; their own toString is not
     * used here.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Parts print as their own JSON.
     */
    public static class Part {
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static class Device extends Part {
        private String device_id;
        private String device_name;
        private String system_version;
        private String language;
        /**
         * Set when the Device is created, so the device part always carries "os_type":"android".
         */
        private String os_type = "android";
    }

    public static class Time extends Part {
        private String time;

        public String getTime() {
            return time;
        }
    }

    public static class Game extends Part {
        private String app_id;
        private String channel;
        private String package_name;
        private String version;
        private String sdk_version;

        public String getApp_id() {
            return app_id;
        }
    }

    public static class Channel_platform extends Part {
        private String platform;
    }

    public static class User extends Part {
        private String user_id;
        private String access_token;
        private String user_name;
        private String user_from;
        private String nick_name;
        private String email;
        private String openid;
        private String password;
        private String new_password;
        /**
         * A primitive int, so it is always serialized, as 0 when never set.
         */
        private int user_type;

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_from(String user_from) {
            this.user_from = user_from;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getNew_password() {
            return new_password;
        }

        public void setNew_password(String new_password) {
            this.new_password = new_password;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }
    }

    /**
     * Strings only; nothing is written until a setter gives a field a value, and a Role whose
     * fields were all left null prints as {}.
     */
    public static class Role extends Part {
        private String role_id;
        private String role_name;
        private String role_level;
        private String role_server_id;

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public void setRole_level(String role_level) {
            this.role_level = role_level;
        }

        public void setRole_server_id(String role_server_id) {
            this.role_server_id = role_server_id;
        }
    }

    /**
     * The amount, count and cash back are strings here too, sent exactly as set.
     */
    public static class Game_product extends Part {
        private String out_trade_no;
        private String currency_amount;
        private String currency_code;
        private String product_id;
        private String product_name;
        private String product_count;
        private String cash_back;
        private String request_url;

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public void setCurrency_amount(String currency_amount) {
            this.currency_amount = currency_amount;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setProduct_count(String product_count) {
            this.product_count = product_count;
        }

        public void setCash_back(String cash_back) {
            this.cash_back = cash_back;
        }

        public void setRequest_url(String request_url) {
            this.request_url = request_url;
        }
    }

    public static class Payments_channel extends Part {
        private String payments_channel_id;

        public void setPayments_channel_id(String payments_channel_id) {
            this.payments_channel_id = payments_channel_id;
        }
    }

    public static class Order extends Part {
        private String order_sn;

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
    }

    public static class Channel_product extends Part {
        private String channel_data;

        public String getChannel_data() {
            return channel_data;
        }

        public void setChannel_data(String channel_data) {
            this.channel_data = channel_data;
        }
    }

    public static class Analysis_data extends Part {
        private String event;
        private String date_ver;
        private String af_id;

        public void setEvent(String event) {
            this.event = event;
        }

        public void setDate_ver(String date_ver) {
            this.date_ver = date_ver;
        }

        public void setAf_id(String af_id) {
            this.af_id = af_id;
        }
    }

    /**
     * One element of the clicks array; an entry with neither setter called prints as {}.
     */
    public static class Click extends Part {
        private String click_time;
        private String event_tag;

        public void setClick_time(String click_time) {
            this.click_time = click_time;
        }

        public void setEvent_tag(String event_tag) {
            this.event_tag = event_tag;
        }
    }

    public static class Facebook extends Part {
        private String access_token;

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }

    /**
     * Its api_action key is nested under "verify", so it does not clash with the one in Other.
     */
    public static class Verify extends Part {
        private String api_action;
        private String code;
        private String way;

        public void setApi_action(String api_action) {
            this.api_action = api_action;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setWay(String way) {
            this.way = way;
        }
    }

    /**
     * Like Verify, it carries an api_action, but under the "other" key of the body.
     */
    public static class Other extends Part {
        private String api_action;
        private String language;

        public void setApi_action(String api_action) {
            this.api_action = api_action;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
}
