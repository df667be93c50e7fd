// Stand-in for the Xiaomi game platform SDK's exit prompt listener.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner
{
	/** 10001: the player chose to exit; any other code: to stay. */
	void onExit(int code);
}
