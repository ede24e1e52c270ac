/*
 * Builds the rows for a widget's planet collection. The constructor reads the widget id, a star
 * system JSON string decoded with Gson, and a hasExopass flag from the intent. onDataSetChanged
 * reloads nothing, so the data stays fixed for the factory's lifetime. getCount and getViewAt both
 * cap the list at 8 planets. Each row shows the planet name drawn as a bitmap in the planet's
 * colour and a thumbnail decoded from Base64, falling back to a bundled icon. Its fill-in intent
 * opens the planet page when the flag is set, or the pass store page otherwise.
 */
package work.byland.exocus;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;

import work.byland.exocus.model.BroadcastStarSystem;
import work.byland.exocus.model.BroadcastStarSystemPlanet;
import work.byland.exocus.utils.BitmapUtils;
import work.byland.exocus.utils.UriUtils;

public class PlanetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String TAG = "PlanetRemoteViewsFactory";
    /**
     * Planets after index 7 are never shown.
     */
    private static final int MAX_PLANETS = 8;
    
    // 预定义的行星图标ID数组，用于在没有缩略图时显示
    private static final int[] PLANET_DRAWABLE_IDS = {
        R.drawable.star_system_planet_demo_1,
        R.drawable.star_system_planet_demo_2,
        R.drawable.star_system_planet_demo_3,
        R.drawable.star_system_planet_demo_4,
        R.drawable.star_system_planet_demo_5,
        R.drawable.star_system_planet_demo_6,
        R.drawable.star_system_planet_demo_7,
        R.drawable.star_system_planet_demo_8
    };

    private Context context;
    private int appWidgetId;
    private BroadcastStarSystem starSystem;
    /**
     * Decides whether a tap opens the planet page or the store page.
     */
    private boolean hasExopass;

    public PlanetRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        String starSystemJson = intent.getStringExtra("starSystemJson");
        // Missing, empty or malformed JSON leaves starSystem null, so getCount returns 0 and no
        // rows are built.
        if (starSystemJson != null && !starSystemJson.isEmpty()) {
            try {
                Gson gson = new Gson();
                starSystem = gson.fromJson(starSystemJson, BroadcastStarSystem.class);
            } catch (Exception e) {
                Log.e(TAG, "解析星系JSON时出错: " + e.getMessage());
            }
        }
        
        // 获取Exopass状态
        this.hasExopass = intent.getBooleanExtra("hasExopass", false);
    }

    @Override
    public void onCreate() {
        // 加载数据在PlanetRemoteViewsFactory的构造函数中已完成
    }

    @Override
    public void onDataSetChanged() {
        // 如果数据需要更新，可以在这里重新加载
    }

    @Override
    public void onDestroy() {
        // After this, getCount returns 0 and getViewAt returns null.
        starSystem = null;
    }

    @Override
    public int getCount() {
        // For example, 11 planets gives 8 rows and 3 planets gives 3 rows.
        return (starSystem != null && starSystem.planets != null) ? 
               Math.min(starSystem.planets.size(), MAX_PLANETS) : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Uses the same bound as getCount, so a position the host asks for beyond the cap yields
        // null rather than an exception.
        if (starSystem == null || starSystem.planets == null || 
            position < 0 || position >= Math.min(starSystem.planets.size(), MAX_PLANETS)) {
            return null;
        }

        // 获取当前位置的行星数据
        BroadcastStarSystemPlanet planet = starSystem.planets.get(position);
        
        // 创建RemoteViews
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.star_system_planet_item);
        
        // 创建行星名称位图，使用行星颜色
        Bitmap nameBitmap = BitmapUtils.createTextBitmap(context, planet.name, planet.uiColor, 10.0F, 75.0F);
        views.setImageViewBitmap(R.id.planet_name, nameBitmap);
        
        // 处理行星缩略图
        if (planet.thumbnail != null && !planet.thumbnail.isEmpty()) {
            // 从Base64字符串解码为Bitmap
            try {
                // Base64.decode throws on malformed input, and decodeByteArray returns null for
                // bytes that are not an image. Both cases fall back to the generic planet icon.
                byte[] decodedBytes = Base64.decode(planet.thumbnail, Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                if (decodedBitmap != null) {
                    views.setImageViewBitmap(R.id.planet_thumbnail, decodedBitmap);
                } else {
                    // 解码失败, 设置默认图标
                    views.setImageViewResource(R.id.planet_thumbnail, R.drawable.star_system_planet_demo);
                }
            } catch (Exception e) {
                Log.e(TAG, "解码行星缩略图时出错: " + e.getMessage());
                views.setImageViewResource(R.id.planet_thumbnail, R.drawable.star_system_planet_demo);
            }
        } else {
            // 如果没有缩略图，使用预定义的行星图标
            int planetIconId = getPlanetDrawableId(position);
            views.setImageViewResource(R.id.planet_thumbnail, planetIconId);
        }
        
        // 设置点击行为 - 跳转到对应行星页面或商店页面
        Intent intent = new Intent();
        Uri uri;
        if (hasExopass) {
            // The project name is encoded as a single path segment, and the planet hash is passed
            // as the "monumentHash" query value.
            uri = UriUtils.buildPageUri("/star-system/" + UriUtils.encodePathSegment(starSystem.projectName), "monumentHash", planet.hash);
        } else {
            uri = UriUtils.buildPageUri("/store/pass");
        }
        intent.setData(uri);
        // This intent only supplies data. The host merges it into the pending intent template set
        // on the collection view, which carries the actual launch target.
        views.setOnClickFillInIntent(R.id.planet_item, intent);
        
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null; // 使用默认加载视图
    }

    @Override
    public int getViewTypeCount() {
        return 1; // 所有行星项使用同一个视图类型
    }

    @Override
    public long getItemId(int position) {
        // Positions stay stable as ids because the planet list never changes after the constructor
        // runs.
        return position; // 使用位置作为ID
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    // 根据位置获取对应的行星图标
    private int getPlanetDrawableId(int position) {
        // Any position outside 0..7 gets the generic icon.
        if (position >= 0 && position < PLANET_DRAWABLE_IDS.length) {
            return PLANET_DRAWABLE_IDS[position];
        }
        // 超出范围时返回默认图标
        return R.drawable.star_system_planet_demo;
    }
}
