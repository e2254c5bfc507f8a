/*
 * On a click, builds a title-less dialog from the history layout and fills its text view from the
 * comma-separated fullCharge preference in the activity's prefs. The dialog's clear button gets a
 * ClearHistoryConfirmListener that holds this listener and that same text view.
 */
package net.peldelia.batterydoctor;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Opens a dialog listing the fullCharge history, one comma-separated entry per line.
 */
class ChargeHistoryClickListener implements View.OnClickListener {

	final MainSettingsActivity activity;
	ChargeHistoryClickListener(MainSettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		final Dialog dialog = new Dialog(activity );
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.history);
	final	TextView history_textview= (TextView) dialog
				.findViewById(R.id.helpcontent);
		final Button ok_button = (Button) dialog
				.findViewById(R.id.button_clear_history);
		ok_button.setOnClickListener(new ClearHistoryConfirmListener(this,history_textview));
		// A missing preference reads as the empty string, so the dialog still opens with one blank
		// line.
		String history=activity.prefs.getString("fullCharge", "");
		// "a,b" becomes "a\nb\n". An empty preference splits into one empty string, giving a
		// single newline.
		String[] history2=history.split(",");		
		String textString = "";
		for (int i=0;i<history2.length;i++){
			textString = textString + history2[i] + "\n";
		}
		history_textview.setText(textString);
		dialog.show();

	}

	
}
