package net.peldelia.batterydoctor;

import android.content.DialogInterface;

/**
 * No action; nothing is removed from the ignore list.
 */
class IgnoreCancelListener implements DialogInterface.OnClickListener {
	final IgnoreListActivity activity;

	IgnoreCancelListener(IgnoreListActivity ignorelistactivity) {
		activity = ignorelistactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
