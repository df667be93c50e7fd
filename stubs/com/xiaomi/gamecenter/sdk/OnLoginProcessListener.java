// Stand-in for the Xiaomi game platform SDK's sign-in listener.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener
{
	/** 0: signed in, with the account; -12: cancelled, with none. */
	void finishLoginProcess(int code, MiAccountInfo account);
}
