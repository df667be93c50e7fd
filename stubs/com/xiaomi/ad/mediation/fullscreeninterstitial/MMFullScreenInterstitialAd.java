// Stand-in for the Xiaomi ad mediation SDK's loaded interstitial: showing it runs the callbacks of
// an ad seen and closed.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

public class MMFullScreenInterstitialAd
{
	private FullScreenInterstitialAdInteractionListener mListener;

	public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener)
	{
		mListener = listener;
	}

	public void showAd(Activity activity)
	{
		mListener.onAdShown(this);
		mListener.onAdClosed(this);
	}

	public void onDestroy()
	{
		mListener = null;
	}

	public interface FullScreenInterstitialAdInteractionListener
	{
		void onAdShown(MMFullScreenInterstitialAd ad);

		void onAdClicked(MMFullScreenInterstitialAd ad);

		void onAdVideoComplete(MMFullScreenInterstitialAd ad);

		void onAdClosed(MMFullScreenInterstitialAd ad);

		void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

		void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage);
	}
}
