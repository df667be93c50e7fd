package demo;

import android.app.Application;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

/**
 * The app's Application: brings up the game platform, the ad SDK and analytics before any
 * activity, and sets the Params flag of each once it is ready.
 */
public class AdApplication extends Application
{
	/**
	 * Null until onCreate runs; Params reads preferences and package data through it, so those
	 * calls need onCreate to have run first.
	 */
	public static AdApplication myAdAPP = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		myAdAPP = this;
		// Each flag is set right after its own init returns, so a flag read as true means that
		// service was started.
		MiCommplatform.Init(this);
		Params.platFormSdkInited = true;
		MiMoNewSdk.init(this);
		Params.adSdkInited = true;
		MobclickAgent.init(this);
		Params.UmengInited = true;
		Log.d(Params.TAG, "AdApplication::onCreate finished");
	}

	public void killMyself()
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
