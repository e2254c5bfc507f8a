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

/**
 * Row type follows the id: 100 and 101 are separators, -1 is an empty spacer, and anything else is
 * a setting row. One placeholder LinearLayout is recycled for all types.
 */
public class SettingsListAdapter extends BaseAdapter implements android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private ArrayList items;
	private float density;
	/**
	 * -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
	 */
	private static final ViewGroup.LayoutParams fullWidthParams = new ViewGroup.LayoutParams(-1, -2);

	public SettingsListAdapter(Context context, ArrayList arraylist) {
		inflater = LayoutInflater.from(context);
		items = arraylist;
		density = context.getResources().getDisplayMetrics().density;
		// Positions are renumbered 0..n-1 in list order, overwriting the loaded ones. A list of 15
		// gets 0 to 14, which saveItems then stores.
		for (int i = 0, j = arraylist.size(); i < j; i++)
			((SettingItem) arraylist.get(i)).position = i;
	}

	/**
	 * Returns false because separator rows report disabled in isEnabled.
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
		// The row id is the setting id, not the list index.
		return ((SettingItem) items.get(i)).id;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null)
			view = inflater.inflate(R.layout.row_layout_placeholder, null);
		LinearLayout linearlayout = (LinearLayout) view;
		LinearLayout linearlayout1 = linearlayout;
		SettingItem settingitem = (SettingItem) items.get(i);
		int j = settingitem.id;
		int k;
		// 100 和 101 是分隔条，-1 是占位
		if (j == 100 || j == 101) {
			k = R.id.separator;
			View view1 = linearlayout1.findViewById(k);
			View view2 = view1;
			// A recycled row without a separator is cleared and refilled, and one that already has
			// it is reused.
			if (view2 == null) {
				linearlayout1.removeAllViews();
				k = R.layout.row_layout_separator;
				view1 = inflater.inflate(k, null);
				view2 = view1;
				linearlayout1.addView(view2, fullWidthParams);
			}
			k = R.id.title;
			((TextView) view2.findViewById(k)).setText(settingitem.title);
			k = 0;
			linearlayout1.setMinimumHeight(k);
		} else if (j == -1) {
			linearlayout1.removeAllViews();
			int density = 58;
			// 58 dp is scaled to pixels, for example 87 at density 1.5.
			linearlayout1.setMinimumHeight((int) ((float) density * this.density));
		} else {
			int k1 = R.id.settings;
			View view3 = linearlayout1.findViewById(k1);
			View view4 = view3;
			if (view4 == null) {
				linearlayout1.removeAllViews();
				k1 = R.layout.row_layout_setting;
				view3 = inflater.inflate(k1, null);
				view4 = view3;
				linearlayout1.addView(view4, fullWidthParams);
			}
			k1 = R.id.icon_view;
			ImageView imageview = (ImageView) view4.findViewById(k1);
			imageview.setImageResource(settingitem.iconResId);
			k1 = R.id.title_view;
			TextView textView = (TextView)view4.findViewById(k1);
			textView.setText(settingitem.title);
			int k5 = R.id.wrench;
			ImageButton imagebutton = (ImageButton)view4.findViewById(k5);
			boolean flag;
			if (settingitem.settingsHandler != null)
				flag = true;
			else
				flag = false;
			// 0 is VISIBLE and 8 is GONE, so rows without a settingsHandler give the wrench no
			// space.
			int visibility;
			if (flag)
				visibility = 0;
			else
				visibility = 8;
			imagebutton.setVisibility(visibility);
			// The item rides in the button's tag so onClick can open its settings.
			if (flag) {
				ImageButton imagebutton1 = imagebutton;
				Object obj = settingitem;
				imagebutton1.setTag(obj);
				View.OnClickListener onclicklistener = this;
				imagebutton1.setOnClickListener(onclicklistener);
			}
			int k6 = 0;
			linearlayout1.setMinimumHeight(k6);
		}
		linearlayout1.requestLayout();
		return view;
	}

	/**
	 * Ids of 100 and up are disabled. -1 is below 100, so the spacer counts as enabled.
	 */
	public boolean isEnabled(int i) {
		if (((SettingItem) items.get(i)).id < 100)
			return true;
		else
			return false;
	}

	public void onClick(View view) {
		((SettingItem) view.getTag()).openSettings(view.getContext());
	}
}
