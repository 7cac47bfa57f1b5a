/*
 * Breaks a string into lines that fit a pixel width, measuring one character at a time with a
 * TextPaint, and records each line as an inclusive {start, end} index pair. layoutText can cap the
 * line count, and narrows the width by the ellipsis and suffix widths for the last allowed line.
 * It then reports overflow and the width of the last kept line. The getters read the state left by
 * the most recent layoutText call.
 */
package com.nd.android.u.cloud.view.widge;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

class TextLayoutHelper {
	private boolean overflow = false;
	private float lastLineWidth;
	private float prefixWidth;
	private float suffixWidth;
	private ArrayList<int[]> lines;

	public TextLayoutHelper() {
		lines = new ArrayList<int[]>();
	}

	private boolean hasMultiByteChars(String text) {
		// True when the default charset encodes the text in more bytes than it has chars.
		return !(text.getBytes().length == text.length());
	}

	public int measureLines(String text, int width, TextPaint paint) {
		// maxLines -1 never equals the line count, so there is no cap and no overflow.
		return layoutText(text, null, null, -1, width, paint);
	}

	public int layoutText(String text, String ellipsis, String suffix,
			int maxLines, int width, TextPaint paint) {
		lines.clear();
		overflow = false;
		lastLineWidth = 0;
		prefixWidth = 0;
		suffixWidth = 0;

		int actualWidth = 0;

		if (width == -1) {
			lines.add(new int[] { 0, text.length() });
			actualWidth = (int) (paint.measureText(text) + 0.5f);
		} else {
			if (ellipsis != null) {
				prefixWidth = paint.measureText(ellipsis);
			}
			if (suffix != null) {
				suffixWidth = paint.measureText(suffix);
			}

			float currentLineWidth = 0;
			int startIndex = -1;

			if (text != null) {
				for (int i = 0; i < text.length(); i++) {

					if (startIndex == -1) {
						startIndex = i;
					}

					// Checked before the next character, so overflow is set only when text remains
					// after maxLines lines.
					if (lines.size() == maxLines) {
						overflow = true;
						break;
					}

					float letterWidth = paint.measureText(text.charAt(i) + "");
					boolean wrap = false;

					if (!hasMultiByteChars(text)) {
						// A newline ends the line without being part of it; a newline at the start
						// of a line gives an empty range such as {5, 4}.
						if (text.charAt(i) == '\n') {
							wrap = true;
							lines.add(new int[] { startIndex, i - 1 });
						} else if ((currentLineWidth + letterWidth) >= width) {
							wrap = true;
							lines.add(new int[] { startIndex, i });
						}
					} else {
						if (text.charAt(i) == '\n') {
							wrap = true;
							lines.add(new int[] { startIndex, i - 1 });
						} else if ((currentLineWidth + letterWidth) >= width) {
							wrap = true;
							lines.add(new int[] { startIndex, i });
						}
					}

					if (wrap) {
						// When the next line is the last allowed one, the width shrinks by the
						// ellipsis and suffix widths so both fit after it.
						if (lines.size() == maxLines - 1) {
							width -= (prefixWidth + suffixWidth);
							currentLineWidth = 0;
							startIndex = -1;
						} else {
							currentLineWidth = 0;
							startIndex = -1;
						}
					} else {
						if (!hasMultiByteChars(text)) {
							currentLineWidth += letterWidth;
						} else {
							// Multi-byte text adds half a pixel per character, e.g. ten characters
							// of 12 px count as 125 px.
							currentLineWidth += (letterWidth + 0.5f);
						}

						if (i == text.length() - 1) {
							lines.add(new int[] { startIndex, i });
						}
					}
				}

				if (overflow) {
					int[] temp = lines.get(lines.size() - 1);
					lastLineWidth = paint.measureText(text.substring(temp[0],
							temp[1] + 1));
				}

				if (lines.size() == 0) {
					actualWidth = 0;
				} else if (lines.size() == 1) {
					actualWidth = (int) (paint.measureText(text) + 0.5f);
				} else {
					// Several lines report the wrap width, which may have been narrowed for the
					// last line.
					actualWidth = width;
				}
			}
		}
		return actualWidth;
	}

	public boolean isOverflow() {
		return overflow;
	}

	public List<int[]> getLines() {
		return lines;
	}

	public float getLastLineWidth() {
		return lastLineWidth;
	}

	public float getLastLineEnd() {
		return lastLineWidth + prefixWidth;
	}

	public float getSuffixWidth() {
		return suffixWidth;
	}
}
