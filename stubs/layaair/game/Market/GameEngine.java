// Stand-in for the LayaAir game engine: keeps its options, shows a plain placeholder as the game's
// view and follows the host's pause, resume and destroy. It runs no game script.
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin
{
	private static final String TAG = "GameEngine";

	public final Map<String, String> options = new HashMap<>();
	public IPluginRuntimeProxy proxy;
	/** "created", "running", "paused" or "destroyed". */
	public String state = "created";

	private final Context mContext;
	private TextView mView;

	public GameEngine(Context context)
	{
		mContext = context;
	}

	public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy)
	{
		this.proxy = proxy;
	}

	public void game_plugin_set_option(String key, String value)
	{
		options.put(key, value);
	}

	public void game_plugin_init(int threadMode)
	{
		mView = new TextView(mContext);
		mView.setText("Game: " + options.get("gameUrl"));
		mView.setTextColor(Color.WHITE);
		mView.setBackgroundColor(Color.rgb(0x20, 0x40, 0x20));
		mView.setGravity(Gravity.CENTER);
		setState("running");
	}

	public View game_plugin_get_view()
	{
		return mView;
	}

	public void game_plugin_onPause()
	{
		setState("paused");
	}

	public void game_plugin_onResume()
	{
		setState("running");
	}

	public void game_plugin_onDestory()
	{
		setState("destroyed");
	}

	private void setState(String state)
	{
		this.state = state;
		Log.d(TAG, state);
	}
}
