/*
 * Orders SettingItems by ascending position, for SettingsModel's sort, by subtracting positions.
 * Equal positions compare as 0, and Collections.sort keeps such items in their existing order.
 */
package net.peldelia.batterydoctor;

import java.util.Comparator;

import net.peldelia.batterydoctor.items.SettingItem;

class ItemPositionComparator implements Comparator {
	final SettingsModel model;

	ItemPositionComparator(SettingsModel model) {
		this.model = model;
	}

	public int comparePositions(SettingItem first, SettingItem second) {
		return first.position - second.position;
	}

	@Override
	public int compare(Object first, Object second) {
		return comparePositions((SettingItem) first, (SettingItem) second);
	}
}
