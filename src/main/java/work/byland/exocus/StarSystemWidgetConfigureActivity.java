/*
 * Lets the user choose which star system a home-screen star-system widget shows. onCreate reads
 * the widget id, an optional size type and an "isFromWidget" flag from the launch extras. If no
 * type was passed, it works the type out from the widget's provider class name. It then fills a
 * spinner from the star-system JSON that WidgetBroadcastReceiver stores under "starSystemData" in
 * the "WidgetData" preferences. Picking an item sets mSelectedStarSystemName, and the add button
 * saves it per widget id, redraws the widget of the matching size, returns RESULT_OK and goes to
 * the home screen. The static helpers take a Context, so they work without an instance of this
 * activity.
 */
package work.byland.exocus;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import work.byland.exocus.databinding.StarSystemWidgetConfigureBinding;
import work.byland.exocus.model.BroadcastStarSystem;
import work.byland.exocus.model.BroadcastStarSystemData;

/**
 * 恒星系统小部件配置活动
 */
public class StarSystemWidgetConfigureActivity extends Activity {
    /**
     * This is a preferences file separate from "WidgetData", which holds the star-system list
     * itself.
     */
    protected static final String PREFS_NAME = "work.byland.exocus.StarSystemWidget";
    /**
     * The stored key is this prefix plus the widget id. For example, id 42 gives "starsystem_42",
     * so each placed widget keeps its own choice.
     */
    protected  static final String PREF_PREFIX_KEY = "starsystem_";
    protected static final String TAG = "StarSystemWidgetConfig";
    /**
     * Starts invalid, so a launch without extras ends at the early finish in onCreate.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * loadStarSystemData replaces this with the parsed list. Spinner positions index straight into
     * it, so the list and the adapter must keep the same order.
     */
    List<BroadcastStarSystem> mStarSystems = new ArrayList<>();
    /**
     * This stays null until the spinner reports a selection, and the add button does nothing while
     * it is null. That is the case, for example, when no star-system data was loaded.
     */
    String mSelectedStarSystemName = null;
    String mWidgetType = null; // 小组件类型：small、medium、large
    boolean mIsFromWidget = false; // 是否从小组件启动
    Spinner mStarSystemSpinner;
    private StarSystemWidgetConfigureBinding binding;

