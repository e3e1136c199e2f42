/*
 * Keeps pending fake actions in a one-table SQLite database whose schema and rows come from
 * FakeActionData. init opens the writable database once. Inserts and deletes then send the
 * QUEUE_DB_UPDATED broadcast whenever a row actually changed, so listeners can refresh. Reads
 * return cursors ordered by fire time, and the caller closes them.
 */
package com.lannevan.fakecallsms.managers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannevan.fakecallsms.data.FakeActionData;

public class QueueDBManager
{
	/**
	 * Sent after every successful insert or delete, and never when nothing changed.
	 */
	public static final String QUEUE_DB_UPDATED_RECEIVER_ACTION = "com.lannevan.fakecallsms.queueDBUpdatedReceiverAction";

	private SQLiteDatabase mDB;
	private DBOpenHelper mDBHelper;

	private Context mContext;

	private boolean mWasInit;

	private QueueDBManager()
	{
	        mWasInit = false;
	}

	public static QueueDBManager getInstance()
	{
		return Holder.sInstance;
	}

	/**
	 * getWritableDatabase creates the file and runs onCreate if it does not exist yet. Until this
	 * has run, mDB is null and every query method throws.
	 */
	public void init(Context context) throws SQLException
	{
		if (!mWasInit)
		{
			mWasInit = true;
			mContext = context;
			mDBHelper = new DBOpenHelper(mContext);
			mDB = mDBHelper.getWritableDatabase();
		}
	}

	/**
	 * mWasInit stays set, so a later init does not reopen the database.
	 */
	public void close()
	{
		mDBHelper.close();
	}

	public boolean insertToQueueTable(FakeActionData data)
	{
		boolean insertSuccessful = false;

		if (data != null)
		{
			// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
			if (mDB.insert(DBOpenHelper.DATABASE_TABLE_QUEUE, null, data.generateContentValues()) > -1)
				insertSuccessful = true;
			
			if (insertSuccessful)
				sendDBUpdatedReceiver();
		}

		return insertSuccessful;
	}

	public boolean deleteFromQueueTable(int requestId)
	{
		boolean deletedSuccessfully;

		// The int request id is concatenated straight into the WHERE clause. A delete of zero rows
		// returns false and sends no broadcast.
		if (mDB.delete(DBOpenHelper.DATABASE_TABLE_QUEUE, FakeActionData.COLUMN_REQUEST_ID+"="+requestId, null) > 0)
			deletedSuccessfully = true;
		else
			deletedSuccessfully = false;

		if (deletedSuccessfully)
			sendDBUpdatedReceiver();

		return deletedSuccessfully;
	}

	public boolean deleteFromQueueTable()
	{
		boolean deletedSuccessfully;

		// A null WHERE clause deletes every row. On an already empty table this returns false and
		// sends no broadcast.
		if (mDB.delete(DBOpenHelper.DATABASE_TABLE_QUEUE, null, null) > 0)
			deletedSuccessfully = true;
		else
			deletedSuccessfully = false;

		if (deletedSuccessfully)
			sendDBUpdatedReceiver();
		
		return deletedSuccessfully;

	}

	public Cursor getAllItemsInQueue()
	{
		Cursor allItemsCursor;
		String orderBy = FakeActionData.COLUMN_TIME + " ASC";

		// Rows come back earliest first. The caller owns the cursor and must close it.
		allItemsCursor = mDB.query(DBOpenHelper.DATABASE_TABLE_QUEUE, null, null, null, null, null, orderBy);

	        return allItemsCursor;
	}

	/**
	 * 
	 * @return Returns the number of items in the queue.
	 */
	public int getQueueItemCount()
	{
		Cursor allItemsCursor;
		int queueItemCount;
		
		// Only requestId has to be queried since only the number acount is important 
		allItemsCursor = mDB.query(DBOpenHelper.DATABASE_TABLE_QUEUE, new String[]{ FakeActionData.COLUMN_REQUEST_ID }, null, null, null, null, null);
		
		// Selecting one column is enough because only the row count matters.
		queueItemCount = allItemsCursor.getCount();
		
		allItemsCursor.close();
		
		return queueItemCount;
	}
	
	private void sendDBUpdatedReceiver()
	{
		// The intent names only the action string, with no component or package.
		Intent dbUpdatedIntent = new Intent(QUEUE_DB_UPDATED_RECEIVER_ACTION);

		mContext.sendBroadcast(dbUpdatedIntent);
	}
	
	private class DBOpenHelper extends SQLiteOpenHelper
	{
	    	private static final int DATABASE_VERSION = 1;
	    	
	    	private static final String DATABASE_NAME = "fake_call_and_sms.db";
	    	private static final String DATABASE_TABLE_QUEUE = "queue";
	        
	        public DBOpenHelper(Context context) {
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }
	 
	        @Override
	        public void onCreate(SQLiteDatabase db)
	        {
	            // Runs only when the database file is first created, so changes to the table query
	            // do not reach existing installs.
	            db.execSQL(FakeActionData.getCreateTableQuery());
	        }
	 
	        // We don't need to implement onUpgrade() at this point
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}
	
	// Lazy intilazer holder idiom - make singelton thread safe
	private static class Holder
	{
		private static QueueDBManager sInstance = new QueueDBManager();
	}
}
