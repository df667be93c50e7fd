package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.xnhd.apk.R;

/**
 * A full-screen splash over the game while it loads; it closes by itself after SHOW_TIME ms.
 */
public class SplashDialog extends Dialog
{
	static final long SHOW_TIME = 3000;

	public SplashDialog(Context context)
	{
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(R.drawable.splash);
		setContentView(image);
		// Not cancelable, so Back does not close it early; the posted dismiss closes it.
		setCancelable(false);
	}

	public void showSplash()
	{
		show();
		// The main looper's handler runs dismiss after SHOW_TIME ms, 3 seconds after show.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run()
			{
				dismiss();
			}
		}, SHOW_TIME);
	}
}
