// Stand-in for the Xiaomi ad mediation SDK's reward video loader.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;

public class MMAdRewardVideo extends MMAdLoader
{
	public MMAdRewardVideo(Context context, String positionId)
	{
		super(context, positionId);
	}

	public void load(MMAdConfig config, final RewardVideoAdListener listener)
	{
		// No network here: one video or an error, unlike the real SDK, which requests ads
		// remotely.
		MiMoNewSdk.answerLoad(mPositionId, () -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd()), listener::onRewardVideoAdLoadError);
	}

	public interface RewardVideoAdListener
	{
		void onRewardVideoAdLoaded(MMRewardVideoAd ad);

		void onRewardVideoAdLoadError(MMAdError error);
	}
}
