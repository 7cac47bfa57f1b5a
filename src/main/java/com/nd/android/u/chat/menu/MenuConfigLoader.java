/*
 * Turns XML raw resources into lists of MenuItem and caches each list by resource id in one shared
 * instance. getMenu answers from the cache when it can. Otherwise parseMenu reads the resource
 * with a pull parser, builds one item per menuitem element, resolves its drawable name through
 * getDrawableId and stores the result. Items are numbered 1, 2, 3 in document order, so ids
 * restart for every resource.
 */
package com.nd.android.u.chat.menu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Xml;

import com.nd.android.u.chat.ChatSdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuConfigLoader {
	private static MenuConfigLoader instance = new MenuConfigLoader();
	
	private Map menuCache = new HashMap();
	
	private MenuConfigLoader() {
	}
	
	public static MenuConfigLoader getInstance() {
		if (instance == null) {
			instance = new MenuConfigLoader();
		}
		return instance;
	}
	
	private List parseMenu(int id) {
		// Returns before touching the cache, so a later call tries again once the context is set.
		if (ChatSdk.appContext == null) {
			return null;
		}
		
		List menuItems = null;
		
		MenuItem menuItem = null;
		
		Resources res = ChatSdk.appContext.getResources();
        InputStream xmlres = res.openRawResource(id);
        
        XmlPullParser parser = Xml.newPullParser();
        try {
			parser.setInput(xmlres, "UTF-8");
			int eventType = parser.getEventType();
			int menuId = 1;
			while (eventType != XmlPullParser.END_DOCUMENT) {
			    switch (eventType) {
			        case XmlPullParser.START_DOCUMENT:
			        	menuItems = new ArrayList();
			            break;
			        case XmlPullParser.START_TAG:
			            if (parser.getName().equalsIgnoreCase("menuitem")) {
			            	menuItem = new MenuItem();
							menuItem.setId(menuId++);
			            	menuItem.setTitle(parser.getAttributeValue(null, "title"));
			            	
			            	// The drawable name comes from the attribute spelled backgroup. A
			            	// missing or empty value gives icon 0, which MenuAdapter shows as no
			            	// icon.
			            	menuItem.setBackground(parser.getAttributeValue(null, "backgroup"));
			            	if (menuItem.getBackground() != null && !"".equals(menuItem.getBackground())) {
			            		menuItem.setIconRes(getDrawableId(ChatSdk.appContext, menuItem.getBackground()));
			            	}
			            	else {
			            		menuItem.setIconRes(0);
			            	}
			            }
			            break;
			        case XmlPullParser.END_TAG:
			            if (menuItem != null && parser.getName().equalsIgnoreCase("menuitem")) {
			            	menuItems.add(menuItem);
			            	menuItem = null;
			            }
			            break;
			    }
			    eventType = parser.next();
			}
        }
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
        
        // The list is cached even after a parse error, so whatever was built by then, which may be
        // a partial list or null, is what every later getMenu returns.
        menuCache.put(id, menuItems);
        
        return menuItems;
	}
	
	public int getDrawableId(Context c, String name) {
		ApplicationInfo appInfo = c.getApplicationInfo();
        // getIdentifier returns 0 when no drawable has that name, which also leads to an empty
        // icon cell.
        return c.getResources().getIdentifier(name, "drawable", appInfo.packageName);
    }
	
	public List getMenu(int id) {
		if (menuCache.containsKey(id)) {
			return (List)menuCache.get(id);
		}
		else {
			return parseMenu(id);
		}
	}
}
