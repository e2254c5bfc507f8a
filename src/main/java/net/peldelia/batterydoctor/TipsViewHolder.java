/*
 * Holds one tip row's three text views and its action button, found once in getView and kept in
 * the row tag for reuse.
 */
package net.peldelia.batterydoctor;

import android.widget.Button;
import android.widget.TextView;

class TipsViewHolder {
	final TipsAdapter adapter;
	TextView titleView, contentView, pageView;
	Button setButton;
	TipsViewHolder(TipsAdapter adapter) {
		this.adapter = adapter;
	}
}
