package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class ClearHistoryOkListener implements DialogInterface.OnClickListener {
	final ClearHistoryConfirmListener parent;
	

	ClearHistoryOkListener(ClearHistoryConfirmListener clearHistoryConfirmListener) {
		parent = clearHistoryConfirmListener;		
	}

	/**
	 * Empties fullCharge with a synchronous commit, then blanks the open history view to match.
	 */
	public void onClick( DialogInterface dialoginterface, int i) {
		SharedPreferences.Editor editor=parent.parent.activity.prefs.edit();
		editor.putString("fullCharge", "");
		editor.commit();
		parent.historyView.setText("");
		
	}
	
}
