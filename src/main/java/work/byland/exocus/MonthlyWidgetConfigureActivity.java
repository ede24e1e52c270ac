/*
 * Lets the user pick which project a monthly widget instance shows. onCreate marks the result as
 * cancelled and reads the widget id from the launch extras. It then parses the monthly data JSON
 * stored under "WidgetData"/"monthlyData" with Gson and fills a spinner with the project names,
 * preselecting any project already saved for that widget. Confirming saves the chosen name in
 * per-widget preferences, asks MonthlyWidget to redraw, returns RESULT_OK with the id and opens
 * the home screen. Cancelling only finishes and opens the home screen. The static preference
 * helpers need no instance, so other classes in the package can read or clear a widget's saved
 * project.
 */
package work.byland.exocus;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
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

import work.byland.exocus.databinding.MonthlyWidgetConfigureBinding;
import work.byland.exocus.model.BroadcastMonthlyData;
import work.byland.exocus.model.BroadcastMonthlyProject;

public class MonthlyWidgetConfigureActivity extends Activity {

    protected static final String TAG = "MonthlyWidgetConfig";
    private static final String PREFS_NAME = "work.byland.exocus.MonthlyWidget";
    private static final String PREF_PREFIX_KEY = "appwidget_";

    private MonthlyWidgetConfigureBinding binding;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launch extras carry an id, and onCreate closes the
     * activity in that case.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    Spinner mProjectSpinner;
    List<BroadcastMonthlyProject> mProjects = new ArrayList<>();
    /**
     * Null until the spinner reports a selection, and the add button ignores clicks while it is
     * null.
     */
    String mSelectedProjectName = null;
    boolean mIsFromWidget = false;

    /**
     * The key is the prefix plus the widget id, so widget 42 is stored under "appwidget_42".
     * apply() writes to disk in the background, but the value can be read back at once.
     */
    static void saveProjectPref(Context context, int appWidgetId, String projectName) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, projectName);
        prefs.apply();
    }

    /**
     * Returns null when nothing has been saved for this widget id.
     */
    static String loadProjectPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
    }

    /**
     * Removing a key that was never saved leaves the preferences unchanged.
     */
    static void deletePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // With no project selected the click does nothing and the activity stays open.
            if (mSelectedProjectName != null) {
                saveProjectPref(MonthlyWidgetConfigureActivity.this, mAppWidgetId, mSelectedProjectName);
                finishWidgetConfiguration();
            }
        }
    };

    View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 关闭窗口
            finish();
            // 跳转到主屏
            navigateToHomeScreen();
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set first so that an early finish() or a back press reports the widget as not
        // configured; RESULT_OK is set only after a confirmed choice.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            mIsFromWidget = extras.getBoolean("isFromWidget", false);
        }

        // Without a widget id there is nothing to save or redraw, so the activity closes before
        // any layout is inflated.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        binding = MonthlyWidgetConfigureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mProjectSpinner = binding.projectSpinner;
        binding.addButton.setOnClickListener(mOnClickListener);
        binding.cancelButton.setOnClickListener(mCancelClickListener);
        
        // 从SharedPreferences加载月度数据
        loadProjectData();
    }

    protected void loadProjectData() {
        SharedPreferences prefs = getSharedPreferences("WidgetData", MODE_PRIVATE);
        String jsonData = prefs.getString("monthlyData", null);

        // Missing JSON, null or empty projects, or a parse error all leave the spinner with no
        // adapter. In those cases no selection ever arrives and the add button stays inert.
        if (jsonData != null) {
            try {
                Gson gson = new Gson();
                BroadcastMonthlyData data = gson.fromJson(jsonData, BroadcastMonthlyData.class);

                if (data != null && data.projects != null && !data.projects.isEmpty()) {
                    mProjects = data.projects;
                    // Must run before the setSelection call below, because selecting a position
                    // needs the adapter to be in place.
                    setupSpinner();

                    String existingProject = loadProjectPref(this, mAppWidgetId);
                    if (existingProject != null) {
                        // Matches by exact name and the first match wins. If the saved name is no
                        // longer in the list, the spinner keeps its default first item.
                        for (int i = 0; i < mProjects.size(); i++) {
                            if (mProjects.get(i).name.equals(existingProject)) {
                                mProjectSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "解析月度数据时出错: " + e.getMessage());
            }
        } else {
            Log.d(TAG, "未找到月度数据");
        }
    }

    protected void setupSpinner() {
        // Names are added in the same order as mProjects, so a spinner position indexes mProjects
        // directly.
        List<String> projectNames = new ArrayList<>();
        for (BroadcastMonthlyProject project : mProjects) {
            projectNames.add(project.name);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.spinner_item, projectNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProjectSpinner.setAdapter(adapter);

        mProjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Valid only because of the one-to-one ordering built above.
                mSelectedProjectName = mProjects.get(position).name;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedProjectName = null;
            }
        });
    }
    
    /**
     * 跳转到主屏
     */
    protected void navigateToHomeScreen() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * 完成部件配置，更新部件并返回结果
     */
    private void finishWidgetConfiguration() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Redraws straight away so the widget reflects the preference saved just before this call.
        MonthlyWidget.updateAppWidget(this, appWidgetManager, mAppWidgetId);

        Intent resultValue = new Intent();
        // The result carries the widget id so the host can tell which widget finished configuring.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        // 关闭配置窗口
        finish();
        // 跳转到主屏
        navigateToHomeScreen();
    }
}
