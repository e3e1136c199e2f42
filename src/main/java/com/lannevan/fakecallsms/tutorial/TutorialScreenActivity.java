/*
 * Shows the tutorial as a swipeable ViewPager with a row of progress dots. onCreate must build the
 * pager first, because the dot row is sized from the adapter's page count and the listeners use
 * both. Moving to a page, by swipe or by the next button, enlarges that page's dot and shrinks the
 * previous one. Reaching the last page ends the activity with a fade.
 */
package com.lannevan.fakecallsms.tutorial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.activities.BaseActivity;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;

public class TutorialScreenActivity extends BaseActivity {

	/**
	 * Read in setViewPager; when the extra is missing, the run is treated as the first one.
	 */
	public static final String EXTREA_IS_FIRST_RUN = "isFirstRun";
	
	private static final int PROGRESS_IMAGE_VIEWS_PADDING = 10;
	
	private ViewPager mViewPager;
	private LinearLayout mProgressHolder;
	private ImageView mCurrentProgressIV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_screen_activity);
		setViewPager();
		setProgressLayout();
		addUIListeners();
		AnalyticsManager.getInstance().trackPageView(AnalyticsConsts.PAGE_TUTORIAL);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The event is only logged; returning super keeps the normal back behaviour.
			AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_TUTORIAL, AnalyticsConsts.ACTION_TUTORIAL_BACK_PRESESD);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void setViewPager(){
		// getExtras() is null when the launching Intent carries no extras at all, so callers must
		// supply at least one.
		boolean isFirstRun = getIntent().getExtras().getBoolean(EXTREA_IS_FIRST_RUN,true); 
		TutorialViewPagerAdapter adapter = new TutorialViewPagerAdapter(this,isFirstRun);
		mViewPager = (ViewPager)findViewById(R.id.tutorial_viewPager);
		mViewPager.setAdapter(adapter);
	}
	
	private void setProgressLayout(){
		mProgressHolder = (LinearLayout)findViewById(R.id.tutorial_progressHolder);
		// One dot per page; with the adapter's ten pages that makes ten dots.
		int numPages = mViewPager.getAdapter().getCount();
		for (int i = 0 ; i < numPages ; i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.tutorial_progress_small);
			iv.setPadding(PROGRESS_IMAGE_VIEWS_PADDING,PROGRESS_IMAGE_VIEWS_PADDING,PROGRESS_IMAGE_VIEWS_PADDING,PROGRESS_IMAGE_VIEWS_PADDING);
			mProgressHolder.addView(iv);
		}
		// The first dot is marked by hand because the pager starts on page 0 and the page listener
		// is not attached yet.
		setSelectedProgressIV(0);
	}
	
	private void addUIListeners(){
		TextView nextTV = (TextView)findViewById(R.id.tutorial_nextTV);
		nextTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nextItem = mViewPager.getCurrentItem()+1;
				// Taps on the last page do nothing, though selecting that page already finishes
				// the activity.
				if (nextItem<mViewPager.getAdapter().getCount()){
					mViewPager.setCurrentItem(nextItem);
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setSelectedProgressIV(position);
				// The last page is the adapter's blank one, so landing on it closes the tutorial.
				if(position==(mViewPager.getAdapter().getCount()-1)){
					doFinishWithEffect();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	private void doFinishWithEffect(){
		AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_TUTORIAL, AnalyticsConsts.ACTION_TUTORIAL_FINISHED);
		finish();
		// Must come right after finish() to swap the default exit animation for a fade.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	/**
	 * mCurrentProgressIV holds the single enlarged dot; index must be below the dot count, or
	 * getChildAt returns null.
	 */
	private void setSelectedProgressIV(int index){
		// set the old one as not selected
		if (mCurrentProgressIV!=null){
			mCurrentProgressIV.setImageResource(R.drawable.tutorial_progress_small);
		}
		
		// set the new one as selected
		mCurrentProgressIV = (ImageView)mProgressHolder.getChildAt(index);
		mCurrentProgressIV.setImageResource(R.drawable.tutorial_progress_big);
	}
}
