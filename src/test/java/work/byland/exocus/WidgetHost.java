package work.byland.exocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the home screen's and the app's part in the widget tests: places widgets, sends the app's
 * data broadcasts and taps views.
 */
class WidgetHost {
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    final ShadowAppWidgetManager shadow = shadowOf(manager);

    /**
     * Android hands a broadcast that names its receiver to that receiver alone; Robolectric also
     * hands it to every receiver whose filter matches its action, so an update meant for one
     * widget provider would redraw its ids with all six. The host delivers to the named provider.
     */
    WidgetHost() {
        for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (wrapper.broadcastReceiver instanceof AppWidgetProvider) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
                app.registerReceiver(wrapper.broadcastReceiver, new IntentFilter());
            }
        }
    }

    private static int nextId = 1;

    /**
     * Places a widget as the home screen does: binds a new id to the provider, enables the
     * provider when it is its first widget, and asks it to update. Returns the id.
     */
    int place(Class<? extends AppWidgetProvider> provider) {
        int id = nextId++;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        boolean first = manager.getAppWidgetIds(info.provider).length == 0;
        shadow.addBoundWidget(id, info);
        if (first) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(info.provider));
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle();
        // The home screen shows the view in a host view; later updates of a collection need it.
        new AppWidgetHostView(app).addView(shadow.getViewFor(id));
        return id;
    }

    /** Removes a widget as the home screen does. */
    void remove(Class<? extends AppWidgetProvider> provider, int id) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, provider)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
    }

    /** Sends one of the app's data broadcasts with the data as its jsonString extra. */
    void send(String action, Object data) {
        app.sendBroadcast(new Intent(action).putExtra("jsonString", new Gson().toJson(data)));
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int widgetId, int viewId) {
        return shadow.getViewFor(widgetId).findViewById(viewId);
    }

    boolean visible(int widgetId, int viewId) {
        return view(widgetId, viewId).getVisibility() == View.VISIBLE;
    }

    Bitmap image(int widgetId, int viewId) {
        return ((BitmapDrawable) ((ImageView) view(widgetId, viewId)).getDrawable()).getBitmap();
    }

    /** Taps the view and returns the intent of the activity that the tap starts. */
    Intent tapIntent(int widgetId, int viewId) {
        assertTrue(view(widgetId, viewId).performClick());
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the view and returns the link that the tap opens in the app. */
    Uri tap(int widgetId, int viewId) {
        Intent started = tapIntent(widgetId, viewId);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started.getData();
    }

    /** Binds a collection view's service as the home screen does and returns its factory. */
    RemoteViewsService.RemoteViewsFactory collection(int widgetId, int viewId) {
        Object adapter = ReflectionHelpers.getField(view(widgetId, viewId), "mRemoteAdapter");
        Intent intent = ReflectionHelpers.getField(adapter, "mIntent");
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(PlanetRemoteViewsService.class).onGetViewFactory(intent);
        factory.onCreate();
        return factory;
    }

    /** Opens a configure screen as the home screen does; a widget id of 0 gives none. */
    <T extends Activity> T configure(Class<T> screen, int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        if (widgetId != 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Chooses the second of two entries on a configure screen and confirms it for the widget. */
    void confirmSecond(Activity screen, int spinnerId, int widgetId) {
        Spinner spinner = screen.findViewById(spinnerId);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        idle();
        assertTrue(screen.findViewById(R.id.add_button).performClick());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /** A thumbnail as the app sends it: a Base64 PNG. */
    static String thumbnail(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
