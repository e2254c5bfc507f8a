/*
 * Backs a list view with rows taken from a list of HashMaps. Each map needs a String under
 * "processlabe", an Integer under "choose_icon" and a Drawable under "icon"; a missing choose_icon
 * throws NullPointerException on unboxing. getView inflates the row layout only when no recycled
 * view is passed. It keeps the row's three child views in a RowViewHolder tag, so recycled rows
 * skip the findViewById lookups.
 */
package net.peldelia.batterydoctor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List items;

	// Constructor
	public HistoryAdapter(Context context, List items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves with the row when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_layout_cleanhistor, null);
			holder = new RowViewHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.myText1);
			holder.badge = (ImageView) convertView.findViewById(R.id.mainimg2);
			holder.mainIcon = (ImageView) convertView.findViewById(R.id.mainimg);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}

		holder.label.setText((String) ((HashMap) items.get(position)).get("processlabe"));
		// choose_icon picks the badge: 0 shows the frame background, 1 the row background, and 2
		// hides the badge but keeps its space. Any other value leaves whatever a recycled row last
		// showed.
		if (((Integer) ((HashMap) items.get(position)).get("choose_icon")).intValue() == 0) {
			holder.badge.setVisibility(View.VISIBLE);
			holder.badge.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.frame));
		} else if (((Integer) ((HashMap) items.get(position)).get("choose_icon")).intValue() == 1) {
			holder.badge.setVisibility(View.VISIBLE);
			holder.badge.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row));
		}else if (((Integer) ((HashMap) items.get(position)).get("choose_icon")).intValue() == 2) {
			holder.badge.setVisibility(View.INVISIBLE);
		}

		holder.mainIcon.setBackgroundDrawable((Drawable) ((HashMap) items.get(position)).get("icon"));
		
		return convertView;
	}
  
}
