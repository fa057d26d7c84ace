// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: the base of the app's (support) fragments. `context` is set in onAttach; each subclass
// calls initView/initData/initListener itself in its own onCreateView.
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**基础Fragment*/
public abstract class BaseFragment extends Fragment {

    /**所在的Activity，在 onAttach 里赋值*/
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    /**初始化视图*/
    public abstract void initView();

    /**初始化数据*/
    public abstract void initData();

    /**初始化事件监听*/
    public abstract void initListener();
}
