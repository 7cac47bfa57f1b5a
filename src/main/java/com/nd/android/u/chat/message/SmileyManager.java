/*
 * Loads smiley definitions and their tip texts once, from two raw XML resources, and uses them to
 * turn &<img>code<img>& markers into image spans. The single instance is created in the static
 * initializer, so ChatSdk.appContext must be set before the class is first used. Instance fields
 * are initialized in order, so smileys is parsed and the id map built before the constructor
 * filters visible smileys, reads tips and maps tips to codes. convertCodesToText first rewrites
 * markers that cannot be drawn as bracketed text, toSpannableText then lays ImageSpans over the
 * remaining markers, and linkifyUrls adds URL spans to the result.
 */
package com.nd.android.u.chat.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Xml;
import android.widget.ImageView;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.json.NumberUtils;
import com.nd.android.u.oap.R;
import com.nd.android.u.chat.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//表情管理器
public class SmileyManager {

	private static SmileyManager instance = new SmileyManager();
	private List visibleSmileys;
	private Map  tips = new HashMap();
	private Map  tipToId = new HashMap();

	/**
	 * Declared before idToSmiley because buildIdMap reads this list while fields are still
	 * initializing.
	 */
	private List smileys = loadSmileys();

	private Map idToSmiley = buildIdMap();

	private SmileyManager() { //单例
		// buildTipMap must come after loadTips because it reads the tips map.
		filterVisible();
		loadTips();
		buildTipMap();
	}

	public static SmileyManager getInstance() {
		if (instance == null) {
			instance = new SmileyManager();
		}
		return instance;
	}

	private void filterVisible() {
		visibleSmileys = new ArrayList();
		for (Iterator i = smileys.iterator(); i.hasNext();) {
			QueueTag sm = (QueueTag) i.next();
			// A smiley counts as visible only if a drawable named by its text exists; otherwise
			// getIdentifier returns 0.
			int res_id = getDrawableId(ChatSdk.appContext, sm.getText());
			if (res_id != 0)
				visibleSmileys.add(sm);
		}
	}

	private void buildTipMap() {
		for (Iterator i = smileys.iterator(); i.hasNext();) {
			QueueTag sm = (QueueTag) i.next();
			// Maps tip text back to the smiley code, and a shared tip keeps the later code.
			// loadTips suffixes the tips of repeated names with a running counter, so the first
			// repeat of a tip "smile" is stored as "smile1".
			if (tips.containsKey(sm.getText()))
				tipToId.put(tips.get(sm.getText()), sm.getCode());
		}
	}

