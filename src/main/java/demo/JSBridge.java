package demo;

import android.app.Activity;

/** What the game's script reaches the shell through. */
public class JSBridge
{
	/**
	 * Stays null until the hosting activity is stored here.
	 */
	public static Activity mMainActivity = null;
}
