/*
 * Helpers for home-screen widgets built with RemoteViews. One helper wires a view's click to a
 * PendingIntent that opens MainActivity with a given URL as its data. The other picks the corner
 * radius in pixels for widget backgrounds, using a system dimension where allowed and a 16dp
 * fallback otherwise. Both methods are static and share no state.
 */
package work.byland.exocus.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import work.byland.exocus.MainActivity;

/**
 * Widget 工具类
 * 提供 widget 开发中的常用基础函数
 */
public class WidgetUtils {
    
    private static final String TAG = "WidgetUtils";
  
    /**
     * 给 RemoteViews 中的指定 View 设置点击意图，点击后打开应用并导航到指定页面
     * 
     * @param context Context
     * @param views RemoteViews
     * @param viewId 要设置点击事件的 View ID
     * @param targetUrl 目标页面URL
     */
    public static void setOnClickPendingIntent(Context context, RemoteViews views, int viewId, String targetUrl) {
      // The explicit MainActivity target means the click always opens this app, which gets the URL
      // from the intent's data. FLAG_ACTIVITY_NEW_TASK is set because the start comes from outside
      // any activity.
      Intent launchIntent = new Intent(context, MainActivity.class);
      launchIntent.setAction(Intent.ACTION_VIEW);
      launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
      launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
      launchIntent.setData(Uri.parse(targetUrl));
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  
      // Every call uses request code 0, so PendingIntents are told apart by the intent's data. A
      // repeated URL reuses the existing one, updated in place by FLAG_UPDATE_CURRENT. API 31+
      // requires a mutability flag.
      PendingIntent pendingIntent = PendingIntent.getActivity(
        context,
        0,
        launchIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
      );
  
      views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * 获取当前系统 widget 背景圆角半径（单位：像素）
     * 在 Android 12+ (API 31+) 使用系统 API，其他版本使用默认值
     * 
     * @param context Context
     * @return 圆角半径（像素），如果不支持或获取失败则返回默认值
     */
    public static float getWidgetRadius(Context context) {
        // 仅在 Android 12+ 且非 vivo 设备上尝试获取系统圆角resources
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && 
            !Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            // The system dimension is read only on API 31+ and only when the maker is not vivo. A
            // missing resource falls through to the default below.
            try {
                // android.R.dimen.system_app_widget_background_radius 是资源ID，不是文本字符串
                float radius = context.getResources()
                    .getDimension(android.R.dimen.system_app_widget_background_radius);
                Log.d(TAG, "系统 widget 背景圆角半径: " + radius + "px");
                return radius;
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "无法获取系统 widget 背景圆角半径，使用默认值", e);
            }
        }
        
        // 使用默认值：16dp
        float defaultRadius = 16f * context.getResources().getDisplayMetrics().density;
        Log.d(TAG, "使用默认 widget 圆角半径: " + defaultRadius + "px (16dp)");
        // Example: at density 2.75 the fallback is 16 × 2.75 = 44px.
        return defaultRadius;
    }
  }
