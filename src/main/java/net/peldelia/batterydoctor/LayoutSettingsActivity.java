/*
 * Lists the items of a SettingsModel, refreshes the adapter on resume and saves the items on stop;
 * the window is hidden while paused and shown again on resume.
 */
package net.peldelia.batterydoctor;

import android.app.ListActivity;
import android.os.Bundle;

public class LayoutSettingsActivity extends ListActivity {
	private SettingsModel settings;
	private SettingsListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		settings = new SettingsModel(this);
		adapter = new SettingsListAdapter(this, settings.getItems());
		setListAdapter(adapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		setVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		setVisible(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		settings.saveItems();
	}
}
