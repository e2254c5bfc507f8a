/*
 * Dialog button handler that opens the Uri given at construction with an ACTION_VIEW intent,
 * started from the BillingNow activity. It ignores which button was pressed.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUriClickListener implements DialogInterface.OnClickListener {
	final BillingNow billing;
	final Uri uri;
	OpenUriClickListener(BillingNow b, Uri u) {
		this.billing = b;
		this.uri = u;
	}
	@Override public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		billing.startActivity(intent);
	}
}
