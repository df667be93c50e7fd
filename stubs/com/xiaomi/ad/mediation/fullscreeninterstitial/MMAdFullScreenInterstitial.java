// Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial loader.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;

public class MMAdFullScreenInterstitial extends MMAdLoader
{
	public MMAdFullScreenInterstitial(Context context, String positionId)
	{
		super(context, positionId);
	}

	public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener)
	{
		// No network here: one interstitial or an error, unlike the real SDK, which requests ads
		// remotely.
		MiMoNewSdk.answerLoad(mPositionId, () -> listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd()),
				listener::onFullScreenInterstitialAdLoadError);
	}

	public interface FullScreenInterstitialAdListener
	{
		void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

		void onFullScreenInterstitialAdLoadError(MMAdError error);
	}
}
