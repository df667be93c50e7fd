// Stand-in for the Xiaomi ad mediation SDK's loaded reward video: showing it runs the callbacks of
// a video watched to its end, rewarded and closed.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd
{
	private RewardVideoAdInteractionListener mListener;

	public void setInteractionListener(RewardVideoAdInteractionListener listener)
	{
		mListener = listener;
	}

	public void showAd(Activity activity)
	{
		mListener.onAdShown(this);
		mListener.onAdVideoComplete(this);
		mListener.onAdReward(this, new MMAdReward());
		mListener.onAdClosed(this);
	}

	public interface RewardVideoAdInteractionListener
	{
		void onAdError(MMRewardVideoAd ad, MMAdError error);

		void onAdShown(MMRewardVideoAd ad);

		void onAdVideoComplete(MMRewardVideoAd ad);

		void onAdClosed(MMRewardVideoAd ad);

		void onAdVideoSkipped(MMRewardVideoAd ad);

		void onAdClicked(MMRewardVideoAd ad);

		void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
	}
}
