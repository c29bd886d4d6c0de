/*
 * The home-screen widget: widget_layout_file with the boost state, and a tap that goes to
 * WidgetReceiver (boost, then start the game of the chosen version).
 */
package inc.trilokia.pubgfxtool;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_file);
        boolean boost = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.kBoost), false);
        views.setTextViewText(R.id.widgetTxtOnOff, context.getString(boost ? R.string.boostedON : R.string.boostedOFF));
        setTap(context, views);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /** Both views of the widget send the tap to WidgetReceiver. */
    static void setTap(Context context, RemoteViews views) {
        PendingIntent tap = PendingIntent.getBroadcast(context, 0,
                new Intent(context, WidgetReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widgetImgOnOff, tap);
        views.setOnClickPendingIntent(R.id.widgetTxtOnOff, tap);
    }
}
