// Stand-in for the Xiaomi ad mediation SDK's loaded native template: shown as a plain placeholder
// in its container; a click on it reports clicked.
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;

public class MMTemplateAd
{
	private final ViewGroup mContainer;

	MMTemplateAd(ViewGroup container)
	{
		mContainer = container;
	}

	public void showAd(final TemplateAdInteractionListener listener)
	{
		View view = MiMoNewSdk.showPlaceholder(mContainer, "Native ad", Color.rgb(0xb0, 0x40, 0x10));
		view.setOnClickListener(v -> listener.onAdClicked());
		listener.onAdShow();
	}

	public interface TemplateAdInteractionListener
	{
		void onAdRenderFailed();

		void onError(MMAdError error);

		void onAdShow();

		void onAdClicked();

		void onAdLoaded();

		void onAdDismissed();
	}
}
