/*
 * The about dialog's website button. It opens a fixed web page in whatever app handles a VIEW
 * intent for it.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WebsiteClickListener implements DialogInterface.OnClickListener {
	final AboutDialogListener owner;

	WebsiteClickListener(AboutDialogListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.activity.startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse("http://www.apps.example/blogger/appsinfor/bd/moreapps2.html")));
	}
}
