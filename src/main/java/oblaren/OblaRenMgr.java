/*
 * Glue between the host activity and the web game engine, kept as one lazily created shared
 * instance. init records the activity, app version, a random open id, the MAC, process name, app
 * label and total memory. Once the platform SDK reports success, a background thread downloads a
 * config file from clientDomain, and onGetAppConfig fills the game fields from the entry keyed by
 * appID. It then starts the engine on the UI thread and posts a message to upInfoPath. The Boolean
 * flags stop repeated downloads and engine starts, and init must run before any method that reads
 * mainActivity.
 */
package oblaren;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.core.content.PermissionChecker;

import demo.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import eldetia.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class OblaRenMgr {
	public static final String Product_Code = "YOUR_PRODUCT_CODE";
	public static final String Product_Key = "YOUR_PRODUCT_KEY";
	public MainActivity mainActivity;
	/**
	 * Created on the first getInstance call and returned on every later call, so all callers share
	 * the fields below.
	 */
	private static OblaRenMgr _instance;
	public String versionName;
	public String versionCode;
	
	public String imei;
	public String mac;
	//接入信爱需要配置的常量
	public String appID = "djx_android_velvonex_20200211";
	
	public static String appkey = "YOUR_APP_KEY";

	public static String appConfigJson = "";
	/**
	 * Read from the "oblaren.config" system property with a fixed fallback. It is both the base of
	 * the config download and the default resDomain when the config gives none.
	 */
	public String clientDomain = System.getProperty("oblaren.config", "https://game-client.example/ard");//用来获取游戏配置信息

	public String gameId = ""; //在信爱管理后台配置的游戏id
	public String resDomain = "";//可空
	public String enterFile = ""; //可空,H5真正入口文件
	public String appDesc="";    //可空
	public String openChangeUser = "false"; //可空,true或false, 默认为false，是否允许切换账户
	public String appExtInfo = "附加信息";  //可空
	public String upInfoPath = "";  //若无配置记录错误日志的地址，则不会发日志到这个地址

	//以下非必须
	public long totalMemorySize = 0;	
	public String appProcessName = "";
	public String appName = "";
	public String openId = "";
    /**
     * Boxed flags set to false in the constructor; the "== false" checks unbox them, so they must
     * never be null.
     */
    public Boolean isInitPlaformSdk;
    public Boolean isInitLayaSdk;
    public Boolean isGetAppConfig;

	public OblaRenMgr() {
		isInitPlaformSdk = false;
		isInitLayaSdk = false;
		isGetAppConfig = false;
	}

	public static OblaRenMgr getInstance() {
		if (_instance == null) {
			_instance = new OblaRenMgr();
		}
		return _instance;
	}

	/**
	 * Must be called once with the activity before the download or login methods, since they all
	 * reach the activity through mainActivity. If the package lookup fails, versionName and
	 * versionCode stay null and are sent that way later.
	 */
	public void init(MainActivity mainActivity){
		this.mainActivity=mainActivity;
		this.mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			PackageInfo info=	this.mainActivity.getPackageManager().getPackageInfo(this.mainActivity.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode+"";
			
		}catch (Exception e){
			e.printStackTrace();
		}

        // A fresh UUID each time init runs, so every launch reports a different openId;
        // sendAppMessage also needs it non-empty.
        this.openId = UUID.randomUUID().toString();
		this.mac = getMacAddr();
		this.appProcessName = this.getAppProcessName(this.mainActivity);
		// Passes the process name as the package name; for the main process the two match, and
		// getAppName falls back to the name itself otherwise.
		this.appName = this.getInstance().getAppName(this.mainActivity, this.appProcessName);
		this.totalMemorySize = this.getTotalMemorySize();
	}

	public String getGameUrl() {
		Random random = new Random();
		String gameUrl = this.resDomain + this.enterFile + "?gameid="+gameId + "&appid=" + appID + "&version=" + random.nextInt();
		return gameUrl;
	}
    /**
     * isGetAppConfig only turns true once a download has finished and been parsed. A second call
     * while the first download is still running starts another one, and onGetAppConfig then
     * ignores the later result.
     */
    public void onInitPlaformSdkSucc() {
        if (isInitPlaformSdk == false) {
            isInitPlaformSdk = true;
        }
        if (isGetAppConfig == false) {
            getAppConfig();
        }
    }

    public void onInitPlaformSdkFail() {
    }

    /**
     * Network I/O runs on a new thread because Android rejects it on the main thread. The random r
     * parameter keeps caches from serving an old config, and "identity" asks for an uncompressed
     * body.
     */
    private void getAppConfig() {
        new Thread() {
            public void run() {
                try {
                    Random random = new Random();
                    URL url = new URL(clientDomain + "/appcommon/appconfig.txt?r="+random.nextInt());
                    Log.i("", "down appconfig url:" + url.toString());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // The connect and each read have a 6 second limit, so a stalled server ends in
                    // a failed download instead of blocking this thread.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(6 * 1000);
                    conn.connect();
                    int totalLen = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    try {
                        // The whole body is buffered before UTF-8 decoding, so multi-byte
                        // characters are never split across read chunks. onGetAppConfig then runs
                        // on this background thread, not the UI thread.
                        byte[] bytes= OblaRenMgr.toByteArray(is);
                        String result = new String(bytes,"UTF-8");

                        OblaRenMgr.getInstance().onGetAppConfig(result);
                    } finally {
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // A failed download leaves isGetAppConfig false and the engine unstarted; the
                    // player is told.
                    e.printStackTrace();
                    XinAiConchJs.showToast("连接失败，请检查网络或与开发商联系");
                }
            }

        }.start();
    }
    /**
     * Expects JSON shaped like {"<appID>": {"gameId": "12", "resdomain": "...", "enterFile":
     * "..."}}. A missing key falls back to the defaults set below, such as resDomain to
     * clientDomain and enterFile to "/indexForApp.html". The raw text is stored in the static
     * field even when the call returns early.
     */
    private void onGetAppConfig(String appConfigJson) {
        this.appConfigJson = appConfigJson;
        if (isGetAppConfig) return;
        // The flag is set before parsing, so a malformed config is never fetched again; the player
        // only sees the toast from the catch block.
        isGetAppConfig = true;


        try {
            JSONObject allObj = new JSONObject(appConfigJson);
            // getJSONObject throws JSONException when appID is absent, so obj is never null here.
            // The catch below then skips every field and the engine start, and tells the player.
            JSONObject obj = allObj.getJSONObject(appID);

            if (obj != null) {
                String gameId = obj.has("gameId") ? obj.getString("gameId"): "";
                String resDomain = this.clientDomain;
                if (obj.has("resdomain")) {
                    resDomain = obj.getString("resdomain");
                }
                String enterFile = (obj.has("enterFile"))?obj.getString("enterFile"):"/indexForApp.html";
                String appDesc = (obj.has("appDesc"))?obj.getString("appDesc"):"";
                String openChangeUser = (obj.has("openChangeUser"))?obj.getString("openChangeUser"):"false";
                String appExtInfo = (obj.has("appExtInfo"))?obj.getString("appExtInfo"):"";
                String upInfoPath = (obj.has("upInfoPath"))?obj.getString("upInfoPath"):"";

                // All seven values are written together, only after every field has parsed, so the
                // instance never holds half of a new config.
                this.getInstance().gameId = gameId;
                this.getInstance().resDomain = resDomain;
                this.getInstance().enterFile = enterFile;
                this.getInstance().appDesc = appDesc;
                this.getInstance().openChangeUser = openChangeUser;
                this.getInstance().appExtInfo = appExtInfo;
                this.getInstance().upInfoPath = upInfoPath;

                // initEngine is posted to the UI thread because it works with the activity's
                // views. isInitLayaSdk only becomes true inside that runnable, after initEngine
                // returns.
                if (isInitLayaSdk == false) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("AAA", "onGetAppConfigC");
                            mainActivity.initEngine();
                            isInitLayaSdk = true;
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            XinAiConchJs.showToast("连接失败，请检查网络或与开发商联系");
        }
        // Runs after both success and a parse failure, because it sits outside the try. It sends
        // openid, msgtype=0 and the imei field as query parameters appended to upInfoPath.
        this.sendAppMessage("?openid="+this.openId+"&msgtype=0&msgcontent="+this.imei);
    }

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, writing only the n bytes each
	 * read filled. The caller keeps ownership of the stream and closes it.
	 */
	private static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		return output.toByteArray();
	}
	
	/**
	 * Adds fields to the caller's object in place, replacing any existing keys with the same
	 * names. With org.json, put with a null value removes the key, so a null IMEI or versionName
	 * leaves that key absent instead of null.
	 */
	public void handleLoginJsonObj(JSONObject data){

		try {
			data.put("packageType", "Android");
			data.put("versionCode", getInstance().versionCode);
			data.put("versionName", getInstance().versionName);
			
			data.put("mac", mac);
			data.put("appId", appID);
			data.put("enterFile", enterFile);
			data.put("appDesc", appDesc);
			data.put("appProcessName", appProcessName);
			data.put("appName", appName);
			data.put("openChangeUser", openChangeUser);
			data.put("appExtInfo", appExtInfo);
			data.put("totalMemorySize", "" + totalMemorySize);
			data.put("clientDomain", "" + clientDomain);
			data.put("resDomain", "" + resDomain);

            data.put("os_type", "android");
            data.put("device_name", Build.MODEL);
            data.put("net_type", getNetworkState(mainActivity));
            data.put("os_ver", Build.VERSION.RELEASE);
            data.put("android_imei", getIMEI(mainActivity));
            data.put("package_name", appProcessName);

            // Pixel size of the default display as reported by getMetrics, in the current
            // orientation.
            WindowManager wm = (this.mainActivity).getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            int width, height;
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            data.put("screen_width", width);
            data.put("screen_height", height);
            // The VM's default HTTP user agent string, which includes the Android version and
            // device model.
            data.put("user_agent", System.getProperty("http.agent"));


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns null when the device has no telephony service or READ_PHONE_STATE has not been
     * granted. Only then does it ask for the device id.
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            return telephonyManager.getDeviceId();
        }
        return null;
    }
    /**
     * Maps the active network to "wifi" or "2g"/"3g"/"4g" for the listed mobile subtypes. It
     * returns "" when there is no available network or the type is neither wifi nor mobile. For
     * example, NETWORK_TYPE_LTE gives "4g", and an unlisted subtype named "WCDMA" gives "3g". Any
     * other unlisted subtype returns its raw subtype name.
     */
    public static String getNetworkState(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String telephonyManagerNetType = activeNetInfo.getSubtypeName();
                int mobileNetType = activeNetInfo.getSubtype();
                switch (mobileNetType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS : {
                        return "2g";
                    }
                    case TelephonyManager.NETWORK_TYPE_EDGE : {
                        return "2g";
                    }
                    case TelephonyManager.NETWORK_TYPE_UMTS : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSDPA : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSUPA : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSPA : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_CDMA : {
                        return "2g";
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_0 : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_A : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_1xRTT : {
                        return "2g";
                    }
                    case TelephonyManager.NETWORK_TYPE_IDEN : {
                        return "2g";
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_B : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_LTE : {
                        return "4g";
                    }
                    case TelephonyManager.NETWORK_TYPE_EHRPD : {
                        return "3g";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSPAP : {
                        return "3g";
                    }
                    default : {
                        if (telephonyManagerNetType.equalsIgnoreCase("TD-SCDMA")
                                || telephonyManagerNetType.equalsIgnoreCase("WCDMA")
                                || telephonyManagerNetType.equalsIgnoreCase("CDMA2000")) {
                            return "3g";
                        } else {
                            return telephonyManagerNetType;
                        }
                    }
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

	public void doStartPlaformLogin(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                    }
                },1000);
            }
        });
	}

    /**
     * Runs script inside the engine that calls logout on the xinaisdk model; the reload itself is
     * left to that script.
     */
    public void logoutReloadGame() {
        ConchJNI.RunJS("xinaisdk.Sdk.getModel.logout();");
    }

    public void copyToClipboard(String text) {
        return ;
    }

    /**
     * Only the interface named "wlan0" is checked. Each byte is printed as two uppercase hex
     * digits followed by a colon, then the trailing colon is removed, so bytes 0x0A, 0xAB give
     * "0A:AB". It returns "" when wlan0 has no hardware address. Any exception, or a missing
     * wlan0, falls through to the fixed default.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = intf.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    macText.append(String.format("%02X:",b));
                }

                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        } catch (Exception e) {
        }
        //default MAC address
        return "02:00:00:00:00:00";
    }

    /**
     * Finds this process by matching its pid against the running app processes. It returns "" when
     * no entry matches.
     */
    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

	/**
	 * Returns the label shown to users for the package, or the given name unchanged when the
	 * package is not found.
	 */
	public String  getAppName(Context context, String package_name){
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(package_name,0);
            return info.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return package_name;
	}

	/**
	 * Reads availMem in bytes and returns kilobytes, so 2147483648 bytes become 2097152. It needs
	 * init to have set mainActivity first.
	 */
	public static long getAvailableMemorySize() {
        ActivityManager am = (ActivityManager) OblaRenMgr.getInstance().mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024;
    }

    /**
     * Result is in kilobytes. The reader uses an 8-character buffer, and only the first line is
     * read.
     */
    public static long getTotalMemorySize() {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String memTotal = null;
		
		BufferedReader localBufferedReader = null; 
		try { 
			localBufferedReader = new BufferedReader(new FileReader(memInfoPath), 8);
			memTotal = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) { 
			e.printStackTrace();
		}finally{ 
			try {
				if(localBufferedReader != null) {
				localBufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// memTotal stays null when /proc/meminfo cannot be opened or is empty, and the next line then
		// throws NullPointerException. The first line is expected in the form "MemTotal: 3912345
		// kB".
		int begin = memTotal.indexOf(':');
        // For "MemTotal: 3912345 kB", begin is the colon's index and end is the index of the first
        // 'k'. The text between them is " 3912345 ", which trims to 3912345. parseInt limits the
        // value to the int range before it is widened to long.
        int end = memTotal.indexOf('k');
        memTotal = memTotal.substring(begin + 1, end).trim();
        return Integer.parseInt(memTotal);
    }

    /**
     * Always returns status 0 and msg "success", with availableMemory as a decimal string of
     * kilobytes. The answer is returned directly, not through the callback.
     */
    public JSONObject handlerGetAvailableMemory(JSONObject params, ValueCallback<JSONObject> callback) {
		String memory = "" + getAvailableMemorySize();
		JSONObject returnValue = new JSONObject();
		try {
			returnValue.put("status", 0);
			returnValue.put("availableMemory", memory);
			returnValue.put("msg", "success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}


    public void sendAppMessage(String queryString) {
		// Sends nothing when no report address was configured or init has not set openId; both are
		// checked for empty strings only.
		if ("".equals(upInfoPath) || "".equals(openId)) return;
		
		final String path = upInfoPath + queryString;

        // Fire-and-forget on a new thread, so the caller never blocks on the network. The response
        // text is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendPost(path, "");
            }
        }).start();
    }


    /**
     * Setting doOutput makes the connection send the request as a POST, with param written as the
     * body. Errors are printed and swallowed, so the caller gets "" or whatever part of the
     * response was read before the failure.
     */
    public static String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            // readLine drops line terminators, so a multi-line response comes back joined into one
            // line.
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！"+e);
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally{
            try{
                if(out!=null){
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
            }
        }
        System.out.println("post推送结果："+result);
        return result;
    }
}
