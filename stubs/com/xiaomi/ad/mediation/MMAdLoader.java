// Stand-in for what the Xiaomi ad mediation SDK's loaders share: each is made for one position id.
package com.xiaomi.ad.mediation;

import android.content.Context;

public abstract class MMAdLoader
{
	protected final String mPositionId;

	protected MMAdLoader(Context context, String positionId)
	{
		mPositionId = positionId;
	}

	public void onCreate()
	{
	}
}
