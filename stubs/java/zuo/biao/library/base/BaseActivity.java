// Stand-in for the part of the ZBLibrary Android library that this app calls, written from its
// callers: the base of the app's activities. onCreate only sets `context`; each subclass calls
// initView/initData/initListener itself after setContentView.
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import zuo.biao.library.util.CommonUtil;

/**基础Activity*/
public abstract class BaseActivity extends FragmentActivity {

    /**本Activity，在 onCreate 里赋值*/
    protected BaseActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**返回本Activity*/
    public abstract BaseActivity getActivity();

    /**初始化视图*/
    public abstract void initView();

    /**初始化数据*/
    public abstract void initData();

    /**初始化事件监听*/
    public abstract void initListener();

    /**findViewById，按赋值的类型返回*/
    @SuppressWarnings("unchecked")
    public <V extends View> V $(int id) {
        return (V) findViewById(id);
    }

    /**findViewById 并设置点击监听*/
    public <V extends View> V $(int id, View.OnClickListener l) {
        V v = $(id);
        v.setOnClickListener(l);
        return v;
    }

    /**打开新的Activity*/
    public void toActivity(Intent intent, boolean showAnimation) {
        CommonUtil.toActivity(this, intent, showAnimation);
    }

    /**显示短Toast*/
    public void showShortToast(final String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, string, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
