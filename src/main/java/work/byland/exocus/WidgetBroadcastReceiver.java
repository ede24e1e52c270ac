/*
 * Receives broadcasts whose JSON payload sits in the "jsonString" extra, stores it in the
 * "WidgetData" preferences, and asks the affected widget providers to redraw. The action decides
 * the key: "starSystemData", "monthlyData" or "recorderData". Star-system and monthly payloads are
 * parsed first, and items that arrive without a thumbnail are filled in from the stored data when
 * both belong to the same userHash. Recorder payloads are stored unparsed. updateWidgets sends
 * ACTION_APPWIDGET_UPDATE to one provider class, listing all of its placed widget ids.
 */
package work.byland.exocus;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import work.byland.exocus.model.BroadcastMonthlyData;
import work.byland.exocus.model.BroadcastMonthlyProject;
import work.byland.exocus.model.BroadcastStarSystem;
import work.byland.exocus.model.BroadcastStarSystemData;

/**
 * 小组件数据广播接收器
 */
public class WidgetBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "WidgetBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        Log.d(TAG, String.format("Native event [%s] received with data [%s]", action, bundle));
        String jsonString = intent.getStringExtra("jsonString");
        // Without a payload, nothing is stored and no widget is refreshed.
        if (jsonString == null) {
            return;
        }
        SharedPreferences widgetData = context.getSharedPreferences("WidgetData", Context.MODE_PRIVATE);
        // 根据不同的操作类型处理数据
        switch (action) {
            case "updateStarSystemData":
                updateStarSystemData(context, jsonString, widgetData);
                break;
            case "updateMonthlyData":
                updateMonthlyData(context, jsonString, widgetData);
                break;
            case "updateRecorderData":
                updateRecorderData(context,jsonString,widgetData);
        }
    }

    /**
     * 更新恒星系统数据
     */
    private void updateStarSystemData(Context context, String jsonString, SharedPreferences widgetData) {
        BroadcastStarSystemData newData;
        try {
            Gson gson = new Gson();
            newData = gson.fromJson(jsonString, BroadcastStarSystemData.class);
        } catch (Exception e) {
            Log.e(TAG, "解析新数据时出错: " + e.getMessage());
            return;
        }

        // A parse failure or a null result returns before writing, so the previously stored data
        // stays in place.
        if (newData == null) {
            return;
        }

        // 如果新数据没有缩略图，尝试从旧数据中获取
        if (newData.list != null && !newData.list.isEmpty()) {
            BroadcastStarSystemData oldData = null;
            String oldJsonString = widgetData.getString("starSystemData", null);
            if (oldJsonString != null) {
                try {
                    Gson gson = new Gson();
                    oldData = gson.fromJson(oldJsonString, BroadcastStarSystemData.class);
                } catch (Exception e) {
                    Log.e(TAG, "解析旧数据时出错: " + e.getMessage());
                }
            }

            // 如果旧数据存在且比较新旧数据的userHash是否相同
            if (oldData != null && oldData.list != null && !oldData.list.isEmpty() &&
                    ((oldData.userHash == null && newData.userHash == null) ||
                            (oldData.userHash != null && oldData.userHash.equals(newData.userHash)))) {

                // 创建旧数据项目名称到项目的映射，便于查找
                Map<String, BroadcastStarSystem> oldProjectMap = new HashMap<>();
                // Items are keyed by projectName, and if two share a name, the later one wins.
                // Items without a name cannot be matched.
                for (BroadcastStarSystem project : oldData.list) {
                    if (project.projectName != null) {
                        oldProjectMap.put(project.projectName, project);
                    }
                }

                // 遍历新数据，对于没有缩略图的项目，尝试从旧数据中恢复
                for (int i = 0; i < newData.list.size(); i++) {
                    BroadcastStarSystem newProject = newData.list.get(i);
                    // A thumbnail counts as missing when it is null or empty. Only such items,
                    // with a name, are candidates for restoring.
                    if (newProject.projectName != null && (newProject.thumbnail == null || newProject.thumbnail.isEmpty())) {
                        BroadcastStarSystem oldProject = oldProjectMap.get(newProject.projectName);
                        if (oldProject != null && oldProject.thumbnail != null && !oldProject.thumbnail.isEmpty()) {
                            // 找到了对应的旧项目且有缩略图，恢复缩略图
                            newData.list.set(i, oldProject);
                        }
                    }
                }
            }
        }

        // 更新存储的数据
        String jsonStringToSave = new Gson().toJson(newData);
        SharedPreferences.Editor editor = widgetData.edit();
        editor.putString("starSystemData", jsonStringToSave);
        editor.apply();

        // 使用AppWidgetManager发送广播通知小部件更新
        // 获取AppWidgetManager实例
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // All three star-system sizes read this key, so each size that has placed widgets is
        // refreshed.
        updateWidgets(context, appWidgetManager, StarSystemWidget.class);
        updateWidgets(context, appWidgetManager, StarSystemMediumWidget.class);
        updateWidgets(context, appWidgetManager, StarSystemLargeWidget.class);

    }

    private void updateMonthlyData(Context context, String jsonString, SharedPreferences widgetData) {
        BroadcastMonthlyData newData;
        try {
            Gson gson = new Gson();
            newData = gson.fromJson(jsonString, BroadcastMonthlyData.class);
        } catch (Exception e) {
            Log.e(TAG, "解析新数据时出错: " + e.getMessage());
            return;
        }

        if (newData == null) {
            return;
        }

        // 如果新数据没有缩略图，尝试从旧数据中获取
        if (newData.projects != null && !newData.projects.isEmpty()) {
            BroadcastMonthlyData oldData = null;
            String oldJsonString = widgetData.getString("monthlyData", null);
            if (oldJsonString != null) {
                try {
                    Gson gson = new Gson();
                    oldData = gson.fromJson(oldJsonString, BroadcastMonthlyData.class);
                } catch (Exception e) {
                    Log.e(TAG, "解析旧数据时出错: " + e.getMessage());
                }
            }

            // 如果旧数据存在且比较新旧数据的userHash是否相同
            if (oldData != null && oldData.projects != null && !oldData.projects.isEmpty() &&
                    ((oldData.userHash == null && newData.userHash == null) ||
                            (oldData.userHash != null && oldData.userHash.equals(newData.userHash)))) {
                // 创建旧数据项目hash到项目的映射，便于查找
                Map<String, BroadcastMonthlyProject> oldProjectMap = new HashMap<>();
                for (BroadcastMonthlyProject project : oldData.projects) {
                    if (project.hash != null) {
                        // Monthly items are matched by hash rather than name. Items with a null
                        // hash are never restored.
                        oldProjectMap.put(project.hash, project);
                    }
                }

                // 遍历新数据，对于没有缩略图的项目，尝试从旧数据中恢复
                for (int i = 0; i < newData.projects.size(); i++) {
                    BroadcastMonthlyProject newProject = newData.projects.get(i);
                    if (newProject.hash != null && (newProject.thumbnail == null || newProject.thumbnail.isEmpty())) {
                        BroadcastMonthlyProject oldProject = oldProjectMap.get(newProject.hash);
                        if (oldProject != null && oldProject.thumbnail != null && !oldProject.thumbnail.isEmpty()) {
                            // 找到了对应的旧项目且有缩略图，恢复缩略图
                            newData.projects.set(i, oldProject);
                        }
                    }
                }
            }
        }

        // 更新存储的数据
        String jsonStringToSave = new Gson().toJson(newData);
        SharedPreferences.Editor editor = widgetData.edit();
        editor.putString("monthlyData", jsonStringToSave);
        editor.apply();

        // 使用AppWidgetManager发送广播通知小部件更新
        // 获取AppWidgetManager实例
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Only the monthly widget reads "monthlyData".
        updateWidgets(context, appWidgetManager, MonthlyWidget.class);
    }

    /**
     * 更新记录器数据并刷新小部件
     */
    private void updateRecorderData(Context context, String jsonString, SharedPreferences widgetData) {
        // onReceive already returns on a null payload, so this only matters for other callers. The
        // JSON is stored as is, without parsing.
        if (jsonString == null) {
            return;
        }
        
        // 保存数据到SharedPreferences
        SharedPreferences.Editor editor = widgetData.edit();
        editor.putString("recorderData", jsonString);
        editor.apply();
        
        // 获取AppWidgetManager实例
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        // 更新所有类型的记录器小部件（small、medium）
        updateWidgets(context, appWidgetManager, RecorderWidget.class);
        // Both recorder sizes read "recorderData", so both are refreshed.
        updateWidgets(context, appWidgetManager, RecorderMediumWidget.class);
    }
    
    /**
     * 更新指定类型的小部件
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, Class<?> widgetClass) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
        // No broadcast is sent for a provider that has no placed widgets.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // An explicit intent, so only this provider class receives the update, with every one
            // of its ids.
            Intent updateIntent = new Intent(context, widgetClass);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.sendBroadcast(updateIntent);
        }
    }
}
