/*
 * TextView that draws its own wrapped text with a private TextPaint. onMeasure runs a
 * TextLayoutHelper to split the text into lines, and onDraw draws those lines, ending with an
 * ellipsis and a colored suffix when the line cap cut the text. useSecondary is never changed
 * here, so secondaryLayout with layoutText is the path taken. Measuring must happen before
 * drawing, since onDraw reads the lines and the ascent that measuring stores.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import java.util.List;

public class WrappedTextView extends TextView {
	private boolean useSecondary = false;
	private boolean showSuffix = true;
	private boolean suffixRightAligned = false;
	private int maxLines = -1;
	private int suffixColor = Color.BLUE;
	/**
	 * Font ascent, a negative value, saved in measureHeight and reused by onDraw for the baseline.
	 */
	private int ascent;

	private String text;
	private String ellipsis = "...";
	private String suffix = "";

	private TextLayoutHelper primaryLayout = new TextLayoutHelper();
	private TextLayoutHelper secondaryLayout = new TextLayoutHelper();

	private TextPaint paint;

	public WrappedTextView(Context context) {
		super(context);
		paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(18);
        paint.setColor(0xFF6E7373);
        paint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * Each branch runs the layout so the line list is filled for measureHeight and onDraw. EXACTLY
	 * returns the spec size; AT_MOST returns the laid-out width plus padding, capped by the spec
	 * size; any other mode returns 0.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
			int width = useSecondary ? primaryLayout.measureLines(text,
					specSize - getPaddingLeft() - getPaddingRight(), paint)
					: secondaryLayout.layoutText(text, ellipsis, suffix,
							maxLines, specSize - getPaddingLeft()
									- getPaddingRight(), paint);
			width += getPaddingLeft() + getPaddingRight();
		} else if (specMode == MeasureSpec.AT_MOST) {
			int width = useSecondary ? primaryLayout.measureLines(text,
					specSize - getPaddingLeft() - getPaddingRight(), paint)
					: secondaryLayout.layoutText(text, ellipsis, suffix,
							maxLines, specSize - getPaddingLeft()
									- getPaddingRight(), paint);
			width += getPaddingLeft() + getPaddingRight();
			result = Math.min(width, specSize);
		} else {
			int width = useSecondary ? primaryLayout.measureLines(text,
					specSize - getPaddingLeft() - getPaddingRight(), paint)
					: secondaryLayout.layoutText(text, ellipsis, suffix,
							maxLines, specSize - getPaddingLeft()
									- getPaddingRight(), paint);
			width += getPaddingLeft() + getPaddingRight();
		}
		return result;
	}

	private int measureHeight(int measureSpec) {

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int lineCount = 0;

		ascent = (int) paint.ascent();

		if (specMode == MeasureSpec.EXACTLY) {
			lineCount = useSecondary ? primaryLayout.getLines().size()
					: secondaryLayout.getLines().size();
			// Line height is -ascent + descent, truncated; e.g. ascent -17 and descent 4.2 give 21
			// px, so three lines need 63 px plus padding.
			int height = lineCount * (int) (-ascent + paint.descent());
			height += getPaddingTop() + getPaddingBottom();
			return specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			lineCount = useSecondary ? primaryLayout.getLines().size()
					: secondaryLayout.getLines().size();
			int height = lineCount * (int) (-ascent + paint.descent());
			height += getPaddingTop() + getPaddingBottom();
			return Math.min(height, specSize);
		} else {
			lineCount = useSecondary ? primaryLayout.getLines().size()
					: secondaryLayout.getLines().size();
			int height = lineCount * (int) (-ascent + paint.descent());

			height += getPaddingTop() + getPaddingBottom();
			return height;
		}
	}

	/**
	 * Only the text triggers a new layout and redraw; the ellipsis, suffix and max lines take
	 * effect at the next measure.
	 */
	public void setMainText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}

	public void setEllipsis(String ellipsis) {
		this.ellipsis = ellipsis;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		TextLayoutHelper layout;
		List<int[]> lines;

		if (useSecondary) {
			layout = primaryLayout;
			lines = primaryLayout.getLines();
		} else {
			layout = secondaryLayout;
			lines = secondaryLayout.getLines();
		}
		float x = getPaddingLeft();
		// The first baseline sits one ascent below the top padding.
		float y = getPaddingTop() + -ascent;
		for (int i = 0; i < lines.size(); i++) {
			int[] boundries = lines.get(i);
			// Line ends are inclusive, hence the +1 for drawText's exclusive end.
			canvas.drawText(text, boundries[0], boundries[1] + 1, x, y, paint);

			// On the last line of a cut text, the ellipsis follows the line's measured width.
			if (i == lines.size() - 1 && layout.isOverflow()) {
				canvas.drawText(ellipsis, x + layout.getLastLineWidth(), y,
						paint);
				if (showSuffix) {
					int color = paint.getColor();
					paint.setColor(suffixColor);
					// When right-aligned, the suffix starts at the canvas width minus its own
					// width and both paddings; otherwise it follows the ellipsis, at lastLineWidth
					// plus the ellipsis width.
					if (suffixRightAligned) {
						canvas.drawText(suffix, canvas.getWidth()
								- (layout.getSuffixWidth() + getPaddingRight() + getPaddingLeft()), y, paint);
					} else {
						canvas.drawText(suffix, x + layout.getLastLineEnd(), y,
								paint);
					}
					// Restores the paint color so later lines keep the text color.
					paint.setColor(color);
				}
			}

			y += -ascent + paint.descent();
			
			if(y > canvas.getHeight()) {
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Java evaluates arguments left to right, so the width pass fills the lines before
		// measureHeight counts them.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	@Override
	public void setMaxLines(int maxLines) {
		// Stored only; unlike TextView, it requests no new layout.
		this.maxLines = maxLines;
	}

	@Override
	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}
}
