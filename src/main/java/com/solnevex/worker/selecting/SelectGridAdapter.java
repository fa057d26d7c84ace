/*
 * Adapter for a grid of chosen local image paths followed by an add cell. getCount and getView
 * share one rule: the index equal to paths.size() is the add cell, and it exists only while the
 * list holds fewer than ConfigConstants.SELECT_IMG_NUM paths. Delete clicks go to the caller's
 * listener, which reads the cell index from the button's tag.
 */
package com.solnevex.worker.selecting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnevex.worker.R;

import java.util.List;

import zuo.biao.library.config.ConfigConstants;

/**
 * 完成工单的已选图片格子：每张图一个格子（带删除按钮，按钮的 tag 是它的位置），
 * 不满 9 张时最后多一个 "+" 添加格子（位置 = paths.size()）。
 */
public class SelectGridAdapter extends BaseAdapter {

    private final Context context;
    /** 调用方的列表本身（不复制），调用方增删后刷新即可 */
    private final List<String> paths;
    /** 调用方传入的模式（唯一的调用方传 2），格子的显示不因它而变 */
    private final int mode;
    private int selectedPosition = -1;
    private View.OnClickListener delOnClickListener;

    public SelectGridAdapter(Context context, List<String> paths, int mode) {
        this.context = context;
        this.paths = paths;
        this.mode = mode;
    }

    public void setDelOnClickListener(View.OnClickListener listener) {
        this.delOnClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        // With a limit of 9, three paths give 4 cells, the last being the add cell, while nine
        // paths give 9 cells and no add cell.
        if (paths.size() < ConfigConstants.SELECT_IMG_NUM) {
            return paths.size() + 1;
        }
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path behind it, so getItem returns null for that index.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_grid, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.select_grid_image);
            holder.del = (TextView) convertView.findViewById(R.id.select_grid_del);
            holder.add = (TextView) convertView.findViewById(R.id.select_grid_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind sets the visibility of all three views, because a recycled convertView may
        // come from the other kind of cell.
        if (position == paths.size()) {
            // 添加格子
            holder.image.setImageBitmap(null);
            holder.image.setVisibility(View.GONE);
            holder.del.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            holder.add.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), holder.image);
            holder.del.setVisibility(View.VISIBLE);
            // The tag is reset on every bind so that a recycled delete button reports its current
            // index rather than an old one.
            holder.del.setTag(position);
            holder.del.setOnClickListener(delOnClickListener);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView del;
        TextView add;
    }
}
