/*
 * Builds and caches lists of MenuItem objects from raw XML resources. getMenu looks up the
 * resource id in a per-instance map and parses only on a miss. Parsing numbers each menuitem
 * element, reads its title and background name, and resolves that name to a drawable id in the
 * app's package. The shared instance is created when the class loads.
 */
package com.nd.android.u.menu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Xml;

import com.nd.android.u.cloud.OapApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuParser {

	/**
	 * Keyed by raw resource id. The values are the very lists handed to callers, so a caller that
	 * changes one changes what later getMenu calls return.
	 */
	private Map<Integer, List> cache ;

	private static MenuParser instance = new MenuParser();

	public static MenuParser getInstance() {
		if (instance == null) {
			instance = new MenuParser();
		}

		return instance;
	}
	
	private MenuParser(){
		cache = new HashMap<Integer, List>();
	}

	private List parseMenuXml(int id) {
		// Ids restart at 1 for every parse, so three menuitem elements get ids 1, 2 and 3. None
		// gets the 0 that the adapter treats as blank.
		int mid = 1;
		MenuItem menuItem = null;
		List items = null;
		InputStream xml = null;
		
		Resources res = OapApplication.getAppContext().getResources();
		xml = res.openRawResource(id);
		
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(xml, "UTF-8");
			int event = xmlParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only once the document start has been seen.
					items = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					
					// Tag names match without regard to case, and other tags are passed over.
					if (xmlParser.getName().equalsIgnoreCase("menuitem")) {
						menuItem = new MenuItem();
						menuItem.setId(mid++);
						menuItem.setTitle(xmlParser.getAttributeValue(null,
								"title"));
						// The drawable name comes from the backgroup attribute; a missing or empty
						// value leaves the icon at 0.
						menuItem.setBackground(xmlParser.getAttributeValue(
								null, "backgroup"));
						if(menuItem.getBackground()==null||"".equals(menuItem.getBackground())){
							menuItem.setIcon(0);
						}else{
							menuItem.setIcon(getDrawableId(OapApplication.getAppContext(),
									menuItem.getBackground()));
						}
						
					}
					break;
				case XmlPullParser.END_TAG:
					// An item joins the list only when its closing tag is reached.
					if (menuItem != null
							&& xmlParser.getName().equalsIgnoreCase("menuitem")) {
						items.add(menuItem);
						menuItem = null;
					}
					break;
				}
				event = xmlParser.next();
			}

		} catch (XmlPullParserException e) {
			// A parse or read error is logged, and whatever was collected up to that point,
			// possibly null, is still cached and returned.
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		cache.put(id, items);
		return items;
	}

	public int getDrawableId(Context context, String strName) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		// getIdentifier returns 0 when no drawable of that name exists, and the adapter treats 0
		// as no icon.
		int resID = context.getResources().getIdentifier(strName, "drawable",
				appInfo.packageName);
		return resID;
	}

	public List getMenu(int id) {
		
		List menu = null;
		
		// A cached null value also counts as a hit, so a failed parse is not retried.
		if(cache.containsKey(id)){
			
			menu = cache.get(id);
		}else{
			
			menu = parseMenuXml(id);
		}
		
		
        
	return menu;
	}
}
