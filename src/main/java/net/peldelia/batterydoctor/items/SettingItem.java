/*
 * Builds the rows of the settings tab from a fixed table. create looks an id up in TABLE and
 * copies that row's kind, title, icon, settings action and key into a new item whose state starts
 * as the caller's unknown text. The shared ViewProvider inflates a row and attaches one
 * RowClickListener to it. A tap on the wrench starts the row's settings action; any other tap runs
 * SettingAction.change, which updates item.state, and the title is then redrawn from title and
 * state.
 */
package net.peldelia.batterydoctor.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.peldelia.batterydoctor.R;
import net.peldelia.batterydoctor.settings.SettingAction;

/**
 * One row of the settings tab: a device setting, or one of the separators 100 and 101.
 * SettingAction reads and changes the setting according to the kind.
 */
public class SettingItem {
	/**
	 * Kinds are plain ints matched by the switch statements in SettingAction; the ids in TABLE are
	 * a separate number space, e.g. id 14 has kind 2.
	 */
	public static final int KIND_SEPARATOR = 0;
	public static final int KIND_WIFI = 1;
	public static final int KIND_BLUETOOTH = 2;
	public static final int KIND_SYNC = 3;
	// on/off value of Settings.System under key
	public static final int KIND_SYSTEM = 4;
	public static final int KIND_TIMEOUT = 5;
	public static final int KIND_BRIGHTNESS = 6;
	public static final int KIND_RINGER = 7;
	// read only for apps, a tap opens the system screen
	public static final int KIND_MOBILE_DATA = 8;
	public static final int KIND_LOCATION = 9;
	/**
	 * Location and airplane mode, like mobile data, have no list of values in SettingAction, so
	 * tapping their row opens the system screen instead of changing the setting.
	 */
	public static final int KIND_AIRPLANE = 10;

	/**
	 * The row order here is the order of this array only; create scans it for the first row whose
	 * id matches, so with a repeated id the earlier row would win. The key is set only on
	 * KIND_SYSTEM rows.
	 */
	private static final Row[] TABLE = new Row[] {
			new Row(100, KIND_SEPARATOR, R.string.setting_separator_shown, 0, null, null),
			new Row(101, KIND_SEPARATOR, R.string.setting_separator_hidden, 0, null, null),
			new Row(1, KIND_WIFI, R.string.setting_wifi, android.R.drawable.ic_menu_share,
					Settings.ACTION_WIFI_SETTINGS, null),
			new Row(14, KIND_BLUETOOTH, R.string.setting_bluetooth, android.R.drawable.stat_sys_data_bluetooth,
					Settings.ACTION_BLUETOOTH_SETTINGS, null),
			new Row(15, KIND_MOBILE_DATA, R.string.setting_mobile_data, android.R.drawable.stat_sys_download,
					Settings.ACTION_DATA_ROAMING_SETTINGS, null),
			new Row(7, KIND_BRIGHTNESS, R.string.setting_brightness, android.R.drawable.ic_menu_day,
					Settings.ACTION_DISPLAY_SETTINGS, null),
			new Row(10, KIND_TIMEOUT, R.string.setting_screen_timeout, android.R.drawable.ic_menu_recent_history,
					Settings.ACTION_DISPLAY_SETTINGS, null),
			new Row(2, KIND_SYNC, R.string.setting_auto_sync, android.R.drawable.ic_popup_sync,
					Settings.ACTION_SYNC_SETTINGS, null),
			new Row(5, KIND_SYSTEM, R.string.setting_auto_rotate, android.R.drawable.ic_menu_rotate,
					Settings.ACTION_DISPLAY_SETTINGS, Settings.System.ACCELEROMETER_ROTATION),
			new Row(8, KIND_RINGER, R.string.setting_ringer_mode, android.R.drawable.ic_lock_silent_mode_off,
					Settings.ACTION_SOUND_SETTINGS, null),
			new Row(13, KIND_LOCATION, R.string.setting_location, android.R.drawable.ic_menu_mylocation,
					Settings.ACTION_LOCATION_SOURCE_SETTINGS, null),
			new Row(4, KIND_AIRPLANE, R.string.setting_airplane_mode, android.R.drawable.ic_menu_send,
					Settings.ACTION_AIRPLANE_MODE_SETTINGS, null),
			new Row(3, KIND_SYSTEM, R.string.setting_haptic_feedback, android.R.drawable.ic_menu_manage,
					Settings.ACTION_SOUND_SETTINGS, Settings.System.HAPTIC_FEEDBACK_ENABLED),
			new Row(9, KIND_SYSTEM, R.string.setting_vibrate_when_ringing, android.R.drawable.ic_lock_silent_mode,
					Settings.ACTION_SOUND_SETTINGS, Settings.System.VIBRATE_WHEN_RINGING),
			new Row(11, KIND_SYSTEM, R.string.setting_touch_sounds, android.R.drawable.stat_sys_speakerphone,
					Settings.ACTION_SOUND_SETTINGS, Settings.System.SOUND_EFFECTS_ENABLED)
	};

