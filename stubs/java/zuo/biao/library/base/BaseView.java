// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: what the vendored BaseViewAdapter needs of a row view.
package zuo.biao.library.base;

import android.view.LayoutInflater;
import android.view.View;

/**列表的一行视图：createView 生成整行，setView 绑定数据
 * @param <T> 数据类
 * @see BaseViewAdapter
 */
public abstract class BaseView<T> {

    /**生成整行视图（BaseViewAdapter 把本对象缓存在它的 tag 里）*/
    public abstract View createView(LayoutInflater inflater, int viewType);

    /**把数据绑定到 createView 生成的视图上*/
    public abstract void setView(T data, int position, int viewType);
}
