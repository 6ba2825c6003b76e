package com.zendaro.GeneralVoice.Search.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.zendaro.GeneralVoice.Search.ConfigureResultItem;

/**
 * The widget's provider: the home screen calls onUpdate, which redraws each configured widget
 * from the settings that WidgetConfigure saved.
 */
public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// Null when nothing has been saved under this widget id yet.
			ConfigureResultItem item = WidgetConfigure.loadPref(context, appWidgetId);
			// A widget still being placed has nothing saved yet; WidgetConfigure draws it. One whose
			// app is gone has no icon and keeps its last look.
			if (item != null && item.getIcon() != null) {
				// Each id is handled on its own, so one skipped widget never stops the others from
				// being redrawn.
				WidgetConfigure.updateWidget(context, item, appWidgetId);
			}
		}
	}
}
