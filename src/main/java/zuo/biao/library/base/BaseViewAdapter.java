package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**简化ViewHolder的写法，更专注于数据
 * 建议一个Adapter只管理一种或相似的View
 * @param <T> 数据类
 * @param <BV> 视图类
 * @see {@link BaseView}
 */
public abstract class BaseViewAdapter<T, BV extends BaseView<T>> extends BaseAdapter<T> {

	public BaseViewAdapter(Activity context, List<T> list) {
		super(context, list);
	}

	/**
	 * Reuses the BaseView cached in convertView's tag and builds a new one only when there is
	 * none.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BV view = convertView == null ? null : (BV) convertView.getTag();//取出缓存的BaseView对象

		if (view == null) {//convertView为null或无缓存的BaseView初次showView，第一次填充视图并缓存完整视图，以方便下次使用
			view = createView(position, convertView, parent);
			// The convertView passed in is replaced by the view that the new BaseView inflates,
			// and the BaseView is stored in its tag.
			convertView = view.createView(inflater, getItemViewType(position));
			convertView.setTag(view);//缓存完整视图，以方便下次showView()重用
		}

		// This runs on both new and recycled rows, so setView must overwrite every field a
		// previous item may have set.
		view.setView(getItem(position), position, getItemViewType(position));
		return super.getView(position, convertView, parent);
	}

	/**创建对应的BaseView对象
	 * @param position
	 * @param convertView 可能不为null
	 * @param parent
	 */
	public abstract BV createView(int position, View convertView, ViewGroup parent);


}
