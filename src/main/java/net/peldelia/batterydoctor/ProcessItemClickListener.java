/*
 * Toggles the selection of a process row. selectionMap maps a package name to 0 or 1. Selecting
 * sets the row drawable as background and adds the name and its index to selectedNames and
 * selectedIndexes; deselecting reverses these steps. Afterwards the kill button reads kill_choosed
 * if anything is selected, otherwise kill_all.
 */
package net.peldelia.batterydoctor;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

public class ProcessItemClickListener implements AdapterView.OnItemClickListener {
	final MainSettingsActivity activity;
	public ProcessItemClickListener(MainSettingsActivity main) {
		this.activity = main;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View row, int index, long arg3) {
		try {
			// This only probes the map. If the package has no entry, the unboxing throws, a toast
			// is shown, and the click is dropped before any list changes.
			activity.selectionMap.get(activity.packageNames.get(index)).intValue();
		} catch (Exception e) {
			Toast.makeText(activity, "Error!Try again.", 1000).show();
			return;
		}

		if (activity.selectionMap.get(activity.packageNames.get(index)) == 0) {
			activity.rowBackgrounds.set(index,activity.getResources().getDrawable(R.drawable.row));
			activity.selectedNames.add(activity.packageNames.get(index));
			Log.v("packageName", "12" + activity.packageNames.get(index));
			// The index is stored as a string, so the later remove(String) deletes it by value
			// rather than by list position.
			activity.selectedIndexes.add(Integer.toString(index));
			activity.selectionMap.put(activity.packageNames.get(index), 1);
		} else {
			activity.rowBackgrounds.set(index, activity.getResources().getDrawable(R.drawable.frame));
			activity.selectedNames.remove(activity.packageNames.get(index));
			activity.selectedIndexes.remove(Integer.toString(index));
			activity.selectionMap.put(activity.packageNames.get(index), 0);
		}
		// The button text set here is what KillButtonClickListener later compares to choose its
		// action.
		if (!activity.selectedNames.isEmpty()) {
			activity.killButton.setText(activity
					.getString(R.string.kill_choosed));
		} else {
			activity.killButton
					.setText(activity.getString(R.string.kill_all));
		}
		
		activity.killerAdapter.notifyDataSetChanged();

	}
}
