package com.zalderix.angrychars;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity as Android would, lets a few seconds
 * of frames run and writes what the screen shows to target/screen.png. Run it with
 * mvn -B -q test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
