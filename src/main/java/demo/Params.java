package demo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Settings shared by the shell: the ready flags of the services that AdApplication brings up, what
 * MainActivity read from the manifest, and the kept privacy agreement.
 */
public class Params
{
	public static final String TAG = "demo";

	public static boolean platFormSdkInited = false;
	public static boolean adSdkInited = false;
	public static boolean UmengInited = false;

	public static String splashId = "";
	public static int direction;

	/** Seconds before a denied permission is asked for again: 48 hours. */
	public static final long denyRequestTime = 48 * 60 * 60;

	private static final String PREFS = "params";
	private static final String USER_AGREED = "userAgreed";

	public static void setUserAgreed()
	{
		// commit() writes before it returns, so a start that follows at once already reads the
		// agreement.
		AdApplication.myAdAPP.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(USER_AGREED, true).commit();
	}

	public static boolean getUserAgreed()
	{
		// False until setUserAgreed has run once.
		return AdApplication.myAdAPP.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(USER_AGREED, false);
	}

	public static String getApplicationId()
	{
		return AdApplication.myAdAPP.getPackageName();
	}

	public static String getAppName()
	{
		return AdApplication.myAdAPP.getApplicationInfo().loadLabel(AdApplication.myAdAPP.getPackageManager()).toString();
	}

	public static String getVersionName()
	{
		PackageInfo info = getPackageInfo();
		// An empty name when the package manager does not know this package.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode()
	{
		PackageInfo info = getPackageInfo();
		// Zero when the package manager does not know this package.
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo()
	{
		try {
			return AdApplication.myAdAPP.getPackageManager().getPackageInfo(getApplicationId(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
