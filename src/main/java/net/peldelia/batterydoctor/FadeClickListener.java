/*
 * Gives the tips button a brief pressed look: it dims the button to alpha 130, opens the plug
 * dialog, and restores alpha 255 after 200 ms.
 */
package net.peldelia.batterydoctor;

import android.os.Handler;
import android.view.View;

public class FadeClickListener implements View.OnClickListener {
	final MainSettingsActivity activity;
	public FadeClickListener(MainSettingsActivity main) {
		this.activity = main;
	}
	@Override
	public void onClick(View v) {
		activity.tipsButton.setAlpha(130);
		activity.showPlugDialog();
		// The new Handler binds to the looper of the thread running onClick, so the reset runs
		// back on that thread.
		new Handler().postDelayed(new AlphaResetRunnable(this), 200);
	}
}
