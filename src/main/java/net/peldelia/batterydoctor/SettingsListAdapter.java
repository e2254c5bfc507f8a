/*
 * Shows a list of SettingItems, reusing one LinearLayout shell per row and filling it by item id.
 * Separators get a title row, the -1 placeholder gets an empty gap, and other items get an icon, a
 * title and an optional wrench button. The constructor renumbers each item's position to its list
 * index, so positions run from 0 to n-1 in list order.
 */
package net.peldelia.batterydoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.peldelia.batterydoctor.items.SettingItem;

public class SettingsListAdapter extends BaseAdapter implements android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Converts dp to pixels; at density 2.0 the 58 dp placeholder gap becomes 116 px.
	 */
	private float density;
	private static final ViewGroup.LayoutParams fullWidthParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public SettingsListAdapter(Context context, ArrayList items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		density = context.getResources().getDisplayMetrics().density;
		for (int i = 0, j = items.size(); i < j; i++)
			((SettingItem) items.get(i)).position = i;
	}

	/**
	 * Returning false makes the list ask isEnabled for each row, so separator rows do not respond
	 * to taps.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return ((SettingItem) items.get(i)).id;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null)
			view = inflater.inflate(R.layout.row_layout_placeholder, null);
		LinearLayout linearlayout = (LinearLayout) view;
		SettingItem settingitem = (SettingItem) items.get(i);
		int id = settingitem.id;
		// 100 和 101 是分隔条，-1 是占位
		if (id == 100 || id == 101) {
			View separator = linearlayout.findViewById(R.id.separator);
			// A recycled shell may hold a setting row or nothing, so it is rebuilt only when it
			// has no separator. A shell that already holds a separator just gets its new title.
			if (separator == null) {
				linearlayout.removeAllViews();
				separator = inflater.inflate(R.layout.row_layout_separator, null);
				linearlayout.addView(separator, fullWidthParams);
			}
			((TextView) separator.findViewById(R.id.title)).setText(settingitem.title);
			// Minimum height goes back to 0, since this shell may have been a 58 dp placeholder
			// before.
			linearlayout.setMinimumHeight(0);
		} else if (id == -1) {
			linearlayout.removeAllViews();
			linearlayout.setMinimumHeight((int) (58 * density));
		} else {
			View settings = linearlayout.findViewById(R.id.settings);
			if (settings == null) {
				linearlayout.removeAllViews();
				settings = inflater.inflate(R.layout.row_layout_setting, null);
				linearlayout.addView(settings, fullWidthParams);
			}
			ImageView imageview = (ImageView) settings.findViewById(R.id.icon_view);
			imageview.setImageResource(settingitem.iconResId);
			TextView textView = (TextView) settings.findViewById(R.id.title_view);
			textView.setText(settingitem.title);
			ImageButton imagebutton = (ImageButton) settings.findViewById(R.id.wrench);
			boolean hasSettings = settingitem.settingsHandler != null;
			// Rows without a settingsHandler give the wrench no space.
			imagebutton.setVisibility(hasSettings ? View.VISIBLE : View.GONE);
			if (hasSettings) {
				// The tag carries the item to onClick, so this one adapter handles the wrench of
				// every row.
				imagebutton.setTag(settingitem);
				imagebutton.setOnClickListener(this);
			}
			linearlayout.setMinimumHeight(0);
		}
		linearlayout.requestLayout();
		return view;
	}

	public boolean isEnabled(int i) {
		// Only ids of 100 and above, the separators, are disabled; -1 and the setting ids stay
		// enabled.
		if (((SettingItem) items.get(i)).id < 100)
			return true;
		else
			return false;
	}

	public void onClick(View view) {
		((SettingItem) view.getTag()).openSettings(view.getContext());
	}
}
