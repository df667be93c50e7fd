// Stand-in for the Xiaomi ad mediation SDK's loaded banner: shown as a plain placeholder in its
// container.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;

public class MMBannerAd
{
	private final ViewGroup mContainer;
	private View mView;

	MMBannerAd(ViewGroup container)
	{
		mContainer = container;
	}

	public void show(AdBannerActionListener listener)
	{
		if (mView == null)
			mView = MiMoNewSdk.showPlaceholder(mContainer, "Banner ad", Color.rgb(0x15, 0x65, 0xc0));
		listener.onAdShow();
	}

	public void destroy()
	{
		if (mView != null)
			mContainer.removeView(mView);
		mView = null;
	}

	public interface AdBannerActionListener
	{
		void onAdShow();

		void onAdClicked();

		void onAdDismissed();

		void onAdRenderFail(int errorCode, String errorMessage);
	}
}
