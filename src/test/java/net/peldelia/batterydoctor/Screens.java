/*
 * Shared by the Robolectric tests to open the main screen past its EULA dialog and to wait on the
 * main looper. Every helper idles without advancing the clock, so only work that is already due
 * runs.
 */
package net.peldelia.batterydoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the main screen as a new user meets it, and waiting for the app's threads. */
final class Screens {
	private Screens() {
	}

	/** Starts the launcher screen and accepts the EULA through its dialog, as a new user does. */
	static MainSettingsActivity startAccepted() {
		MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		// Runs what the launch posted before the latest dialog is read.
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper, without moving the clock. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, while the app's own threads work. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 10 ms sleep give the app's threads about five seconds before the test
		// fails.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("condition not reached");
	}
}
