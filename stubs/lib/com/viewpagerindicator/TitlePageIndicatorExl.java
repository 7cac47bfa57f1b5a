// Stand-in for ViewPagerIndicator's title strip (TitlePageIndicatorExl): shows the pager's page titles, follows and changes pages.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One title per page of the bound ViewPager (titles from the adapter's {@link f}). Tapping a title
 * shows its page; when the page changes the title is highlighted, and the page index is sent to
 * the handler given through a(Handler) as the message code.
 */
public class TitlePageIndicatorExl extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = Color.rgb(0x1e, 0x6e, 0xc8);
	private static final int COLOR_NORMAL = Color.rgb(0x55, 0x55, 0x55);

	private ViewPager pager;
	private Handler handler;
	private c style;
	private int current;
	private final Paint linePaint = new Paint();

	public TitlePageIndicatorExl(Context context) {
		this(context, null);
	}

	public TitlePageIndicatorExl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		linePaint.setColor(COLOR_SELECTED);
		linePaint.setStyle(Paint.Style.FILL);
	}

	/** Binds the pager: builds the titles and follows its page changes. */
	public void a(ViewPager viewPager) {
		this.pager = viewPager;
		viewPager.setOnPageChangeListener(this);
		current = viewPager.getCurrentItem();
		buildTitles();
	}

	/** Footer style under the current title. */
	public void a(c indicatorStyle) {
		this.style = indicatorStyle;
		invalidate();
	}

	/** Receives the index of each newly shown page as the message code. */
	public void a(Handler pageHandler) {
		this.handler = pageHandler;
	}

	private void buildTitles() {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView title = new TextView(getContext());
			title.setText(adapter instanceof f ? ((f) adapter).a(i) : String.valueOf(i));
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 12, 0, 12);
			final int position = i;
			title.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		markCurrent();
	}

	private void markCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (style == c.Underline && current < getChildCount()) {
			View child = getChildAt(current);
			canvas.drawRect(child.getLeft(), getHeight() - 4, child.getRight(), getHeight(), linePaint);
		}
	}

	public void onPageSelected(int position) {
		current = position;
		markCurrent();
		if (handler != null) {
			handler.sendEmptyMessage(position);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
