package net.peldelia.batterydoctor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.peldelia.batterydoctor.items.SettingItem;

/**
 * Fills the container with item views, each followed by a divider image. Mode 1 uses ohter_list,
 * and any other mode uses settings_list.
 */
public class SettingsListBuilder {
	private final SettingsModel model;
	private final LinearLayout container;
	
	public SettingsListBuilder(View rootView, SettingsModel model) {
		if(AppConfig.mode==1){
		this.container = (LinearLayout) rootView.findViewById(R.id.ohter_list);
		}else{
		this.container = (LinearLayout) rootView.findViewById(R.id.settings_list);	
		}
		this.model = model;
	}
	
	/**
	 * Returns the index of 101 minus one, or size when 101 is absent. With 101 at index 14 the
	 * result is 13.
	 */
	private int countBeforeDivider(ArrayList items) {
		int size = items.size();
		for (int i=0; i<size; i++) {
			SettingItem item = (SettingItem)items.get(i);
			
			// 101 是隐藏项分隔条
			if (item.id == 101)
				return i-1;
		}
		return size;
	}
	
	/**
	 * Detaches the view and the divider held in its tag. addView throws IllegalStateException for
	 * a child that still has a parent.
	 */
	private void removeExistingView(LinearLayout container, int index, View view) {
		LinearLayout parent = (LinearLayout)view.getParent();
		if (parent != null) {
			View next = (View)view.getTag();
			parent.removeView(view);
			parent.removeView(next);
		}
	}
	
	public void populate(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout container = this.container;
		ArrayList items = model.getItems();
		
		int numberBeforeDivider = countBeforeDivider(items);
		// Views already in place are kept, others are replaced.
		// For the first time around, the views will just be null, which is fine.
		if(AppConfig.mode==1){
		for (int counter = 0; counter < (numberBeforeDivider); counter++) {
			// About viewIndex:
			//  * After every setting item add a separator.
			//  * So the container children have a one-for-two mapping from the index in the
			//    items array.
			int viewIndex = counter << 1;
			View existing;
			if (container.getChildCount() < viewIndex) {
				existing = null;
			} else {
				existing = container.getChildAt(viewIndex);
			}
			// counter+1 skips index 0, which holds the 100 separator in defaultOrder.
			SettingItem settingsItem = (SettingItem) items.get(counter+1);
			View replacement = settingsItem.getViewProvider()
					.createView(inflater, settingsItem, null, activity);
			// The divider is kept in the view's tag so a later removeExistingView removes both.
			if (existing == null) {
				removeExistingView(container, viewIndex, replacement);
				container.addView(replacement);
				ImageView divider = new ImageView(activity);
				divider.setImageResource(android.R.drawable.divider_horizontal_dim_dark);
				container.addView(divider);
				replacement.setTag(divider);
			} else if (existing != replacement) {
				container.removeView(existing);
				removeExistingView(container, viewIndex, replacement);
				container.addView(replacement, viewIndex);
				View next = container.getChildAt(viewIndex + 1);
				replacement.setTag(next);
			}
		}
		}else{
		// counter starts at the index of 101, so counter+1 reads the items after it, through the
		// last one.
		for (int counter = numberBeforeDivider +1 ; counter < (items.size()-1); counter++) {
			// About viewIndex:
			//  * After every setting item add a separator.
			//  * So the container children have a one-for-two mapping from the index in the
			//    items array, counted from the first item after 101.
			int viewIndex = (counter - numberBeforeDivider - 1) << 1;
			View existing;
			if (container.getChildCount() < viewIndex) {
				existing = null;
			} else {
				existing = container.getChildAt(viewIndex);
			}
			SettingItem settingsItem = (SettingItem) items.get(counter+1);
			View replacement = settingsItem.getViewProvider()
					.createView(inflater, settingsItem, null, activity);
			if (existing == null) {
				removeExistingView(container, viewIndex, replacement);
				container.addView(replacement);
				ImageView divider = new ImageView(activity);
				divider.setImageResource(android.R.drawable.divider_horizontal_dim_dark);
				container.addView(divider);
				replacement.setTag(divider);
			} else if (existing != replacement) {
				container.removeView(existing);
				removeExistingView(container, viewIndex, replacement);
				container.addView(replacement, viewIndex);
				View next = container.getChildAt(viewIndex + 1);
				replacement.setTag(next);
			}
		}
		}
		
		// Children beyond two per shown item are dropped; with 13 shown, children from index 26 on
		// go. Mode 1 shows the items before 101, any other mode the items after it.
		int childCount = container.getChildCount();
		int maxCount = (AppConfig.mode == 1 ? numberBeforeDivider : items.size() - 2 - numberBeforeDivider) << 1;
		if (childCount > maxCount)
			container.removeViews(maxCount, childCount-maxCount);
	}
}
