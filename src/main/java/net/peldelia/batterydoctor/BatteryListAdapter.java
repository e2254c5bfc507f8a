/*
 * Binds three parallel lists to rows of row_layout_bat: a name, a summary line, and an icon given
 * as a drawable resource id. getCount reads only names, so summaries and icons need at least as
 * many entries. Each row's views are looked up once and cached in a BatteryListViewHolder kept in
 * the row's tag.
 */
package net.peldelia.batterydoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表项显示名称、摘要和图标
 *
 */
public class BatteryListAdapter extends BaseAdapter {
	 
    private LayoutInflater mInflater;
 
    /**
     * These lists are held by reference. icons must contain Integer resource ids, not the
     * Drawables used by the other adapters.
     */
    private List names, summaries, icons;
 
    public BatteryListAdapter(Context context, List names, List summaries, List icons) {
        //缓存LayoutInflater实例
        mInflater = LayoutInflater.from(context);
        this.names = names;
        this.summaries = summaries;
        this.icons = icons;
    }
 
    /**
     *
     * 列表项个数由字符串列表长度决定
     *
     */
    public int getCount() {
        return names.size();
    }
 
    /**
     *
     * 返回对应位置的名称
     *
     */
    public Object getItem(int position) {
        return names.get(position);
    }
 
    /**
     *
     * 此处不需要实现，返回列表下标即可
     *
     */
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * 绘制列表项
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	BatteryListViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_layout_bat, null);
            holder = new BatteryListViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.myText1);
            holder.summaryView = (TextView) convertView.findViewById(R.id.myText2);
            holder.iconView = (ImageView) convertView.findViewById(R.id.mainimg);
            convertView.setTag(holder);
        } else {
        	// A recycled row reuses the holder instead of calling findViewById again.
        	holder = (BatteryListViewHolder) convertView.getTag();
        }
       
        holder.nameView.setText(names.get(position).toString());
  
        holder.summaryView.setText(summaries.get(position).toString());
        // The Integer entry unboxes to a resource id, and setBackgroundResource loads that
        // drawable for the row.
        holder.iconView.setBackgroundResource((Integer)icons.get(position));
       
        return convertView;
    }
}
