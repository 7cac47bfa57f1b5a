/*
 * Serves a fixed list of page views and their titles to a ViewPager. instantiateItem adds the page
 * at a position to the container and returns that same view as the page key, which
 * isViewFromObject compares by identity. destroyItem removes the page view again, and no state is
 * saved or restored.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter implements com.viewpagerindicator.f
	{
		ArrayList pages;
		private ArrayList titles;

		/**
		 * 构造
		 * 
		 * @param pages
		 *            页面
		 * @param titles
		 *            页面标题
		 */
		public ViewPagerAdapter(ArrayList pages, ArrayList titles)
		{
			this.pages = pages;
			this.titles = titles;
		}

		@Override
		public int getCount()
		{
			return this.pages == null ? 0 : this.pages.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
		    return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			Object result = null;

			if (this.pages != null)
			{
				((ViewPager) container).addView((View) this.pages
						.get(position));

				result = this.pages.get(position);
			}

			return result;
		}
		
		// 页面标题
		@Override
		public String a(int position)
		{
		    String result = null;
		    
		    // Falls back to title followed by the position when no title exists for it; with two
		    // titles, position 3 gives title3.
		    result = (this.titles != null && position < this.titles.size()) ? (String) this.titles.get(position) : "title" + position; 
		    
		    return result;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
		    // Returning null saves no state, and restoreState does nothing.
		    return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
		    
		    if(this.pages != null && this.pages.size() >= position)
		    {
		        Log.d("xx", (object == pages.get(position)) + "");
		        ((ViewPager) container).removeView((View) pages.get(position));
		    }
			
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}
	}
