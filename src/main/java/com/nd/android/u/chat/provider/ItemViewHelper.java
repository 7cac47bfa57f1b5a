/*
 * Lazily created singleton that hands item view types and item click listener creation to an
 * ItemViewProvider. A null target, a null context or a missing provider gives the defaults: view
 * type 0 and a null listener.
 */
package com.nd.android.u.chat.provider;

import android.content.Context;
import android.widget.AdapterView;

import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.spi.ItemViewProvider;

public class ItemViewHelper {
	
	private static ItemViewHelper instance;
	/**
	 * Static, so setResolver replaces the provider for every caller.
	 */
	private static ItemViewProvider resolver;
	private ItemViewHelper(){}
	public static ItemViewHelper getInstance(){
		if(instance == null){
			instance = new ItemViewHelper();
		}
		return instance;
	}
	
	public int getViewType(MessageTarget aTarget){
		int vType = 0;
		if(aTarget == null){
			return vType;
		}
		if(resolver != null){
			vType = resolver.getItemViewType(aTarget);
		}
		return vType;
	}
	
	public AdapterView.OnItemClickListener createItemClickListener(MenuPopup aPopup, Context aContext){
		AdapterView.OnItemClickListener vListener = null;
		if(aContext == null){
			return vListener;
		}
		if(resolver != null){
			vListener = resolver.createItemClickListener(aPopup, aContext);
		}
		return vListener;
	}
	
	/**
	 * Unlike createItemClickListener, this also requires a non-null target; a null popup is passed
	 * through in both methods.
	 */
	public AdapterView.OnItemClickListener createItemClickListenerFor(MenuPopup aPopup, Context aContext, MessageTarget aTarget){
		AdapterView.OnItemClickListener vListener = null;
		if(aContext == null || aTarget == null){
			return vListener;
		}
		if(resolver != null){
			vListener = resolver.createItemClickListenerFor(aPopup, aContext, aTarget);
		}
		return vListener;
	}
	
	public void setResolver(ItemViewProvider aResolver){
		resolver = aResolver;
	}

}
