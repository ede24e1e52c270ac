/*
 * Renders a home-screen timer widget from a JSON snapshot kept in the "WidgetData" preferences.
 * The star-dust background and planet image are always drawn. With a recent project, the widget
 * then shows either a stopped view (project name, recording method and a play or add button) or a
 * running view with a timer. While a timer runs unpaused, createViews starts TimerService,
 * schedules a heartbeat alarm, writes a heartbeat time and sets a running flag, all in the
 * "WidgetHeartbeat" preferences shared by both widget sizes. Each alarm, and each tick of the
 * one-second Handler loop in startExactTimer, redraws only the timer text. Those redraws refresh
 * the heartbeat, so a gap above five seconds is shown as a "focusing" label instead of a count.
 */
package work.byland.exocus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import work.byland.exocus.model.BroadcastData;
import work.byland.exocus.model.BroadcastProject;
import work.byland.exocus.model.BroadcastRecorder;
import work.byland.exocus.utils.BitmapUtils;
import work.byland.exocus.utils.StarDustUtils;
import work.byland.exocus.utils.TimeUtils;
import work.byland.exocus.utils.WidgetUtils;

/**
 * 单计时器小组件 - 运行时动态更新计时器，停止时显示项目信息
 */
public class RecorderWidget extends AppWidgetProvider {
    protected static final String TAG = "RecorderWidget";
    /**
     * Both service actions go to TimerService as intents. The heartbeat action is the broadcast
     * the alarm delivers back to this provider, handled in onReceive.
     */
    public static final String ACTION_START_TIMER_SERVICE = "work.byland.exocus.ACTION_START_TIMER_SERVICE";
    public static final String ACTION_STOP_TIMER_SERVICE = "work.byland.exocus.ACTION_STOP_TIMER_SERVICE";
    public static final String ACTION_HEARTBEAT_CHECK = "work.byland.exocus.ACTION_HEARTBEAT_CHECK";

    // 计时器文本更新间隔（毫秒）
    private static final int UPDATE_INTERVAL = 1000;

    // Handler实现精确更新
    private static Handler handler;
    /**
     * Process-wide state for the one-second loop. updateRunnable is non-null only between
     * startExactTimer and stopExactTimer, and the handler is created once and then reused.
     */
    private static Runnable updateRunnable;

    // 计时器服务状态跟踪
    private static final String PREF_LAST_HEARTBEAT = "last_heartbeat_time";
    /**
     * Stored in the "WidgetHeartbeat" file next to the heartbeat time, so one flag covers the
     * small and medium widgets together.
     */
    private static final String PREF_IS_RUNNING = "is_timer_running";
    /**
     * The check interval equals the timeout, so the alarm alone cannot keep the heartbeat fresh.
     * The heartbeat stays under 5000 ms old only while other renders, such as the one-second loop,
     * keep writing it.
     */
    private static final int HEARTBEAT_CHECK_INTERVAL = 5000; // 心跳检测间隔（毫秒）
    private static final int HEARTBEAT_TIMEOUT = 5000;      // 心跳超时时间（毫秒）

