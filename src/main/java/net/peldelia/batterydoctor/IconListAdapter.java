/*
 * Binds two parallel lists, names and Drawable icons, to rows of row_layout, showing each name as
 * text and each icon as a view background. getCount reads only names, so icons needs at least as
 * many entries. Row views are found once and cached in an IconListViewHolder stored in the row's
 * tag.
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
 * 列表项显示一个名称和一个图标
 *
 */
public class IconListAdapter extends BaseAdapter {
	 
    private LayoutInflater mInflater;
 
    /**
     * These lists are held by reference, so after the caller edits them it must call
     * notifyDataSetChanged. Icon entries must be Drawables.
     */
    private List names,icons;
 
    public IconListAdapter(Context context, List names, List icons) {
        //缓存LayoutInflater实例
        mInflater = LayoutInflater.from(context);
        this.names = names;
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
    	IconListViewHolder holder;
        if (convertView == null) {
            // The inflate call gets a null parent, so the root layout parameters of row_layout are
            // not resolved against the list.
            convertView = mInflater.inflate(R.layout.row_layout, null);
            holder = new IconListViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.myText1);          
            holder.iconView = (ImageView) convertView.findViewById(R.id.mainimg);
            convertView.setTag(holder);
        } else {
        	holder = (IconListViewHolder) convertView.getTag();
        }
       
        holder.nameView.setText(names.get(position).toString());
        // The icon is applied as the background, so the ImageView's size and scaling come from the
        // layout.
        holder.iconView.setBackgroundDrawable((Drawable)icons.get(position));
        	 //如果使用setBackground需要API LEVEL 16   
        return convertView;
    }
}
