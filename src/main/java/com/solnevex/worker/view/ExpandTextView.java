/*
 * Switches a text view between three lines ending in an ellipsis and its full length on each tap.
 * Only the constructor used for XML inflation exists.
 */
package com.solnevex.worker.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的描述文字：默认折叠成几行，点一下展开全文，再点一下收起
 */
public class ExpandTextView extends TextView {

    /** 折叠时显示的行数 */
    private static final int FOLDED_LINES = 3;

    private boolean expanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone changes nothing on screen; applyState turns it into a line limit
                // and ellipsizing.
                expanded = !expanded;
                applyState();
            }
        });
    }

    /**
     * 设置文字，重新折叠（列表行复用时不沿用上一条的展开状态）
     */
    public void setText(String text) {
        // This overloads TextView's setText, so only calls with a String argument reset the
        // folding; a CharSequence argument goes straight to TextView.
        expanded = false;
        applyState();
        super.setText(text);
    }

    private void applyState() {
        if (expanded) {
            // Integer.MAX_VALUE lifts the line limit.
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(FOLDED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
