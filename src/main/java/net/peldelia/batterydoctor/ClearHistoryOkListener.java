/*
 * Runs once the user confirms. It blanks the "fullCharge" preference, commits it synchronously and
 * then empties the shown TextView, so screen and storage agree.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class ClearHistoryOkListener implements DialogInterface.OnClickListener {
	final ClearHistoryConfirmListener parent;
	

	ClearHistoryOkListener(ClearHistoryConfirmListener parent) {
		this.parent = parent;		
	}

	public void onClick( DialogInterface dialog, int which) {
		// parent.parent is the ChargeHistoryClickListener whose activity owns prefs.
		SharedPreferences.Editor editor=parent.parent.activity.prefs.edit();
		editor.putString("fullCharge", "");
		editor.commit();
		parent.historyView.setText("");
		
	}
	
}
