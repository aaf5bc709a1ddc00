/*
 * Pages a fixed list of banner views in a ViewPager. The adapter adds and removes the views
 * themselves, so each page's key object is its own view. Each time a page is created, that view is
 * handed to Fragment_home.ToGoodsDetail.
 */
package com.raldeno.mall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.raldeno.mall.fragment.Fragment_home;

import java.util.ArrayList;

/**
 * 首页广告页：each page view goes to the fragment, which sets its click from the links.
 */
public class BannerAdapter extends PagerAdapter {
	private ArrayList<View> mViews;
	private Fragment_home mFragment;
	private ArrayList<String> mLinks;

	public BannerAdapter(ArrayList<View> views, Fragment_home fragment, ArrayList<String> links) {
		mViews = views;
		mFragment = fragment;
		mLinks = links;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent, so each entry of mViews must be a distinct view.
		container.addView(view);
		mFragment.ToGoodsDetail(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
