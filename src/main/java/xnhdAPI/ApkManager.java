package xnhdAPI;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import demo.Params;

/** The running activity, and what the app reports about itself. */
public class ApkManager
{
	public static Activity myApp = null;

	/** Reports the app's opening to analytics, once analytics is up. */
	public static void updateUmengOpenApp()
	{
		// Before analytics is up the event is dropped, not kept for later.
		if (!Params.UmengInited)
			return;
		MobclickAgent.onEvent(myApp, "open_app");
	}
}
