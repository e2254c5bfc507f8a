/*
 * Handles the process-list button, whose current text selects the action. kill_all restarts every
 * listed package except this app, leaves a single row for this app, and switches the text to
 * refresh. kill_choosed hands off to killSelected. refresh empties every row and selection list,
 * shows the loading dialog, and switches the text back to kill_all.
 */
package net.peldelia.batterydoctor;

import android.view.View;

public class KillButtonClickListener implements View.OnClickListener {
	final MainSettingsActivity activity;
	public KillButtonClickListener(MainSettingsActivity main) {
		this.activity = main;
	}

	@Override
	public void onClick(View v) {
		if (activity.killButton.getText().equals(activity.getString(R.string.kill_all))) {
			for (int i = 0; i < activity.packageNames.size(); i++) {
				String packageName=activity.packageNames.get(i);
				// This app's own package is skipped, so restartPackage is never called on it.
				if(!packageName.equals("net.peldelia.batterydoctor"))
					activity.activityManager.restartPackage(packageName);
			}
			// The four lists are parallel by index, so they are cleared and refilled together,
			// with one entry each for this app.
			activity.rowLabels.clear();
			activity.rowIcons.clear();
			activity.rowBackgrounds.clear();
			activity.packageNames.clear();
			activity.rowLabels.add("Battery Dr Saver");
			activity.rowIcons.add(activity.getResources().getDrawable(R.drawable.icon));
			activity.rowBackgrounds.add(activity.getResources().getDrawable(R.drawable.frame));
			activity.packageNames.add("net.peldelia.batterydoctor");
			activity.refreshMemoryText();
			activity.killButton.setText(activity.getString(R.string.refresh));
		} else if (activity.killButton.getText().equals(activity.getString(R.string.kill_choosed))) {
			activity.killSelected();
		} else if (activity.killButton.getText().equals(activity.getString(R.string.refresh))) {
			// Selection lists are cleared along with the rows, so no stale index or name survives
			// the reload.
			activity.rowLabels.clear();
			activity.rowIcons.clear();
			activity.rowBackgrounds.clear();
			activity.processLabels.clear();
			activity.processIcons.clear();
			activity.processDrawables.clear();
			activity.packageNames.clear();
			activity.ignoredNames.clear();
			activity.selectedIndexes.clear();
			activity.selectedNames.clear();
			activity.showLoadingDialog();
			activity.killButton.setText(activity.getString(R.string.kill_all));
		}
		// This refresh runs whichever branch was taken, including when the text matches none of
		// them.
		activity.killerAdapter.notifyDataSetChanged();
	}
}
