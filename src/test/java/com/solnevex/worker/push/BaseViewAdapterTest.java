/*
 * Checks that BaseViewAdapter builds each row through a BaseView, keeps that BaseView in the row's
 * tag and rebinds it when the row comes back as convertView. NameView counts its own createView
 * calls, so the test can tell a rebound row from a rebuilt one. A convertView whose tag holds no
 * BaseView is not reused: the adapter makes a new row with a new BaseView.
 */
package com.solnevex.worker.push;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.base.BaseViewAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** The vendored BaseViewAdapter (nothing in the app uses it yet). */
@RunWith(RobolectricTestRunner.class)
public class BaseViewAdapterTest {

    /** A row that shows its item; counts the rows it made. */
    static class NameView extends BaseView<String> {
        final Activity context;
        TextView text;
        /**
         * Counts createView calls on this instance; staying at 1 after the second getView shows
         * the cached row was rebound, not rebuilt.
         */
        int made;

        NameView(Activity context) {
            this.context = context;
        }

        @Override
        public View createView(LayoutInflater inflater, int viewType) {
            made++;
            text = new TextView(context);
            return text;
        }

        @Override
        public void setView(String data, int position, int viewType) {
            // The position prefix shows which index was bound, e.g. "1 赵敏" for the second item.
            text.setText(position + " " + data);
        }
    }

    @Test
    public void rowsAreMadeByTheirBaseViewCachedInTheTagAndRebound() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous createView returns a new NameView on each call, so a BaseView is shared
        // only if the adapter takes it from the tag.
        BaseViewAdapter<String, NameView> adapter = new BaseViewAdapter<String, NameView>(activity, Arrays.asList("王五", "赵敏")) {
            @Override
            public NameView createView(int position, View convertView, ViewGroup parent) {
                return new NameView(activity);
            }
        };
        ViewGroup parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        // The adapter is expected to keep the row's BaseView in its tag, and the row itself is the
        // TextView that BaseView made.
        NameView view = (NameView) row.getTag();
        assertSame(view.text, row);
        assertEquals("0 王五", ((TextView) row).getText().toString());

        assertSame(row, adapter.getView(1, row, parent)); // reused: the cached BaseView binds the other item
        assertSame(view, row.getTag());
        assertEquals(1, view.made);
        assertEquals("1 赵敏", ((TextView) row).getText().toString());

        View plain = new TextView(activity); // a row with no BaseView in its tag gets a new one
        View made = adapter.getView(0, plain, parent);
        assertNotSame(plain, made);
        // A fresh NameView, not the cached one, binds item 0 into the new row.
        assertNotSame(view, made.getTag());
        assertEquals("0 王五", ((TextView) made).getText().toString());
    }
}