    // 单计时器小组件的尺寸类型和布局ID
    protected static final WidgetFamily WIDGET_FAMILY = WidgetFamily.SMALL;
    /**
     * Static helpers use these constants directly; only onReceive goes through the overridable
     * getLayoutId and getWidgetFamily.
     */
    protected static final int LAYOUT_ID = R.layout.recorder_widget;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        updateAppWidget(context, appWidgetManager, appWidgetId, LAYOUT_ID);
    }

    /**
     * The family passed on is always SMALL, whatever layoutId is given, so canvas, particle and
     * text sizes follow the small widget.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, int layoutId) {
        // 获取小组件数据
        BroadcastData broadcastData = getRecorderData(context);

        // 创建 RemoteViews 对象
        RemoteViews views = createViews(context, appWidgetManager, appWidgetId, WIDGET_FAMILY, layoutId, broadcastData);

        // 更新小组件
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * With no stored JSON this returns an empty recorder and an empty project list, which
     * createViews draws as the no-project state.
     */
    static BroadcastData getRecorderData(Context context) {
        // 使用 SharedPreferences 获取小组件数据
        SharedPreferences prefs = context.getSharedPreferences("WidgetData", Context.MODE_PRIVATE);
        String recorderDataJson = prefs.getString("recorderData", null);
        if (recorderDataJson == null) {
            // 使用默认值
            BroadcastData broadcastData = new BroadcastData();
            broadcastData.recorder = new BroadcastRecorder();
            broadcastData.recentProjects = new ArrayList<>();
            return broadcastData;
        }
        Gson gson = new Gson();
        return gson.fromJson(recorderDataJson, BroadcastData.class);
    }

    /**
     * Besides building views, this starts or stops TimerService and writes the running flag and
     * heartbeat, so each full render also changes timer state.
     */
    static RemoteViews createViews(Context context, AppWidgetManager appWidgetManager,
                                   int appWidgetId, WidgetFamily widgetFamily, int layoutId, BroadcastData broadcastData) {
        // 创建 RemoteViews
        RemoteViews views =  new RemoteViews(context.getPackageName(), layoutId);
        boolean isSmallWidget = widgetFamily == WidgetFamily.SMALL;

        // 使用传入的小组件数据或默认值
        BroadcastRecorder recorder = broadcastData.recorder != null ? broadcastData.recorder : new BroadcastRecorder();
        // Only the exact state "running" counts. A paused timer still has this state, so it gets
        // the running layout and is told apart by recorderIsPaused.
        boolean isRunning = "running".equals(recorder.recorderState);
        List<BroadcastProject> projects = broadcastData.recentProjects != null ?
                broadcastData.recentProjects : new ArrayList<>();

        // Only the first entry of recentProjects is drawn; with none, a default BroadcastProject
        // supplies the image fallback.
        boolean hasRecentProjectItem = !projects.isEmpty();   // 有最近项目

        // 获取最近项目
        BroadcastProject project = hasRecentProjectItem ? projects.get(0) : new BroadcastProject(); // 没有项目时使用默认值

        // 根据widget大小调整背景尺寸和星尘粒子数
        int canvasWidth = isSmallWidget ? 300 : 616;
        int canvasHeight = 300;
        // Doubling the count for the roughly doubled medium width keeps particle density about the
        // same.
        int particleCount = isSmallWidget ? 12 : 24;
        float particleSizeRatio = 0.015f;

        // The particle size is 0.015 × 300 = 4.5 px for both sizes: it scales with height only.
        StarDustUtils.applyStarDustBackground(context, views, R.id.star_dust_view,
                canvasWidth, canvasHeight, particleCount, particleSizeRatio * canvasHeight);

        // 没有缩略图时显示默认星球图片
        Bitmap planetBitmap = project.thumbnail != null && !project.thumbnail.isEmpty()
            ? BitmapUtils.decodeBase64(project.thumbnail)
            : BitmapFactory.decodeResource(context.getResources(), R.drawable.recorder_planet_demo);

        if (planetBitmap != null) {
            // 根据widget大小调整星球图片大小
            float planetScale = isSmallWidget ? 1.7f : (isRunning ? 2.2f : 1.9f);
            // Example offsets: small gives x = 150 and y = 270 at scale 1.7. Medium running gives
            // x = (int)(616 × 0.69) = 425 and y = 93. Medium stopped gives x = (int)(616 × 0.73) =
            // 449 and y = 30.
            int planetXOffset = (int) (canvasWidth * (isSmallWidget ? 0.5f : (isRunning ? 0.69f : 0.73f)));  // 相对于canvasWidth
            int planetYOffset = (int) (canvasHeight * (isSmallWidget ? 0.9f : (isRunning ? 0.31f : 0.1f)));  // 相对于canvasHeight
            planetBitmap = BitmapUtils.placeBitmapInCanvas(planetBitmap, canvasWidth, canvasHeight,
                planetXOffset, planetYOffset, planetScale);

            // 为图片添加圆角
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                // The rounding is applied only below Android 12 or on vivo devices, with a radius
                // 1.027 times the widget radius.
                planetBitmap = BitmapUtils.addRoundedCorners(planetBitmap, WidgetUtils.getWidgetRadius(context) * 1.027f);
            }
            // Checked again because the corner helper's result replaces the bitmap.
            if (planetBitmap != null) views.setImageViewBitmap(R.id.thumbnail_image, planetBitmap);
        }

        // With no project, both layouts are hidden and the container click is cleared. This return
        // also skips every service and flag call below, so the running flag keeps whatever value
        // it had.
        if (!hasRecentProjectItem ) {
            // 隐藏其他视图
            views.setViewVisibility(R.id.stopped_layout, View.GONE);
            views.setViewVisibility(R.id.running_layout, View.GONE);

            // 设置点击事件并返回
            views.setOnClickPendingIntent(R.id.container, null);
            return views;
        }

        // Exactly one of the two layouts is visible once a project exists.
        views.setViewVisibility(R.id.stopped_layout, isRunning ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.running_layout, isRunning ? View.VISIBLE : View.GONE);

        if (!isRunning) {
            // 非运行状态

            // 设置项目名称
            Bitmap nameText = BitmapUtils.createTextBitmap(context, project.name, project.color, 18,
                    isSmallWidget ? 100 : 110); // 根据widget大小调整文本宽度
            views.setImageViewBitmap(R.id.name_text, nameText);

            // 设置计时方式文本 - 使用字符串资源和格式化
            String methodText;
            // Any method other than pomodoro or countdown shows the stopwatch text. Pomodoro fills
            // its format with the label, focus minutes and break minutes.
            switch (project.recordMethod) {
                case "pomodoro":
                    methodText = context.getString(R.string.widget_method_pomo_format, 
                        context.getString(R.string.widget_text_pomo), project.focusMinutes, project.breakMinutes);
                    break;
                case "countdown":
                    methodText = context.getString(R.string.widget_method_countdown_format, 
                        context.getString(R.string.widget_text_countdown), project.countdownMinutes);
                    break;
                case "stopwatch":
                default:
                    methodText = context.getString(R.string.widget_text_stopwatch);
                    break;
            }
            
            // Hardcore focus mode colors the method line; every other mode uses the tertiary text
            // color.
            int methodTextColor = "hardcore".equals(project.focusMode) ? R.color.hardcore : R.color.text_tertiary;
            Bitmap methodTextBitmap = BitmapUtils.createTextBitmap(context, methodText, context.getResources().getColor(methodTextColor), 11);
            views.setImageViewBitmap(R.id.method_text, methodTextBitmap);

            // 根据项目类型选择按钮
            if (!project.empty) {
                // 真实项目：显示播放按钮
                views.setViewVisibility(R.id.play_button, View.VISIBLE);
                // Exactly one of the play and add buttons is visible, chosen by the project's
                // empty flag.
                views.setViewVisibility(R.id.recreate_button, View.GONE);

                // 使用tintBitmap着色播放图标
                Bitmap playIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.play_icon);
                // Tinted with the project color so the button matches the project name drawn above
                // it.
                playIcon = BitmapUtils.tintBitmap(playIcon, project.color);
                views.setImageViewBitmap(R.id.play_button, playIcon);

                // 为播放按钮设置启动计时器的点击事件
                String startTimerUrl = "exocus://page/home?projectHash=" + project.hash + "&action=start";
                // This link carries action=start as well as the hash; the container link set at
                // the end carries only the hash.
                WidgetUtils.setOnClickPendingIntent(context, views, R.id.play_button, startTimerUrl);
            } else {
                // 空项目：显示添加按钮
                views.setViewVisibility(R.id.play_button, View.GONE);
                views.setViewVisibility(R.id.recreate_button, View.VISIBLE);

                // 创建添加项目图标
                Bitmap addIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_icon);
                views.setImageViewBitmap(R.id.recreate_button, addIcon);

                // 为添加按钮设置跳转到项目创建页面的点击事件
                String createProjectUrl = "exocus://page/project-create?projectHash=" + project.hash;
                // An empty project links to project creation, still passing its hash.
                WidgetUtils.setOnClickPendingIntent(context, views, R.id.recreate_button, createProjectUrl);
            }

            // 非运行状态，更新计时器服务状态为非运行
            saveTimerRunningState(context, false);
        } else {
            // The running name and color come from the recorder snapshot, not from the recent
            // project. The width is 150 on small and 100 on medium, the reverse of the stopped
            // layout.
            Bitmap projectNameBitmap = BitmapUtils.createTextBitmap(context, recorder.recorderProjectName, recorder.recorderProjectColor, isSmallWidget ? 14 : 16, isSmallWidget ? 150 : 100);
            views.setImageViewBitmap(R.id.running_name_text, projectNameBitmap);

            // 更新计时器显示
            updateTimerView(context, views, widgetFamily, recorder, project);

            // The order matters: setupHeartbeatCheck reads the running flag before it is set at
            // the end. On a fresh start it sees false and may open the exact-alarm permission
            // screen; on later renders of a running timer it sees true. The heartbeat written here
            // also clears a timeout left by the updateTimerView call just above.
            if (!recorder.recorderIsPaused) {
                // 正在运行且未暂停，更新计时器服务状态为运行
                startTimerService(context);

                // 设置心跳检测
                setupHeartbeatCheck(context, widgetFamily == WidgetFamily.SMALL ? RecorderWidget.class : RecorderMediumWidget.class);

                // 更新心跳时间
                updateHeartbeat(context);

                saveTimerRunningState(context, true);
            } else {
                // 已暂停，更新计时器服务状态为非运行
                stopTimerService(context);
                // A paused timer clears the flag. The next alarm then does no update and does not
                // reschedule, and the Handler loop stops at its next check.
                saveTimerRunningState(context, false);
            }
        }

        // 设置点击事件 - 有项目指向项目页，无项目指向首页
        String deepLink = hasRecentProjectItem ? "exocus://page/home?projectHash=" + project.hash : "exocus://page/home";
        // The whole widget opens the home page for the shown project.
        WidgetUtils.setOnClickPendingIntent(context, views, R.id.container, deepLink);

        return views;
    }

    /**
     * 保存计时器运行状态
     */
    protected static void saveTimerRunningState(Context context, boolean isRunning) {
        // apply() writes to disk in the background, but the value is visible at once to later
        // reads in the same process.
        SharedPreferences prefs = context.getSharedPreferences("WidgetHeartbeat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_IS_RUNNING, isRunning);
        editor.apply();
    }

    /**
     * 获取计时器运行状态
     */
    protected static boolean isTimerRunning(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetHeartbeat", Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_IS_RUNNING, false);
    }

    /**
     * 更新心跳时间
     */
    protected static void updateHeartbeat(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetHeartbeat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_LAST_HEARTBEAT, System.currentTimeMillis());
        editor.apply();
        Log.d(TAG, "更新心跳时间: " + System.currentTimeMillis());
    }

    /**
     * 获取上次心跳时间
     */
    protected static long getLastHeartbeat(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetHeartbeat", Context.MODE_PRIVATE);
        // A default of 0 means a running timer with no recorded heartbeat always counts as timed
        // out.
        return prefs.getLong(PREF_LAST_HEARTBEAT, 0);
    }

    /**
     * 检查心跳是否超时
     */
    protected static boolean isHeartbeatTimeout(Context context) {
        // A stopped timer never counts as timed out, so the "focusing" label appears only while
        // running.
        boolean isRunning = isTimerRunning(context);
        if (!isRunning) {
            return false;
        }

        long lastHeartbeat = getLastHeartbeat(context);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastHeartbeat;

        Log.d(TAG, "心跳检测: 上次心跳=" + lastHeartbeat + ", 当前=" + currentTime + ", 差值=" + timeDiff + "ms");

        // The comparison is strict: a last heartbeat of 10000 checked at 15000 gives 5000, which
        // is not a timeout; at 15001 it is one.
        return timeDiff > HEARTBEAT_TIMEOUT;
    }

    /**
     * 检查应用是否有精确闹钟权限
     */
    protected static boolean canScheduleExactAlarms(Context context) {
        // Below Android 12 the answer is true without asking AlarmManager; any error while asking
        // gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Android 12以下不需要特殊权限
            return true;
        }
        
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            return alarmManager != null && alarmManager.canScheduleExactAlarms();
        } catch (Exception e) {
            Log.e(TAG, "检查精确闹钟权限失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 请求精确闹钟权限
     */
    protected static void requestExactAlarmPermission(Context context) {
        // This does nothing below Android 12. The toast follows the settings screen, and a failure
        // to open the screen is only logged, with no toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                
                // 显示提示信息
                Toast.makeText(context, context.getString(R.string.widget_toast_exact_alarm_permission), 
                    Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e(TAG, "无法启动权限请求界面: " + e.getMessage());
            }
        }
    }

    /**
     * 设置心跳检测
     */
    protected static void setupHeartbeatCheck(Context context, Class<? extends AppWidgetProvider> widgetClass) {
        // Without an AlarmManager, no heartbeat alarm is scheduled and the alarm chain ends.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        // 创建心跳检测意图
        Intent intent = new Intent(context, widgetClass);
        intent.setAction(ACTION_HEARTBEAT_CHECK);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // The component, the action and request code 1 identify this alarm, so each widget class
        // has at most one. onDisabled rebuilds the same PendingIntent to cancel it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, flags);

        // 取消现有的心跳检测
        try {
            // Cancelling first leaves a single pending check; setting an alarm with an equal
            // PendingIntent would replace it as well.
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            Log.e(TAG, "取消心跳检测失败: " + e.getMessage());
        }

        // 设置新的心跳检测
        try {
            // Without the exact-alarm permission on S and above, the inexact set() may fire later
            // than 5 s. The permission screen opens only when the timer starts, not at every
            // heartbeat reschedule of a running timer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                // Android 12+ 需要精确闹钟权限，回退到普通闹钟
                Log.w(TAG, "没有精确闹钟权限，尝试用普通闹钟");
                // ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device
                // when due.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + HEARTBEAT_CHECK_INTERVAL,
                        pendingIntent);
                if (!isTimerRunning(context)) requestExactAlarmPermission(context);
                // Returns so the exact alarm below is not attempted without permission.
                return;
            }

            // 使用setExactAndAllowWhileIdle
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + HEARTBEAT_CHECK_INTERVAL,
                    pendingIntent);

            Log.d(TAG, "启动心跳检测");
        } catch (SecurityException e) {
            Log.e(TAG, "设置精确闹钟失败，权限问题: " + e.getMessage());
            // 回退到普通闹钟
            try {
                // This fallback asks for permission on every failure, with no running-flag check,
                // unlike the branch above.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + HEARTBEAT_CHECK_INTERVAL,
                        pendingIntent);
                requestExactAlarmPermission(context);
            } catch (Exception ex) {
                Log.e(TAG, "设置普通闹钟也失败: " + ex.getMessage());
            }
        } catch (Exception e) {
            // Other failures schedule nothing, so checks resume only when a later render calls
            // setupHeartbeatCheck.
            Log.e(TAG, "设置心跳检测失败: " + e.getMessage());
        }
    }

    /**
     * 更新计时器文本视图
     * @return 是否心跳丢失
     */
    protected static boolean updateTimerView(Context context, RemoteViews views, WidgetFamily widgetFamily, BroadcastRecorder recorder, BroadcastProject project) {
        boolean isSmallWidget = widgetFamily == WidgetFamily.SMALL;
        boolean isPaused = recorder.recorderIsPaused;
        // Every method except "countup" is timed as a countdown to the end time.
        boolean isCountdown = !"countup".equals(recorder.recorderMethod);
        boolean isHardcoreMode = "hardcore".equals(recorder.recorderFocusMode);
        // If an exception is thrown before the text is set, the widget shows this default.
        String timerText = "0:00";
        float desiredTextSize = isSmallWidget ? 34 : 40;
        int fontResourceId = R.font.hanchan;
        boolean heartbeatTimedOut = false;

        try {
            // 检查心跳是否超时
            heartbeatTimedOut = isHeartbeatTimeout(context);

            if (heartbeatTimedOut) {
                // 心跳超时，显示"专注中"并调整样式
                Log.d(TAG, "心跳丢失，显示专注中");
                // The timeout branch does not write a heartbeat, so the label stays until another
                // render, such as a running createViews, refreshes it.
                timerText = context.getString(R.string.widget_text_focusing);

                // 调整文本大小和字体以区分状态
                desiredTextSize = isSmallWidget ? 16 : 18;
                fontResourceId = R.font.cubic11;
            } else {
                // 正常更新计时器
                Date startTime = TimeUtils.getStartTime(recorder);
                Date endTime = TimeUtils.getEndTime(recorder);
                int timerSeconds;

                if (isCountdown) {
                    if (!isPaused) {
                        // 运行中：计算当前时间到结束时间的差值
                        timerSeconds = TimeUtils.calculateDiffSeconds(new Date(), endTime);
                        // 检查是否已达到结束时间
                        if (timerSeconds <= 0) {
                            // 停止心跳检测
                            Log.d(TAG, "倒计时结束，停止心跳检测");
                            // Reaching zero or less stops the service and clears the flag, which
                            // ends the alarm chain and the Handler loop. The value is still
                            // formatted below.
                            stopTimerService(context);
                            saveTimerRunningState(context, false);
                        }
                    } else {
                        // 暂停时：使用已经暂停前计时的秒数
                        timerSeconds = recorder.recorderCountdownMinutes * 60 - recorder.recorderSecondsBeforePause;
                    }
                } else {
                    // 正计时：计算开始时间到当前时间的差值
                    timerSeconds = TimeUtils.calculateDiffSeconds(startTime, new Date());
                    // 正计时最大8小时
                    timerSeconds = Math.min(timerSeconds, 28800);
                    // 检查是否达到最大时间
                    if (timerSeconds >= 28800) {
                        // 停止心跳检测
                        Log.d(TAG, "正计时达到8小时上限，停止心跳检测");
                        stopTimerService(context);
                        saveTimerRunningState(context, false);
                    }
                }

                // 格式化计时时间为显示文本
                timerText = TimeUtils.formatRecordTime(timerSeconds);

                // 每次更新计时器时，更新心跳时间
                updateHeartbeat(context);
            }

            Log.d(TAG, "计时器更新: " + timerText);
        } catch (Exception e) {
            // Errors are only logged. The bitmap is still drawn with whatever text and style were
            // set before the failure.
            Log.e(TAG, "更新计时器视图出错: " + e.getMessage());
        }

        // 根据模式选择默认颜色
        int timerColor = isHardcoreMode ? context.getResources().getColor(R.color.hardcore) : context.getResources().getColor(R.color.text);
        // 暂停时降低不透明度
        int alpha = (int) (0.6 * 255);
        // The low 24 color bits are kept and the alpha is replaced by (int)(0.6 × 255) = 153. For
        // example, 0xFF112233 becomes 0x99112233.
        int finalColor = isPaused ? (timerColor & 0x00FFFFFF) | (alpha << 24) : timerColor;
        Bitmap timerBitmap = BitmapUtils.createTextBitmap(context, timerText, finalColor, desiredTextSize, 0, fontResourceId);
        views.setImageViewBitmap(R.id.timer_text, timerBitmap);

        // True only for the timeout branch; callers use it to end the alarm chain or the Handler
        // loop.
        return heartbeatTimedOut;
    }

    /**
     * 启动计时器服务
     */
    protected static void startTimerService(Context context) {
        Intent serviceIntent = new Intent(context, TimerService.class);
        serviceIntent.setAction(ACTION_START_TIMER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the platform requires a service started this way to call
            // startForeground soon after.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

        Log.d(TAG, "启动了计时器服务");
    }

    /**
     * 停止计时器服务
     */
    protected static void stopTimerService(Context context) {
        Intent serviceIntent = new Intent(context, TimerService.class);
        serviceIntent.setAction(ACTION_STOP_TIMER_SERVICE);
        // Stopping is sent as an action through startService rather than stopService. From O
        // onward a background start is refused when the service is not running, and then there
        // is nothing to stop.
        try {
            context.startService(serviceIntent);
        } catch (IllegalStateException e) {
            Log.d(TAG, "计时器服务未运行，无需停止: " + e.getMessage());
        }

        Log.d(TAG, "停止了计时器服务");
    }

    /**
     * 启动精确计时器更新
     */
    public static void startExactTimer(Context context) {
        // new Handler() binds to the calling thread's Looper, so the first call must come from a
        // thread that has one.
        if (handler == null) {
            handler = new Handler();
        }

        // 停止之前的计时器（如果存在）
        stopExactTimer();

        // 创建新的计时器更新任务
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Handler精确更新时间");

                // Each tick redraws both widget classes, whichever class started the loop.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                // 如果所有类型的小部件都心跳丢失，则停止计时器
                boolean allWidgetsInvalid = true;

                // 更新所有类型的小Widget
                boolean smallWidgetInvalid = updateWidgetByClass(context, appWidgetManager, RecorderWidget.class, WidgetFamily.SMALL, LAYOUT_ID);
                if (!smallWidgetInvalid) allWidgetsInvalid = false;

                boolean mediumWidgetInvalid = updateWidgetByClass(context, appWidgetManager, RecorderMediumWidget.class, WidgetFamily.MEDIUM, RecorderMediumWidget.LAYOUT_ID);
                if (!mediumWidgetInvalid) allWidgetsInvalid = false;

                // The loop goes on while the timer runs and a placed class reports no timeout. A
                // class with no instances reports true, and a stopped timer clears the flag.
                if (!allWidgetsInvalid && isTimerRunning(context)) {
                    // 如果还有小部件有效，继续更新
                    handler.postDelayed(this, UPDATE_INTERVAL);
                } else {
                    // 所有小部件都失效，停止精确计时器
                    Log.d(TAG, "所有小部件都心跳丢失，停止精确计时器");
                    // Here stopExactTimer has nothing pending to remove and only clears
                    // updateRunnable, so a later startExactTimer begins anew.
                    stopExactTimer();
                }
            }
        };

        // 启动计时器
        handler.post(updateRunnable);
    }

    /**
     * 更新特定类的所有小部件
     * @return 是否心跳丢失；没有放置的实例时也为 true
     */
    private static boolean updateWidgetByClass(Context context, AppWidgetManager appWidgetManager,
                                              Class<? extends AppWidgetProvider> widgetClass, WidgetFamily widgetFamily, int layoutId) {
        // The lookup runs on every tick, so widgets added or removed while the loop runs are
        // picked up.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
        // A class with no placed instances reports true: it has nothing that keeps the loop going.
        if (widgetIds.length > 0) {
            // This returns false when there is no data or the timer is not running; the loop then
            // ends through the running-flag check instead.
            return updateTimerOnly(context, appWidgetManager, widgetIds, widgetFamily, layoutId);
        }
        return true;
    }

    /**
     * 停止计时器更新
     */
    public static void stopExactTimer() {
        // The handler is kept for reuse; only the runnable is dropped.
        if (handler != null && updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
            updateRunnable = null;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // 遍历所有小部件ID并更新
        for (int appWidgetId : appWidgetIds) {
            // Each id gets a full createViews render, so an update can also start the service and
            // reschedule the heartbeat alarm.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        // 检查并请求精确闹钟权限（Android 12+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The permission screen opens on every update while exact alarms are not allowed.
                if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                    requestExactAlarmPermission(context);
                }
            } catch (Exception e) {
                Log.e(TAG, "检查精确闹钟权限失败: " + e.getMessage());
                // 尝试直接请求权限
                requestExactAlarmPermission(context);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass turns standard widget broadcasts into onUpdate, onEnabled and onDisabled
        // calls before the custom action is handled.
        super.onReceive(context, intent);

        String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case ACTION_HEARTBEAT_CHECK:
                // 执行心跳检测
                Log.d(TAG, "执行心跳检查");
                boolean isRunning = isTimerRunning(context);

                if (isRunning) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    // this.getClass() makes each provider class update only its own widgets and
                    // reschedule only its own alarm.
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));

                    // 更新计时器显示
                    boolean heartbeatTimeout = updateTimerOnly(context, appWidgetManager, appWidgetIds, getWidgetFamily(), getLayoutId());

                    if (!heartbeatTimeout) {
                        // 心跳没有超时，设置下一次检测
                        Log.d(TAG, "心跳正常，设置下一次心跳检查");
                        setupHeartbeatCheck(context, this.getClass());
                    } else {
                        // No reschedule on timeout. The chain also ends when the flag is false,
                        // since this block is then skipped.
                        Log.d(TAG, "心跳已丢失，停止对该组件的心跳检测");
                    }
                }
                break;
        }
    }

    /**
     * 获取布局ID，子类可以覆盖此方法
     */
    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    /**
     * 获取小部件尺寸，子类可以覆盖此方法
     */
    protected WidgetFamily getWidgetFamily() {
        return WIDGET_FAMILY;
    }

    /**
     * 只更新计时器文本，用于频繁快速刷新
     * @return 是否心跳丢失
     */
    protected static boolean updateTimerOnly(Context context, AppWidgetManager appWidgetManager,
                                            int[] appWidgetIds, WidgetFamily widgetFamily, int layoutId) {
        // 使用 SharedPreferences 获取小组件数据
        SharedPreferences prefs = context.getSharedPreferences("WidgetData", Context.MODE_PRIVATE);
        // Reads the stored JSON afresh each time, so a stopped or paused state saved elsewhere
        // takes effect on the next tick.
        String recorderDataJson = prefs.getString("recorderData", null);

        if (recorderDataJson == null) {
            // No data is not treated as a timeout, and the service and flag are left untouched.
            return false; // 没有数据，无需更新
        }

        Gson gson = new Gson();
        BroadcastData broadcastData = gson.fromJson(recorderDataJson, BroadcastData.class);
        BroadcastRecorder recorder = broadcastData.recorder;

        // 只有在运行且未暂停的情况下才需要快速刷新
        if (recorder == null || !"running".equals(recorder.recorderState) || recorder.recorderIsPaused) {
            // 不需要快速刷新，但更新服务状态为不运行
            stopTimerService(context);
            // Clearing the flag here also ends the Handler loop at its next check and keeps
            // onReceive from rescheduling.
            saveTimerRunningState(context, false);
            return false;
        }

        // 获取项目列表
        List<BroadcastProject> projects = broadcastData.recentProjects != null ?
                broadcastData.recentProjects : new ArrayList<>();

        // 获取项目
        BroadcastProject project = !projects.isEmpty() ? projects.get(0) : new BroadcastProject();

        // 对所有传入的小部件ID进行更新
        boolean heartbeatTimeout = false;
        for (int appWidgetId : appWidgetIds) {
            // Only the timer text is set on each fresh RemoteViews. One timed-out id is enough to
            // make the method return true.
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

            // 更新计时器显示
            if (updateTimerView(context, views, widgetFamily, recorder, project)) {
                heartbeatTimeout = true;
            }

            // 应用更新
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        return heartbeatTimeout;
    }

    protected static boolean updateTimerOnly(Context context, AppWidgetManager appWidgetManager,
                                            int[] appWidgetIds, WidgetFamily widgetFamily) {
        // Same as the full overload but with the small layout.
        return updateTimerOnly(context, appWidgetManager, appWidgetIds, widgetFamily, LAYOUT_ID);
    }

    protected static boolean updateMediumTimerOnly(Context context, AppWidgetManager appWidgetManager,
                                                  int[] appWidgetIds) {
        // Pairs the MEDIUM family with the medium layout for callers outside that class.
        return updateTimerOnly(context, appWidgetManager, appWidgetIds, WidgetFamily.MEDIUM, RecorderMediumWidget.LAYOUT_ID);
    }

    @Override
    public void onDisabled(Context context) {
        // 当最后一个小部件被移除时，停止所有定期任务和服务
        stopTimerService(context);
        // The Handler loop serves both widget sizes and stops here as well.
        stopExactTimer();
        // Cancels this class's heartbeat alarm (matched as setupHeartbeatCheck makes it); the
        // running flag is shared with the other size and stays.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, getClass()).setAction(ACTION_HEARTBEAT_CHECK);
        alarmManager.cancel(PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Nothing happens on first placement; timers and alarms begin only from renders.
     */
    @Override
    public void onEnabled(Context context) {
        // 当第一个小部件被添加时执行
    }
}
