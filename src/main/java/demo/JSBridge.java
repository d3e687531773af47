/*
 * Static helpers that let callers drive the splash screen, pass app settings to the script engine
 * and unpack files. The splash methods post a Runnable to a main-looper Handler, so they return at
 * once and the change runs later on the UI thread against MainActivity.mSplashDialog. That field
 * is set in MainActivity.onCreate, and a post that runs before then throws NullPointerException.
 * initAppData runs synchronously on the calling thread and hands a built script to ConchJNI.RunJS,
 * while the unzip methods delegate straight to UnZipFiles.
 */
package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import eldetia.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unzip.UnZipFiles;

import oblaren.OblaRenMgr;

public class JSBridge {

	/**
	 * Bound to the main looper, so every posted Runnable runs on the UI thread, where the splash
	 * dialog's views must be touched.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());
	public static Activity mMainActivity = null;
	public static ConcurrentHashMap<String, UnZipFiles.ZipFileObj> map = new ConcurrentHashMap<String, UnZipFiles.ZipFileObj>();

	public static void hideSplash() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.dismissSplash();
			}});
		
	}
	public static void setFontColor(final String colorStr) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
				// IllegalArgumentException on anything it cannot parse; nothing here catches it,
				// so it surfaces on the UI thread.
				MainActivity.mSplashDialog.setFontColor(Color.parseColor(colorStr));
			}});
		
	}
	public static void setTips(final JSONArray tips) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The whole array is copied before setTips runs; if any element fails
					// getString, the exception skips setTips entirely and the dialog keeps its old
					// tips.
					String[] values = new String[tips.length()];
					for(int i = 0; i < tips.length(); i++) {
						values[i] = tips.getString(i);
					}
					
					MainActivity.mSplashDialog.setTips(values);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}});
		
	}

	
	public static void bgColor(final String bgcolor) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(bgcolor));
				
			}});
		
	}
	public static void loading(final double loading_) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {				
				// The cast truncates toward zero, so 45.9 shows as 45.
				MainActivity.mSplashDialog.setPercent((int)loading_);
				
			}});
		
	}
	public static void showTextInfo(final boolean bShow) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.showTextInfo(bShow);
				
			}});
		
	}
	public static void initAppData() {
		final String appID = OblaRenMgr.getInstance().appID;
		final String resDomain = OblaRenMgr.getInstance().resDomain;
		final String enterFile = OblaRenMgr.getInstance().enterFile;
		final String appDesc = OblaRenMgr.getInstance().appDesc;
		final String appExtInfo = OblaRenMgr.getInstance().appExtInfo;
		final String appConfigJson = OblaRenMgr.appConfigJson;
		
		// Each value passes through UnZipFiles.jsString before it is placed between single quotes
		// in a JS assignment to window['appConfigJson'].
		String runjs = "";
		runjs += "window['appConfigJson'] = {}; ";
		runjs += "window['appConfigJson']['appID'] = '" + UnZipFiles.jsString(appID) + "'; ";
		runjs += "window['appConfigJson']['resDomain'] = '" + UnZipFiles.jsString(resDomain) + "'; ";
		runjs += "window['appConfigJson']['enterFile'] = '" + UnZipFiles.jsString(enterFile) + "'; ";
		runjs += "window['appConfigJson']['appDesc'] = '" + UnZipFiles.jsString(appDesc) + "'; ";
		runjs += "window['appConfigJson']['appExtInfo'] = '" + UnZipFiles.jsString(appExtInfo) + "'; ";
		// Set as the string 'false', not a boolean.
		runjs += "window['appConfigJson']['REAL_NAME_REGISTER'] = 'false'; ";
		
		ConchJNI.RunJS(runjs);
	}

	public static void unzip(String zip,String outputFolder){
		UnZipFiles.unzip(zip, outputFolder);

	} 
	public static void unzip2(String zip,String outputFolder){
		// unzip2 delegates to UnZipFiles.unzip3, and onGetLayaStrHash below delegates to
		// UnZipFiles.unzip2.
		UnZipFiles.unzip3(zip, outputFolder);

	} 
	public static void onGetLayaStrHash(String fileIn,String fileOut){

		UnZipFiles.unzip2(fileIn,fileOut);
	} 
	public static void Pay(final JSONObject orders_, final JSONObject role_) {
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				JSONObject role = role_;
				try {
					String serverId         =role.getString("serverId");
					String serverName       =role.getString("serverName");
					String playerName       =role.getString("playerName");
					String playerID         =role.getString("playerID");
					String playerLevel      =role.getString("playerLevel");
					String playerVip        =role.getString("playerVip");
					String playerRemain     =role.getString("lastMoney");
					String sociaty=role.getString("sociaty");
					JSONObject orders=orders_;
					String scid=orders.getString("scid");
					String goodsName        =orders.getString("goodsName");
					String chargeMount      =orders.getString("chargeMount");
					String goodsBean        =orders.getString("goodsBean");
					String goodsID          =orders.getString("goodsID");
					String callbackInfo     =orders.getString("callbackInfo");
					
					// Integer division drops the remainder: a goodsBean of "650" gives 6.
					final int priceYuan=Integer.parseInt(goodsBean)/100;
					final int amout=Integer.parseInt(chargeMount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

}
