/*
 * Hosts the game: onCreate makes the window full screen, registers the activity with OblaRenMgr
 * and JSBridge, shows the splash dialog and brings up the channel SDK through SdkProxy. The engine
 * is started separately through checkApkUpdate(context), which loads config.ini, checks the
 * network, optionally runs the APK update and, on AR_CHECK_UPDATE, calls initEngine; declining the
 * network dialog finishes the activity. isLoad becomes true only at the end of initEngine, and the
 * lifecycle callbacks forward to the engine plugin only after that, while each of them also
 * forwards to SdkProxy.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import java.io.InputStream;

import eldetia.autoupdateversion.AutoUpdateAPK;
import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.Market.GameEngine;
import eldetia.game.config.config;

import oblaren.AndroidNativeMgr;
import oblaren.XinAiActivity;
import oblaren.OblaRenMgr;
import oblaren.XinAiConchJs;

public class MainActivity extends XinAiActivity {
	public static final int AR_CHECK_UPDATE = 1;	
	
	private IPlugin mPlugin = null;
	private IPluginRuntimeProxy mProxy = null;
	public boolean isLoad = false;
	boolean isExit = false;
	
	public static SplashDialog mSplashDialog = null;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState){
		SdkProxy.isFirst = false;
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        //定义全屏参数  
        int flag=WindowManager.LayoutParams.FLAG_FULLSCREEN;  
        //获得窗口对象  
        Window myWindow=this.getWindow();  
        //设置Flag标识  
        myWindow.setFlags(flag, flag);
        
        OblaRenMgr.getInstance().init(this);
		OblaRenMgr.getInstance().mainActivity = this;
        JSBridge.mMainActivity = this;
        
        
        // Static, so JSBridge's posted splash updates reach it; it must be assigned before any of
        // them run.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        
        
        // The listener is installed before sdkInit so the SDK's onInit result has a receiver;
        // onCreate and sdkInit both store this activity in SdkProxy.mActivity.
        SdkProxy.setListener();
        SdkProxy.onCreate(this,savedInstanceState);
        SdkProxy.sdkInit(this);//渠道SDK初始化
        
        AndroidNativeMgr.initMainActivity(this);
        
        AndroidNativeMgr.onCreate();
    }
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Applied each time the window regains focus, keeping the status and navigation bars
			// hidden, with sticky immersive mode letting a swipe show them only briefly.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}
	
	public void initEngine(){
		
		// The proxy and options must be set before game_plugin_init, and the plugin's view becomes
		// the content only afterwards; isLoad is set last so lifecycle forwarding never reaches a
		// half-built plugin.
		mProxy = new RuntimeProxy(this);//运行时代理
		mPlugin = new GameEngine(this);//游戏引擎实例
		mPlugin.game_plugin_set_runtime_proxy(mProxy);
		mPlugin.game_plugin_set_option("localize", "false");//是否使用APK内置的游戏资源
		mPlugin.game_plugin_set_option("gameUrl", OblaRenMgr.getInstance().getGameUrl());//游戏入口网址
		mPlugin.game_plugin_init(3);//引擎初始化
		
		setContentView(mPlugin.game_plugin_get_view());
		
		isLoad = true;
	}
	
	public boolean isOpenNetwork(Context context) {
		// With the check disabled in config, the device is reported online without asking
		// ConnectivityManager.
		if( config.GetInstance().m_bCheckNetwork == false)
			return true;
		
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // comes first; all three conditions must hold.
        if(connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
    
    public void settingNetwork(final Context context, final int p_nType) {
        // p_nType becomes the request code of the settings screen, so its return lands in
        // onActivityResult; choosing No finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Build.VERSION.SDK is the API level as a string; above level 10 the standard
                    // wireless-settings action is used, otherwise the settings component is named
                    // directly.
                    if (Integer.valueOf(Build.VERSION.SDK).intValue() > 10 ) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception e) { 
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog ad = builder.create();
        // Touching outside cannot dismiss the dialog, so the user has to choose Yes or No.
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    /**
     * The callback receives AR_CHECK_UPDATE to proceed. With IsHandleUpdateAPK at its default of
     * "0", the update step is skipped. When offline, the settings dialog is shown instead of calling
     * the callback, and onActivityResult runs checkApkUpdate(context) again when settings return.
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if(isOpenNetwork(context)){
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))){
            	Log.e("0", "==============Java流程 checkApkUpdate");
                AutoUpdateAPK api = new AutoUpdateAPK(context, new ValueCallback<Integer>() {
					@Override
					public void onReceiveValue(Integer result) {
						Log.e("", ">>>>>>>>>>>>>>>>>>");
						// AutoUpdateAPK's result is passed on unchanged, so the caller's test
						// against AR_CHECK_UPDATE decides what follows.
						callback.onReceiveValue(result);
					}
				});
            }else{
            	Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
            	callback.onReceiveValue(AR_CHECK_UPDATE);
            }
        }else{
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }
    
    public void checkApkUpdate(final Context context) {
    	// config is filled from assets/config.ini on every call, including the retry from
    	// onActivityResult, because isOpenNetwork and the update check read it.
    	InputStream stream=getClass().getResourceAsStream("/assets/config.ini"); 
        config.GetInstance().init(stream);
		checkApkUpdate(context, new ValueCallback<Integer>() {
			@Override
			public void onReceiveValue(Integer result) {
				// Any result other than AR_CHECK_UPDATE closes the activity.
				if(result == AR_CHECK_UPDATE){
					initEngine();
				}else{
					finish();
				}
			}
		});
		
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The network settings screen comes back under AR_CHECK_UPDATE before the engine runs, and
		// the check runs again. Once the engine runs, the SDK's Facebook dialogs use the same code.
		if (requestCode == AR_CHECK_UPDATE && !isLoad) {
			checkApkUpdate(this);
		}
        // Forwarded for every request code, including AR_CHECK_UPDATE.
        SdkProxy.onActivityResult(requestCode, resultCode, data);
	}

	@Override  
	protected void onPause(){
		super.onPause();
		// mPlugin is null until initEngine runs, hence the isLoad guard here, in onResume and in
		// onDestroy.
		if(isLoad == true)
			mPlugin.game_plugin_onPause();
		SdkProxy.onPause();
	}
  
    @Override  
    protected void onResume(){
    	super.onResume();
    	if(isLoad == true)
    		mPlugin.game_plugin_onResume();
        SdkProxy.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkProxy.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkProxy.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkProxy.onNewIntent(intent);
    }



    @Override
    protected void onStop() {
        super.onStop();
        SdkProxy.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isLoad == true)
        	mPlugin.game_plugin_onDestory();
        SdkProxy.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg){
		return super.onKeyDown(keyCode, msg);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) { //拦截到Key事件后回调的方法 
    	//return true 表示该消息不再往下传播 
    	if(e.getKeyCode() == KeyEvent.KEYCODE_BACK) {   
	    	// Back is consumed on both press and release, so the default Back handling never runs;
	    	// checkQuit2 fires once, on release.
	    	if(e.getAction() == KeyEvent.ACTION_UP) {   
	    		XinAiConchJs.checkQuit2();
	    	} 
    		return true; 
    	}
    	
    	return super.dispatchKeyEvent(e); 
    }
	
	public void clickBack(){
		// When the SDK reports onQuit, SdkProxy's listener finishes this activity and exits the
		// process.
		SdkProxy.quit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SdkProxy.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SdkProxy.onConfigurationChanged(newConfig);
	}
    
}
