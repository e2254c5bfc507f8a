/*
 * Shows the packages stored in the comma-separated "ignorelist" preference as a list of app labels
 * and icons. It lets the user empty that preference or pick one entry to remove. onCreate reads
 * the preference once and resolves each package name through the PackageManager into two parallel
 * lists that feed the adapter. It then points the clear button and item clicks back at this
 * activity, and removing one entry goes through a confirmation dialog whose positive button
 * receives the tapped position.
 */
package net.peldelia.batterydoctor;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListActivity extends ListActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ListView listView;
	Button removeButton;
	PackageManager packageManager;
	ApplicationInfo applicationInfo;
	BaseAdapter adapter;

	ArrayList appLabels = new ArrayList();
	List appIcons = new ArrayList();
	String ignoredPackages[];
	String packageNames[];
	SharedPreferences preferences;

	/**
	 * Returns null when the preference is missing or empty, otherwise the names split on commas:
	 * "a.b" yields {"a.b"} and "a.b,c.d" yields {"a.b","c.d"}.
	 */
	public String[] getIgnoreList() { // 获得忽略列表
		String string = preferences.getString("ignorelist", "");
		if (string != null && !string.equals("")) {
			if (!string.contains(",") && !string.equals("")) {
				String array[] = { string };
				return array;
			} else {
				return string.split(",");
			}
		} else
			return null;
	}

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears the label and icon lists passed to the adapter in onCreate and writes an empty
	 * "ignorelist", so a later getIgnoreList returns null.
	 */
	public void onClick(View v) { // 清空忽略列表
		appLabels.clear();
		appIcons.clear();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ignorelist", "");

		editor.commit();
		refreshList();
		Log.v("share is", preferences.getString("ignorelist", ""));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ignorelist);

		listView = getListView();
		removeButton = (Button) findViewById(R.id.RemoveButton);
		Context context = getApplicationContext();
		packageManager = context.getPackageManager();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ignoredPackages = getIgnoreList();
		if (ignoredPackages != null) {
			Log.v("length", "is" + ignoredPackages.length);
			for (int i = 0; i < ignoredPackages.length; i++) {
				// Each package adds exactly one label and one icon, even when the lookup fails, so
				// index i in both lists stays aligned with ignoredPackages[i] and with the
				// position handed to onItemClick.
				try {
					applicationInfo = packageManager.getApplicationInfo(
							ignoredPackages[i],
							PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// 未安装的包不沿用上一个应用的信息
					applicationInfo = null;
				}
				// When the label or icon call throws, as it can with a null applicationInfo, the
				// entry shows "Unknown" and the app's own icon instead.
				try {
					appLabels.add(packageManager.getApplicationLabel(
							applicationInfo).toString());
				} catch (Exception e) {
					appLabels.add("Unknown");
				}
				try {
					appIcons.add(packageManager
							.getApplicationIcon(applicationInfo));
				} catch (Exception e) {
					appIcons.add(getResources().getDrawable(R.drawable.icon));
				}
			}
		}

		adapter = new IconListAdapter(this, appLabels, appIcons);
		this.setListAdapter(adapter);
		listView.setOnItemClickListener(this);
		removeButton.setOnClickListener(this);
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		new AlertDialog.Builder(this)
				.setNegativeButton(getString(R.string.cancel),
						new IgnoreCancelListener(this))
				.setPositiveButton(getString(R.string.sure),
						new IgnoreRemoveListener(this, position))
				.setTitle(R.string.app_name).setMessage(getString(R.string.exit))
				.show();
	}
}
