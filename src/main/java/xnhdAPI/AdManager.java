package xnhdAPI;

import org.json.JSONObject;

import layaair.game.browser.ConchJNI;

/**
 * Tells the game each ad result, as a call of the game script's AdManager run by the engine, and
 * keeps what the game gives for the native ad.
 */
public class AdManager
{
	private static boolean videoComplete = false;
	/**
	 * An empty object until the game calls setNativeAdParam.
	 */
	private static String nativeAdParam = "{}";

	private static void toGame(String method, Object value)
	{
		// Strings go in as quoted JSON literals, so quotes and backslashes survive: "click" gives
		// AdManager.nativeAdNotify("click"); booleans go in bare, as setVideoShow(true).
		String arg = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
		ConchJNI.RunJS("AdManager." + method + "(" + arg + ")");
	}

	public static void setBannerAdShow(boolean show)
	{
		toGame("setBannerAdShow", show);
	}

	public static void setInterstitialShow(boolean ready)
	{
		toGame("setInterstitialShow", ready);
	}

	public static void setVideoShow(boolean ready)
	{
		toGame("setVideoShow", ready);
	}

	/** Marks the video being watched as having earned its reward. */
	public static void VideoComplete()
	{
		videoComplete = true;
	}

	/** On close: tells the game whether the video earned its reward, then clears the mark. */
	public static void CheckVideoComplete()
	{
		toGame("videoComplete", videoComplete);
		// Cleared after each report, so the next video starts unrewarded.
		videoComplete = false;
	}

	public static void setNativeAdData(String json)
	{
		// The JSON reaches the game quoted, as a string for the script to parse, not as an object.
		toGame("setNativeAdData", json);
	}

	/** state: "success", "failed" or "click". */
	public static void nativeAdNotify(String state)
	{
		toGame("nativeAdNotify", state);
	}

	public static void clickNativeAd(String positionId)
	{
		toGame("clickNativeAd", positionId);
	}

	/** Called by the game: the native ad's box, {"top","left","width","height"}. */
	public static void setNativeAdParam(String json)
	{
		nativeAdParam = json;
	}

	public static String getNativeAdParam()
	{
		return nativeAdParam;
	}
}
