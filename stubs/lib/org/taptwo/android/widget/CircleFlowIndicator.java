// Stand-in for org.taptwo.android.widget.CircleFlowIndicator (a third-party page indicator): one dot per ViewFlow page, the current one filled.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    /** Scroll position as a fraction of a page, so the filled dot moves with a drag. */
    private float offset;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's indicator, which reads its own styled attributes (colours, radius,
     * fade-out) from attrs, this stub passes attrs only to View, so it always draws a 4 dp radius
     * with these fixed colours and never fades out.
     */
    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * context.getResources().getDisplayMetrics().density;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.rgb(0x33, 0x99, 0xEE));
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(Math.max(1, radius / 3));
        inactivePaint.setColor(Color.GRAY);
    }

    void setViewFlow(ViewFlow flow) {
        viewFlow = flow;
        requestLayout();
        invalidate();
    }

    void onSwitched(View view, int position) {
        offset = position;
        invalidate();
    }

    void onScrolled(int h, int v, int oldh, int oldv) {
        if (viewFlow != null && viewFlow.getWidth() > 0) {
            offset = (float) h / viewFlow.getWidth();
            invalidate();
        }
    }

    private int count() {
        return viewFlow == null ? 0 : viewFlow.getPageCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (count() * radius * 4 + getPaddingLeft() + getPaddingRight());
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : wanted;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(wanted, MeasureSpec.getSize(widthMeasureSpec));
        }
        int wantedH = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : wantedH;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count <= 1) {
            return;
        }
        float step = radius * 4;
        float left = (getWidth() - step * count) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, inactivePaint);
        }
        float pos = Math.max(0, Math.min(count - 1, offset));
        canvas.drawCircle(left + pos * step, cy, radius, activePaint);
    }
}
