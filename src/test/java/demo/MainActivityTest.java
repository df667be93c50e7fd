/*
 * Each test builds MainActivity fresh, runs one job of the shell from its start, and checks what
 * it leaves behind: scripts the ConchJNI stub recorded, entries in MobclickAgent.told, dialogs
 * Robolectric saw shown, the engine's state and the views laid out. A test that needs ads sets
 * agreement and permission grants before the start. The main looper is idled after each step, so
 * work posted to it, such as the ad stubs' load answers, has run before an assertion.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;
import com.xnhd.apk.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import xnhdAPI.AdManager;

/** The shell's jobs, each from its start, through MainActivity as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	@Before
	public void clearRecords()
	{
		// The stubs keep their records in static lists that outlive one test, so each test starts
		// from empty ones.
		ConchJNI.scripts.clear();
		MobclickAgent.told.clear();
	}

	private static void idle()
	{
		// Runs the tasks already due on the main looper, such as the ad stubs' posted load
		// answers; delayed tasks whose time has not come stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity start()
	{
		// setup() takes the activity through create, start, resume and visible, as a launch would.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** A start after agreement with both permissions granted: ads are made and loaded. */
	private static MainActivity startWithAds()
	{
		// Both permissions are granted before the start, so the launch can go straight on to
		// making and loading ads.
		Params.setUserAgreed();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, PHONE);
		return start();
	}

	private static GameEngine engine(MainActivity activity)
	{
		// The engine is held in the activity's private mPlugin field.
		return ReflectionHelpers.getField(activity, "mPlugin");
	}

	private static int shownCount(String title)
	{
		int count = 0;
		// ShadowDialog keeps every dialog shown in the test, closed ones too, so this counts how
		// often a title appeared, not how many are open.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && title.equals(shadowOf((AlertDialog) dialog).getTitle()))
				count++;
		return count;
	}

	/** Clicks a button of the last dialog shown with this title. */
	private static void click(String title, int button)
	{
		AlertDialog found = null;
		// The last match is taken because earlier dialogs with that title, already answered, stay
		// in the list.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && title.equals(shadowOf((AlertDialog) dialog).getTitle()))
				found = (AlertDialog) dialog;
		assertTrue(title + " is showing", found != null && found.isShowing());
		found.getButton(button).performClick();
		idle();
	}

	private static boolean killed()
	{
		// ShadowProcess records killProcess instead of ending the JVM, so the test can go on and
		// check it.
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	// Launch.

	@Test
	public void launchBeforeAgreementStartsTheEngineUnderTheSplashWithoutPermissionsOrAds()
	{
		MainActivity activity = start();

		// Both ids come from the manifest's meta-data, read at start.
		assertEquals("demo_splash", Params.splashId);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertEquals("demo_banner", ReflectionHelpers.getStaticField(MainActivity.class, "BANNER_POSITION_ID"));
		GameEngine engine = engine(activity);
		assertEquals("true", engine.options.get("localize"));
		assertEquals("http://stand.alone.version/index.html", engine.options.get("gameUrl"));
		assertEquals("running", engine.state);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertSame(engine.game_plugin_get_view(), content.getChildAt(0));

		assertTrue(MainActivity.mSplashDialog.isShowing());
		// Advancing the clock by SHOW_TIME, 3000 ms, runs the dismiss that showSplash posted with
		// that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashDialog.SHOW_TIME));
		assertFalse(MainActivity.mSplashDialog.isShowing());

		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(ConchJNI.scripts.isEmpty());
	}

	// Agreement and sign-in.

	@Test
	public void agreementSignsInOnceAndIsKeptForTheNextStart()
	{
		MainActivity activity = start();
		// The positive button leaves loginStatus at 0. A second agreement shows no new sign-in.
		// The agreement is kept in shared preferences, so the next start asks for permissions.
		activity.onUserAgreed();
		click("Sign in", DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, activity.loginStatus);
		assertEquals(0, shownCount("Exit the game?"));

		activity.onUserAgreed();
		assertEquals(1, shownCount("Sign in"));

		MainActivity next = start();
		assertNotNull(shadowOf(next).getLastRequestedPermission());
	}

	@Test
	public void cancelledSignInEndsTheApp()
	{
		MainActivity activity = start();
		activity.onUserAgreed();
		// Cancelling sets loginStatus to -1, finishes the activity and kills the process.
		click("Sign in", DialogInterface.BUTTON_NEGATIVE);

		assertEquals(-1, activity.loginStatus);
		assertTrue(activity.isFinishing());
		assertTrue(killed());
	}

	// Exit.

	@Test
	public void backGoesThroughThePlatformExitPrompt()
	{
		MainActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		click("Exit the game?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(killed());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click("Exit the game?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(killed());
	}

	@Test
	public void pressBackShowsTheGameExitDialogOnceThenCancelAndConfirm()
	{
		MainActivity activity = start();
		// A press while the dialog is up opens no second one; after cancelling, the next press
		// opens it again.
		activity.PressBack();
		activity.PressBack();
		assertEquals(1, shownCount("退出游戏"));

		click("退出游戏", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.PressBack();
		assertEquals(2, shownCount("退出游戏"));

		click("退出游戏", DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertTrue(killed());
	}

	// Permissions on a start after agreement.

	@Test
	public void grantedPermissionsStartTheGameWithAds()
	{
		Params.setUserAgreed();
		MainActivity activity = start();
		// The permissions are asked for in this order, and no ad script is sent until they are
		// answered.
		assertEquals(Collections.emptyList(), ConchJNI.scripts);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Arrays.asList(WRITE, PHONE), Arrays.asList(asked));

		shadowOf(activity.getApplication()).grantPermissions(asked);
		// With both granted, the game runs and loads ads, seen when the interstitial is reported
		// ready.
		activity.onRequestPermissionsResult(123, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		idle();
		assertEquals("running", engine(activity).state);
		assertTrue(ConchJNI.scripts.contains("AdManager.setInterstitialShow(true)"));
	}

	@Test
	public void deniedPermissionsStartTheGameWithoutAdsAndAreAskedAgainOnlyAfterTheWindow()
	{
		Params.setUserAgreed();
		MainActivity activity = start();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		// With both denied, the game still runs without ads, and a positive time is kept under
		// WRITE's name.
		activity.onRequestPermissionsResult(123, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		idle();
		assertEquals("running", engine(activity).state);
		assertTrue(ConchJNI.scripts.isEmpty());
		assertTrue(activity.getKeyLong(WRITE) > 0);

		// Within the window the next start asks for nothing and still loads ads.
		MainActivity within = start();
		assertNull(shadowOf(within).getLastRequestedPermission());
		assertEquals("running", engine(within).state);
		assertTrue(ConchJNI.scripts.contains("AdManager.setInterstitialShow(true)"));

		// One second past the window: now in seconds − 172800 (48 × 3600) − 1, so the next start
		// asks again.
		long past = System.currentTimeMillis() / 1000 - Params.denyRequestTime - 1;
		activity.setKeyLong(WRITE, past);
		activity.setKeyLong(PHONE, past);
		assertNotNull(shadowOf(start()).getLastRequestedPermission());
	}

	// Game data.

	@Test
	public void gameDataIsKeptUntilCleared()
	{
		MainActivity activity = start();
		// -1 is what a key never set gives; a set value outlives the activity until clearData.
		assertEquals(-1, activity.getKeyLong("score"));
		activity.setKeyLong("score", 42);
		assertEquals(42, start().getKeyLong("score"));
		activity.clearData();
		assertEquals(-1, activity.getKeyLong("score"));
	}

	// Ads.

	@Test
	public void bannerShowsHidesAndIsDestroyed()
	{
		MainActivity activity = startWithAds();
		// The container is empty until showBannerAd adds one placeholder. Hide sets it GONE and a
		// later show sets it VISIBLE, and each call reports to the game.
		ViewGroup container = activity.findViewById(R.id.container);
		assertEquals(0, container.getChildCount());

		activity.showBannerAd();
		assertEquals(1, container.getChildCount());
		assertEquals("AdManager.setBannerAdShow(true)", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));

		activity.hideBannerAd();
		assertEquals(View.GONE, container.getVisibility());
		assertEquals("AdManager.setBannerAdShow(false)", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
		activity.showBannerAd();
		assertEquals(View.VISIBLE, container.getVisibility());

		activity.destroyBanner();
		assertEquals(0, container.getChildCount());
	}

	@Test
	@Config(qualifiers = "440dpi")
	public void bannerHeightFollowsTheDensity()
	{
		MainActivity activity = startWithAds();
		// The banner box is the container's parent. At 440dpi it is 302 px high, and showing a
		// video leaves that height unchanged.
		View banner = (View) activity.findViewById(R.id.container).getParent();
		assertEquals(302, banner.getLayoutParams().height);

		activity.showVideoAd();
		assertEquals(302, banner.getLayoutParams().height);
	}

	@Test
	public void interstitialShowsAtMostOnceAMinute()
	{
		MainActivity activity = startWithAds();
		// There is one ready report from the start's load and a second after the first show, but
		// none after a show straight after it.
		assertEquals(1, Collections.frequency(ConchJNI.scripts, "AdManager.setInterstitialShow(true)"));

		activity.showInterstitialAd();
		idle();
		assertEquals(2, Collections.frequency(ConchJNI.scripts, "AdManager.setInterstitialShow(true)"));

		activity.showInterstitialAd();
		idle();
		assertEquals(2, Collections.frequency(ConchJNI.scripts, "AdManager.setInterstitialShow(true)"));
	}

	@Test
	public void videoRewardReachesTheGame()
	{
		MainActivity activity = startWithAds();
		assertTrue(ConchJNI.scripts.contains("AdManager.setVideoShow(true)"));
		// The stub video completes, rewards and closes in one go, so the last script is
		// CheckVideoComplete's report with the mark set.
		activity.showVideoAd();
		assertEquals("AdManager.videoComplete(true)", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
	}

	@Test
	public void videoClosesWithoutABannerPosition() throws PackageManager.NameNotFoundException
	{
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo info = packageManager.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), PackageManager.GET_META_DATA);
		// With an empty banner id in the manifest, a video must still close and report its reward.
		info.metaData.putString("banner", "");
		shadowOf(packageManager).addOrUpdateActivity(info);
		MainActivity activity = startWithAds();
		activity.showVideoAd();
		assertEquals("AdManager.videoComplete(true)", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
	}

	@Test
	public void failedVideoLoadIsTriedAgain() throws InterruptedException
	{
		// The stub fails the next demo_video load, so the start reports the video not ready.
		MiMoNewSdk.failNextLoad = "demo_video";
		startWithAds();
		assertTrue(ConchJNI.scripts.contains("AdManager.setVideoShow(false)"));
		assertFalse(ConchJNI.scripts.contains("AdManager.setVideoShow(true)"));

		// Waits in real time, at most 100 × 100 ms = 10 s, idling after each pause, until a
		// retried load reports the video ready.
		for (int i = 0; i < 100 && !ConchJNI.scripts.contains("AdManager.setVideoShow(true)"); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(ConchJNI.scripts.contains("AdManager.setVideoShow(true)"));
	}

	@Test
	public void nativeAdShowsInTheGivenBoxReportsClicksAndIsDestroyed()
	{
		MainActivity activity = startWithAds();
		assertTrue(ConchJNI.scripts.get(ConchJNI.scripts.size() - 1).startsWith("AdManager.setNativeAdData("));
		// The box is top 100, width 200, height 150. With left 0 the box is centred, so a
		// 320-pixel display gives a leftMargin of (320 − 200) / 2 = 60.
		AdManager.setNativeAdParam("{\"top\":100,\"left\":0,\"width\":200,\"height\":150}");
		ViewGroup container = activity.findViewById(R.id.native_ad_container);
		View box = (View) container.getParent();

		activity.showNativeAd();
		assertEquals(View.VISIBLE, box.getVisibility());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
		assertEquals(200, params.width);
		assertEquals(150, params.height);
		assertEquals(100, params.topMargin);
		assertEquals((activity.getWindowManager().getDefaultDisplay().getWidth() - 200) / 2, params.leftMargin);
		assertEquals("AdManager.nativeAdNotify(\"success\")", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));

		// The click reports its position, demo_native_1 or demo_native_2, before the click notice.
		container.getChildAt(0).performClick();
		int last = ConchJNI.scripts.size() - 1;
		assertTrue(ConchJNI.scripts.get(last - 1).matches("AdManager.clickNativeAd\\(\"demo_native_[12]\"\\)"));
		assertEquals("AdManager.nativeAdNotify(\"click\")", ConchJNI.scripts.get(last));

		activity.destroyNativeAd();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(0, container.getChildCount());

		// After destroyNativeAd, a new show reports failed.
		activity.showNativeAd();
		assertEquals("AdManager.nativeAdNotify(\"failed\")", ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
	}

	// Analytics and the engine follow the app's life.

	@Test
	public void analyticsAndEngineFollowTheAppsLife()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		GameEngine engine = engine(controller.get());
		// There is no init entry because AdApplication logged it before clearRecords emptied the
		// list.
		assertEquals(Arrays.asList("onEvent open_app", "onResume MainActivity"), MobclickAgent.told);

		// Pause and resume reach both the engine and analytics, in order; reportJSError reaches
		// analytics as reportError.
		controller.pause();
		assertEquals("paused", engine.state);
		controller.resume();
		assertEquals("running", engine.state);
		controller.get().reportJSError("boom");
		assertEquals(Arrays.asList("onEvent open_app", "onResume MainActivity", "onPause MainActivity",
				"onResume MainActivity", "reportError boom"), MobclickAgent.told);

		controller.pause().stop().destroy();
		assertEquals("destroyed", engine.state);
	}

	@Test
	public void nothingReachesAnalyticsBeforeItIsUp()
	{
		// With the analytics flag down, the engine still follows the activity's life, but nothing
		// reaches MobclickAgent.
		Params.UmengInited = false;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		assertEquals("paused", engine(controller.get()).state);
		controller.resume();
		controller.get().reportJSError("boom");
		assertEquals("running", engine(controller.get()).state);
		assertTrue(MobclickAgent.told.isEmpty());
	}
}
