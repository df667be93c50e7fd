package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/** The engine's runtime proxy for the activity that hosts the game. */
public class RuntimeProxy implements IPluginRuntimeProxy
{
	private final Activity mActivity;

	public RuntimeProxy(Activity activity)
	{
		// Final, so a proxy always belongs to the activity it was made with.
		mActivity = activity;
	}
}
