// Stand-in for the Xiaomi ad mediation SDK's entry: no ad network is reached. Each load answers on
// the main thread with one ad, or with an error before init or when a test asked the next load of
// its position to fail; the ads shown are plain placeholder views.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.function.Consumer;

public class MiMoNewSdk
{
	private static final String TAG = "MiMoNewSdk";
	private static Context sContext;
	/** Set by a test to a position id: the next load of that id answers with an error. */
	public static volatile String failNextLoad = null;

	public static void init(Context context)
	{
		sContext = context.getApplicationContext();
		Log.d(TAG, "init " + sContext.getPackageName());
	}

	public static void answerLoad(String positionId, final Runnable loaded, final Consumer<MMAdError> failed)
	{
		final MMAdError error = sContext == null ? new MMAdError(-1, "sdk not initialised")
				: positionId.equals(failNextLoad) ? new MMAdError(-300, "no ad for " + positionId) : null;
		if (positionId.equals(failNextLoad))
			failNextLoad = null;
		Log.d(TAG, "load " + positionId + (error == null ? ": loaded" : ": " + error));
		new Handler(Looper.getMainLooper()).post(() -> {
			if (error == null)
				loaded.run();
			else
				failed.accept(error);
		});
	}

	/** A plain ad placeholder: a solid box with a word on it, put into the container. */
	public static TextView showPlaceholder(ViewGroup container, String word, int color)
	{
		TextView view = new TextView(container.getContext());
		view.setText(word);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
