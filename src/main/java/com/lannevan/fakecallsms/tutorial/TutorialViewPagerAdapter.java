/*
 * Supplies the tutorial's fixed pages to a ViewPager. The constructor builds the page list once
 * from string and drawable resources, choosing the welcome title by whether this is the first run.
 * The pager then asks for a view per position: instantiateItem creates one fresh and adds it to
 * the container, and destroyItem removes it again. Each view is also its own page key, which
 * isViewFromObject checks by equality.
 */
package com.lannevan.fakecallsms.tutorial;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannevan.boom.fakecallandsms.pro.R;

import java.util.ArrayList;

public class TutorialViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * List order is page order, and its size sets the dot count and the finish position in
	 * TutorialScreenActivity.
	 */
	private ArrayList<TutorialPageData> mPageDataArr;
	
	public TutorialViewPagerAdapter(Context context,boolean isFirstRun) {
		super();
		mContext = context;
		mPageDataArr = new ArrayList<TutorialPageData>();
		
		String welcomeTitle;
		
		if (isFirstRun){
			welcomeTitle = context.getString(R.string.tutorial_main_welocome_title_first_time);
		} else {
			welcomeTitle = context.getString(R.string.tutorial_main_welocome_title);
		}
		int welcomePageResId = R.drawable.home_screen_logo;
		mPageDataArr.add(new TutorialPageData(	welcomeTitle,
												context.getString(R.string.tutorial_main_welocome_conetnt),
												welcomePageResId));
		
		// An empty content string gives a page with only a title and an image.
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_fakeCall_title),
												"",
												R.drawable.tutorial_page_fake_call));
		
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_fake_call_advanced_title),
												context.getString(R.string.tutorial_feature_fake_call_advanced_content),
												R.drawable.tutorial_page_advanced_fake_call));
		
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_contacts_title),
												"",
												R.drawable.tutorial_page_contacts));
		
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_fakeSms_title),
												context.getString(R.string.tutorial_feature_fakeSms_content),
												R.drawable.tutorial_page_fake_sms));
		
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_fake_sms_advanced_title),
												context.getString(R.string.tutorial_feature_fake_sms_advanced_content),
												R.drawable.tutorial_page_advanced_fake_sms));
		
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_queue_title),
												context.getString(R.string.tutorial_feature_queue_conetnt),
												R.drawable.tutorial_page_queue));
		
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_shake_title),
												context.getString(R.string.tutorial_feature_shake_content),
												R.drawable.tutorial_page_shake));
		
		mPageDataArr.add(new TutorialPageData(	context.getString(R.string.tutorial_feature_widget_title),
												context.getString(R.string.tutorial_feature_widget_content),
												R.drawable.tutorial_page_widget));
		
		// The final page has empty texts; TutorialScreenActivity finishes as soon as this page is
		// selected, so it serves as an exit page rather than content.
		mPageDataArr.add(new TutorialPageData(	"",
												""));		
	}
	
	@Override
	public int getCount() {
		return mPageDataArr.size();
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		// A new view is built on every call, so a page that was destroyed is rebuilt from its data
		// when scrolled back to.
		TutorialPageView pageView = new TutorialPageView(mContext,mPageDataArr.get(position));
		((ViewPager)container).addView(pageView);
		return pageView;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so a key matches only its own view.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View container) {}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	/**
	 * No adapter state is saved, and restoreState likewise does nothing.
	 */
	@Override
	public Parcelable saveState() { return null; }

	@Override
	public void startUpdate(View container) {}



}
