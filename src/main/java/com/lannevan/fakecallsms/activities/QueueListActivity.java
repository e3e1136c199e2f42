/*
 * Shows the queue of pending fake calls and SMS messages as a list and lets the user cancel one of
 * them or all of them. QueueListAdapter rebuilds its rows from the queue DB on each
 * notifyDataSetChanged call. It keeps only entries whose time is still in the future and deletes
 * the others from the DB. The activity triggers a reload in onCreate, in onResume and whenever the
 * queue DB update broadcast arrives while the receiver is registered. Cancellation goes through
 * FakeActionExecutor. A long-press context menu removes one entry, and the options menu, built
 * only when the list has entries, opens a confirmation dialog that cancels every listed entry.
 */
package com.lannevan.fakecallsms.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.analytics.AnalyticsConsts;
import com.lannevan.fakecallsms.analytics.AnalyticsManager;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.managers.FakeActionExecutor;
import com.lannevan.fakecallsms.managers.QueueDBManager;
import com.lannevan.fakecallsms.utils.AndroidUtils;
import com.lannevan.fakecallsms.utils.ContactsContractUtil;
import com.lannevan.fakecallsms.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

public class QueueListActivity extends BaseActivity {
	
	public static final String TAG = "QueueListActivity";
	
	private QueueListAdapter mAdapter;
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class QueueItemHolder {
		ImageView mContactImageIV;
		ImageView mActionIconIV;
		ImageView mDirectionTypeIconIV;
		TextView mContactNameTV;
		TextView mContactNumberTV;
		TextView mTimeTV;
		TextView mMessageTV;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_activity);
        ListView lv = (ListView) findViewById(R.id.queueActivityLV);
        mAdapter = new QueueListAdapter(this);
        lv.setAdapter(mAdapter);
        // The adapter starts empty, and this overridden call is what loads the queue from the DB.
        mAdapter.notifyDataSetChanged();      
        TextView empty = (TextView)findViewById(R.id.queueActivity_emptyTV);
        // The ListView shows this view in place of rows whenever getCount is zero.
        lv.setEmptyView(empty);
        registerForContextMenu(lv);
    }
	
	@Override
	protected void onResume() {
		if (mAdapter != null) {
			// Reloads from the DB, which also drops entries whose time passed while the activity
			// was hidden.
			mAdapter.notifyDataSetChanged();
		}
		IntentFilter filter = new IntentFilter(QueueDBManager.QUEUE_DB_UPDATED_RECEIVER_ACTION);
		// The receiver is registered here and unregistered in onStop.
		registerReceiver(queueDBDataChangedReceiver, filter);
		super.onResume();
	}
	
	private BroadcastReceiver queueDBDataChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each queue DB update reloads the whole list from the DB rather than patching single
			// rows.
			mAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onStop() {
		unregisterReceiver(queueDBDataChangedReceiver);
		super.onStop();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean consumed = true;
		// The position is that of the long-pressed row, which is an index into the adapter's
		// current list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.queueListItemContextMenu_delete:
			FakeActionData data = (FakeActionData) mAdapter.getItem(info.position);
			// Only the FakeActionExecutor call is made here; the list itself is not changed in
			// this method.
			FakeActionExecutor.getInstance().cancelFakeAction(data, true);  
			AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_FAKE_QUEUE, AnalyticsConsts.ACTION_QUEUE_DELETED_ITEM);
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
		}
		
		return consumed;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.queueList_itemContextMenu_title);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.queue_list_item_context_menu, menu);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		boolean consumed = false;
		// With an empty queue nothing is inflated and false is returned, so no options menu is
		// shown.
		if (mAdapter.getCount() > 0) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.queue_activity_menu, menu);
			consumed = true;
		}
		
		return consumed;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		
		switch (item.getItemId()) {
		case R.id.queueActivityMenu_deleteAll:
			// onCreateDialog builds the dialog for this id.
			showDialog(DIALOG_CONFIRM_DELETE_ALL);
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
		}
		
		return consumed;
	}
	
	/**
	 * Id of the delete-all confirmation dialog that showDialog requests and onCreateDialog builds.
	 */
	private static final int DIALOG_CONFIRM_DELETE_ALL = 0;
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialogToReturn = null;
		
		switch (id) {

		case DIALOG_CONFIRM_DELETE_ALL:
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			
			// The dialog is not cancelable, so only its two buttons close it.
			builder.setMessage(getString(R.string.queueList_dialog_confirmDeleteAllMessage))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.common_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Passes the adapter's own list object, which holds every
									// entry currently shown.
									FakeActionExecutor.getInstance().cancelFakeActions(mAdapter.getFakeActionDataArr());
									AnalyticsManager.getInstance().trackEvent(AnalyticsConsts.CATEGORY_FAKE_QUEUE, AnalyticsConsts.ACTION_QUEUE_DELETED_ALL_ITEMS);
								}
							})
					.setNegativeButton(getString(R.string.common_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});

			dialogToReturn = builder.create();
			break;
		default:
		}

		// Any other id returns null.
		return dialogToReturn;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
	}
	
	@Override
	protected String getPageName() {
		return AnalyticsConsts.PAGE_QUEUE;
	}
	
	/**
	 * Any direction type other than outgoing or missed falls back to the incoming icon.
	 */
	private int directionTypeToResourceId(int directionType) {
		int directionIconId = R.drawable.queue_icon_incoming;
		switch (directionType) {
		case CallLog.Calls.OUTGOING_TYPE:
			directionIconId = R.drawable.queue_icon_outgoing;
			break;
			
		case CallLog.Calls.MISSED_TYPE:
			directionIconId = R.drawable.queue_icon_missed;
			break;
			
		default:
		}
		return directionIconId;
	}

    private class QueueListAdapter extends BaseAdapter {

	        private LayoutInflater mInflater;
	        private Context mContext;
	        private ArrayList<FakeActionData> mFakeActionDataArr;
	        
	        /**
	         * The list starts empty, and the first notifyDataSetChanged call fills it.
	         */
	        public QueueListAdapter(Context context) {
	            mContext = context;
	            mInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
	            mFakeActionDataArr = new ArrayList<FakeActionData>();
	        }
	        
	        @Override
	    	public void notifyDataSetChanged() {
	    		// Reloading first means the ListView sees the new count and items when super
	    		// notifies it.
	    		updateAdapter();
	    		super.notifyDataSetChanged();
	    	}

	        public int getCount() {
	            return mFakeActionDataArr.size();
	        }

	        public Object getItem(int position) {
	            return mFakeActionDataArr.get(position);
	        }

	        public long getItemId(int position) {
	            return 0;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	        	QueueItemHolder holder;
	           
	            // A null convertView means there is no row to recycle, so a row is inflated and
	            // its views are cached in a new holder. Otherwise the holder stored in the tag is
	            // reused.
	            if (convertView == null) {
	            	holder = new QueueItemHolder();
	                convertView = mInflater.inflate(R.layout.queue_list_item, null);
	                holder.mContactImageIV = (ImageView) convertView.findViewById(R.id.queueListItem_contactImageIV);
	                holder.mActionIconIV = (ImageView) convertView.findViewById(R.id.queueListItem_actionIconIV);
	                holder.mDirectionTypeIconIV = (ImageView) convertView.findViewById(R.id.queueListItem_directionTypeIconIV);
	                holder.mContactNameTV = (TextView) convertView.findViewById(R.id.queueListItem_contactNameTV);
	                holder.mContactNumberTV = (TextView) convertView.findViewById(R.id.queueListItem_contactNumberTV);
	                holder.mTimeTV = (TextView) convertView.findViewById(R.id.queueListItem_timeTV);
	                holder.mMessageTV = (TextView) convertView.findViewById(R.id.queueListItem_messageTV);
	                convertView.setTag(holder);
	            }
	            else {
	            	holder = (QueueItemHolder)convertView.getTag();
	            } 
	            
	            FakeActionData data = mFakeActionDataArr.get(position);
	            updateHolderUI(holder, data);

	            return convertView;
	        }
	        
	        /**
	         * Returns the field itself, not a copy, so a later reload clears and refills the same
	         * list that callers hold.
	         */
	        public ArrayList<FakeActionData> getFakeActionDataArr() {
	        	return mFakeActionDataArr;
	        }
	        
	        private void updateHolderUI(QueueItemHolder holder, FakeActionData data) {
	        	// Sets the row image from the entry's raw contact id and gallery image index.
	        	ContactsContractUtil.setContactImageInImageView(mContext, data.mRawContactId, holder.mContactImageIV, data.mGalleryImageIndex);
                
	        	int actionImageId;
	        	// Any action type other than a call gets the SMS icon.
	        	if (data.mActionType == FakeActionData.ACTION_TYPE_CALL) {
	        		actionImageId = R.drawable.icon_call;
	        	}
	        	else {
	        		actionImageId = R.drawable.icon_sms;
	        	}
	        	holder.mActionIconIV.setImageResource(actionImageId);
	        	
	        	holder.mDirectionTypeIconIV.setImageResource(directionTypeToResourceId(data.mDirectionType));
	        	
                // Falls back to the number when the name is null or empty, so the name line shows
                // the number instead.
                String nameToShow = data.mContactName;
                if (TextUtils.isEmpty(nameToShow)) {
                	nameToShow = data.mContactNumber;
                }
                holder.mContactNameTV.setText(nameToShow);
                holder.mContactNumberTV.setText(data.mContactNumber);
                
                // mTime holds epoch milliseconds and is compared with the current moment to choose
                // a label.
                Date fakeActionDate = new Date(data.mTime);
                Date now = new Date();
                String relativeDate = null;
                // Only today and tomorrow get a relative label plus the hour. Any other day falls
                // through to the full date format.
                int datesRelation = TimeUtils.getDatesRelation(now, fakeActionDate);
                switch (datesRelation) {
				case TimeUtils.DATE_RELATION_SAME_DAY:
					relativeDate = mContext.getString(R.string.time_today);
					break;
					
				case TimeUtils.DATE_RELATION_ONE_DAY_AFTER:
					relativeDate = mContext.getString(R.string.time_tomorrow);
					break;
	
				default:
					break;
				}
                
                String timeText;
                // For example, an action later today gets the today label plus the hour formatted
                // with time_hourTemplate, filled into queueList_timeTemplate. An action on any day
                // other than today or tomorrow gets its full date instead, formatted with the US
                // or general template depending on the locale.
                if (relativeDate != null) {
                	String timeTemplate = mContext.getString(R.string.queueList_timeTemplate);
                	String hourStr = DateFormat.format(mContext.getString(R.string.time_hourTemplate), fakeActionDate).toString();
                	timeText = MessageFormat.format(timeTemplate, relativeDate, hourStr);
                }
                else {
                	timeText = 
                			DateFormat.format(
                					AndroidUtils.isUSLocale()
                						? getString(R.string.time_dateTemplateUS)
                						: getString(R.string.time_dateTemplateGeneral),
                					fakeActionDate).toString();
                }
                holder.mTimeTV.setText(timeText);
                
                // Only an SMS shows a message body. For other types the view is GONE so it takes
                // no space.
                if (data.mActionType == FakeActionData.ACTION_TYPE_SMS) {
                	holder.mMessageTV.setVisibility(View.VISIBLE);
                	holder.mMessageTV.setText(data.mMessageBody);
                }
                else {
                	holder.mMessageTV.setVisibility(View.GONE);
                }
	        }
	        
	        private void updateAdapter() {
	        	mFakeActionDataArr.clear();
	        	// The current time is read once, so every entry in this pass is compared with the
	        	// same instant.
	        	long now = System.currentTimeMillis();
	        	Cursor cursor = QueueDBManager.getInstance().getAllItemsInQueue();
	        	while (cursor.moveToNext()) {
	        		FakeActionData data = new FakeActionData(cursor);
	        		// The comparison is strict, so an entry whose time equals now counts as
	        		// passed. For example, with now at 5000, an entry at 5001 is kept and an entry
	        		// at 5000 is deleted.
	        		if (now<data.mTime) {
	        			mFakeActionDataArr.add(data);
	        		}
	        		else {
	        			// Entries whose time has passed are removed from the queue DB
	        			QueueDBManager.getInstance().deleteFromQueueTable(data.mRequestId);
	        		}
	        	}
	        	// The cursor is closed after the loop, and a new one is fetched on every reload.
	        	cursor.close();
	        }
	        
	 }    	
}
