/*
 * Draws each fake-call widget from its saved preferences and makes a tap start MakeFakeCallService
 * with that caller's data. onUpdate is called by the system and also directly by the config
 * activity after a save.
 */
package com.lannevan.fakecallsms.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lannevan.boom.fakecallandsms.pro.R;
import com.lannevan.fakecallsms.data.Constants;
import com.lannevan.fakecallsms.data.FakeActionData;
import com.lannevan.fakecallsms.data.ImageGalleryData;
import com.lannevan.fakecallsms.services.MakeFakeCallService;
import com.lannevan.fakecallsms.utils.ContactsContractUtil;

public class FakeCallWidgetProvider extends AppWidgetProvider 
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		// update all widgets requested by the manager
		for (int appWidgetId : appWidgetIds) 
		{
			// set the UI
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_fake_call);
			// A widget with no saved file still gets data with default values here, so an empty
			// name and number give empty text.
			FakeActionData data = FakeCallWidgetConfigActivity.getContactPrefData(context, appWidgetId);
			setWidgetUI(context, views, data);
			
			// set functionality
			setFunctionality(context, views, appWidgetId, data);
			
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) 
    {
    }
	
	private void setWidgetUI(Context context, RemoteViews views,FakeActionData data)
	{
		Bitmap contactBitmap;
		
		// no gallery image chosen - use the contact's own image, otherwise the selected gallery image
		if (data.mGalleryImageIndex == Constants.NO_GALLERY_IMAGE_SELECTED_INDEX)
		{
			contactBitmap = ContactsContractUtil.getContactImageBitmap(context, data.mRawContactId);
		} 
		else
		{
			int imageResId = ImageGalleryData.imageIndexToResourceId(context, data.mGalleryImageIndex);
			Drawable drawable = context.getResources().getDrawable(imageResId);
			// The cast needs each gallery resource to be a bitmap drawable; any other drawable
			// type throws here.
			contactBitmap =((BitmapDrawable)drawable).getBitmap();
		}
		
		// With no bitmap, the image view keeps whatever the layout already shows.
		if (contactBitmap != null)
		{
			views.setBitmap(R.id.widgetFakeCall_contactImageIV, "setImageBitmap", contactBitmap);
		}
		
		String nameToSet;
		// Falls back to the number when no name was saved, so a typed-in number still labels the
		// widget.
		if (TextUtils.isEmpty(data.mContactName))
		{
			nameToSet = data.mContactNumber;
		}
		else
		{
			nameToSet = data.mContactName;
		}
		views.setTextViewText(R.id.widgetFakeCall_contactNameTV, nameToSet);
	}
	
	private void setFunctionality(Context context, RemoteViews views, int appWidgetId,FakeActionData data)
	{
	    // bind a click listener to the image button to schedule fake call when clicked
	    Intent makeFakeCallIntent = new Intent(context, MakeFakeCallService.class);
	    Bundle extras = data.toExtrasBundle();
	    // Marks the start as coming from a widget, so the service can tell it apart from other
	    // callers.
	    extras.putBoolean(MakeFakeCallService.EXTRA_CALLED_FROM_WIDGET, true);
	    makeFakeCallIntent.putExtras(extras);
	    
	    // the widget id is the request code, so each widget keeps its own pending intent
	    PendingIntent pendingIntent = PendingIntent.getService(context, appWidgetId, makeFakeCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    views.setOnClickPendingIntent(R.id.widgetFakeCall_contactImageIV, pendingIntent);
	}
}
