// Stand-in for the Xiaomi ad mediation SDK's native template loader.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate extends MMAdLoader
{
	public MMAdTemplate(Context context, String positionId)
	{
		super(context, positionId);
	}

	public void load(final MMAdConfig config, final TemplateAdListener listener)
	{
		// No network here: one template ad or an error, unlike the real SDK, which requests ads
		// remotely.
		MiMoNewSdk.answerLoad(mPositionId, () -> listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config.templateContainer))),
				listener::onTemplateAdLoadError);
	}

	public interface TemplateAdListener
	{
		void onTemplateAdLoaded(List<MMTemplateAd> ads);

		void onTemplateAdLoadError(MMAdError error);
	}
}
