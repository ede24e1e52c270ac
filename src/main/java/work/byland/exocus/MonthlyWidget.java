/*
 * Draws a home-screen widget that shows one project's recorded time for the current month as a
 * calendar heat map. Each update reads JSON from the "WidgetData" preferences, looks up the
 * project name saved for that widget instance, and lets getProject pick a real project or a
 * built-in demo. createViews then paints the icon, name, month label and chart as bitmaps into a
 * RemoteViews, and adds tap targets. For the chart, getChartData sums seconds per day into
 * "yyyy-MM-dd" keys for the current month, and each day cell's colour is blended from that total.
 * Without ExoPass, or with no projects, demo data built from the current month is shown.
 */
package work.byland.exocus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import work.byland.exocus.model.BroadcastMonthlyData;
import work.byland.exocus.model.BroadcastMonthlyProject;
import work.byland.exocus.model.BroadcastMonthlyRecord;
import work.byland.exocus.utils.BitmapUtils;
import work.byland.exocus.utils.StarDustUtils;
import work.byland.exocus.utils.UriUtils;
import work.byland.exocus.utils.WidgetUtils;

/**
 * Implementation of App Widget functionality.
 */
public class MonthlyWidget extends AppWidgetProvider {
    protected static final String TAG = "MonthlyWidget";
    protected static final String DEMO_PROJECT_HASH = "demo_project_1";
    /**
     * Built once in the static initializer through getThisMonthDate, so the demo dates fall in the
     * month the class was loaded in. rec12 runs from 22:00 on day 8 to 02:00 on day 9, so the demo
     * also goes through the cross-midnight split in getChartData.
     */
    protected static final ArrayList<BroadcastMonthlyRecord> DEMO_MONTHLY_RECORDS = new ArrayList<>(Arrays.asList(
        new BroadcastMonthlyRecord("rec1", 3600, getThisMonthDate(1, 10, 0), getThisMonthDate(1, 11, 0)),
        new BroadcastMonthlyRecord("rec2", 7200, getThisMonthDate(3, 14, 0), getThisMonthDate(3, 16, 0)),
        new BroadcastMonthlyRecord("rec3", 5400, getThisMonthDate(5, 9, 0), getThisMonthDate(5, 10, 30)),
        new BroadcastMonthlyRecord("rec4", 10800, getThisMonthDate(6, 18, 0), getThisMonthDate(6, 21, 0)),
        new BroadcastMonthlyRecord("rec5", 1800, getThisMonthDate(7, 13, 0), getThisMonthDate(7, 13, 30)),
        new BroadcastMonthlyRecord("rec6", 16200, getThisMonthDate(10, 8, 0), getThisMonthDate(10, 12, 30)),
        new BroadcastMonthlyRecord("rec7", 1800, getThisMonthDate(11, 16, 0), getThisMonthDate(11, 16, 15)),
        new BroadcastMonthlyRecord("rec8", 18000, getThisMonthDate(13, 9, 0), getThisMonthDate(13, 14, 0)),
        new BroadcastMonthlyRecord("rec9", 12600, getThisMonthDate(15, 19, 0), getThisMonthDate(15, 22, 30)),
        new BroadcastMonthlyRecord("rec10", 9000, getThisMonthDate(18, 10, 0), getThisMonthDate(18, 12, 30)),
        new BroadcastMonthlyRecord("rec11", 21600, getThisMonthDate(20, 13, 0), getThisMonthDate(20, 19, 0)),
        new BroadcastMonthlyRecord("rec12", 14400, getThisMonthDate(8, 22, 0), getThisMonthDate(9, 2, 0)),
        new BroadcastMonthlyRecord("rec13", 8100, getThisMonthDate(21, 14, 0), getThisMonthDate(21, 16, 15)),
        new BroadcastMonthlyRecord("rec14", 12960, getThisMonthDate(22, 9, 0), getThisMonthDate(22, 12, 36)),
        new BroadcastMonthlyRecord("rec15", 5400, getThisMonthDate(24, 19, 0), getThisMonthDate(24, 20, 30)),
        new BroadcastMonthlyRecord("rec16", 16200, getThisMonthDate(25, 10, 0), getThisMonthDate(25, 14, 30))
    ));
    // 演示项目数据
    protected static final BroadcastMonthlyProject DEMO_PROJECT = new BroadcastMonthlyProject(DEMO_PROJECT_HASH, "创作", null, 0xB589CD, DEMO_MONTHLY_RECORDS);
    /**
     * Both demo projects share the demo hash and the same records, and differ only in colour.
     * getProject returns this one when there is no ExoPass and the other when there is a pass but
     * no projects. createViews detects demo mode by the shared hash.
     */
    protected static final BroadcastMonthlyProject DEMO_PROJECT_1 = new BroadcastMonthlyProject(DEMO_PROJECT_HASH, "创作", null, 0xCC8992, DEMO_MONTHLY_RECORDS);

