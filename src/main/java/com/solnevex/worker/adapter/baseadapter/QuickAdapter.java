/*
 * Generic BaseAdapter for lists with a single row layout. getView reuses a recycled row by reading
 * the BaseAdapterHelper stored as its tag, updates the position and hands the row and its item to
 * the subclass's convert. add, addAll and clear change the adapter's own list and refresh the list
 * view.
 */
package com.solnevex.worker.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行一个布局，子类在 convert 里给行里的控件赋值。
 * 适配器持有自己的数据副本，调用方的列表和它分开增删。
 * 注意：匿名子类的 convert 里会直接用外部 Activity/Fragment 的 state、position、views、map、
 * getActivity()、getContext()、getResources()、startActivity() 等，所以这里不能声明同名的成员。
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int layoutResId;
    private final List<T> data;

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // Copied, so later changes to the caller's list show only through add, addAll or clear.
        this.data = new ArrayList<T>(data);
    }

    /**
     * 给一行赋值
     */
    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper;
        if (convertView == null) {
            helper = new BaseAdapterHelper(context, parent, layoutResId);
            helper.getView().setTag(helper);
        } else {
            // A recycled view came from this adapter, so its tag is the helper set when it was
            // created.
            helper = (BaseAdapterHelper) convertView.getTag();
        }
        helper.setPosition(index);
        convert(helper, getItem(index));
        return helper.getView();
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
