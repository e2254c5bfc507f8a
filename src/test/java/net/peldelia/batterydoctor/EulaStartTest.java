/*
 * Checks the licence dialog that appears on first start with fresh preferences: it shows once the
 * main looper idles. Accepting writes "eula.accepted" into the "eula" preferences file and keeps
 * the screen open. Refusing finishes the screen and stores nothing.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EulaStartTest {
	@Test
	public void firstStartShowsEulaAndAcceptStoresIt() {
		ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class).setup();
		MainSettingsActivity activity = controller.get();
		// The dialog is shown through work on the main looper, so the looper is idled before the
		// latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		// The view flipper already holds its four pages while the dialog is up, so the layout is
		// built before the user answers.
		assertEquals(4, ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getChildCount());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSharedPreferences("eula", 0).getBoolean("eula.accepted", false));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void refusingTheEulaFinishesTheScreen() {
		MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the negative button's handler run before the finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertFalse(activity.getSharedPreferences("eula", 0).getBoolean("eula.accepted", false));
	}
}
