/*
 * Supplies eight tip pages. Each row shows a title, the content text, a page label and an optional
 * action button. Three string arrays are loaded once from resources and indexed in parallel.
 * getView decides, per position, whether the button shows and what it says, and stores the
 * position in the button's tag. onClick reads that tag back to pick an action: position 7 opens a
 * market details link, position 2 opens the system running-services screen, and the rest switch
 * the activity to its settings tab.
 */
package net.peldelia.batterydoctor;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

public class TipsAdapter extends BaseAdapter implements View.OnClickListener {
	final MainSettingsActivity activity;
	private LayoutInflater mInflater;
	/**
	 * Three parallel arrays of length 8, where index i in each describes the same tip. The
	 * position checks in getView and onClick rely on these indexes.
	 */
	private String[] contents, titles, pages;

	/**
	 * activity supplies the button labels and receives the click actions. context supplies the
	 * inflater and the tip strings.
	 */
	public TipsAdapter(MainSettingsActivity main, Context context) {
		// Cache the LayoutInflater.
		this.activity = main;
		mInflater = LayoutInflater.from(context);
		contents = new String[] {
				context.getString(R.string.tip_content1),
				context.getString(R.string.tip_content2),
				context.getString(R.string.tip_content3),
				context.getString(R.string.tip_content4),
				context.getString(R.string.tip_content5),
				context.getString(R.string.tip_content6),
				context.getString(R.string.tip_content7),
				context.getString(R.string.tip_content8) };
		titles = new String[] { context.getString(R.string.tip_title1),
				context.getString(R.string.tip_title2),
				context.getString(R.string.tip_title3),
				context.getString(R.string.tip_title4),
				context.getString(R.string.tip_title5),
				context.getString(R.string.tip_title6),
				context.getString(R.string.tip_title7),
				context.getString(R.string.tip_title8) };
		pages = new String[] { context.getString(R.string.tip_page1),
				context.getString(R.string.tip_page2),
				context.getString(R.string.tip_page3),
				context.getString(R.string.tip_page4),
				context.getString(R.string.tip_page5),
				context.getString(R.string.tip_page6),
				context.getString(R.string.tip_page7),
				context.getString(R.string.tip_page8) };
	}

	/**
	 * The number of items in the list is determined by the number of tips
	 * in our array.
	 * 
	 */
	public int getCount() {
		// The count comes from contents only, so titles and pages must hold at least as many
		// entries.
		return contents.length;
	}

	/**
	 *
	 * Returns the tip content at the given position.
	 * 
	 */
	public Object getItem(int position) {
		return contents[position];
	}

	/**
	 * Uses the position as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		TipsViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_tips, null);
			holder = new TipsViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.text_tips_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.text_tips_content);
			holder.pageView = (TextView) convertView
					.findViewById(R.id.text_tips_page);
			holder.setButton = (Button) convertView
					.findViewById(R.id.button_tips_set);
			convertView.setTag(holder);
		} else {
			holder = (TipsViewHolder) convertView.getTag();
		}

		holder.titleView.setText(titles[position]);
		holder.contentView.setText(contents[position]);
		holder.pageView.setText(pages[position]);
		// A recycled row may still carry GONE from position 0, 1 or 2, so visibility is reset
		// first. The tag is rewritten so the recycled button reports its new position.
		holder.setButton.setVisibility(View.VISIBLE);
		holder.setButton.setTag(position);
		// Tips 0 and 1 have no action, so their button is hidden.
		if (position == 0 || position == 1) {
			holder.setButton.setVisibility(View.GONE);
		} else if (position == 7) {
			holder.setButton.setText(activity
					.getString(R.string.tip_button_download));
			holder.setButton.setOnClickListener(this);
		} else if (position == 2) {
			// Build.VERSION.SDK holds the API level as a string, so it is parsed first. For
			// example, "7" fails the check and the button is hidden.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) { // Android 2.2+
															// supports
															// Running Services
															// viewer
				holder.setButton.setText(activity
						.getString(R.string.tip_button_set));
				holder.setButton.setOnClickListener(this);
			} else {
				holder.setButton.setVisibility(View.GONE);
			}
		} else {
			// Positions 3 through 6 get the set label, and their clicks reach the else branch of
			// onClick.
			holder.setButton.setText(activity
					.getString(R.string.tip_button_set));
			holder.setButton.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The action is picked from the position getView stored in the clicked button's tag, which
		// may differ from the gallery's selected tip while it slides.
		int position = (Integer) v.getTag();
		if (position == 7) { // super box download
			Uri uri = Uri.parse("market://details?id=net.peldelia.superboxss");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// If no installed app handles the market link, the ActivityNotFoundException is
			// swallowed and the click does nothing.
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		} else if (position == 2) { // Android 2.2+ supports
														// Running Services
														// viewer
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This explicit component inside the platform Settings package opens its
			// running-services screen directly.
			intent.setClassName("com.android.settings",
					"com.android.settings.RunningServices");
			activity.startActivity(intent);
		} else {
			// Positions 3 to 6, the remaining tags getView assigns, switch the activity to its
			// settings tab.
			activity.selectSettingsTab();
		}
	}
}
