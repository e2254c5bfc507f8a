/*
 * Key listener for the cleaner's loading dialog that dismisses the dialog when Back is pressed.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
	final QuickHistoryCleaner cleaner;
	DismissOnBackKeyListener(QuickHistoryCleaner cleaner) {
		this.cleaner = cleaner;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// check back key
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			cleaner.loadingDialog.dismiss();
		}
		return false;
	}			
}
