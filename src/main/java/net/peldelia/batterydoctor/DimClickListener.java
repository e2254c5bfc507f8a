package net.peldelia.batterydoctor;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dims the buy button while BillingNow opens, then restores it after 200 ms.
 */
class DimClickListener implements OnClickListener {
	final MainSettingsActivity activity;

	DimClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		// Alpha 130 out of 255 is about half visible. RestoreAlphaTask later sets it back to 255.
		this.activity.buyButton.setAlpha(130);
		this.activity.exitRequested = true;
		Intent intent = new Intent(this.activity, BillingNow.class);
		this.activity.startActivity(intent);
		// new Handler() binds to the looper of the clicking thread, so the restore runs on that
		// same thread.
		new Handler().postDelayed(new RestoreAlphaTask(
				DimClickListener.this), 200L);
	}
}
