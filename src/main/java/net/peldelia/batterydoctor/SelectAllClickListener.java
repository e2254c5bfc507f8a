/*
 * Selects or deselects every history row in one step. If packageNames already matches the row
 * count, it is emptied and each choose_icon flag is cleared. Otherwise packageNames is rebuilt
 * from all rows and each flag is set. Rows with the fixed package name keep their flag unchanged,
 * but their names still count toward the selection.
 */
package net.peldelia.batterydoctor;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	final QuickHistoryCleaner cleaner;
	SelectAllClickListener(QuickHistoryCleaner cleaner) {
		this.cleaner = cleaner;
	}
	@Override
	public void onClick(View v) {
		// Equal sizes mean everything is selected, for example 4 names for 4 rows. With 0 rows
		// both sizes are 0, so the deselect branch runs.
		if(cleaner.packageNames.size()==cleaner.historyItems.size()){
			//clear all selected items			
			cleaner.packageNames.clear();
			cleaner.selectAllImage.setBackgroundDrawable(cleaner.getResources().getDrawable(R.drawable.frame));
			for(int i=0;i<cleaner.historyItems.size();i++){
				if(!"com.google.android.youtube".equals(cleaner.historyItems.get(i).get("package_name")))
					cleaner.historyItems.get(i).put("choose_icon",0);
			}
			cleaner.clearAllButton.setText(cleaner.getString(R.string.clear_selected));
			cleaner.adapter.notifyDataSetChanged();
		}else{
			//select all items
			cleaner.packageNames.clear();
			for(int i=0;i<cleaner.historyItems.size();i++){
				cleaner.packageNames.add(cleaner.historyItems.get(i).get("package_name").toString());
				if(!"com.google.android.youtube".equals(cleaner.historyItems.get(i).get("package_name")))
					cleaner.historyItems.get(i).put("choose_icon",1);
			}
			cleaner.clearAllButton.setText(cleaner.getString(R.string.clear_all));
			cleaner.selectAllImage.setBackgroundDrawable(cleaner.getResources().getDrawable(R.drawable.row));
			cleaner.adapter.notifyDataSetChanged();
		}
	}
}
