/*
 * Home-screen widget provider whose update step gives every widget instance one button that
 * launches WidgetQuickRunAct in a new task, without keeping it in the back stack.
 */
package peltaren.android.gallerylocklite.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.WidgetQuickRunAct;

/**
 * @class public class SafeGalleryWidget1x1 extends AppWidgetProvider
 */
public class SafeGalleryWidget1x1 extends AppWidgetProvider
{
	/**
	 * @public
	 * @brief Constructor
	 */
	public SafeGalleryWidget1x1()
	{
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The base class turns widget update broadcasts into calls to onUpdate.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.remote_view_widget_1x1);
		
		Intent intent = new Intent(context, WidgetQuickRunAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// The immutable pending intent with request code 0 is shared by all instances, since they
		// all open the same screen.
		remoteViews.setOnClickPendingIntent(R.id.imgButton, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

		// With no ID array, every instance of this provider is updated through its component name
		// instead.
		if(appWidgetIds != null)
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
		else
		{
			// getClass().getName() makes a subclass target its own registered component.
			ComponentName componentName = new ComponentName(context.getPackageName(), getClass().getName());
			appWidgetManager.updateAppWidget(componentName, remoteViews);
		}
	}
}
