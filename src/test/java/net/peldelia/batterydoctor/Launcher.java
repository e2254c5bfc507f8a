/*
 * Queries the package manager with a MAIN/LAUNCHER intent restricted to the app's own package,
 * then builds that activity with the same intent and idles the main looper. It walks the decor
 * view tree, and the tree of every dialog still showing, to print visible texts. Native graphics
 * mode lets root.draw render real pixels into the bitmap that is saved as the PNG.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: resolves the manifest's LAUNCHER activity, takes it to visible in Robolectric,
 * prints the texts it shows (dialogs included) and writes target/launcher.png.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken, so with no launcher entry get(0) throws and the run fails.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// The matched intent is passed on, so the activity sees the same action and category a
		// real launch uses.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName());
		printTexts(root);
		// getShownDialogs also keeps dialogs that were dismissed, so only those still showing are
		// printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				printTexts(dialog.getWindow().getDecorView());
			}
		}
		// The screen falls back to 480 by 800 when layout left the root at zero size, because
		// Bitmap.createBitmap rejects a zero width or height.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory does not exist, and try-with-resources
		// closes the stream even when compress throws.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== wrote target/launcher.png");
	}

	/**
	 * Prints depth-first in child order and skips whole subtrees whose view is INVISIBLE or GONE.
	 * Buttons are TextViews, so their labels print as well, and empty texts are left out.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
