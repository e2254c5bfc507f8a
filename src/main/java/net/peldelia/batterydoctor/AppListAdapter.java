/*
 * Feeds a ListView from three parallel raw lists: row i shows titles[i] as text and draws
 * mainIcons[i] and secondaryIcons[i] as view backgrounds. The row count comes from titles alone,
 * so both icon lists need at least as many entries, or getView fails on a missing index. Each row
 * is inflated from row_layout once, and its views are cached in an AppListViewHolder stored in the
 * view's tag for reuse.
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

import java.util.List;

/**
 * 列表项显示一个标题和两个图标
 *
 */
public class AppListAdapter extends BaseAdapter {
	 
    private LayoutInflater mInflater;
 
    /**
     * These are the caller's lists, held by reference. Once the caller changes them, it must call
     * notifyDataSetChanged for the list to redraw. Icon entries must be Drawable instances, or the
     * casts in getView fail.
     */
    private List mainIcons,titles, secondaryIcons;
 
    public AppListAdapter(Context context, List titles, List mainIcons,List secondaryIcons) {
        //缓存LayoutInflater实例
        mInflater = LayoutInflater.from(context);
        this.titles = titles;
        this.secondaryIcons = secondaryIcons;
        this.mainIcons=mainIcons;
    }
 
    /**
     *
     * 列表项个数由字符串列表长度决定
     *
     */
    public int getCount() {
        return titles.size();
    }
 
    /**
     *
     * 返回对应位置的标题
     *
     */
    public Object getItem(int position) {
        return titles.get(position);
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
    	AppListViewHolder holder;
        if (convertView == null) {
            // The inflate call gets a null parent, so the root layout parameters of row_layout are
            // not resolved against the list.
            convertView = mInflater.inflate(R.layout.row_layout, null);
            holder = new AppListViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.myText1);
            holder.secondIconView=(ImageView)convertView.findViewById(R.id.mainimg2);
            holder.mainIconView = (ImageView) convertView.findViewById(R.id.mainimg);
            convertView.setTag(holder);
        } else {
        	// A recycled row returns its cached views through the tag set on first inflation, with
        	// no further findViewById lookups.
        	holder = (AppListViewHolder) convertView.getTag();
        }
       
        holder.titleView.setText(titles.get(position).toString());
  
        // Both icons are set as backgrounds from the same position, so mainIcons and
        // secondaryIcons must stay index-aligned with titles.
        holder.secondIconView.setBackgroundDrawable((Drawable)secondaryIcons.get(position));
        holder.mainIconView.setBackgroundDrawable((Drawable)mainIcons.get(position));
        //如果使用setBackground需要API LEVEL 16
       
        return convertView;
    }
}
