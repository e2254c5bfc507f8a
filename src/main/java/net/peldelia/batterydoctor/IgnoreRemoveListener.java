/*
 * Removes one package from the ignore list after the user confirms. The entry at position is
 * dropped from the activity's label and icon lists, cut out of the comma-separated "ignorelist"
 * preference and committed. Then ignoredPackages is rebuilt without that index before the activity
 * refreshes. position must point at the same package in all three collections.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.regex.Pattern;

class IgnoreRemoveListener implements DialogInterface.OnClickListener {
	final IgnoreListActivity activity;
	final int position;

	IgnoreRemoveListener(IgnoreListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.appLabels.remove(position);
		activity.appIcons.remove(position);
		final String tempString = activity.ignoredPackages[position];
		Log.v("tempString1", "=" + tempString);
		Log.v("tempString2", "=" + activity.ignoredPackages[activity.ignoredPackages.length - 1]);
		String ignoreList = activity.preferences.getString("ignorelist", "");
		// The last entry is cut as ",name" at the end and any other as the first whole "name,". For
		// example, "a,b,c" minus c gives "a,b", and minus a gives "b,c".
		if ( tempString.equals( activity.ignoredPackages[activity.ignoredPackages.length - 1])) {
			Log.v("tempString3", "come here");
			// A sole entry has no comma before it, so the bare name is removed; "a" minus a leaves
			// "".
			if ((activity.ignoredPackages.length - 1) ==0)
				ignoreList = ignoreList.replace(tempString, "");
			ignoreList = ignoreList.replaceAll("," + Pattern.quote(tempString) + "$", "");
			Log.v("ignoreList4", "come here" + ignoreList);
			if (ignoreList.trim().equals(",")) {
				ignoreList = "";
			}
		} else {
			// "$1" puts back the comma the match consumed, if any. For example, "a,b,c" minus b
			// matches ",b," and gives "a,c".
			ignoreList = ignoreList.replaceFirst("(^|,)" + Pattern.quote(tempString) + ",", "$1");
		}
		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putString("ignorelist", ignoreList);
		editor.commit();

		Log.v("ignorelist 6", "is" + activity.preferences.getString("ignorelist", ""));
		// The copy skips only index position, so getIgnoreList() must return exactly one entry
		// fewer than ignoredPackages had for every slot of packageNames to be filled.
		if (activity.getIgnoreList() != null) {
			activity.packageNames = new String[activity.getIgnoreList().length];
			int index = 0;
			for (int i = 0; i < activity.ignoredPackages.length; i++) {
				if (i != position) {
					activity.packageNames[index] = activity.ignoredPackages[i];
					Log.v("tempIngnore", "is" + activity.packageNames.length + activity.ignoredPackages.length);
					index++;
				}
			}

			activity.ignoredPackages = activity.packageNames;

		} else {
			activity.ignoredPackages = null;
		}
		activity.refreshList();
	}
}
