/*
 * One reusable list row for QuickAdapter: it inflates the row layout once, remembers the position
 * it is bound to, and offers setters that find child views by id. Lookups go through a per-row
 * cache, so each id is searched in the layout only the first time it is used on that row.
 */
package com.solnevex.worker.adapter.baseadapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * QuickAdapter 的一行：行根视图、按 id 缓存的子控件和这一行当前的位置。
 */
public class BaseAdapterHelper {

    private final Context mContext;
    private final View rowView;
    /**
     * Keyed by view id; lives as long as the row, which the list recycles across items.
     */
    private final SparseArray<View> cachedViews = new SparseArray<View>();
    private int rowPosition;

    BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.mContext = context;
        // Inflated with the parent for layout parameters but not attached; the list attaches the
        // returned row itself.
        this.rowView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    void setPosition(int index) {
        // Set on every bind, because a recycled row moves to new positions.
        this.rowPosition = index;
    }

    /**
     * 当前绑定的行位置
     */
    public int getPosition() {
        return rowPosition;
    }

    /**
     * 行的根视图
     */
    public View getView() {
        return rowView;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V retrieveView(int viewId) {
        // The cast is unchecked, so a view of another class fails only at the caller, with
        // ClassCastException.
        View view = cachedViews.get(viewId);
        if (view == null) {
            view = rowView.findViewById(viewId);
            cachedViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String value) {
        TextView textView = retrieveView(viewId);
        textView.setText(value);
    }

    /**
     * true 显示，false 隐藏（GONE）
     */
    public void setVisible(int viewId, boolean visible) {
        retrieveView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTextColor(int viewId, int color) {
        TextView textView = retrieveView(viewId);
        textView.setTextColor(color);
    }

    public void setTextColorRes(int viewId, int colorResId) {
        TextView textView = retrieveView(viewId);
        // The resource id is resolved to a colour here, while setTextColor takes an already
        // resolved colour value.
        textView.setTextColor(ContextCompat.getColor(mContext, colorResId));
    }

    public void setBackgroundRes(int viewId, int backgroundResId) {
        retrieveView(viewId).setBackgroundResource(backgroundResId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        retrieveView(viewId).setOnClickListener(listener);
    }

    public void setTag(int viewId, Object tag) {
        retrieveView(viewId).setTag(tag);
    }

    public Object getTag(int viewId) {
        return retrieveView(viewId).getTag();
    }

    /**
     * 先清空这个容器，再按顺序把 list 里的视图加进去（已在别的容器里的先移出来）
     */
    public void setLinearAddView(int viewId, List<View> list) {
        ViewGroup group = retrieveView(viewId);
        group.removeAllViews();
        for (View child : list) {
            // A view can have only one parent, so addView would throw IllegalStateException for a
            // child still attached elsewhere; it is detached first. Children already in this group
            // were removed by removeAllViews above.
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            group.addView(child);
        }
    }

    public void clearLinearAddView(int viewId) {
        ViewGroup group = retrieveView(viewId);
        group.removeAllViews();
    }
}
