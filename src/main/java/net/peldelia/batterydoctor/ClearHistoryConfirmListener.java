/*
 * On a click, shows an alert dialog, built on the activity held by parent, that asks the user to
 * confirm clearing the history. Confirm goes to ClearHistoryOkListener, which reaches back through
 * this object for the activity's prefs and historyView. Cancel goes to a listener that does
 * nothing.
 */
package net.peldelia.batterydoctor;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class ClearHistoryConfirmListener implements View.OnClickListener {
	final ChargeHistoryClickListener parent;
	final TextView historyView;
	
	ClearHistoryConfirmListener(ChargeHistoryClickListener parent, TextView historyView) {
		super();
		this.parent = parent;
		this.historyView=historyView;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(parent.activity).setMessage(parent.activity.getString(R.string.clear_history_sure))
	       .setPositiveButton(parent.activity.getString(R.string.confirm), new ClearHistoryOkListener(this))
	       .setNegativeButton(parent.activity.getString(R.string.cancel),new ClearHistoryCancelListener(this))
	       .show();
		
	}
}
