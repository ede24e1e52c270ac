/*
 * Renders the large home-screen widget on top of the shared base pipeline. It builds the common
 * views through createViews, then shows an ExoPass-exclusive overlay whenever the stored data
 * lacks the pass flag, including when no data is stored at all. It also wires a planet grid whose
 * rows come from PlanetRemoteViewsService. The chosen star system travels to that service as JSON
 * inside the adapter intent, along with the pass flag. Each update pushes the finished views to
 * AppWidgetManager before the grid data is marked changed.
 */
package work.byland.exocus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import work.byland.exocus.model.BroadcastStarSystem;
import work.byland.exocus.model.BroadcastStarSystemData;
import work.byland.exocus.utils.BitmapUtils;

public class StarSystemLargeWidget extends StarSystemWidget {
    protected static final String TAG = "StarSystemLargeWidget";
    /**
     * Hides the base class field of the same name. Static fields are not overridden, so base code
     * that reads WIDGET_FAMILY directly still sees SMALL. LARGE reaches shared code only because
     * it is passed into createViews and getStarSystem.
     */
    protected static final WidgetFamily WIDGET_FAMILY = WidgetFamily.LARGE;
    protected static final int LAYOUT_ID = R.layout.star_system_large_widget;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // 获取星系数据
        BroadcastStarSystemData starSystemData = getStarSystemData(context);
        
        // 获取用户当前选择的项目名称
        String currentName = getSelectedStarSystemName(context, appWidgetId);
        
        // 创建小部件视图（使用基类中的createViews方法）
        RemoteViews views = createViews(context, appWidgetManager, appWidgetId, WIDGET_FAMILY, LAYOUT_ID, starSystemData, currentName);
        
        // 设置大部件特有的 ExoPass 独占提示
        boolean hasExopass = starSystemData != null && starSystemData.hasExopass;
        // A null data object counts as having no pass, so the overlay is shown then too.
        views.setViewVisibility(R.id.exopass_overlay, hasExopass ? View.GONE : View.VISIBLE);
        if (!hasExopass) {
            // The overlay text is drawn into a bitmap and set as an image, in the secondary colour
            // at size 14.
            Bitmap textBitmap = BitmapUtils.createTextBitmap(context,
                    context.getString(R.string.widget_text_exopass_exclusive),
                    context.getResources().getColor(R.color.secondary), 14);
            views.setImageViewBitmap(R.id.exopass_text, textBitmap);
        }

        // 设置大部件特有的RemoteViewsService
        updatePlanetsGrid(context, appWidgetManager, appWidgetId, views, starSystemData, currentName);

        // 更新小部件
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
    // 更新网格视图（大部件特有）
    private static void updatePlanetsGrid(Context context, AppWidgetManager appWidgetManager, 
                                         int appWidgetId, RemoteViews views, 
                                         BroadcastStarSystemData starSystemData, 
                                         String currentName) {
        // 获取当前项目的星系对象
        BroadcastStarSystem starSystem = getStarSystem(WIDGET_FAMILY, starSystemData, currentName);
        // Recomputed here rather than passed in, so updatePlanetsGrid depends only on the data
        // object it is given.
        boolean hasExopass = starSystemData != null && starSystemData.hasExopass;
        
        // getStarSystem falls back to the demo system when there is no pass, so the grid is hidden
        // only for a system with no planet list or an empty one.
        if (starSystem == null || starSystem.planets == null || starSystem.planets.isEmpty()) {
            views.setViewVisibility(R.id.planets_grid, View.GONE);
        } else {
            views.setViewVisibility(R.id.planets_grid, View.VISIBLE);
            
            // 设置用于网格视图的RemoteViewsService
            Intent serviceIntent = new Intent(context, PlanetRemoteViewsService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            
            Gson gson = new Gson();
            // The whole selected system is serialized, so the service can rebuild it from the
            // intent without reading preferences itself.
            String starSystemJson = gson.toJson(starSystem);
            serviceIntent.putExtra("starSystemJson", starSystemJson);
            serviceIntent.putExtra("hasExopass", hasExopass);
            // 确保每个Intent都有唯一标识
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            
            // The data URI set just above is built from the intent's own URI form, which includes
            // its extras. This makes intents for different widgets or contents compare as
            // different; without it, two intents that differ only by extras could share one cached
            // adapter.
            views.setRemoteAdapter(R.id.planets_grid, serviceIntent);
            
            // 创建gridview的点击意图
            Intent gridClickIntent = new Intent(context, MainActivity.class);
            gridClickIntent.setAction(Intent.ACTION_VIEW);
            gridClickIntent.addCategory(Intent.CATEGORY_DEFAULT);
            gridClickIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            gridClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // FLAG_MUTABLE is needed here because a template is merged with each item's fill-in
            // intent when tapped; an immutable template could not receive that item's data.
            PendingIntent gridClickPendingIntent = PendingIntent.getActivity(
                context,
                0,
                gridClickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            );
            
            // 设置gridview的点击意图模板
            views.setPendingIntentTemplate(R.id.planets_grid, gridClickPendingIntent);
            // android.R.id.empty must exist in this layout; it is displayed while the adapter has
            // no rows.
            views.setEmptyView(R.id.planets_grid, android.R.id.empty);
        }
            
        // 强制刷新网格视图
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.planets_grid);
    }

    /**
     * Every id in the batch is rebuilt independently through the large-specific updateAppWidget,
     * not the base one.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新所有小部件实例
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
