package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the chat screens. It reports each change of its top and bottom edges (for example when
 * the soft keyboard resizes the window) to an OnRectChangedListener as (oldTop, oldBottom, newTop,
 * newBottom).
 */
public class ResizeLayout extends LinearLayout
{
    private OnRectChangedListener listener;
    private int lastTop = -1;
    private int lastBottom = -1;

    public ResizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnRectChangedListener(OnRectChangedListener listener)
    {
        this.listener = listener;
    }

    public void setOnResizeListener(OnRectChangedListener listener)
    {
        setOnRectChangedListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The first layout only records the edges; later changes are reported.
        if (lastBottom >= 0 && (t != lastTop || b != lastBottom))
        {
            listener.onRectChanged(lastTop, lastBottom, t, b);
        }
        lastTop = t;
        lastBottom = b;
    }
}
