package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.Stubs;

/**
 * The host's part of starting the program here: Robolectric stands in for the device. It starts
 * the stand-in servers, launches the launcher activity as Android would, follows each activity
 * that a screen starts, prints each screen's class and visible texts (and any dialog), and saves
 * a picture of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final long WAIT_MS = Long.getLong("start.wait", 15000);
	/** The device's SIM: by default the one stubs/data/info.txt lists as activated, so the start goes home. */
	private static final String IMSI = System.getProperty("start.imsi", "460000000000001");

	@Test
	public void start() throws Exception {
		Stubs.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, launcher.activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		Dialog shown = null;
		for (int n = 1; intent != null && n <= 20; n++) {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			intent = null;
			long end = System.currentTimeMillis() + WAIT_MS;
			while (intent == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
				intent = shadowOf(a).getNextStartedActivity();
			}
			System.out.println("== " + n + " " + c.getName());
			show(a.getWindow().getDecorView(), new File(dir, n + "-" + c.getSimpleName() + ".png"));
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d != shown && d.isShowing()) {
				shown = d;
				System.out.println("-- dialog");
				show(d.getWindow().getDecorView(), new File(dir, n + "-" + c.getSimpleName() + "-dialog.png"));
			}
		}
	}

	private static void show(View root, File png) throws Exception {
		print(root);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(png)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				System.out.println("   " + t.toString().trim().replace('\n', ' '));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
