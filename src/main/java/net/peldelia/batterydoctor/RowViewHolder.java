/*
 * Caches the three child views of a history row, so HistoryAdapter can reuse them from the row's
 * tag.
 */
package net.peldelia.batterydoctor;

import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder {
	final HistoryAdapter adapter;
	ImageView badge;
	ImageView mainIcon;
    TextView label;

RowViewHolder(HistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
