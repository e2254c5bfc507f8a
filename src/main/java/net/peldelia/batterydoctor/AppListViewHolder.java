/*
 * Caches one row's title view and two icon views, so AppListAdapter can rebind a recycled row
 * without searching its view tree again.
 */
package net.peldelia.batterydoctor;

import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * 这个类的存在可以避免不必要的类内部对象（主要是指Java）访问findViewById()以提高程序性能。
 *
 */
class AppListViewHolder {
	final AppListAdapter owner;
	
    TextView titleView;
  
	ImageView mainIconView,secondIconView;
    AppListViewHolder(AppListAdapter owner) {
        this.owner = owner;
    }
}
