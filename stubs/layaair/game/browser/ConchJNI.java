// Stand-in for the LayaAir engine's script bridge: it runs no script, it logs each one that the
// host sends to the game and keeps it, in order, for a test to read.
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI
{
	public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

	public static void RunJS(String script)
	{
		Log.d("ConchJNI", "RunJS: " + script);
		scripts.add(script);
	}
}
