/*
 * A GridView whose height measure ignores the parent's limit and is only capped at a very large
 * AT_MOST size, so it is tall enough to hold every row.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView 
{
    public MyGridView(Context context) 
    {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int i, int i1) 
    {
        // Shifting right by two keeps the size out of the two top bits, which MeasureSpec uses for
        // the mode.
        super.onMeasure(i, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
    }
}
