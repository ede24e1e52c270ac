/*
 * Builds the home-screen widget views for a selected star system and serves as the base for the
 * medium and large variants. Data is read as JSON from shared preferences, and the system to show
 * is chosen per widget from a stored project name. A built-in demo system fills in when there is
 * no usable data. createViews turns the chosen system into bitmaps for the name, the duration and
 * a scaled, labelled, optionally rounded and greyed thumbnail. It also attaches a tap intent that
 * opens a page of the app, plus a name-area intent that opens the configuration activity.
 * Lifecycle callbacks update every id, drop per-widget preferences on delete, and show a hint
 * toast on enable.
 */
package work.byland.exocus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import work.byland.exocus.model.BroadcastStarSystem;
import work.byland.exocus.model.BroadcastStarSystemData;
import work.byland.exocus.model.BroadcastStarSystemPlanet;
import work.byland.exocus.utils.BitmapUtils;
import work.byland.exocus.utils.UriUtils;
import work.byland.exocus.utils.WidgetUtils;

public class StarSystemWidget extends AppWidgetProvider {
    /**
     * createViews treats any system carrying this hash as the demo, which hides the name touch
     * area and links to the list page.
     */
    protected static final String DEMO_STAR_SYSTEM_HASH = "system0001";
    protected static final BroadcastStarSystem DEMO_STAR_SYSTEM;

    static {
        // Sample planets used whenever the demo system is shown; the numeric arguments carry each
        // planet's position, blocked flag and colour.
        List<BroadcastStarSystemPlanet> planets = Arrays.asList(
            new BroadcastStarSystemPlanet("planet0001", "午夜图书馆", 0.5741f, 0.5015f, false, 14069888, null),
            new BroadcastStarSystemPlanet("planet0002", "心宿二-c", 0.3761f, 0.5901f, false, 12896653, null),
            new BroadcastStarSystemPlanet("planet0003", "心宿二-d", 0.3829f, 0.5113f, false, 10865801, null),
            new BroadcastStarSystemPlanet("planet0004", "薄荷奶绿", 0.2817f, 0.5719f, false, 8443316, null),
            new BroadcastStarSystemPlanet("planet0005", "心宿二-f", 0.8201f, 0.4616f, false, 9027277, null),
            new BroadcastStarSystemPlanet("planet0006", "拖延症康复", 0.4496f, 0.3984f, false, 8425685, null),
            new BroadcastStarSystemPlanet("planet0007", "灵感回收站", 0.0179f, 0.8078f, false, 10062285, null),
            new BroadcastStarSystemPlanet("planet0008", "思维漫游者", 1.1345f, 0.1859f, false, 12621501, null)
        );
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before being
        // handed to the system.
        List<BroadcastStarSystemPlanet> planetsList = new ArrayList<>(planets);
        DEMO_STAR_SYSTEM = new BroadcastStarSystem("学习", DEMO_STAR_SYSTEM_HASH, null, "312 小时", planetsList);
    }

