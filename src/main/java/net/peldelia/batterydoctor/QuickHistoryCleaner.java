/*
 * Lists apps whose search or browsing history can be cleared, and clears them. onCreate applies
 * the saved language and loads a banner unless the user is exempt. initViews then wires the
 * buttons and list, shows storage figures, fills allowedPackages and starts ClearCacheThread
 * behind a loading dialog. loadApps turns each allowed installed package, plus fixed clipboard and
 * app-cache entries, into a row map in historyMaps and a name in packageNames, and signals handler
 * with 1001 after each row. clearAllHistory walks packageNames and calls the matching clear method
 * for each name.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.SearchRecentSuggestions;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class QuickHistoryCleaner extends Activity {

	/**
	 * Holds the banner; it is set only when loadAd shows one, and it is emptied and nulled in
	 * onDestroy.
	 */
	LinearLayout adContainer;

	private ListView historyList;

	HistoryAdapter adapter;
	/**
	 * Raw result of getInstalledPackages, filled by loadInstalledPackages and read as PackageInfo
	 * in loadApps.
	 */
	private List installedPackages;
	private TextView infoText;

	/**
	 * Package names that may get a row; if initAllowedPackages has not run before loadApps, no app
	 * rows are made.
	 */
	private ArrayList allowedPackages = new ArrayList();

	ProgressDialog loadingDialog;

	ImageView selectAllImage;

	Button clearAllButton;

	/**
	 * Package names in row order, index-aligned with historyMaps; clearAllHistory dispatches on
	 * these names.
	 */
	ArrayList packageNames = new ArrayList();

	
	/**
	 * Rows backing the adapter; synchronizedList synchronizes single add and get calls, but
	 * iterating still needs manual locking on the list.
	 */
	List<HashMap<String, Object>> historyItems = Collections
	.synchronizedList(new ArrayList<HashMap<String, Object>>());
	
	/**
	 * Rows built by loadApps, each a map with the keys icon, processlabe, choose_icon and
	 * package_name; it is wrapped like historyItems so another thread can add to it.
	 */
	List<HashMap<String, Object>> historyMaps = Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());
	

	Handler handler = new CleanerMessageHandler(this);

	/**
	 * Needs setContentView to have run, because every view is looked up by id. The adapter is
	 * bound to historyItems before loading starts, and initAllowedPackages runs before
	 * ClearCacheThread starts, so the allow-list is complete before the background work begins.
	 */
	public void initViews() {
		clearAllButton = (Button) (findViewById(R.id.button_clearall));

		clearAllButton.setOnClickListener(new ClearHistoryClickListener(this));

		selectAllImage = (ImageView) (findViewById(R.id.image_select_all));
		selectAllImage.setOnClickListener(new SelectAllClickListener(this));
		
		infoText = (TextView) findViewById(R.id.text_showinfor);

		// Shows the free and total bytes of the data partition, each formatted by
		// Formatter.formatFileSize.
		infoText.setText(getString(R.string.avail_total)
				+ Formatter.formatFileSize(this, getAvailableStorage()) + "/"
				+ Formatter.formatFileSize(this, getTotalStorage()));

		historyList = (ListView) findViewById(R.id.list_history_apps);

		historyList.setOnItemClickListener(new HistoryItemClickListener(this));

		adapter = new HistoryAdapter(this, historyItems);

		historyList.setAdapter(adapter);
		initAllowedPackages();

		// Shown as indeterminate (the true argument) while the background thread runs.
		loadingDialog = ProgressDialog.show(this, null,
				getString(R.string.dailog_loading), true);

		loadingDialog.setOnKeyListener(new DismissOnBackKeyListener(this));

		new ClearCacheThread(this).start();
	}

	/**
	 * Clears the recent-query table of the given suggestions provider. There is no try block here,
	 * so any exception from the provider propagates to the caller.
	 */
	public void clearSearchHistory(String authority) {
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
				getBaseContext(), authority,
				SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		suggestions.clearHistory();
	}

	/**
	 * Only packages in allowedPackages get a row, in the order the package manager returns them.
	 * The clipboard and app-cache rows are always appended at the end, with no check that those
	 * packages exist. Each row goes into historyMaps and packageNames together so the two lists
	 * stay aligned.
	 */
	public void loadApps() {
		loadInstalledPackages();

		for (PackageInfo info : (List<PackageInfo>) installedPackages) {
			if (allowedPackages.contains(info.packageName)) {
				HashMap m = new HashMap();

				// If the icon cannot be loaded, the app's own icon is used instead.
				try {
					m.put("icon",
							info.applicationInfo.loadIcon(getPackageManager()));

				} catch (Exception e) {
					m.put("icon", getResources().getDrawable(R.drawable.icon));
				}

				// Label example: Earth shows "<app label> <search_history> <version_limit>",
				// YouTube adds assist in place of version_limit, and the rest show just the label
				// and search_history; any failure gives Unknown.
				try {
					if ("com.google.android.youtube".equals(info.packageName)) {
						m.put("processlabe", info.applicationInfo.loadLabel(
								getPackageManager()).toString()
								+ " "
								+ getString(R.string.search_history)
								+ " "
								+ getString(R.string.assist));
					} else if ("com.google.earth".equals(info.packageName)) {
						m.put("processlabe", info.applicationInfo.loadLabel(
								getPackageManager()).toString()
								+ " "
								+ getString(R.string.search_history)
								+ " " + getString(R.string.version_limit));
					}else{
						m.put("processlabe", info.applicationInfo.loadLabel(
								getPackageManager()).toString()
								+ " "
								+ getString(R.string.search_history));
					}

				} catch (Exception e) {
					m.put("processlabe", "Unknown");
				}
				// choose_icon is 2 only for YouTube and 1 for every other row.
				if ("com.google.android.youtube".equals(info.packageName)) {
					m.put("choose_icon", 2);
					Log.v("choose_icon", "" + info.packageName);
				} else {
					m.put("choose_icon", 1);
				}
				m.put("package_name", info.packageName);
				historyMaps.add(m);
				packageNames.add(info.packageName);
				handler.sendEmptyMessage(1001);
			}
		}

		// Fixed row for the clipboard; clearAllHistory matches its package_name to call
		// clearClipboard.
		HashMap m2 = new HashMap();
		m2.put("icon", getResources().getDrawable(R.drawable.icon));
		m2.put("processlabe", getString(R.string.name_clipboard));
		m2.put("choose_icon", 1);
		m2.put("package_name", "com.android.clipboard");
		historyMaps.add(m2);
		packageNames.add("com.android.clipboard");
		handler.sendEmptyMessage(1001);

		// Fixed row whose package_name clearAllHistory maps to freeStorage.
		HashMap m3 = new HashMap();
		m3.put("icon", getResources().getDrawable(R.drawable.icon));
		m3.put("processlabe", getString(R.string.name_apps_cache));
		m3.put("choose_icon", 1);
		m3.put("package_name", "com.appswhere.cacheclearforqhc");
		historyMaps.add(m3);
		packageNames.add("com.appswhere.cacheclearforqhc");
		handler.sendEmptyMessage(1001);

	}

	/**
	 * Clears the given authority, then the Play Store provider. If anything in the first attempt
	 * throws, including the given authority failing before the second call, the Play Store
	 * provider is tried again on its own, and failures of that retry are dropped.
	 */
	public void clearSuggestionHistory(String authority) {

		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					getBaseContext(), authority,
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();

			SearchRecentSuggestions suggestions2 = new SearchRecentSuggestions(
					this, "com.google.android.finsky.RecentSuggestionsProvider",
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions2.clearHistory();
		} catch (Exception e) {
			try {
				SearchRecentSuggestions suggestions2 = new SearchRecentSuggestions(
						this, "com.google.android.finsky.RecentSuggestionsProvider",
						SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
				suggestions2.clearHistory();
			} catch (Exception e2) {
				
			}
			
		}
	}

	/**
	 * Flags 0 ask for no extra PackageInfo fields; afterwards only packageName and applicationInfo
	 * are read.
	 */
	public void loadInstalledPackages() {
		PackageManager manager = getPackageManager();
		installedPackages = manager.getInstalledPackages(0);
	}

	/**
	 * Clears the suggestions table, then deletes every row at the Maps history URI (a null
	 * selection matches all rows). One catch covers both steps, so if the first throws, the delete
	 * is skipped and nothing is reported.
	 */
	public void clearMapsHistory(String authority) {
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					getBaseContext(),
					authority,
					SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();

			Uri uri = Uri
					.parse("content://com.google.android.maps.SearchHistoryProvider/history");
			getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * These names decide which installed apps appear; a new name also needs a branch in
	 * clearAllHistory, or its row clears nothing.
	 */
	public void initAllowedPackages() {
		allowedPackages.add("com.android.browser");
		allowedPackages.add("com.google.android.apps.maps");
		allowedPackages.add("com.google.earth");
		allowedPackages.add("com.google.android.gm");
		allowedPackages.add("com.android.vending");
		allowedPackages.add("com.google.android.youtube");
	}

	/**
	 * Runs each name's clear step in list order, then redraws the storage text so the freed space
	 * shows. Names with no branch, such as com.google.android.youtube, are passed over. Reflection
	 * exceptions from freeStorage are printed, and the loop continues.
	 */
	public void clearAllHistory() {
		infoText
				.setText("Avail/Total:"
						+ Formatter.formatFileSize(this, getAvailableStorage())
						+ "/"
						+ Formatter.formatFileSize(this, getTotalStorage()));
		for (int i = 0; i < packageNames.size(); i++) {

			if ("com.android.browser".equals(packageNames.get(i))) {
				clearBrowserHistory();
			} else if ("com.google.android.apps.maps"
					.equals(packageNames.get(i))) {
				clearMapsHistory("com.google.android.maps.SearchHistoryProvider");
			} else if ("com.google.earth".equals(packageNames.get(i))) {
				clearSearchHistory("com.google.earth.SuggestionProvider");
			} else if ("com.google.android.gm".equals(packageNames.get(i))) {
				clearSearchHistory("com.google.android.gmail.SuggestionProvider");
			} else if ("com.android.vending".equals(packageNames.get(i))) {
				clearSuggestionHistory("com.android.vending.SuggestionsProvider");
			} else if ("com.appswhere.cacheclearforqhc"
					.equals(packageNames.get(i))) {
				try {
					freeStorage();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else if ("com.android.clipboard".equals(packageNames.get(i))) {
				clearClipboard();
			}

		}
		infoText
				.setText("Done! Avail/Total:"
						+ Formatter.formatFileSize(this, getAvailableStorage())
						+ "/"
						+ Formatter.formatFileSize(this, getTotalStorage()));

	}

	/**
	 * Uses the older android.text.ClipboardManager and overwrites the current clip text.
	 */
	public void clearClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText("");
	}

	/**
	 * Clears the browser history and saved searches; an exception in the first call skips the
	 * second, and both are silently ignored.
	 */
	public void clearBrowserHistory() {
		try {
			Browser.clearHistory(getContentResolver());
			Browser.clearSearches(getContentResolver());
		} catch (Exception e) {

		}
	}

	/**
	 * Tries one YouTube settings activity and, if starting it throws, a second class name; if both
	 * fail, nothing happens.
	 */
	public void openYoutubeSettings() {
		Intent in = new Intent(Intent.ACTION_MAIN);

		try {
			in.setComponent(new ComponentName("com.google.android.youtube",
					"com.google.android.youtube.SettingsActivity"));
			in.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);
			startActivity(in);
		} catch (Exception e) {
			try {
				in.setComponent(new ComponentName("com.google.android.youtube",
						"com.google.android.youtube.app.froyo.phone.SettingsActivity"));
				in.addCategory(Intent.CATEGORY_DEVELOPMENT_PREFERENCE);
				startActivity(in);
			} catch (Exception e1) {
			}
		}

	}

	/**
	 * Looks up freeStorageAndNotify by name at run time, so if the method is absent,
	 * NoSuchMethodException goes to the caller. The request size is the total data-partition bytes
	 * minus one: for example, 8,000,000,000 gives 7,999,999,999.
	 */
	public void freeStorage() throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {

		PackageManager pm = getPackageManager();

		// Use reflection; asking for nearly the whole data partition makes the system drop all app caches
		Method freeStorageAndNotify = pm.getClass().getMethod(
				"freeStorageAndNotify", long.class, IPackageDataObserver.class);
		freeStorageAndNotify.invoke(pm, getTotalStorage() - 1,
				new PackageCacheObserver(this));
	}

	/**
	 * blockSize is held as a long, so the product is computed in long arithmetic: 4096-byte blocks
	 * times 2,000,000 blocks gives 8,192,000,000 bytes, which would overflow an int.
	 */
	public long getTotalStorage() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		return stat.getBlockCount() * blockSize;
	}

	/**
	 * Counts only the blocks available to apps, times the block size, using the same long
	 * arithmetic as getTotalStorage.
	 */
	public long getAvailableStorage() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		return stat.getAvailableBlocks() * blockSize;
	}

	/**
	 * No banner is added when daysBetween of the stored expireddate and today is above 0, or when
	 * the paidinapp preference is true. Otherwise a banner AdView is built, its request started,
	 * and it is added to the ad container at full width.
	 */
	public void loadAd() {
		long diff = MainSettingsActivity.daysBetween(PreferenceManager
				.getDefaultSharedPreferences(this).getString("expireddate", ""),
				MainSettingsActivity.today());

		if ((diff > 0)
				|| (PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("paidinapp", false))) {
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {

			}
			adContainer = (LinearLayout) (findViewById(R.id.ad));
			// add AdMob Banner
			AdView adMobAd = new AdView(QuickHistoryCleaner.this);
			adMobAd.setAdSize(AdSize.BANNER);
			adMobAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adr = new AdRequest.Builder().build();
			adMobAd.loadAd(adr);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adContainer.addView(adMobAd, lp);

			adContainer.invalidate();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Checks the orientation of the screen
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	/**
	 * requestWindowFeature must come before setContentView, or Android throws. The language is
	 * applied before the layout is inflated, and loadAd and initViews both need the views that
	 * setContentView creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String currentLanguage = PreferenceManager.getDefaultSharedPreferences(
				this).getString("chooseLanguage", "");
		MainSettingsActivity.setLanguage(currentLanguage, this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_history);

		loadAd();

		initViews();

	}

	/**
	 * Drops the banner views so the container no longer holds them once the activity ends.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		if (adContainer != null) {
			adContainer.removeAllViews();
			adContainer = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {

		super.onStop();
	}

}
