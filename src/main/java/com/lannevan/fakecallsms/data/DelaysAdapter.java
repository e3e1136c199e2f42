/*
 * Feeds a spinner with a fixed list of delay choices, each a DelayData whose value is in seconds
 * and whose label comes from string resources. The constructor builds the list once through
 * setDelayArr, and the overridden count, item and view methods all read that array rather than the
 * ArrayAdapter's own storage, which stays empty.
 */
package com.lannevan.fakecallsms.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;

import java.text.MessageFormat;

public class DelaysAdapter extends ArrayAdapter<DelayData>{

	private Context mContext;
	private DelayData[] mDelaysArr;
	private LayoutInflater mInflater;
	
	
    public DelaysAdapter (Context context) {
    	// The context must be stored before setDelayArr runs, because that method reads string
    	// resources through it.
    	super(context, android.R.layout.simple_spinner_item);
    	mContext = context;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	setDelayArr();
    	
    }
    
    
	public DelayData[] getDelaysArr() {
		return mDelaysArr;
	}

	

	/**
	 * Counts the private array, so items added through ArrayAdapter methods would not be shown.
	 */
	@Override
	public int getCount() {
		return mDelaysArr.length;
	}

	@Override
	public DelayData getItem(int position) {
		return mDelaysArr[position];
	}

	/**
	 * Returns 0 for every position, so ids cannot tell items apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	//used to show the items inside the combo
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and text1 is set to the label at that position.
		convertView=mInflater.inflate(android.R.layout.simple_spinner_item, null);
        TextView tv=(TextView)convertView.findViewById(android.R.id.text1);
        if (tv != null) {
            tv.setText(mDelaysArr[position].getLabel());
        }        
        return convertView;
	}
	
	
	/**
	 * Values are seconds: 1, 5, 10, 20, 30, 60, 300, 3600, 7200; for example two hours is 2 × 60 ×
	 * 60 = 7200. MessageFormat places the number into each template as argument 0.
	 */
	private void setDelayArr() {
		String templateGeneralSeconds = mContext.getString(R.string.delaySpinner_secondsTemplate);
		String templateGeneralMinute = mContext.getString(R.string.delaySpinner_minutesTemplate);
		String templateGeneralHour = mContext.getString(R.string.delaySpinner_hoursTemplate);

		mDelaysArr = new DelayData[] {
				new DelayData(mContext.getString(R.string.delaySpinner_oneSecond), 1),
				new DelayData(MessageFormat.format(templateGeneralSeconds, 5), 5),
				new DelayData(MessageFormat.format(templateGeneralSeconds, 10), 10),
				new DelayData(MessageFormat.format(templateGeneralSeconds, 20), 20),
				new DelayData(MessageFormat.format(templateGeneralSeconds, 30), 30),

				new DelayData(mContext.getString(R.string.delaySpinner_oneMinute), Constants.SECONDS_IN_MINUTE),
				new DelayData(MessageFormat.format(templateGeneralMinute, 5), 5*Constants.SECONDS_IN_MINUTE),

				
				new DelayData(mContext.getString(R.string.delaySpinner_oneHour), Constants.MINUTES_IN_HOUR*Constants.SECONDS_IN_MINUTE),
				new DelayData(MessageFormat.format(templateGeneralHour, 2), 2*Constants.MINUTES_IN_HOUR*Constants.SECONDS_IN_MINUTE),
		};
	}
}