    /**
     * Default family and layout for the small widget; subclasses hide these with their own values.
     */
    protected static final WidgetFamily WIDGET_FAMILY = WidgetFamily.SMALL;
    protected static final int LAYOUT_ID = R.layout.star_system_widget;
    protected static final String TAG = "StarSystemWidget";
    

    
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        updateAppWidget(context, appWidgetManager, appWidgetId, LAYOUT_ID);
    }
    
    /**
     * The family is always this class's SMALL, whatever layout id the caller passes.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int layoutId) {
        // 从SharedPreferences获取星系数据
        BroadcastStarSystemData starSystemData = getStarSystemData(context);
        
        // 获取用户当前选择的项目名称
        String currentName = getSelectedStarSystemName(context, appWidgetId);
        
        // 创建小部件视图
        RemoteViews views = createViews(context, appWidgetManager, appWidgetId, WIDGET_FAMILY, layoutId, starSystemData, currentName);

        // 更新小部件
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
    /**
     * Returns null when nothing has been stored under the key; callers and getStarSystem treat
     * null as "show the demo".
     */
    static BroadcastStarSystemData getStarSystemData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetData", Context.MODE_PRIVATE);
        String starDataJson = prefs.getString("starSystemData", null);
        
        if (starDataJson == null) {
            Log.d(TAG, "未找到星系数据");
            return null;
        }
        
        Gson gson = new Gson();
        return gson.fromJson(starDataJson, BroadcastStarSystemData.class);
    }
    
    static String getSelectedStarSystemName(Context context, int appWidgetId) {
        return StarSystemWidgetConfigureActivity.loadStarSystemPref(context, appWidgetId);
    }
    
    /**
     * Cases are checked in this order. With no data, no list, or a large widget without the pass,
     * the demo is returned. With an empty list, a clone of the demo is renamed to the first
     * project's name. Otherwise the system whose project name equals the stored name is used, or
     * the first one. Example: stored name "B" with list [A, B] gives B; a stored name absent from
     * the list gives A.
     */
    static BroadcastStarSystem getStarSystem(WidgetFamily widgetFamily, BroadcastStarSystemData starSystemData, String currentName) {
        if (starSystemData == null || starSystemData.list == null || (widgetFamily == WidgetFamily.LARGE && !starSystemData.hasExopass)) {
            return DEMO_STAR_SYSTEM;
        } else if (starSystemData.list.isEmpty()) {
            BroadcastStarSystem firstStarSystem = DEMO_STAR_SYSTEM.clone();
            firstStarSystem.projectName = starSystemData.firstProjectName;
            return firstStarSystem;
        }
        
        // 如果有选定的项目名称，查找对应的星系
        if (currentName != null && !currentName.isEmpty()) {
            for (BroadcastStarSystem ss : starSystemData.list) {
                if (currentName.equals(ss.projectName)) {
                    return ss;
                }
            }
        }
        
        // 如果未找到选定的项目或没有选定项目，使用第一个
        return starSystemData.list.get(0);
    }
    
    // 通用的小部件视图创建方法
    static RemoteViews createViews(Context context, AppWidgetManager appWidgetManager, 
                                 int appWidgetId, WidgetFamily widgetFamily, 
                                 int layoutResId, BroadcastStarSystemData starSystemData, String currentName) {
        // 创建远程视图对象
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutResId);
        
        // 获取星系信息
        BroadcastStarSystem starSystem = getStarSystem(widgetFamily, starSystemData, currentName);
        
        // getStarSystem never returns null on its own paths, but a null entry in the list or a
        // null hash would throw here.
        boolean isDemo = starSystem.hash.equals(DEMO_STAR_SYSTEM_HASH);
        // True for a real system that has no thumbnail yet, the case where the tap link asks for a
        // refresh. A large widget without the pass is excluded because it shows the demo.
        boolean noThumbnailYet = !isDemo && starSystem.thumbnail == null && (widgetFamily != WidgetFamily.LARGE || starSystemData.hasExopass);
        // True only when data exists with an empty list, the case where getStarSystem returns the
        // renamed demo clone. Example: a large widget without the pass gets the plain demo, so
        // this stays false.
        boolean refreshing = starSystemData != null && starSystemData.list != null && starSystemData.list.isEmpty() && (widgetFamily != WidgetFamily.LARGE || starSystemData.hasExopass);
        
        // 设置项目名称
        // While the first system is generated, the demo copy carries the first project's name.
        String projectName = isDemo && !refreshing ? context.getString(R.string.widget_demo_star_system_project_name) : starSystem.projectName;
        // The last argument sets the text bitmap's width: 130 for small, 160 for medium and large.
        Bitmap nameBitmap = BitmapUtils.createTextBitmap(context, projectName, context.getResources().getColor(R.color.text), 18, widgetFamily == WidgetFamily.SMALL ? 130 : 160);
        views.setImageViewBitmap(R.id.name_text, nameBitmap);
        
        // 设置时长信息
        String duration = isDemo ? context.getString(R.string.widget_demo_star_system_duration) : starSystem.duration;
        // Status text replaces the duration. Refreshing wins over the missing-thumbnail hint when
        // both hold.
        if (refreshing) {
            duration = widgetFamily == WidgetFamily.SMALL ? 
                context.getString(R.string.widget_text_evolving) : 
                context.getString(R.string.widget_text_first_planet_evolving);
        } else if (noThumbnailYet) {
            duration = context.getString(R.string.widget_text_tap_to_refresh);
        }
        // A real system with a null duration and neither status case leaves the duration view as
        // the layout defines it.
        if (duration != null) {
            Bitmap durationBitmap = BitmapUtils.createTextBitmap(context, duration, context.getResources().getColor(R.color.text_tertiary), 14);
            views.setImageViewBitmap(R.id.duration_text, durationBitmap);
        }
        
        // 处理缩略图
        try {
            Bitmap thumbnailBitmap;
            // A Base64 thumbnail string is decoded into a bitmap. An empty or missing one falls
            // back to the bundled demo image.
            if (starSystem.thumbnail != null && !starSystem.thumbnail.isEmpty()) {
                byte[] decodedBytes = Base64.decode(starSystem.thumbnail, Base64.DEFAULT);
                thumbnailBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            } else {
                // 使用默认图像
                thumbnailBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_system_demo);
            }
            
            // 将缩略图放大两倍
            float scaleFactor = 2f;
            // The thumbnail is doubled first, so that planet labels drawn next are rendered at the
            // larger size.
            Bitmap processedBitmap = BitmapUtils.scaleBitmap(thumbnailBitmap, scaleFactor, false);
            
            // 如果不在演化中且有行星数据，则绘制行星名称
            // No labels while refreshing. The non-small scale 0.9090909 equals 1/1.1.
            if (!refreshing && starSystem.planets != null && !starSystem.planets.isEmpty()) {
                // Labels are skipped while refreshing. Medium and large pass about 1/1.1 as the
                // label scale.
                processedBitmap = drawPlanetNamesOnBitmap(context, processedBitmap, starSystem, 
                    widgetFamily == WidgetFamily.SMALL ? 1.0f : 0.9090909f);
            }
            
            float zoomScale = 2f;
            // Every family renders onto a 616-pixel-wide canvas centred on the image. Small is
            // 616x616 at zoom 2, medium 616x300 at zoom 2.2, and large 616x616 at zoom 1.1.
            int widgetWidth = 616;
            int widgetHeight = 616;
            if (widgetFamily == WidgetFamily.MEDIUM) {
                widgetHeight = 300;
                zoomScale = 2.2f;
            } else if (widgetFamily == WidgetFamily.LARGE) {
                zoomScale = 1.1f;
            }
            
            // 使用放置位图的方法并应用缩放和居中
            processedBitmap = BitmapUtils.placeBitmapInCanvas(processedBitmap, widgetWidth, widgetHeight, widgetWidth/2, widgetHeight/2, zoomScale, true);
            
            // 如果不是大部件，且API级别<31或为vivo设备，则应用圆角效果
            if (widgetFamily != WidgetFamily.LARGE && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || Build.MANUFACTURER.equalsIgnoreCase("vivo"))) {
                // 获取widget的圆角半径
                float cornerRadiusPx = WidgetUtils.getWidgetRadius(context) * (widgetFamily == WidgetFamily.SMALL ? 2.108f : 1.027f);
                // Corners are baked into the bitmap only for small and medium, before Android 12
                // or on vivo devices. The radius is the widget radius scaled by 2.108 for small or
                // 1.027 for medium.
                processedBitmap = BitmapUtils.addRoundedCorners(processedBitmap, cornerRadiusPx);
            }
            
            // 应用灰度效果（如果需要）
            float grayscaleIntensity = refreshing ? 0.75f : noThumbnailYet ? 1f : 0f;
            Bitmap finalThumbnailBitmap = grayscaleIntensity > 0 ? BitmapUtils.applyGrayscale(processedBitmap, grayscaleIntensity) : processedBitmap;
            
            // 设置缩略图
            views.setImageViewBitmap(R.id.thumbnail_image, finalThumbnailBitmap);
        } catch (Exception e) {
            // Any failure in decoding or image processing leaves the thumbnail view unset, while
            // names, durations and click handlers are still applied.
            Log.e(TAG, "解码缩略图时出错: " + e.getMessage());
        }
        
        // 创建点击意图以在整个小部件点击时打开MainActivity
        Intent clickIntent = new Intent(context, MainActivity.class);
        // 设置action为VIEW和BROWSABLE类别，表明这是一个可浏览的URL
        clickIntent.setAction(Intent.ACTION_VIEW);
        clickIntent.addCategory(Intent.CATEGORY_DEFAULT);
        clickIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri url;
        // Large without the pass links to the pass store page. A real named system opens its page,
        // with needRefresh "1" when the thumbnail is missing. Anything else opens the system list.
        if (widgetFamily == WidgetFamily.LARGE && (starSystemData == null || !starSystemData.hasExopass)) {
            url =  UriUtils.buildPageUri("/store/pass");
        } else if (!isDemo && starSystem.projectName != null) {
            url = UriUtils.buildPageUri("/star-system/" + UriUtils.encodePathSegment(starSystem.projectName), "needRefresh", noThumbnailYet ? "1" : "0");
        } else {
            url = UriUtils.buildPageUri("/star-system-list");
        }
        // The page URI is carried as the intent data.
        clickIntent.setData(url);
        // A new-task flag is required when starting an activity from a widget, which has no
        // activity context.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // 创建带URL信息的PendingIntent
        PendingIntent mainPendingIntent = PendingIntent.getActivity(
            context, 
            0, 
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        
        // 设置整个小部件的点击事件
        views.setOnClickPendingIntent(R.id.container, mainPendingIntent);

        // 设置名称区域的点击事件
        views.setViewVisibility(R.id.name_touch_area, isDemo ? View.GONE : View.VISIBLE);
        // Only real systems can be switched, so the configuration entry is attached just for them.
        if (!isDemo) {
            Intent configIntent = new Intent(context, StarSystemWidgetConfigureActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            configIntent.putExtra("isFromWidget", true);
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            // The widget id is used as request code so each widget keeps its own PendingIntent.
            // Extras do not make PendingIntents distinct, and FLAG_UPDATE_CURRENT would otherwise
            // overwrite one widget's id with another's.
            PendingIntent configPendingIntent = PendingIntent.getActivity(
                    context, 
                    appWidgetId, 
                    configIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.name_touch_area, configPendingIntent);
        }

        return views;
    }


    /**
     * Rebuilds every id in the batch with the small layout and family.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 更新所有小部件实例
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
    
    /**
     * Removes the stored project name of each deleted widget, so a reused id starts from the first
     * system.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // 当小部件被删除时，清除保存的项目名称
        for (int appWidgetId : appWidgetIds) {
            StarSystemWidgetConfigureActivity.deletePref(context, appWidgetId);
        }
    }
    
    /**
     * Runs when the first instance of this provider is placed, and shows a hint about switching
     * star systems.
     */
    @Override
    public void onEnabled(Context context) {
        // 在第一个小部件被添加时调用
        Toast.makeText(context, context.getString(R.string.widget_toast_switch_star_system), Toast.LENGTH_LONG).show();
    }
    
    /**
     * Nothing needs releasing when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
        // 在最后一个小部件被删除时调用
    }

    // 在星系位图上绘制行星名称
    protected static Bitmap drawPlanetNamesOnBitmap(Context context, Bitmap bitmap, BroadcastStarSystem starSystem, float scale) {
        // The input may be immutable, so drawing happens on a mutable ARGB_8888 copy that is
        // returned instead.
        Bitmap processedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(processedBitmap);
        int thumbnailWidth = processedBitmap.getWidth();
        int thumbnailHeight = processedBitmap.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Text height is 2.7% of the bitmap width times the scale. Example: 1000 px wide at scale
        // 1 gives 27 px; at 0.9090909 it gives about 24.5 px.
        paint.setTextSize(0.027f * thumbnailWidth * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.cubic11));
        for (BroadcastStarSystemPlanet planet : starSystem.planets) {
            int planetColor = planet.uiColor;
            // The label colour is the planet colour pulled 60% toward its luma grey. Example:
            // r=200, g=100, b=50 gives grey 124 and then r=154, g=114, b=94.
            int r = (planetColor >> 16) & 0xFF;
            int g = (planetColor >> 8) & 0xFF;
            int b = planetColor & 0xFF;
            int gray = (int) (0.3 * r + 0.59 * g + 0.11 * b);
            r = (int) (gray * 0.6 + r * 0.4);
            g = (int) (gray * 0.6 + g * 0.4);
            b = (int) (gray * 0.6 + b * 0.4);
            // The colour's own alpha byte is kept here, but setAlpha on the next lines replaces it
            // anyway.
            int textColor = planetColor & 0xFF000000 | r << 16 | g << 8 | b;
            paint.setColor(textColor);
            // Blocked planets get alpha 102 (40%), others 204 (80%).
            paint.setAlpha((int) (255 * (planet.blocked ? 0.4f : 0.8f)));
            canvas.drawText(planet.name, 
                thumbnailWidth * planet.xPercent, 
                thumbnailHeight * planet.yPercent + thumbnailHeight * 0.038f, 
                paint);
        }
        // Positions are fractions of the bitmap size. The text is centred horizontally, and the
        // baseline sits 3.8% of the height below the point; fractions above 1 fall outside the
        // bitmap and are clipped.
        return processedBitmap;
    }
}
