// Stand-in for the Xiaomi ad mediation SDK's banner loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdBanner extends MMAdLoader
{
	public MMAdBanner(Context context, String positionId)
	{
		super(context, positionId);
	}

	public void load(final MMAdConfig config, final BannerAdListener listener)
	{
		// No network here: one placeholder banner or an error, unlike the real SDK, which requests
		// ads remotely.
		MiMoNewSdk.answerLoad(mPositionId, () -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config.bannerContainer))),
				listener::onBannerAdLoadError);
	}

	public interface BannerAdListener
	{
		void onBannerAdLoaded(List<MMBannerAd> ads);

		void onBannerAdLoadError(MMAdError error);
	}
}
