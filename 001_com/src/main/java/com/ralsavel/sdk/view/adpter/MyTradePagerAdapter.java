/*
 * Supplies one MyTradeFragment page per title and hands each page the shared order list along with
 * its position. Because getItemPosition reports every page as changed, notifyDataSetChanged makes
 * the pager rebuild its pages and pass the list again.
 */
package com.ralsavel.sdk.view.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralsavel.sdk.model.Order;
import com.ralsavel.sdk.view.activitys.MyTradeFragment;

import java.util.List;

public class MyTradePagerAdapter extends FragmentPagerAdapter {
	private String[] titles;
	List<Order> orders;
	public MyTradePagerAdapter(FragmentManager fm, String[] titles, List<Order> orders) {
		super(fm);
		this.titles = titles;
		this.orders = orders;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		return new MyTradeFragment();
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return titles.length;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super returns the existing fragment for this position if the FragmentManager still holds
		// one, and otherwise calls getItem. setList runs in both cases, so a reused fragment also
		// gets the current orders.
		MyTradeFragment fragment = (MyTradeFragment) super.instantiateItem(container, position);
		fragment.setList(position, orders);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