    /**
     * On success, finishWidgetConfiguration replaces the RESULT_CANCELED that onCreate set.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 确保已选择星系
            if (mSelectedStarSystemName != null) {
                // 保存选择的星系名称
                saveStarSystemPref(StarSystemWidgetConfigureActivity.this, mAppWidgetId, mSelectedStarSystemName);

                // 更新小部件界面
                finishWidgetConfiguration();
            }
        }
    };

    View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The result stays RESULT_CANCELED, as set in onCreate.
            finish();
            StarSystemWidgetConfigureActivity.this.navigateToHomeScreen();
        }
    };

    // 保存星系名称
    static void saveStarSystemPref(Context context, int appWidgetId, String starSystemName) {
        // apply() writes to disk asynchronously, but loadStarSystemPref sees the new value at once.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, starSystemName);
        prefs.apply();
    }

    // 读取星系名称
    static String loadStarSystemPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null when no choice has been saved for this widget id.
        return prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
    }

    // 删除设置
    static void deletePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // 设置结果值为取消，如果用户在完成设置前退出
        setResult(RESULT_CANCELED);

        // 获取启动此插件的Intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing id falls back to INVALID_APPWIDGET_ID, which ends the activity below.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            mWidgetType = extras.getString("widget_type", null);
            mIsFromWidget = extras.getBoolean("isFromWidget", false);
            // 如果没有直接获取到widgetType，尝试从appWidgetInfo获取
            if (mWidgetType == null && mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                try {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
                    if (appWidgetInfo != null && appWidgetInfo.provider != null) {
                        String providerClassName = appWidgetInfo.provider.getClassName();
                        // The type comes from a substring match on the provider class. A class
                        // containing "StarSystemMediumWidget" gives "medium", and any other
                        // provider, including the plain StarSystemWidget, gives "small".
                        if (providerClassName.contains("StarSystemMediumWidget")) {
                            mWidgetType = "medium";
                        } else if (providerClassName.contains("StarSystemLargeWidget")) {
                            mWidgetType = "large";
                        } else {
                            mWidgetType = "small";
                        }
                    }
                } catch (Exception e) {
                    // On failure mWidgetType stays null, and finishWidgetConfiguration treats null
                    // as the small widget.
                    Log.e(TAG, "获取小组件类型时出错: " + e.getMessage());
                }
            }
        }

        // 如果小部件ID无效，直接结束Activity
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // This finishes before inflating any layout, so loadStarSystemData never runs without
            // a valid id.
            finish();
            return;
        }


        binding = StarSystemWidgetConfigureBinding.inflate(getLayoutInflater());

        // 设置布局
        setContentView(binding.getRoot());

        // 获取下拉列表视图
        mStarSystemSpinner = binding.starSystemSpinner;

        // 设置按钮点击监听
        binding.addButton.setOnClickListener(mOnClickListener);
        binding.cancelButton.setOnClickListener(mCancelClickListener);

        // 加载星系数据
        loadStarSystemData();
    }

    /**
     * 加载星系数据
     */
    protected void loadStarSystemData() {
        SharedPreferences dataPrefs = getSharedPreferences("WidgetData", MODE_PRIVATE);
        String jsonData = dataPrefs.getString("starSystemData", null);

        // Without stored data, or with an empty list, the spinner stays empty and the selection
        // stays null, so the add button does nothing.
        if (jsonData != null) {
            try {
                Gson gson = new Gson();
                BroadcastStarSystemData starSystemData = gson.fromJson(jsonData, BroadcastStarSystemData.class);

                if (starSystemData != null && starSystemData.list != null && !starSystemData.list.isEmpty()) {
                    mStarSystems = starSystemData.list;

                    // 设置下拉列表
                    setupSpinner();

                    // 设置当前选中的星系
                    String currentStarSystem = loadStarSystemPref(StarSystemWidgetConfigureActivity.this, mAppWidgetId);
                    // When a widget is reconfigured, the saved name is looked up by projectName.
                    // If that name is no longer in the list, the spinner keeps its default
                    // position.
                    if (currentStarSystem != null) {
                        // 查找并设置当前选中的星系
                        for (int i = 0; i < mStarSystems.size(); i++) {
                            if (mStarSystems.get(i).projectName.equals(currentStarSystem)) {
                                // The selection listener set in setupSpinner updates
                                // mSelectedStarSystemName from this position.
                                mStarSystemSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "解析星系数据时出错: " + e.getMessage());
            }
        } else {
            Log.d(TAG, "未找到星系数据");
        }
    }

    /**
     * 设置下拉列表
     */
    protected void setupSpinner() {
        // 获取星系名称列表
        List<String> starSystemNames = new ArrayList<>();
        // Names are added in the order of mStarSystems, so adapter position i maps back to
        // mStarSystems.get(i).
        for (BroadcastStarSystem starSystem : mStarSystems) {
            starSystemNames.add(starSystem.projectName);
        }

        // 创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout.spinner_item,
                starSystemNames
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 设置适配器
        mStarSystemSpinner.setAdapter(adapter);

        // 设置选择监听器
        mStarSystemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mStarSystems directly. This relies on the list not being
                // replaced after setupSpinner.
                mSelectedStarSystemName = mStarSystems.get(position).projectName;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedStarSystemName = null;
            }
        });
    }

    /**
     * 跳转到主屏幕的逻辑
     */
    protected void navigateToHomeScreen() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home screen open as its own task, apart from this finishing activity.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    /**
     * 完成小组件配置并更新界面
     */
    protected void finishWidgetConfiguration() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        
        // 根据小组件类型更新相应的界面
        if (mWidgetType != null && mWidgetType.equals("medium")) {
            StarSystemMediumWidget.updateAppWidget(StarSystemWidgetConfigureActivity.this, appWidgetManager, mAppWidgetId);
        } else if (mWidgetType != null && mWidgetType.equals("large")) {
            StarSystemLargeWidget.updateAppWidget(StarSystemWidgetConfigureActivity.this, appWidgetManager, mAppWidgetId);
        } else {
            // 默认使用小尺寸小组件
            StarSystemWidget.updateAppWidget(StarSystemWidgetConfigureActivity.this, appWidgetManager, mAppWidgetId);
        }

        // 创建结果Intent
        Intent resultValue = new Intent();
        // The host reads this id from the OK result to know which widget finished its
        // configuration.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();

        // 退出配置后返回主屏幕
        navigateToHomeScreen();
    }
}