    /**
     * Checks are ordered: the pass flag comes first, so a user without a pass always gets the
     * demo, even when real projects are stored.
     */
    static BroadcastMonthlyProject getProject(BroadcastMonthlyData data, String projectName) {
        if (!data.hasExopass) {
            return DEMO_PROJECT_1;
        } else if (data.projects == null || data.projects.isEmpty()) {
            return DEMO_PROJECT;
        }

        // A null or empty name skips the search. With duplicate names, the first project in list
        // order wins.
        if (projectName != null && !projectName.isEmpty()) {
            for (BroadcastMonthlyProject project : data.projects) {
                if (projectName.equals(project.name)) {
                    return project;
                }
            }
        }

        // Reached when no name matches or no name is saved. The list is known to be non-empty here
        // because of the earlier check.
        return data.projects.get(0);
    }

    /**
     * Data and the saved project name are read fresh on every call, so any change in preferences
     * shows up at the next update for this widget id.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        BroadcastMonthlyData monthlyData = getMonthlyData(context);
        String projectName = getSelectedProjectName(context, appWidgetId);
        RemoteViews views = createViews(context, appWidgetManager, appWidgetId, monthlyData, projectName);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    static BroadcastMonthlyData getMonthlyData (Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetData", Context.MODE_PRIVATE);
        String monthlyDataJson = prefs.getString("monthlyData", null);
        // Nothing stored yet gives empty data without ExoPass, so the widget draws its no-pass demo.
        if (monthlyDataJson == null) return new BroadcastMonthlyData();
        Gson gson = new Gson();
        // Each update re-reads and re-parses the stored JSON; nothing is kept between calls.
        return gson.fromJson(monthlyDataJson, BroadcastMonthlyData.class);
    }

    static String getSelectedProjectName(Context context, int appWidgetId) {
        return MonthlyWidgetConfigureActivity.loadProjectPref(context, appWidgetId);
    }

    static RemoteViews createViews(Context context, AppWidgetManager appWidgetManager,
                                  int appWidgetId, BroadcastMonthlyData monthlyData, String projectName) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.monthly_widget);
        Resources resources = context.getResources();

        // 获取项目数据
        BroadcastMonthlyProject project = getProject(monthlyData, projectName);
        // Demo mode is decided only by the hash, not by the pass flag. So the "no projects"
        // fallback is a demo too, and it gets no name tap area and no config intent.
        boolean isDemo = DEMO_PROJECT_HASH.equals(project.hash);
        // Blur applies only to a real project that has no thumbnail while the user holds a pass.
        // It greys the icon, lays the "tap to refresh" overlay on the chart and sets needRefresh=1
        // in the link.
        boolean isBlur = !isDemo && project.thumbnail == null && monthlyData.hasExopass;
        // A colour of 0 counts as "unset" and falls back to the secondary text colour. Project
        // colours such as 0xB589CD have no alpha byte; the chart makes them opaque later.
        int color = project.color != 0 ? project.color : resources.getColor(R.color.text_secondary);

        // Fixed pixel canvas for the icon and star-dust layers, independent of the widget's real
        // size on screen.
        int widgetWidth = 616;
        int widgetHeight = 300;
        int particleCount = 24;
        // With height 300 this is 4.5 px.
        float particleSize = widgetHeight * 0.015f;

        StarDustUtils.applyStarDustBackground(context, views, R.id.star_dust_view, widgetWidth, widgetHeight, particleCount, particleSize);

        // 绘制项目图标
        Bitmap iconBitmap;
        if (project.thumbnail == null || project.thumbnail.isEmpty()) {
            // An empty thumbnail string also takes the built-in planet, but only a null thumbnail
            // triggers blur.
            iconBitmap = BitmapFactory.decodeResource(resources, monthlyData.hasExopass ? R.drawable.monthly_planet_demo : R.drawable.monthly_planet_demo_1);
        } else {
            iconBitmap = BitmapUtils.decodeBase64(project.thumbnail);
        }
        if (iconBitmap != null) {
            // With width 616 the centre's x is (int) 157.08 = 157, and its y is 60 px.
            int centerX = (int) (widgetWidth * 0.255f);
            float centerY = widgetHeight * 0.2f;
            iconBitmap = BitmapUtils.placeBitmapInCanvas(iconBitmap, widgetWidth, widgetHeight, centerX, (int) centerY, 1.8f);
            if (isBlur) iconBitmap = BitmapUtils.applyGrayscale(iconBitmap, 1f);
            // The icon bitmap gets its own rounded corners below Android 12 and on vivo devices.
            // On other devices the widget's own clipping is left as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                iconBitmap = BitmapUtils.addRoundedCorners(iconBitmap, WidgetUtils.getWidgetRadius(context) * 1.027f);
            }
            views.setImageViewBitmap(R.id.thumbnail_image, iconBitmap);
        }

        // 绘制项目名称
        Bitmap nameBitmap = BitmapUtils.createTextBitmap(context, isDemo ? context.getString(R.string.widget_demo_monthly_project_name) : project.name, color, 16f, 100f);
        views.setImageViewBitmap(R.id.name_text, nameBitmap);

        // 绘制月份文本
        String monthText = getCurrentMonthText(context);
        // The label comes from the device's current calendar month, not from the records' dates.
        Bitmap monthBitmap = BitmapUtils.createTextBitmap(context, monthText, resources.getColor(R.color.text_tertiary), 13f);
        views.setImageViewBitmap(R.id.month_text, monthBitmap);

        // 创建月度图表
        Bitmap chartBitmap = createMonthlyChartBitmap(context, project.records, color, isDemo);

        // 添加会员专属或刷新提示标签
        if (!monthlyData.hasExopass) chartBitmap = addChartOverlay(context, chartBitmap, context.getString(R.string.widget_text_exopass_exclusive), resources.getColor(R.color.secondary));
        else if (isBlur) chartBitmap = addChartOverlay(context, chartBitmap, context.getString(R.string.widget_text_tap_to_refresh), resources.getColor(R.color.text_secondary));
        // 设置图表
        views.setImageViewBitmap(R.id.chart_view, chartBitmap);

        // 设置 PendingIntent
        String uriString = monthlyData.hasExopass ? "exocus://page/dashboard?filter=project:" + project.hash + "&title=" + UriUtils.safeEncodeURIComponent(project.name) + "&periodType=MONTH&needRefresh=" + (isBlur ? 1 : 0) : "exocus://page/store/pass";
        // With a pass, the whole widget opens the dashboard filtered to this project's hash for a
        // month period. Without a pass, it opens the store page. The project name is URI-encoded
        // because it is user text.
        WidgetUtils.setOnClickPendingIntent(context, views, R.id.container, uriString);

        // 在非演示模式下设置项目名称触摸区域可见并添加点击事件
        views.setViewVisibility(R.id.name_touch_area, isDemo ? View.GONE : View.VISIBLE);
        if (!isDemo) {
            // 创建打开配置活动的Intent
            Intent configIntent = new Intent(context, MonthlyWidgetConfigureActivity.class);
            // The id lets the configure activity know which widget instance to re-save the project
            // choice for.
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // 添加一个标志，表示这是从小部件触发的配置
            configIntent.putExtra("isFromWidget", true);
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and up.
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
            // the latest extras.
            int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId, // 使用appWidgetId作为requestCode确保唯一性
                configIntent,
                flags
            );
            // 仅对名称区域设置点击事件
            views.setOnClickPendingIntent(R.id.name_touch_area, pendingIntent);
        }

        return views;
    }

    /**
     * Builds a Monday-first month grid. Cells before day 1 and after the last day stay
     * transparent. Every real day gets a rounded square coloured by its summed seconds, and today
     * (or the demo's latest day) also gets a ring.
     */
    private static Bitmap createMonthlyChartBitmap(Context context, List<BroadcastMonthlyRecord> records, int color, boolean isDemo) {
        Resources resources = context.getResources();
        int days = getDaysInCurrentMonth();
        int firstDay = getFirstWeekdayOfMonth();
        // Counts the week rows needed. Example: 31 days starting on Sunday (firstDay 6) gives
        // (int)(36/7f)+1 = 6 rows. 28 days starting on Monday gives (int)(27/7f)+1 = 4 rows.
        int rows = (int) ((days + firstDay - 1) / 7f) + 1;

        int dayWidth = 32;
        int dayGap = 12;
        int dayTotal = dayWidth + dayGap;
        // 7 × 44 − 12 = 296 px, since there is no gap after the last column. The bitmap below adds
        // 3 px on each side for 302.
        int gridWidth = 7 * dayTotal - dayGap;
        int labelHeight = 22;
        int gridTop = 47;
        int marginBottom = 3;
        int gridHeight = rows * dayWidth + (rows - 1) * dayGap;
        // For 6 rows: 6 × 32 + 5 × 12 = 252 px of grid, plus the 47 px label band and 3 px margin,
        // gives 302 px.
        int bitmapHeight = gridTop + gridHeight + marginBottom;
        // 左右各留3像素边距
        int bitmapWidth = gridWidth + 6;

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 获取数据
        Map<String, Long> chartData = getChartData(records);
        // In demo mode the latest record's day stands in for "today". Otherwise 0 is passed and
        // the real date is used instead.
        int latestDay = isDemo ? getLastRecordDay(records) : 0;

        // 绘制星期标签
        Paint labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(resources.getColor(R.color.text_secondary));
        labelPaint.setTextSize(labelHeight);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // If the bundled font cannot be loaded, only a warning is logged and the labels are drawn
        // in the default typeface.
        try {
            // 尝试加载自定义字体
            Typeface typeface = ResourcesCompat.getFont(context, R.font.cubic11);
            if (typeface != null) labelPaint.setTypeface(typeface);
        } catch (Exception e) {
            Log.w(TAG, "无法加载自定义字体: " + e.getMessage());
        }

        String[] weekdays = {
            context.getString(R.string.widget_weekday_mon),
            context.getString(R.string.widget_weekday_tue),
            context.getString(R.string.widget_weekday_wed),
            context.getString(R.string.widget_weekday_thu),
            context.getString(R.string.widget_weekday_fri),
            context.getString(R.string.widget_weekday_sat),
            context.getString(R.string.widget_weekday_sun)
        };
        for (int i = 0; i < 7; i++) {
            // Centres each label over its column. Column 0 is at 3 + 16 = 19 px, and column 6 at 3
            // + 264 + 16 = 283 px. 17 is the text baseline.
            float x = 3 + i * dayTotal + dayWidth / 2f;
            float y = 17;
            canvas.drawText(weekdays[i], x, y, labelPaint);
        }

        // 绘制日历方块
        Paint dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        Paint todayBorderPaint = new Paint();
        todayBorderPaint.setAntiAlias(true);
        // Forces full alpha, because project colours arrive as plain RGB and would otherwise blend
        // toward a transparent colour.
        int primary = color | 0xFF000000;
        int emptyBack = resources.getColor(R.color.background_secondary);
        int disabled = resources.getColor(R.color.background_tertiary);
        int text = resources.getColor(R.color.text);
        for (int weekRow = 0; weekRow < rows; weekRow++) {
            for (int dayCol = 0; dayCol < 7; dayCol++) {
                // Maps a grid cell to a day number. With firstDay 2 (Wednesday), row 0 col 2 gives
                // 0 + 2 − 2 + 1 = 1. Cells that come out at zero or below, or past the month's
                // end, are skipped.
                int dayOfMonth = weekRow * 7 + dayCol - firstDay + 1;
                if (dayOfMonth <= 0 || dayOfMonth > days) continue;

                float x = 3 + dayCol * dayTotal;
                // Rows advance by cell size plus gap, the same step as columns, so cells stay
                // square on a 44 px pitch.
                float y = gridTop + weekRow * dayTotal;
                RectF rect = new RectF(
                    x,
                    y,
                    x + dayWidth,
                    y + dayWidth
                );

                // 计算日期字符串
                String dateKey = formatDateString(dayOfMonth);
                // Keys are built the same way as in getChartData, so a day with no records simply
                // reads as 0 seconds.
                long totalSeconds = chartData.containsKey(dateKey) ? chartData.get(dateKey) : 0;
                boolean isFuture = isDateInFuture(dayOfMonth, latestDay, isDemo);
                boolean isToday = isToday(dayOfMonth, latestDay, isDemo);
                // Future days take the disabled colour even if they have data. Days with time
                // blend from the empty colour toward the project colour by intensity.
                int bgColor = isFuture ? disabled : (totalSeconds > 0 ? interpolateColor(emptyBack, primary, getColorIntensity(totalSeconds)) : emptyBack);

                // 绘制当天的高亮边框
                if (isToday) {
                    // 计算边框的颜色
                    float borderIntensity = getColorIntensity(totalSeconds);
                    // The fraction runs from 0.75 toward the cell colour at zero time down to 0.25
                    // at the 5-hour cap. So the ring moves closer to the text colour as the cell
                    // gets darker, which keeps it visible.
                    int borderColor = interpolateColor(text, bgColor, 0.75f - borderIntensity * 0.5f);
                    todayBorderPaint.setColor(borderColor);

                    // 计算边框区域
                    RectF borderRect = new RectF(rect);
                    float borderWidth = 3f;
                    // Growing the rect by 3 px on each side, then painting the cell over it,
                    // leaves a 3 px ring. Its radius of 7.125 is slightly larger than the cell's 6
                    // so the corners follow the cell.
                    borderRect.inset(-borderWidth, -borderWidth);

                    // 绘制边框
                    canvas.drawRoundRect(borderRect, 7.125f, 7.125f, todayBorderPaint);
                }
                // The cell must be drawn after the ring; reversing the order would cover the cell
                // with the ring colour.
                dayPaint.setColor(bgColor);
                canvas.drawRoundRect(rect, 6f, 6f, dayPaint);
            }
        }

        return bitmap;
    }

