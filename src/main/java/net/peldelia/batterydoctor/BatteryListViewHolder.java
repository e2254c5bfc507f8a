/*
 * Caches a battery row's name, summary and icon views, so BatteryListAdapter can rebind a recycled
 * row without another findViewById.
 */
package net.peldelia.batterydoctor;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * 这个类的存在可以避免不必要的类内部对象（主要是指Java）访问findViewById()以提高程序性能。
 *
 */
class BatteryListViewHolder {
	final BatteryListAdapter owner;
	
    TextView nameView;
  
	ImageView iconView;
    TextView summaryView;
    BatteryListViewHolder(BatteryListAdapter owner) {
        this.owner = owner;
    }
}
