/*
 * Runs a game engine inside a single full-screen activity and adds the MiCommplatform login and
 * exit flow, MobclickAgent analytics, and banner, interstitial, reward-video and native-template
 * ads on top of it. onCreate reads screen and meta-data settings, then startGame picks a path.
 * Without consent the game starts with ads off. With consent, runtime permissions decide adSwitch,
 * and then gameInit runs. gameInit shows the splash, starts the engine once and then calls
 * initXiaomiAd, which sets up each ad type; the ad views are layered over the engine view. Ad
 * loads and retries report back through listener callbacks and two Timers, while show and hide
 * requests from other threads go through Runnables posted with runOnUiThread.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xnhd.apk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import layaair.game.IMarket.IPlugin;
import layaair.game.Market.GameEngine;

import org.json.JSONException;
import org.json.JSONObject;

import xnhdAPI.AdManager;
import xnhdAPI.ApkManager;

public class MainActivity extends Activity
{

	/**
	 * Static handle to the running activity, set at the start of onCreate; each new instance
	 * overwrites it.
	 */
	public static MainActivity myMainActivity=null;
	private IPlugin mPlugin = null;

	/**
	 * Set true by initEngine once mPlugin exists; the lifecycle methods forward to the engine only
	 * when it is true, because mPlugin is null before that.
	 */
	boolean isLoad = false;

	/**
	 * Becomes true only on a pre-M device with consent, or once checkAndRequestPermission or
	 * onRequestPermissionsResult finds nothing left to request. While it is false, every ad init
	 * method and the interstitial and native show paths return early.
	 */
	private boolean adSwitch = false;
	
	public static SplashDialog mSplashDialog;

	/**
	 * Posted to the UI thread by onUserAgreed, so the SDK calls in userAgreed run there.
	 */
	Runnable onUserAgreed = new Runnable() {
		public void run()
		{
			userAgreed();
		}
	};
	
	public void onUserAgreed()
	{
		Log.d(Params.TAG, "onUserAgreed");
		// Consent is stored before posting, so when userAgreed reaches miLogin the
		// Params.getUserAgreed() check already passes.
		Params.setUserAgreed();
		runOnUiThread(onUserAgreed);
	}
	
	public void userAgreed()
	{
		
		// Polls Params.platFormSdkInited. tryTimes reaches 4 on the fourth pass and breaks, so
		// there are at most three one-second sleeps; if the SDK is still not ready, the method
		// returns without notifying it or logging in.
		int tryTimes=0;
		Log.d(Params.TAG, "onUserAgreed,Params.platFormSdkInited:" + Params.platFormSdkInited);
		while(Params.platFormSdkInited==false){
			tryTimes++;
			if(tryTimes>3)
				break;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.d(Params.TAG, "InterruptedException:" + e.toString());
				e.printStackTrace();
			}
		}
		Log.d(Params.TAG, "onUserAgreed failed,tryTimes=" + tryTimes);
		if(!Params.platFormSdkInited)
			return;
		// A Throwable from the SDK is caught and logged, so the login step below still runs.
		try{
			MiCommplatform.getInstance().onUserAgreed(this);
		}catch(Throwable t){
			t.printStackTrace();
			Log.d(Params.TAG,t.toString());
		}
		// loginStatus becomes 0 only after a successful login, so a repeated consent does not
		// start a second login.
		if(loginStatus==0)
			return;
		miLogin();
	}
	
	/**
	 * Starts at -1; the login callback sets it to 0 on success, and userAgreed reads it.
	 */
	public int loginStatus=-1;
	public void miLogin()
	{
		boolean bSdkInited=Params.platFormSdkInited;
		Log.d(Params.TAG,"==miLogin,isUserAgree=" +Params.getUserAgreed() + ",MiSdkInited=" + bSdkInited);
		// Both conditions must hold, otherwise nothing happens; userAgreed can call this again
		// later.
		if(Params.getUserAgreed() && bSdkInited)
		{
			try{
				MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
					public void finishLoginProcess(int code, MiAccountInfo arg1) {
						
						// Only code 0 counts as success. Code -12 closes the whole app through
						// exitMyself, while -102, -18006 and any other code only log.
						switch (code) {
						case 0:
							Log.d(Params.TAG, "Login SUCCESS");
							loginStatus=0;
							break;
						case -102:
							Log.d(Params.TAG, "Login LOGIN_FAIL");
							break;
						case -12:
							Log.d(Params.TAG, "Login ERROR_CANCEL");
							exitMyself();
							break;
						case -18006:
							Log.d(Params.TAG, "Login ACTION_EXECUTED");	
							break;
						}					
					}
				});
			}catch(Throwable t){
				t.printStackTrace();
				Log.d(Params.TAG,t.toString());
			}
			
		}
	}



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Params.TAG, "MainActivity::onCreate");
        // The static references are set before super.onCreate and ApkManager.updateUmengOpenApp
        // run.
        myMainActivity=this;
        ApkManager.myApp=this;
        super.onCreate(savedInstanceState);
        ApkManager.updateUmengOpenApp();

		// This StrictMode policy covers only the current thread and only logs disk and network
		// access; penaltyLog does not stop the call.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		// Sensor portrait is the default, and only the exact meta-data value "landscape" switches
		// to sensor landscape. The splash ID comes from application meta-data, while startGame
		// reads the other ad IDs from the activity's meta-data.
		int orientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		try{
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String	screenMode=appInfo.metaData.getString("screenMode");
			SPLASH_POSITION_ID = appInfo.metaData.getString("splash");
			if(screenMode.equals("landscape"))
				orientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			Params.splashId = SPLASH_POSITION_ID;
			Params.direction = orientation;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setRequestedOrientation(orientation);

		// Size and density are captured before startGame because the banner, interstitial, video
		// and native configs later size themselves from these static fields.
		Point size = new Point();
		Display display = this.getWindowManager().getDefaultDisplay();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenDensity = dm.density;
		// requestFeature must run before any content view is set; setContentView only happens
		// later, in initEngine.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		adjustSystemUI();

        JSBridge.mMainActivity = this;
        Log.d(Params.TAG, "getApplicationId:" + Params.getApplicationId());
        Log.d(Params.TAG, "getAppName:" + Params.getAppName());
        Log.d(Params.TAG, "getVersionName:" + Params.getVersionName());
        Log.d(Params.TAG, "getVersionCode:" + Params.getVersionCode());
		// startGame may run again later through initAdSDK. The guards in gameInit and initXiaomiAd
		// keep the engine and the ads from being set up twice.
		startGame();
        Log.d(Params.TAG, "MainActivity::onCreate finished...");
    }

	/**
	 * Removes every key in "gamedata", including the permission-denial times and the last ad show
	 * time written by setKeyLong.
	 */
	public void clearData()
	{
		Log.d(Params.TAG, "::clearData");
		SharedPreferences mSharedPreferences = getSharedPreferences("gamedata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * commit writes synchronously, so getKeyLong sees the value as soon as this returns.
	 */
	public void setKeyLong(String key, long value)
	{
		Log.d(Params.TAG, "::setKeyLong(" + key + "," + value + ");");
		SharedPreferences mSharedPreferences = getSharedPreferences("gamedata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Returns -1 for a key that was never stored; callers treat any value <= 0 as no record.
	 */
	public long getKeyLong(String key)
	{
		SharedPreferences mSharedPreferences = getSharedPreferences("gamedata", Context.MODE_PRIVATE);
		return mSharedPreferences.getLong(key, -1);
	}

	/**
	 * Seconds, not milliseconds; stored timestamps, Params.denyRequestTime and the ad time limits
	 * are all compared in seconds.
	 */
	private long getCurrentTime()
	{
		return System.currentTimeMillis() / 1000;
	}

	public void adjustSystemUI()
	{
		// Below Android P only the fullscreen flag is set. From P on, the window extends into the
		// display cutout, and the status and navigation bars are hidden in sticky immersive mode.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
					View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Reads the ad position IDs and chooses the start path; it is called from onCreate and, on the
	 * UI thread, from initAdSDK.
	 */
	public void startGame()
	{
		Log.i(Params.TAG, "startGame");
		try {
			ActivityInfo appInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			BANNER_POSITION_ID = appInfo.metaData.getString("banner");
			INTERSTITIAL_POSITION_ID = appInfo.metaData.getString("interstitial");
			VIDEO_POSITION_ID = appInfo.metaData.getString("video");
			String positions =  appInfo.metaData.getString("native_template");
			// The value is comma-separated: "a,b" gives two position IDs, and a value without
			// commas gives one.
			NATIVE_TEMPLATE_POSITION_ID = positions.split(",");
			if(NATIVE_TEMPLATE_POSITION_ID.length>1){
				// The comparator returns a random sign whatever its arguments, so the order of the
				// IDs varies between runs.
				Arrays.sort(NATIVE_TEMPLATE_POSITION_ID, new Comparator<String>() {
					public int compare(String o1, String o2) {
						return (Math.random() < 0.5 ? 1 : -1);
					}
				});
			}

			Log.d(Params.TAG, "BANNER_POSITION_ID:" + BANNER_POSITION_ID);
			Log.d(Params.TAG, "VIDEO_POSITION_ID:" + VIDEO_POSITION_ID);
			Log.d(Params.TAG, "INTERSTITIAL_POSITION_ID:" + INTERSTITIAL_POSITION_ID);
			Log.i(Params.TAG, "initXiaomiAd");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Without consent the game starts with adSwitch still false; a later initAdSDK call runs
		// this method again and can then take the ad path.
		if(!Params.getUserAgreed()){
			gameInit();
			return;
		}
		// SPLASH_POSITION_ID is filled in onCreate, so this check relies on onCreate having run
		// first.
		if (BANNER_POSITION_ID.length() > 0 || INTERSTITIAL_POSITION_ID.length() > 0 || VIDEO_POSITION_ID.length() > 0 || SPLASH_POSITION_ID.length() > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkAndRequestPermission();
			} else {
				adSwitch = true;
				initAd2();
			}
		}else{
			gameInit();
		}
	}

	private void initAd2()
	{
		// Ads are enabled only by the adSwitch the caller set; the actual ad setup happens inside
		// gameInit through initXiaomiAd.
		Log.d(Params.TAG, "initAd2");
		gameInit();
	}


	/**
	 * 检查必要权限,如果没有，主动申请（安卓6.0以上）
	 */
	private final static int REQUEST_PERMISSIONS_CODE = 123;
	/**
	 * A missing permission is requested only if it was never denied (stored time <= 0) or its last
	 * denial is older than Params.denyRequestTime seconds; for example, a denial at 1000 checked
	 * at 1500 gives a gap of 500 to compare. When nothing is left to request, ads turn on, even if
	 * a permission is still missing but inside the denial window.
	 */
	public void checkAndRequestPermission()
	{
		long currTime = getCurrentTime();
		Log.d(Params.TAG, "checkAndRequestPermission");
		List<String> lackedPermission = new ArrayList<String>();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				long lastTime = getKeyLong("android.permission.WRITE_EXTERNAL_STORAGE");
				Log.d(Params.TAG, "::checkSelfPermission(android.permission.WRITE_EXTERNAL_STORAGE," + lastTime + "," + (currTime - lastTime) + ");");
				if (lastTime <= 0 || (currTime - lastTime) > Params.denyRequestTime)
					lackedPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
				long lastTime = getKeyLong("android.permission.READ_PHONE_STATE");
				Log.d(Params.TAG, "::checkSelfPermission(android.permission.READ_PHONE_STATE," + lastTime + "," + (currTime - lastTime) + ");");
				if (lastTime <=0 || (currTime - lastTime) > Params.denyRequestTime)
					lackedPermission.add("android.permission.READ_PHONE_STATE");
			}
			// Each missing permission that is not inside its window makes the request go out; the
			// outcome arrives in onRequestPermissionsResult.
			if(lackedPermission.size()>0) {
				// 有必要权限未申请,弹出申请界面
				String[] permissions = new String[lackedPermission.size()];
				lackedPermission.toArray(permissions);
				Log.d(Params.TAG, "有权限需要申请，主动申请" +": " + lackedPermission.toString());
				// 参数2，权限申请字符串数组；参数3，请求码，应与onRequestPermissionsResult方法中的一致
				ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
			}else{
				Log.d(Params.TAG, "hasNecessaryPMSGrantedForXiaomiAd");
				adSwitch = true;
				initAd2();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		// Denial times are stored for every denied entry before the request code is checked, so
		// the next checkAndRequestPermission skips those permissions for the window.
		Log.d(Params.TAG, "onRequestPermissionsResult");
		for (int i = 0; i < grantResults.length; i++) {
			Log.d(Params.TAG, "permissions[" + i + "]=" + permissions[i] + ",grantResults=" + grantResults[i]);
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				//如果按了拒绝，记录时间
				if(i<permissions.length)
					setKeyLong(permissions[i], getCurrentTime());
			}
		}
		// Unlike checkAndRequestPermission, this re-check ignores the denial window and looks only
		// at the current grant state.
		if (requestCode == REQUEST_PERMISSIONS_CODE) {
			List<String> lackedPermission = new ArrayList<String>();
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
					lackedPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
				if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED)
					lackedPermission.add("android.permission.READ_PHONE_STATE");

				// Any permission still missing leaves adSwitch false: the game starts without ads.
				if (lackedPermission.size() > 0) {
					Log.d(Params.TAG, "仍有权限未申请："+lackedPermission.toString());
					gameInit();
				} else {
					adSwitch = true;
					initAd2();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set by the first gameInit, so the splash and the engine are created once per activity
	 * instance.
	 */
	private boolean mainActivityAlreadyStarted=false;

    /**
     * Every start path ends here. The first call shows the splash and starts the engine, and each
     * call made after consent also tries the ad setup.
     */
    public void gameInit()
    {
    	Log.d(Params.TAG, "进入游戏");

    	if(!mainActivityAlreadyStarted){
    		this.mainActivityAlreadyStarted=true;

			mSplashDialog = new SplashDialog(this);
			mSplashDialog.showSplash();
			initEngine();

    	}
		if(Params.getUserAgreed())
			initXiaomiAd();
    }

	/**
	 * True only after all four ad types initialised without throwing. A Throwable leaves it false,
	 * so a later call repeats all four inits.
	 */
	private boolean adInited=false;
	public void initXiaomiAd()
	{
		Log.d(Params.TAG, "initXiaomiAd,Params.adSdkInited:" + Params.adSdkInited);
		// Ads wait for Params.adSdkInited. The engine view must already exist, because the banner
		// and native views are layered over it with addContentView.
		if(!Params.adSdkInited)
			return;
		
		if(adInited)
			return;
		
		try
		{
			initBannerAd();
			initVideoAd();
			initInterstitialAd();
			initNativeTemplateAd();
			adInited=true;
		}
		catch(Throwable t)
		{
			Log.d(Params.TAG, "init ad throw exception：" + t.toString());
			t.printStackTrace();
		}
	}

	/**
	 * The engine gets its runtime proxy and options before game_plugin_init, and its view becomes
	 * the content view. The exit dialog is created here, so PressBack needs this method to have
	 * run.
	 */
	public void initEngine()
	{
		RuntimeProxy proxy = new RuntimeProxy(this);
		mPlugin = new GameEngine(this);
		mPlugin.game_plugin_set_runtime_proxy(proxy);
		mPlugin.game_plugin_set_option("localize", "true");
		mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.html");
		mPlugin.game_plugin_init(3);
		setContentView(mPlugin.game_plugin_get_view());
		isLoad = true;
		initExitDialog();
	}

	public void reportJSError(String msg)
	{
		// Script errors are forwarded only once Params.UmengInited is true; before that they are
		// dropped.
		if(!Params.UmengInited)
			return;
		MobclickAgent.reportError(this, msg);
	}

    @Override
    protected void onPause() {
    	Log.d(Params.TAG, "onPause");
    	super.onPause();
    	// Engine forwarding waits for isLoad, and the analytics call below is skipped until Umeng
    	// is initialised.
    	if(isLoad)
    		mPlugin.game_plugin_onPause();
		if(!Params.UmengInited)
			return;
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	Log.d(Params.TAG, "onPause");
    	super.onResume();
    	if(isLoad)
    		mPlugin.game_plugin_onResume();
		if(!Params.UmengInited)
			return;
    	MobclickAgent.onResume(this);

    }
    
    @Override
    protected void onDestroy() {
      super.onDestroy();
      
      if(isLoad)
    	  mPlugin.game_plugin_onDestory();

		if (mBannerAd != null)
			mBannerAd.destroy();
		// Cancelling both Timers discards any pending video and native retry tasks, so they do not
		// run after the activity is destroyed.
		videoLoadTimer.cancel();
		nativeAdTempletLoadTimer.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(Params.TAG, "onWindowFocusChanged: " + hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
				// Back is consumed (the method returns true) and handed to the SDK exit flow; the
				// process is killed only when the callback reports 10001.
				MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {

					public void onExit(int code) {

						switch (code) {

							case 10001:
								android.os.Process.killProcess(android.os.Process.myPid());
								break;
						}
					}
				});
				return true;
            case KeyEvent.KEYCODE_HOME:
            	break;
            case KeyEvent.KEYCODE_FOCUS:
                break;
        }
        // Home, focus and all other keys fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Can be called from any thread. readyExit keeps a second dialog from opening while one is up,
	 * and only the cancel button clears it.
	 */
	public void PressBack()
	{
		runOnUiThread(PressBackThread);
	}

	Runnable PressBackThread = new Runnable() {
		public void run()
		{
			if(!readyExit){
				readyExit=true;
				alertDialog.show();
			}
		}
	};

	/**
	 * Reruns startGame on the UI thread, for example once consent exists.
	 */
	public void initAdSDK()
	{
		Log.d(Params.TAG, "initAdSDK");
		runOnUiThread(InitAdSdkThread);
	}

	
	Runnable InitAdSdkThread = new Runnable() {
		public void run()
		{
			startGame();
		}
	};
	
	AlertDialog   alertDialog;

	boolean readyExit=false;
	private void initExitDialog() {

		alertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("退出游戏").setMessage("确定退出吗？退出后我将放飞自己，不在手机内存中留下任何云彩！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				exitMyself();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				readyExit=false;

				dialog.dismiss();
			}
		}).create();

	}
	
	/**
	 * Reached from the exit dialog and from a cancelled login. finish closes the activity before
	 * AdApplication.myAdAPP.killMyself runs.
	 */
	public void exitMyself()
	{
		finish();
		AdApplication.myAdAPP.killMyself();
	}

	
	
	private static float screenDensity;
	MMAdConfig bannerAdConfig=null;
	/**
	 * An empty string means the position is not configured, and each init method checks it with
	 * length(). The fields are static, so they outlive one activity instance.
	 */
	private static String BANNER_POSITION_ID="";
	View bannerView=null;
	private static int screenWidth = 0, screenHeight = 0;
	private MMBannerAd mBannerAd = null;

	MMAdConfig interstitialAdConfig=null;
	private static String INTERSTITIAL_POSITION_ID="";
	MMAdFullScreenInterstitial interstitialAd=null;

	private static String VIDEO_POSITION_ID="";

	private static String SPLASH_POSITION_ID="";
	public void showBannerAd()
	{
		runOnUiThread(showBannerThread);
	}

	/**
	 * Restores the banner at full screen width, 110 dp high and pinned to the bottom; for example,
	 * density 3.0 gives 330 px. Called after a reward video closes.
	 */
	private void resetBannerViewPos()
	{
		if(bannerView == null)
			return;
		FrameLayout.LayoutParams bannerLayoutParams=new FrameLayout.LayoutParams (screenWidth, (int)(screenDensity * 110));
		bannerLayoutParams.gravity = Gravity.BOTTOM;
		bannerView.setLayoutParams(bannerLayoutParams);
	}

	public void destroyBanner()
	{
		if (mBannerAd != null)
		{
			Log.d(Params.TAG, "destroyBanner");
			mBannerAd.destroy();
		}
	}

	private void showBanner() {
		// mBannerAd is filled asynchronously by the load callback in initBannerAd, so a show
		// request made before the load finishes only logs.
		if (mBannerAd == null) {
			Log.d(Params.TAG, "showBanner,mBannerAd == null");
			return;
		}else{

			Log.d(Params.TAG, "showBanner,mBannerAd.show");
			mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
				@Override
				public void onAdShow() {
					Log.d(Params.TAG, "showBanner,onAdShow");
					// Making the container visible here also undoes an earlier hideBannerAd.
					bannerAdContainer.setVisibility(View.VISIBLE);
					AdManager.setBannerAdShow(true);
				}

				@Override
				public void onAdClicked() {
					Log.d(Params.TAG, "showBanner,onAdClicked");
				}

				@Override
				public void onAdDismissed() {
					Log.d(Params.TAG, "showBanner,onAdDismissed");
				}

				@Override
				public void onAdRenderFail(int errorCode, String errorMsg) {
					Log.d(Params.TAG, "showBanner,onAdRenderFail");
				}
			});
		}

	}

	ViewGroup bannerAdContainer=null;
	MMAdBanner adBanner=null;
	public void initBannerAd()
	{
		Log.d(Params.TAG, "initBannerAd");

		// Every call that passes this check inflates and adds another banner view.
		// showBannerThread calls it only while bannerAdContainer or adBanner is still null.
		if(!adSwitch||BANNER_POSITION_ID.length()==0){
			return;
		}
		Log.d(Params.TAG, "初始化BannerAd:" + BANNER_POSITION_ID);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		if(inflater==null){
			Log.d(Params.TAG, "inflater=null");
		}
		// Inflated without a parent; addContentView then places it over the engine view.
		bannerView = inflater.inflate(R.layout.webview_layout, null);
		FrameLayout.LayoutParams bannerLayoutParams=new FrameLayout.LayoutParams (screenWidth, (int)(screenDensity * 110));
		bannerLayoutParams.gravity = Gravity.BOTTOM;

		addContentView(bannerView, bannerLayoutParams);
		bannerAdContainer = bannerView.findViewById(R.id.container);

		adBanner = new MMAdBanner(getBaseContext(), BANNER_POSITION_ID);
		if (adBanner == null)
			Log.d(Params.TAG, "adBanner=null");
		adBanner.onCreate();

		bannerAdConfig= new MMAdConfig();
		bannerAdConfig.supportDeeplink = true;
		/**
		 * 以下设置图片的宽高
		 **/
		bannerAdConfig.imageWidth = 640;
		bannerAdConfig.imageHeight = 320;
		/**
		 * 以下设置ViewGroup的宽高
		 **/
		bannerAdConfig.viewWidth = 600;
		bannerAdConfig.viewHeight = 90;

		bannerAdConfig.setBannerContainer(bannerAdContainer);
		bannerAdConfig.setBannerActivity(this);

		// Only the first ad in the list is kept. A load error leaves mBannerAd null, and nothing
		// here retries.
		adBanner.load(bannerAdConfig, new MMAdBanner.BannerAdListener()
		{
			@Override
			public void onBannerAdLoaded(List<MMBannerAd> list) {
				if (list != null && list.size() > 0) {
					mBannerAd = list.get(0);
					Log.d(Params.TAG, "XiaomiBanner onAdLoad");
				}
			}
			@Override
			public void onBannerAdLoadError(MMAdError mmAdError) {
				Log.d(Params.TAG, "XiaomiBanner onAdFailed: " + mmAdError.toString());
			}

		});
	}
	
	/**
	 * Three cases. If the banner is not set up, initBannerAd only loads it, so a second call is
	 * needed to show it. If hideBannerAd hid it, it is just made visible again. Otherwise the SDK
	 * is asked to show the loaded ad.
	 */
	Runnable showBannerThread = new Runnable() {
		public void run()
		{
			Log.d(Params.TAG, "showBannerThread");
			if(bannerAdContainer == null || adBanner == null){
				Log.d(Params.TAG, "2");
				initBannerAd();
			}
			else{
				Log.d(Params.TAG, "1,bannerAdContainer.getVisibility():" + bannerAdContainer.getVisibility());
				if(bannerAdContainer.getVisibility() == View.GONE)
				{
					bannerAdContainer.setVisibility(View.VISIBLE);
					AdManager.setBannerAdShow(true);
				}
				else {
					showBanner();
				}
					
			}
		}
	};
	
	public void hideBannerAd()
	{
		runOnUiThread(bannerAdHideThread);
	}
	
	/**
	 * Hiding uses GONE instead of destroying the ad, so showBannerThread can bring it back without
	 * a new load.
	 */
	Runnable bannerAdHideThread = new Runnable(){
		public void run(){
			if(bannerAdContainer != null) 
			{
				bannerAdContainer.setVisibility(View.GONE);
				AdManager.setBannerAdShow(false);
			}
		}
	};
	

	
	public void showInterstitialAd()
	{
		runOnUiThread(interstitialThread);
	}
	
	Runnable interstitialThread = new Runnable() {
		public void run()
		{
			if(!adSwitch)
				return;
			if(MainActivity.this.realInterstitialAd == null)
				return;
			// checkTimeLimited shares the "lastShowNativeAdTime" key with native ads. If the
			// stored time is 100 and now is 130, an interstitial is blocked (30 < 60), while a
			// native show passes (30 < 30 is false) and stores 130.
			if(!checkTimeLimited(60)) {
				realInterstitialAd.showAd(ApkManager.myApp);
			}
		}
	};
	
	public void initInterstitialAd()
	{
		// The listeners are built before the first load, because the load callback attaches
		// interstitialAdInteractionListener to each loaded ad.
		Log.d(Params.TAG, "initInterstitialAd");
		if(!adSwitch || INTERSTITIAL_POSITION_ID.length() == 0)
			return;

		interstitialAd = new MMAdFullScreenInterstitial(ApkManager.myApp,INTERSTITIAL_POSITION_ID);
		interstitialAd.onCreate();
		interstitialAdConfig = new MMAdConfig();
		interstitialAdConfig.supportDeeplink = true;
		interstitialAdConfig.imageHeight = screenHeight;
		interstitialAdConfig.imageWidth = screenWidth;
		interstitialAdConfig.setInsertActivity(this);


		interstitialAdInteractionListener=new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener(){
			@Override
			public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
				Log.d(Params.TAG, "interstitialAd onAdShown");
			}

			@Override
			public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
				Log.d(Params.TAG, "interstitialAd onAdClicked");
			}

			@Override
			public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
				Log.d(Params.TAG, "interstitialAd onAdVideoComplete");
			}

			@Override
			public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
				// The closed ad is destroyed and the next load starts, so realInterstitialAd stays
				// null until the next load succeeds.
				Log.d(Params.TAG, "interstitialAd onAdClosed");
				mmFullScreenInterstitialAd.onDestroy();
				loadInterstitialAd();
			}
			@Override
			public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
				Log.d(Params.TAG, "interstitialAd onAdVideoSkipped");
			}
			@Override
			public void onAdRenderFail(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
				// A render failure only clears AdManager's flag; there is no reload, and
				// realInterstitialAd keeps the failed ad.
				Log.d(Params.TAG, "interstitialAd onAdRenderFail: " + s);
				AdManager.setInterstitialShow(false);
			}

		};

		/** 广告加载回调监听 **/
		interstitialAdLoadListener=new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
			@Override
			public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
				Log.d(Params.TAG, "interstitialAd onLoaded");
				// The interaction listener is attached before the ad is stored, so every ad that
				// can be shown reports its close and starts a reload.
				AdManager.setInterstitialShow(true);
				mmFullScreenInterstitialAd.setInteractionListener(interstitialAdInteractionListener);
				realInterstitialAd = mmFullScreenInterstitialAd;
			}

			@Override
			public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
				Log.d(Params.TAG, "interstitialAd LoadError: " + mmAdError.toString());
				AdManager.setInterstitialShow(false);
			}


		};
		loadInterstitialAd();
	}
	
	MMFullScreenInterstitialAd realInterstitialAd;
	MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener interstitialAdInteractionListener;
	/**
	 * Clearing first keeps interstitialThread from showing a closed or destroyed ad during the new
	 * load. This needs initInterstitialAd to have created interstitialAd and the listeners.
	 */
	public void loadInterstitialAd()
	{
		realInterstitialAd = null;
		interstitialAd.load(interstitialAdConfig,interstitialAdLoadListener);
	}

	MMAdFullScreenInterstitial.FullScreenInterstitialAdListener interstitialAdLoadListener=null;

	private void createNewVideoAdLoadListner()
	{

		videoAdLoadListener=new MMAdRewardVideo.RewardVideoAdListener() {
			@Override
			public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
				// isLoadVideo is cleared in both outcomes so the next loadVideoAd can proceed.
				MainActivity.this.isLoadVideo = false;
				realVideoAd = mmRewardVideoAd;
				realVideoAd.setInteractionListener(videoAdInteractionListener);
				AdManager.setVideoShow(true);
				Log.d(Params.TAG, "videoAd onAdLoaded");
			}
			@Override
			public void onRewardVideoAdLoadError(MMAdError mmAdError) {
				MainActivity.this.isLoadVideo = false;
				AdManager.setVideoShow(false);
				// Each failure schedules another attempt 5 seconds later, so a position that keeps
				// failing retries every 5 seconds with no limit.
				loadVideoAd(true);
				Log.d(Params.TAG, "videoAd onAdLoadFailed: " + mmAdError.toString());
			}
		};
	}


	private MMRewardVideoAd realVideoAd;
	private MMAdRewardVideo.RewardVideoAdListener videoAdLoadListener;

	private MMRewardVideoAd.RewardVideoAdInteractionListener videoAdInteractionListener;
	private MMAdRewardVideo videoAd;
	private MMAdConfig videoAdConfig;

	private void createNewVideoAdConfig()
	{
		// Every view requests the same fixed reward and the same user id; images are sized to the
		// screen captured in onCreate.
		videoAdConfig = new MMAdConfig();
		videoAdConfig.imageWidth = screenWidth;
		videoAdConfig.imageHeight = screenHeight;
		videoAdConfig.rewardCount=1;
		videoAdConfig.rewardName="钻石堆";
		videoAdConfig.userId="test1234";
		videoAdConfig.setRewardVideoActivity(this);
	}

	private void createNewVideoInteractionListener()
	{
		videoAdInteractionListener=new MMRewardVideoAd.RewardVideoAdInteractionListener() {

			@Override
			public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
				Log.d(Params.TAG, "videoAd onAdError: " + mmAdError.toString());
				AdManager.setVideoShow(false);
			}

			@Override
			public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {

			}

			@Override
			public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
				// onAdReward makes the same AdManager.VideoComplete call, so one view can reach it
				// from both callbacks.
				AdManager.VideoComplete();
				Log.d(Params.TAG, "videoAd onVideoComplete");
			}

			@Override
			public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
				Log.d(Params.TAG, "videoAd onAdClosed");
				// After a close the next video loads 5 seconds later through the retry path.
				// AdManager.CheckVideoComplete is called and the banner layout is restored.
				loadVideoAd(true);
				AdManager.CheckVideoComplete();
				resetBannerViewPos();
			}

			@Override
			public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

			}

			@Override
			public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

			}

			@Override
			public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
				AdManager.VideoComplete();
				Log.d(Params.TAG, "videoAd onAdReward");
			}
		};
	}

	private void initVideoAd() {
		Log.d(Params.TAG, "initVideoAd");
		// The config and both listeners must exist before loadVideoAd(false): loadVideoWhole
		// passes videoAdConfig, and the load listener attaches videoAdInteractionListener.
		if (adSwitch && VIDEO_POSITION_ID.length() != 0) {
			videoAd = new MMAdRewardVideo(this,VIDEO_POSITION_ID);
			videoAd.onCreate();

			createNewVideoAdConfig();

			createNewVideoAdLoadListner();

			createNewVideoInteractionListener();

			loadVideoAd(false);
		}
	}
	private void loadVideoWhole()
	{
		videoAd.load(videoAdConfig, videoAdLoadListener);
	}

	Runnable videoThread = new Runnable() {
		public void run()
		{
			// Shows only an ad that has loaded; loadVideoAd sets realVideoAd back to null whenever
			// a new load is requested.
			if(realVideoAd != null)
			{
				realVideoAd.showAd(ApkManager.myApp);
			}
		}
	};

	private TimerTask videoLoadTask;
	private Timer videoLoadTimer = new Timer();
	private boolean isLoadVideo=false;
	/**
	 * isLoadVideo allows one load or pending retry at a time. isFail false loads at once on the
	 * caller's thread. true cancels any pending task and schedules a new one on videoLoadTimer
	 * after 5000 ms, which runs loadVideoWhole on the timer's thread.
	 */
	private void loadVideoAd(boolean isFail)
	{
		// Cleared even when the method returns early, so a stale ad is never shown after a reload
		// was requested.
		realVideoAd = null;
		if(isLoadVideo){
			return;
		}

		if(!isFail){
			isLoadVideo=true;
			Log.d(Params.TAG,"videoLoad Normal");
			loadVideoWhole();
		}else{
			if(videoLoadTask!=null)
				videoLoadTask.cancel();
			videoLoadTask=new TimerTask() {
				@Override
				public void run() {
					isLoadVideo=true;
					Log.d(Params.TAG,"videoLoad Task");
					loadVideoWhole();
				}
			};
			// Set before scheduling, so calls that arrive during the 5-second wait return early.
			isLoadVideo=true;
			videoLoadTimer.schedule(videoLoadTask, 5000);
		}
	}

	public void showVideoAd()
	{
		runOnUiThread(videoThread);
	}


	private MMAdConfig nativeAdConfig;
	private MMTemplateAd realNativeAd;
	private MMTemplateAd.TemplateAdInteractionListener nativeAdInteractionListener;
	private FrameLayout mNativeExpressContainer;
	private boolean mNativeIsShow = false;
	private MMAdTemplate.TemplateAdListener nativeAdLoadListener;
	View mNativeView = null;

	private static String[] NATIVE_TEMPLATE_POSITION_ID;
	private JSONObject nativeAdInfo;

	private ArrayList<MMAdTemplate>nativeAdList;
	/**
	 * nativeLoadOrder[i] holds the position index whose template is nativeAdList.get(i), and -1
	 * marks a free slot. pushNativeLoaderOrder fills the first free slot while nativeAdList
	 * appends, so the two stay in step.
	 */
	private int[] nativeLoadOrder;
	private short nativeAdPosIdIndex   ;
	/**
	 * True from the moment waitLoadNativeAd schedules a retry until that load reports back, so
	 * other failures in between add no second retry.
	 */
	private boolean nativeAdIsWait = false;
	private Timer nativeAdTempletLoadTimer = new Timer();
	private TimerTask nativeAdTempletLoadTask;

	private void initNativeTemplateAd()
	{
		// Each part below is built only when still null, so a repeat call reuses the view, info,
		// config and listeners, but still starts a new load.
		if(!adSwitch)
			return;
		if(NATIVE_TEMPLATE_POSITION_ID==null || NATIVE_TEMPLATE_POSITION_ID.length==0)
			return;
		Log.d(Params.TAG, "initNativeTemplateAd");

				nativeAdList = new ArrayList<MMAdTemplate>();
			if (mNativeView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				mNativeView = inflater.inflate(R.layout.nativead_view, null);
				int width=screenWidth;
				// Full width and three quarters of it in height; for example, 1080 gives 1080x810.
				// The view stays hidden until showNativeAdContainer.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width * 3 / 4);
				addContentView(mNativeView, layoutParams);
				mNativeExpressContainer = mNativeView.findViewById(R.id.native_ad_container);
				mNativeView.setVisibility(View.GONE);
			}

			// Holds placeholder fields for AdManager; adId is overwritten after every successful
			// load.
			if (nativeAdInfo == null) {
				this.nativeAdPosIdIndex=0;
				nativeAdInfo = new JSONObject();
				try {
					nativeAdInfo.put("adId", NATIVE_TEMPLATE_POSITION_ID[this.nativeAdPosIdIndex]);
					nativeAdInfo.put("title", "");
					nativeAdInfo.put("desc", "");
					nativeAdInfo.put("clickBtnTxt", "");
					nativeAdInfo.put("creativeType", 3);
					nativeAdInfo.put("icon", "");
					nativeAdInfo.put("imgUrlList", "　");
					nativeAdInfo.put("logoUrl", "　");
				} catch (JSONException e) {
				}
			}
			if(nativeAdConfig==null) {
				nativeAdConfig = new MMAdConfig();
				nativeAdConfig.imageHeight = screenHeight;
				nativeAdConfig.imageWidth = screenWidth;
				nativeAdConfig.setTemplateContainer(mNativeExpressContainer);
			}

			if (nativeAdLoadListener == null) {
				nativeAdLoadListener = new MMAdTemplate.TemplateAdListener() {
					@Override
					public void onTemplateAdLoaded(List<MMTemplateAd> list) {
						nativeAdIsWait = false;
						Log.d(Params.TAG, "onTemplateAdLoaded");
						// An empty result counts as a failure and schedules a retry in 10 seconds.
						if (list == null || list.size() == 0) {
							waitLoadNativeAd();
						}else{
							try {
								// adId is set to the position chosen by the latest loadNativeAd,
								// so AdManager receives the ID of the template that actually
								// loaded.
								nativeAdInfo.put("adId", NATIVE_TEMPLATE_POSITION_ID[nativeAdPosIdIndex]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							AdManager.setNativeAdData(nativeAdInfo.toString());
							realNativeAd = list.get(0);
						}
					}

					@Override
					public void onTemplateAdLoadError(MMAdError e) {
						nativeAdIsWait = false;
						Log.d(Params.TAG, "onTemplateAdLoadError: " + e.toString());
						waitLoadNativeAd();
					}
				};
			}

			if (nativeAdInteractionListener == null) {
				// Render failures and errors schedule a reload and report "failed". A show reports
				// "success" and sets mNativeIsShow, which tells destroyNativeAdThread to clear and
				// reload.
				nativeAdInteractionListener = new MMTemplateAd.TemplateAdInteractionListener() {
					@Override
					public void onAdRenderFailed() {
						Log.d(Params.TAG, "原生广告渲染失败");
						waitLoadNativeAd();
						AdManager.nativeAdNotify("failed");
					}

					@Override
					public void onError(MMAdError e) {
						Log.d(Params.TAG, "原生广告出现错误: " + e.toString());
						waitLoadNativeAd();
						AdManager.nativeAdNotify("failed");
					}

					@Override
					public void onAdShow() {
						mNativeIsShow = true;
						Log.d(Params.TAG, "原生广告展示");
						AdManager.nativeAdNotify("success");
					}

					@Override
					public void onAdClicked() {
						Log.d(Params.TAG, "原生广告被点击");
						// Clicks report the position ID of the most recent load, taken from
						// nativeAdPosIdIndex.
						AdManager.clickNativeAd(NATIVE_TEMPLATE_POSITION_ID[nativeAdPosIdIndex]);
						AdManager.nativeAdNotify("click");
					}

					@Override
					public void onAdLoaded() {

					}

					@Override
					public void onAdDismissed() {
					}
				};
			}
		createNewNativeTemplateAd();
	}


	private void createNewNativeTemplateAd()
	{
		loadNativeAd();
	}


	/**
	 * One template is created per position and then reused. With three IDs, picking 2 gives order
	 * [2,-1,-1] and list[0]; picking 0 next gives [2,0,-1] and list[1]; picking 2 again finds slot
	 * 0 and returns list[0].
	 */
	private MMAdTemplate getNativeAd(){
		if(nativeLoadOrder==null){
			nativeLoadOrder=new int[NATIVE_TEMPLATE_POSITION_ID.length];
			Arrays.fill(nativeLoadOrder, -1);
		}
		int index=getNativeLoaderOrderIndex();
		if(index<0) {
			pushNativeLoaderOrder(this.nativeAdPosIdIndex);
			MMAdTemplate mMMAdTemplate = new MMAdTemplate(this,NATIVE_TEMPLATE_POSITION_ID[this.nativeAdPosIdIndex]);
			mMMAdTemplate.onCreate();
			nativeAdList.add(mMMAdTemplate);
			index=nativeAdList.size()-1;
		}
		Log.d(Params.TAG, "getNativeAd: "+index);
		return nativeAdList.get(index);
	}

	private int getNativeLoaderOrderIndex() {
		// A linear search over the slots; returns the slot that holds the current position, or -1.
		for (int i = 0; i < nativeLoadOrder.length; i++) {
			if(nativeLoadOrder[i]==this.nativeAdPosIdIndex)
				return i;
		}
		return -1;
	}

	/**
	 * Fills the first free slot; with every slot taken nothing is stored, but each position is
	 * pushed only once, so the array length always suffices.
	 */
	private void pushNativeLoaderOrder(int i) {
		for (int j = 0; j <nativeLoadOrder.length ; j++) {
			if(nativeLoadOrder[j]==-1){
				nativeLoadOrder[j]=i;
				break;
			}
		}
	}

	/**
	 * At most one retry is pending at a time. Any earlier task is cancelled, and the new one runs
	 * loadNativeAd on the timer's thread after 10000 ms.
	 */
	private void waitLoadNativeAd() {
		if(this.nativeAdIsWait ){
			return;
		}
		this.nativeAdIsWait =true;
		if(nativeAdTempletLoadTask!=null)
			nativeAdTempletLoadTask.cancel();
		nativeAdTempletLoadTask=new TimerTask() {
			@Override
			public void run() {
				loadNativeAd();
			}
		};
		this.nativeAdTempletLoadTimer.schedule(nativeAdTempletLoadTask, 10000);
	}

	private void loadNativeAd() {
		// Picks a position at random; with three IDs, Math.random() 0.5 gives ceil(1.5)-1 = 1.
		// This needs nativeAdList, nativeAdConfig and the listener from initNativeTemplateAd.
		this.nativeAdPosIdIndex =(short)(Math.ceil(Math.random()*NATIVE_TEMPLATE_POSITION_ID.length)-1);
		MMAdTemplate ad = getNativeAd();
		ad.load(this.nativeAdConfig, nativeAdLoadListener);
	}

	public void showNativeAd() {
		runOnUiThread(showNativeThread);
	}

	/**
	 * Returns true (limited) when a show was stored less than timeLimit seconds ago. Otherwise it
	 * stores now and returns false, so a false result also counts as a show.
	 */
	private boolean checkTimeLimited(int timeLimit){
		long currTime = getCurrentTime();
		long lastTime = getKeyLong("lastShowNativeAdTime");
		if(lastTime>0){
			long time=(currTime - lastTime);
			if( time< timeLimit){
				Log.d(Params.TAG, "showNativeAdContainer time passed:"+time);
				return true;
			}
		}
		setKeyLong("lastShowNativeAdTime", currTime);
		return false;
	}

	Runnable showNativeThread = new Runnable() {
		public void run()
		{
			showNativeAdContainer();
		}
	};
	public void showNativeAdContainer() {
		Log.d(Params.TAG, "showNativeAdContainer");
		// The loaded ad is checked before the time limit, so a call with no loaded ad records no
		// show time.
		if(mNativeView == null || realNativeAd == null || !adSwitch||checkTimeLimited(30)){
			AdManager.nativeAdNotify("failed");
			return;
		}

		// The layout JSON gives top, left, width and height, used directly as pixel layout values.
		// If parsing fails, every field not yet read stays 0.
		String nativeAdParam=AdManager.getNativeAdParam();
		int x=0;
		int y=0;
		int width=0;
		int height=0;
		try {
			JSONObject jsonObject = new JSONObject(nativeAdParam);
			y = jsonObject.getInt("top");
			x = jsonObject.getInt("left");
			width = jsonObject.getInt("width");
			height = jsonObject.getInt("height");
		} catch (JSONException e) {
		}

		if(y<0)
			y=0;
		if(x<0)
			x=0;
		// A left of 0 with a narrower view is centred; for example, screen 1080 and width 600 give
		// x = 240. An explicit left of 0 is centred too.
		if((screenWidth-width)/2>0 && x ==0)
			x = (screenWidth-width)/2;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.topMargin = y;
		params.leftMargin = x;
		mNativeView.setLayoutParams(params);
		Log.d(Params.TAG,"showNativeAd screenWidth:"+screenWidth+",screenHeight:"+screenHeight);
		Log.d(Params.TAG,"showNativeAd width="+width+",height:"+height+",x:"+x+",y:"+y);

		mNativeView.setVisibility(View.VISIBLE);

		// Show, click and error results come back through nativeAdInteractionListener and reach
		// the game as AdManager.nativeAdNotify.
		realNativeAd.showAd(nativeAdInteractionListener);
	}



	public void destroyNativeAd() {
		runOnUiThread(destroyNativeAdThread);
	}

	Runnable destroyNativeAdThread = new Runnable() {
		public void run()
		{
			// The view is always hidden. Only an ad that was shown has its rendered views removed
			// and a reload scheduled 10 seconds later; realNativeAd itself is kept.
			if(mNativeView != null){
				mNativeView.setVisibility(View.GONE);
			}
			if(mNativeIsShow){
				mNativeIsShow=false;
				mNativeExpressContainer.removeAllViews();
				waitLoadNativeAd();
			}
		}
	};


	/**
	 * Results are ignored, and the superclass method is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	/**
	 * Empty, so back key events are handled only by onKeyDown.
	 */
	@Override
	public void onBackPressed()
	{
	}
}