    /**
     * Returns seconds per day keyed "yyyy-MM-dd". A null list gives an empty map. Records on the
     * same day add up. A record crossing midnight is split between its start day and its end day
     * by elapsed milliseconds, and any days in between receive no share.
     */
    private static Map<String, Long> getChartData(List<BroadcastMonthlyRecord> records) {
        Map<String, Long> dailyTimes = new HashMap<>();
        if (records == null) return dailyTimes;

        for (BroadcastMonthlyRecord record : records) {
            long duration = record.duration;
            // startTime and endTime are epoch milliseconds, while duration is in seconds. Only the
            // seconds are summed.
            Date startDate = new Date(record.startTime);
            Date endDate = new Date(record.endTime);

            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            startCal.setTime(startDate);
            endCal.setTime(endDate);

            // 如果是同一天的记录，直接添加
            if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
                    startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR)) {
                // The key takes only the day of month; formatDateString supplies the current year
                // and month.
                String dateKey = formatDateString(startCal.get(Calendar.DAY_OF_MONTH));
                long currentTime = dailyTimes.containsKey(dateKey) ? dailyTimes.get(dateKey) : 0;
                dailyTimes.put(dateKey, currentTime + duration);
            }
            // 跨天的记录，需要按比例分配时间
            else {
                // 计算总时间差（毫秒）
                long totalTimeDiff = endDate.getTime() - startDate.getTime();
                // 防止除零错误
                if (totalTimeDiff <= 0) {
                    // An end at or before the start would otherwise divide by zero. It is treated
                    // as 1 ms, and the checks below keep both shares usable.
                    totalTimeDiff = 1;
                }

                // 计算结束时间当天已经过去的时间（毫秒）
                Calendar endDayStart = Calendar.getInstance();
                endDayStart.setTime(endDate);
                endDayStart.set(Calendar.HOUR_OF_DAY, 0);
                endDayStart.set(Calendar.MINUTE, 0);
                endDayStart.set(Calendar.SECOND, 0);
                endDayStart.set(Calendar.MILLISECOND, 0);
                // Milliseconds from the end day's midnight to the end time. For rec12 (22:00 to
                // 02:00, 14,400 s): 7,200,000 × 14,400 / 14,400,000 = 7,200 s goes to day 9, and
                // the remaining 7,200 s to day 8.
                long endDayPassedTime = endDate.getTime() - endDayStart.getTimeInMillis();

                // 按比例计算结束时间当天的学习时长（秒）
                long endDayDuration = (long) ((double) (endDayPassedTime * duration) / totalTimeDiff);

                // 开始时间当天的学习时长
                long startDayDuration = duration - endDayDuration;

                // 确保开始时间当天至少有0秒
                if (startDayDuration < 0) {
                    // When the end-day share exceeds the total, the start day gets nothing instead
                    // of a negative amount. The end day still keeps its full computed share.
                    startDayDuration = 0;
                }

                // 添加开始时间当天的学习时间
                String startDateKey = formatDateString(startCal.get(Calendar.DAY_OF_MONTH));
                // Adds to any time the same day already has from earlier records, rather than
                // replacing it.
                long startDayCurrentTime = dailyTimes.containsKey(startDateKey) ? dailyTimes.get(startDateKey) : 0;
                dailyTimes.put(startDateKey, startDayCurrentTime + startDayDuration);

                // 添加结束时间当天的学习时间
                String endDateKey = formatDateString(endCal.get(Calendar.DAY_OF_MONTH));
                long endDayCurrentTime = dailyTimes.containsKey(endDateKey) ? dailyTimes.get(endDateKey) : 0;
                dailyTimes.put(endDateKey, endDayCurrentTime + endDayDuration);
            }
        }

        return dailyTimes;
    }

    // 获取最新记录的日期
    private static int getLastRecordDay(List<BroadcastMonthlyRecord> records) {
        // Returns the largest end day of month among the records, or 0 for null or empty lists.
        // Only the day number is compared, not the month.
        if (records == null) return 0;
        int latestDay = 0;
        for (BroadcastMonthlyRecord record : records) {
            Date endDate = new Date(record.endTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(endDate);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (day > latestDay) {
                latestDay = day;
            }
        }
        return latestDay;
    }

    // 辅助方法：将当月的某一天格式化为"yyyy-MM-dd"
    private static String formatDateString(int day) {
        // Uses the current year and month. Calendar is lenient by default, so a day past this
        // month's last rolls into the next month, and that key is never asked for by the grid.
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), day);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        return String.format("%04d-%02d-%02d", year, month, dayOfMonth);
    }

    // 获取当月天数
    private static int getDaysInCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 获取当月第一天是星期几 (0=周一, 6=周日)
    private static int getFirstWeekdayOfMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // Calendar.SUNDAY = 1
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Monday (2) maps to 0, Saturday (7) to
        // 5, and Sunday to 6, which gives a Monday-first column index.
        return dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - 2;
    }

    // 判断日期是否在未来（未来日期）
    private static boolean isDateInFuture(int day, int latestDay, boolean isDemo) {
        // In demo mode, with no records (latestDay 0), no day is marked future.
        if (isDemo) {
            return latestDay > 0 && day > latestDay;
        } else {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            return day > today;
        }
    }

    // 判断日期是否是今天（演示模式下为最新记录的当天）
    private static boolean isToday(int day, int latestDay, boolean isDemo) {
        // With latestDay 0 in demo mode, no cell matches, so no ring is drawn.
        if (isDemo) {
            return day == latestDay;
        } else {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            return day == today;
        }
    }

    // 将时长线性映射为颜色强度
    private static float getColorIntensity(long seconds) {
        // Zero or negative time gives 0. Otherwise the value is 0.1 plus 0.9 times the share of 5
        // hours. For example, 3,600 s gives 0.1 + 0.2 × 0.9 = 0.28, and anything from 18,000 s up
        // gives 1.0.
        if (seconds <= 0) return 0.0f;

        // 以5小时(18000秒)为上限
        float normalized = Math.min(seconds / 18000.0f, 1.0f);

        // 保持最小强度为0.1，避免太浅几乎不可见
        return 0.1f + normalized * 0.9f;
    }

    static String getCurrentMonthText(Context context) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is 0-based (January = 0), which matches the switch below.
        int month = cal.get(Calendar.MONTH);
        return context.getString(getMonthStringResId(month));
    }

    /**
     * Any value outside 0 to 11 falls back to the December string.
     */
    private static int getMonthStringResId(int month) {
        switch (month) {
            case 0: return R.string.widget_month_jan;
            case 1: return R.string.widget_month_feb;
            case 2: return R.string.widget_month_mar;
            case 3: return R.string.widget_month_apr;
            case 4: return R.string.widget_month_may;
            case 5: return R.string.widget_month_jun;
            case 6: return R.string.widget_month_jul;
            case 7: return R.string.widget_month_aug;
            case 8: return R.string.widget_month_sep;
            case 9: return R.string.widget_month_oct;
            case 10: return R.string.widget_month_nov;
            case 11: return R.string.widget_month_dec;
            default: return R.string.widget_month_dec;
        }
    }

    // 获取本月某个日期时间的时间戳（毫秒）
    static long getThisMonthDate(int day, int hour, int minute) {
        // Only day, hour and minute are set, so seconds and milliseconds keep the current time's
        // values.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each widget id is rendered on its own, with its own saved project choice.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            // Removes the saved project choice, so a future widget that reuses the id starts
            // without it.
            MonthlyWidgetConfigureActivity.deletePref(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance of this widget is placed, not on each later update.
        Toast.makeText(context, context.getString(R.string.widget_toast_switch_project), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * 在月度图表上添加渐变蒙版和文本覆盖
     */
    private static Bitmap addChartOverlay(Context context, Bitmap originalBitmap, String text, int textColor) {
        // Draws the chart onto a new bitmap of the same size, then lays a vertical band of
        // background colour over it with a centred message. A null chart passes through as null.
        if (originalBitmap == null) {
            return null;
        }

        Resources resources = context.getResources();
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();

        // 创建新的位图用于绘制效果
        Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        // 绘制原始图表
        canvas.drawBitmap(originalBitmap, 0, 0, null);

        // 创建渐变蒙版
        Paint gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        // 创建渐变效果（从透明到半透明背景色再回到透明）
        int bgColor = resources.getColor(R.color.background);
        // 透明度约 85%
        int midBgColor = Color.argb(216, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));

        // Transparent at the top and bottom edges, with about 85% background alpha (216/255) held
        // from 35% to 65% of the height. The chart shows faintly through the middle.
        int[] colors = {
            0x00000000,      // 完全透明
            midBgColor,  // 半透明背景色
            midBgColor,  // 半透明背景色
            0x00000000       // 完全透明
        };

        float[] positions = {0.0f, 0.35f, 0.65f, 1.0f}; // 渐变位置

        // The gradient spans the bitmap height in shader coordinates. The rect drawn below starts
        // at y = 8, so the top 8 px of the chart are not covered at all.
        Shader gradient = new LinearGradient(
            0, 0, 0, bitmapHeight, // 垂直方向渐变
            colors, positions,
            Shader.TileMode.CLAMP
        );

        gradientPaint.setShader(gradient);
        // The rect extends 8 px past the bottom edge, and that part is clipped by the bitmap. Its
        // top is moved down by 8 so the weekday label row sits lower in the fade.
        canvas.drawRect(0, 8, bitmapWidth, 8 + bitmapHeight, gradientPaint);

        // 绘制文本
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(28f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        try {
            // 尝试加载自定义字体
            Typeface typeface = ResourcesCompat.getFont(context, R.font.cubic11);
            if (typeface != null) textPaint.setTypeface(typeface);
        } catch (Exception e) {
            Log.w(TAG, "无法加载自定义字体: " + e.getMessage());
        }

        // 计算文本位置（垂直居中）
        float textX = bitmapWidth / 2f;
        float textY = 8 + bitmapHeight / 2f;

        // 调整Y坐标以实现真正的垂直居中
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Subtracting the average of top and bottom moves the baseline so that the middle of the
        // glyphs, not the baseline, sits at 8 + height/2.
        textY = textY - (fontMetrics.bottom + fontMetrics.top) / 2f;

        canvas.drawText(text, textX, textY, textPaint);

        return resultBitmap;
    }

    // 颜色插值函数
    private static int interpolateColor(int color1, int color2, float fraction) {
        // Blends each ARGB channel separately. The fraction is expected in 0 to 1, as both callers
        // ensure.
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        // Each step truncates toward zero. For example, channel 0x20 to 0xA0 at 0.28 gives 32 +
        // (int) 35.84 = 67.
        a1 = a1 + (int) ((a2 - a1) * fraction);
        r1 = r1 + (int) ((r2 - r1) * fraction);
        g1 = g1 + (int) ((g2 - g1) * fraction);
        b1 = b1 + (int) ((b2 - b1) * fraction);

        return (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
    }


}
