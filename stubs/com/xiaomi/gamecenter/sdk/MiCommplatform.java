// Stand-in for the Xiaomi game platform SDK: no account service is reached. Sign-in and exit are
// plain prompts on the device whose buttons answer the listeners with the platform's codes.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform
{
	private static final String TAG = "MiCommplatform";
	private static MiCommplatform sInstance;

	private final String mPackageName;

	private MiCommplatform(Context context)
	{
		mPackageName = context.getPackageName();
	}

	public static void Init(Context context)
	{
		sInstance = new MiCommplatform(context);
		Log.d(TAG, "Init " + sInstance.mPackageName);
	}

	public static MiCommplatform getInstance()
	{
		return sInstance;
	}

	public void onUserAgreed(Activity activity)
	{
		Log.d(TAG, "onUserAgreed");
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener)
	{
		new AlertDialog.Builder(activity).setCancelable(false).setTitle("Sign in")
				.setPositiveButton("Sign in", (dialog, which) -> listener.finishLoginProcess(0, new MiAccountInfo(mPackageName + ".player")))
				.setNegativeButton("Cancel", (dialog, which) -> listener.finishLoginProcess(-12, null))
				.show();
	}

	public void miAppExit(Activity activity, final OnExitListner listener)
	{
		new AlertDialog.Builder(activity).setCancelable(false).setTitle("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> listener.onExit(10001))
				.setNegativeButton("Stay", (dialog, which) -> listener.onExit(10002))
				.show();
	}
}
