// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: the list adapter base that the vendored BaseViewAdapter extends.
package zuo.biao.library.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**基础适配器
 * @param <T> 数据类
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Activity context;
    protected List<T> list;
    protected LayoutInflater inflater;

    public BaseAdapter(Activity context, List<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**子类填好 convertView 后交回这里*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