	/**
	 * One provider serves every item because it holds no fields; everything it needs comes in
	 * through createView's arguments.
	 */
	private static final ViewProvider VIEW_PROVIDER = new ViewProvider();

	public final int id;
	/**
	 * position and title can be reassigned after creation, while id, kind, resources and key stay
	 * fixed by the table row.
	 */
	public int position;
	public String title;
	public final int titleResId;
	public final int iconResId;
	/** The Settings action of the system screen the wrench opens; null for the separators. */
	public final String settingsHandler;
	public final int kind;
	/** The Settings.System name for KIND_SYSTEM. */
	public final String key;
	/** The current state as shown in the row. */
	public String state;

	private SettingItem(Row row, int position, String title, String state) {
		this.id = row.id;
		this.position = position;
		this.title = title;
		this.titleResId = row.titleResId;
		this.iconResId = row.iconResId;
		this.settingsHandler = row.settingsAction;
		this.kind = row.kind;
		this.key = row.key;
		this.state = state;
	}

	/**
	 * Returns null for an id with no setting.
	 */
	public static SettingItem create(int id, int position, String unknownText, Context context) {
		// Linear search by id, e.g. create(5, …) finds the auto-rotate row and gives an item of
		// KIND_SYSTEM whose key is ACCELEROMETER_ROTATION and whose state is unknownText until
		// SettingAction.activate or change overwrites it.
		for (int i = 0; i < TABLE.length; i++) {
			Row row = TABLE[i];
			if (row.id == id)
				return new SettingItem(row, position, context.getString(row.titleResId), unknownText);
		}
		return null;
	}

	public void openSettings(Context context) {
		context.startActivity(new Intent(settingsHandler));
	}

	public ViewProvider getViewProvider() {
		return VIEW_PROVIDER;
	}

	/**
	 * The row text comes from the setting_row format string, filled with the current title and
	 * state, so it has to be rebuilt after each change to state.
	 */
	String getRowText(Context context) {
		return context.getString(R.string.setting_row, title, state);
	}

	/**
	 * Makes the row of the settings tab: a tap on the row or the icon changes the setting, the
	 * wrench opens its system screen.
	 */
	public static class ViewProvider {
		public View createView(LayoutInflater inflater, SettingItem item, View convertView, Activity activity) {
			View view = inflater.inflate(R.layout.row_layout_setting, null);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon_view);
			TextView titleView = (TextView) view.findViewById(R.id.title_view);
			ImageButton wrench = (ImageButton) view.findViewById(R.id.wrench);
			iconView.setImageResource(item.iconResId);
			titleView.setText(item.getRowText(activity));
			// The row, the icon and the wrench share one listener; onClick tells them apart only
			// by the clicked view's id.
			RowClickListener listener = new RowClickListener(item, titleView, activity);
			view.setOnClickListener(listener);
			iconView.setOnClickListener(listener);
			if (item.settingsHandler != null) {
				wrench.setOnClickListener(listener);
			} else {
				// Rows without a settings action, which in TABLE are only the separators, get no
				// visible wrench.
				wrench.setVisibility(View.GONE);
			}
			return view;
		}
	}

	private static class RowClickListener implements View.OnClickListener {
		private final SettingItem item;
		private final TextView titleView;
		private final Activity activity;

		RowClickListener(SettingItem item, TextView titleView, Activity activity) {
			this.item = item;
			this.titleView = titleView;
			this.activity = activity;
		}

		public void onClick(View view) {
			// Only the wrench opens the system screen directly; taps on the row and on the icon
			// both take the other branch.
			if (view.getId() == R.id.wrench) {
				item.openSettings(activity);
			} else {
				// For kinds that have no list of values, change itself opens the system screen and
				// leaves state untouched, so the text set below stays the same.
				SettingAction.create(item).change(activity);
				titleView.setText(item.getRowText(activity));
			}
		}
	}

	/**
	 * One immutable entry of TABLE; SettingItem copies its fields, and settingsAction becomes
	 * settingsHandler.
	 */
	private static class Row {
		final int id;
		final int kind;
		final int titleResId;
		final int iconResId;
		final String settingsAction;
		final String key;

		Row(int id, int kind, int titleResId, int iconResId, String settingsAction, String key) {
			this.id = id;
			this.kind = kind;
			this.titleResId = titleResId;
			this.iconResId = iconResId;
			this.settingsAction = settingsAction;
			this.key = key;
		}
	}
}
