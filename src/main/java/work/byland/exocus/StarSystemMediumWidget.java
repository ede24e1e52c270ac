/*
 * Renders the medium widget by running the shared base pipeline with the MEDIUM family and the
 * medium layout. It adds no views of its own, and onUpdate rebuilds each widget id in turn.
 */
package work.byland.exocus;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import work.byland.exocus.model.BroadcastStarSystemData;

public class StarSystemMediumWidget extends StarSystemWidget {
    /**
     * Hides the base field; it takes effect only because updateAppWidget passes it explicitly into
     * createViews.
     */
    protected static final WidgetFamily WIDGET_FAMILY = WidgetFamily.MEDIUM;
    protected static final int LAYOUT_ID = R.layout.star_system_medium_widget;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // 获取星系数据
        BroadcastStarSystemData starSystemData = getStarSystemData(context);
        
        // 获取用户当前选择的项目名称
        String currentName = getSelectedStarSystemName(context, appWidgetId);

        // 使用基类中的createViews方法创建小部件视图
        RemoteViews views = createViews(context, appWidgetManager, appWidgetId, WIDGET_FAMILY, LAYOUT_ID, starSystemData, currentName);

        // 更新小部件
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Redefined so that the static updateAppWidget of this class, with MEDIUM, is the one called.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新所有小部件实例
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
