// Stand-in for Umeng analytics: it sends nothing; it logs what it is told and keeps it, in order,
// for a test to read.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent
{
	public static final List<String> told = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context)
	{
		keep("init " + context.getPackageName());
	}

	public static void onResume(Context context)
	{
		keep("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context)
	{
		keep("onPause " + context.getClass().getSimpleName());
	}

	public static void reportError(Context context, String error)
	{
		keep("reportError " + error);
	}

	public static void onEvent(Context context, String eventId)
	{
		keep("onEvent " + eventId);
	}

	private static void keep(String what)
	{
		Log.d("MobclickAgent", what);
		told.add(what);
	}
}