	public int getDrawableId(Context context, String name) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int resID = context.getResources().getIdentifier(name, "drawable",
				applicationInfo.packageName);
		return resID;
	}
	
	public int getIdForTip(String tip) {
		// Returns -1 when no smiley has this tip.
		return (tipToId.containsKey(tip)) ? (Integer)tipToId.get(tip) : -1;
	}

	public SpannableString insertSmileySpan(int code, int drawable_id,
			int offset, Editable sb) {
		SpannableString spanned = null;
		// The marker goes into the caller's Editable, but the span is set on a new SpannableString
		// copy. For code 12 at offset 5, the span runs from 5 to 5+6+2+6 = 19. A code missing from
		// idToSmiley throws NullPointerException at the lookup.
		sb.insert(offset, "&<img>" + code + "<img>&");
		spanned = new SpannableString(sb);

		int res_id = getDrawableId(ChatSdk.appContext,
				((QueueTag) idToSmiley.get(code)).getText());

		Drawable d = null;
		// A smiley without a drawable makes res_id 0, and getDrawable then throws
		// Resources.NotFoundException.
		d = ChatSdk.appContext.getResources().getDrawable(res_id);
		d.setBounds(0, 0, d.getIntrinsicWidth(),
				d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
		spanned.setSpan(span, offset, offset + "&<img>".length() + ("" + code).length() + "<img>&".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanned;
	}

	public SpannableString linkifyUrls(SpannableString spannable, String source,
			boolean appendFlag) {
		if (!TextUtil.isEmpty(source)) {
			// Match positions come from source but are set on spannable, so the two texts must
			// line up. toSpannableText passes the text from after the smiley conversion.
			Pattern url = Pattern.compile("(http|https|ftp)://[a-zA-Z0-9-.]+.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?(/?[a-zA-Z0-9-._?,'+&amp;%$#=~])*");
			Matcher m = url.matcher(source);
			while (m.find()) {
				int linkStart = m.start();
				int linkEnd = m.end();
				String link = m.group();
				// Only the span target changes, never the visible text. With appendFlag, sid set
				// to ChatSdk.appKey is appended after & when the link already contains ?, and
				// after ? otherwise.
				if (!appendFlag) {
					spannable.setSpan(new URLSpan(link), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					if (link.contains("?")) {
						spannable.setSpan(new URLSpan(link + "&sid="+ ChatSdk.appKey), linkStart,
								linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						spannable.setSpan(new URLSpan(link + "?sid="+ ChatSdk.appKey), linkStart, linkEnd, 
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}	
			}
		}
		return spannable;
	}

	public QueueTag getSmiley(int code) {
		// Returns null for an unknown code.
		if (idToSmiley != null && idToSmiley.containsKey(code))
			return (QueueTag) idToSmiley.get(code);
		else
			return null;
	}
	
	public void setSmileyImage(Context context, ImageView image, String name) {
		int resID = getDrawableId(context, name);
		final Bitmap b = BitmapFactory.decodeResource(context.getResources(), resID);
		// If decoding yields null, the ImageView is left unchanged.
		if (b != null) {
			image.setImageBitmap(b);
		}
	}

	public String getTip(String code) {
		if (code == null) {
			return "";
		}
		// Returns an empty string for a null or unknown name.
		return tips != null && tips.containsKey(code) ? (String) tips.get(code) : "";
	}

	public List loadSmileys() {
		QueueTag smiley = null;
		List smileys = null;
		InputStream is = ChatSdk.appContext.getResources().openRawResource(R.raw.smiley);
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only after START_DOCUMENT. Parse and IO errors are
					// swallowed, and whatever was read so far is returned.
					smileys = new ArrayList();
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("smiley")) {
						smiley = new QueueTag();
						// A non-numeric id throws NumberFormatException, which is not caught here.
						int code = new Integer(xmlPullParser.getAttributeValue(null, "id"));
						smiley.setCode(code);
						String text = xmlPullParser.getAttributeValue(null,	"name");
						smiley.setText(text);
					}
					break;

				case XmlPullParser.END_TAG:
					// An entry is added only when a smiley is open and the end tag is named
					// smiley; other end tags leave it pending.
					if (smiley != null) {
						if (xmlPullParser.getName().equalsIgnoreCase("smiley")) {
							smileys.add(smiley);
							smiley = null;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return smileys;
	}

	public boolean containsSmiley(int i) {
		return idToSmiley.containsKey(i);
	}

	public SpannableString toSpannableText(String text) {
		// Markers are searched in the converted text, where smileys that cannot be drawn are
		// already bracketed text.
		StringBuffer buffer = new StringBuffer(convertCodesToText(text));
		SpannableString spannable = new SpannableString(buffer);
		int start = buffer.indexOf("&<img>", 0);
		int end = buffer.indexOf("<img>&", 0);
		// Each pass pairs the next opening and closing markers, and the span covers both markers
		// and the code: &<img>12<img>& at 0 spans 0 to 14.
		while (start != -1 && end != -1 && start < end) {
			String codeStr = buffer.substring(start
					+ "&<img>".length(), end);
			if (NumberUtils.isNumeric(codeStr)) {
				int code = Integer.valueOf(codeStr);
				if ((QueueTag) idToSmiley.get(code) != null) {
					int res_id = getDrawableId(ChatSdk.appContext, ((QueueTag) idToSmiley.get(code)).getText());
					Drawable d = ChatSdk.appContext.getResources().getDrawable(res_id);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d,
							DynamicDrawableSpan.ALIGN_BASELINE);
					spannable.setSpan(span, start, end + "<img>&".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					// A numeric code with no smiley gets a fixed fallback drawable.
					int res_id = R.drawable.f_bean_admir;
					Drawable d = ChatSdk.appContext.getResources()
							.getDrawable(res_id);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d,
							DynamicDrawableSpan.ALIGN_BASELINE);
					spannable.setSpan(span, start, end + "<img>&".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				start = buffer.indexOf("&<img>", end
						+ "<img>&".length());
				end = buffer.indexOf("<img>&", end
						+ "<img>&".length());
			} else {
				// For a non-numeric code the search restarts six characters after the opening
				// marker, so later markers can still match.
				int cursor = start + "<img>&".length();
				start = buffer.indexOf("&<img>", cursor);
				end = buffer.indexOf("<img>&", cursor);
			}
		}
		return linkifyUrls(spannable, buffer.toString(), false);
	}

	/**
	 * Fills tips, keyed by each smiley element's name attribute. Errors are printed, and the tips
	 * read so far are kept.
	 */
	public void loadTips() {
		InputStream is = ChatSdk.appContext.getResources().openRawResource(
				R.raw.smiley_tip);
		XmlPullParser xmlPullParser = Xml.newPullParser();
		String name = null;
		String tip = null;
		int i = 0;
		try {
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("smiley")) {
						name = xmlPullParser.getAttributeValue(null, "name");
						tip = xmlPullParser.getAttributeValue(null, "tip");
					}
					break;

				case XmlPullParser.END_TAG:
					// name and tip are reset once stored, so each smiley tag is written only once;
					// a repeated name bumps the counter as a duplicate.
					if (name != null && tip != null) {
						if (!tips.containsKey(name)) {
							tips.put(name, tip);
						} else
							tips.put(name, tip + (++i));
						name = null;
						tip = null;
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps markers whose smiley has a drawable. A known smiley without a drawable becomes [tip],
	 * or [] if it has no tip, and an unknown numeric code becomes [表情code]: "hi&<img>99<img>&"
	 * with no smiley 99 gives "hi[表情99]". cursor marks where the next uncopied text starts.
	 */
	public String convertCodesToText(String source) {
		StringBuffer buffer = new StringBuffer(source);
		StringBuffer textbuffer = new StringBuffer();
		int start = buffer.indexOf("&<img>", 0);
		int end = buffer.indexOf("<img>&", 0);
		int cursor = 0;
		// The loop stops at the first missing or out-of-order pair, such as a closing marker ahead
		// of the next opening one.
		while (start != -1 && end != -1 && start < end) {
			String codeStr = buffer.substring(start
					+ "&<img>".length(), end);
			if (NumberUtils.isNumeric(codeStr)) {
				int code = Integer.valueOf(codeStr);
				QueueTag smiley = (QueueTag) idToSmiley.get(code);
				if (idToSmiley.get(code) != null) {
					if (cursor != start)
						textbuffer.append(buffer.substring(cursor, start));
					if (getDrawableId(ChatSdk.appContext, ((QueueTag) idToSmiley
							.get(code)).getText()) != 0) {
						textbuffer.append("&<img>" + codeStr + "<img>&");
					} else {
						textbuffer.append("[" + getTip(smiley.getText()) + "]");
					}
				} else {
					if (cursor != start)
						textbuffer.append(buffer.substring(cursor, start));
					textbuffer.append("[表情" + codeStr + "]");
				}
				cursor = end + "<img>&".length();
				start = buffer.indexOf("&<img>", cursor);
				end = buffer.indexOf("<img>&", cursor);
			} else {
				if (cursor != start)
					textbuffer.append(buffer.substring(cursor, start));
				textbuffer.append("&<img>" + codeStr + "<img>&");
				cursor = start + "&<img>".length();
				start = buffer.indexOf("&<img>", cursor);
				end = buffer.indexOf("<img>&", cursor);
			}
		}
		// Copies the text after the last handled marker, or the whole source when no pair was
		// found.
		if (cursor != buffer.length()) {
			textbuffer.append(buffer.substring(cursor, buffer.length()));
		}
		return textbuffer.toString();
	}

	public Map buildIdMap() {
		// Keyed by code, and a repeated code keeps the last smiley; returns an empty map if
		// loading produced nothing.
		Map map = new HashMap();
		if (smileys == null || smileys.size() == 0)
			return map;
		for (Iterator i = smileys.iterator(); i.hasNext();) {
			QueueTag sm = (QueueTag) i.next();
			map.put(sm.getCode(), sm);
		}
		return map;
	}
	
	public SpannableString toLinkedText(String text) {
		// Adds URL spans with the sid parameter only; smiley markers stay as plain text.
		SpannableString spannable = new SpannableString(text);
		return linkifyUrls(spannable, text, true);
	}

	public List getVisibleSmileys() {
		// Returns the list itself, so changes made by callers show in later calls.
		return visibleSmileys;
	}
}
