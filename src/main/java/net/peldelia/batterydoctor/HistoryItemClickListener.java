/*
 * Toggles the selection of one history row. Each row map holds a package_name and a choose_icon
 * flag of 0 or 1. The cleaner's packageNames list collects the selected names, and the clear
 * button reads clear_all when its size equals the row count, otherwise clear_selected. A row whose
 * package matches the fixed name compared below opens settings instead of toggling.
 */
package net.peldelia.batterydoctor;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final QuickHistoryCleaner cleaner;
	HistoryItemClickListener(QuickHistoryCleaner cleaner) {
		this.cleaner = cleaner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		/** if user click on history list view */
		if("com.google.android.youtube".equals(cleaner.historyItems.get(position).get("package_name"))){
			//when user click youtube history item, user can enter the settings of youtube history
			cleaner.openYoutubeSettings();
		}else{
			// When the row is unselected, the flag is set and the name is added. If the counts
			// then match, for example 5 names for 5 rows, the button switches to clear_all.
			if((Integer)cleaner.historyItems.get(position).get("choose_icon")==0){
				cleaner.historyItems.get(position).put("choose_icon", 1);
				cleaner.packageNames.add(cleaner.historyItems.get(position).get("package_name").toString());
				if(cleaner.packageNames.size()==cleaner.historyItems.size()){
					cleaner.clearAllButton.setText(cleaner.getString(R.string.clear_all));
				}else{
					cleaner.clearAllButton.setText(cleaner.getString(R.string.clear_selected));
				}
			}else{
				// Deselecting clears the flag and removes the first matching name from
				// packageNames.
				cleaner.historyItems.get(position).put("choose_icon", 0);
				cleaner.packageNames.remove(cleaner.historyItems.get(position).get("package_name").toString());
				if(cleaner.packageNames.size()==cleaner.historyItems.size()){
					cleaner.clearAllButton.setText(cleaner.getString(R.string.clear_all));
				}else{
					cleaner.clearAllButton.setText(cleaner.getString(R.string.clear_selected));
				}
			}
		}
		// This refresh runs on every click, so the row's new choose_icon value is redrawn.
		cleaner.adapter.notifyDataSetChanged();
	}
}
