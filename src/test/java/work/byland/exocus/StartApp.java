/*
 * Drives the app end to end under Robolectric: launches MainActivity and reports which activity it
 * opened, places one widget of each provider, replays every broadcast in the JSON file, then draws
 * each widget into a PNG and prints the link its container opens. Order matters: the widgets are
 * placed before the broadcasts so that each payload redraws them, and a visible planet grid gets
 * its adapter just before it is drawn.
 */
package work.byland.exocus;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RemoteViewsService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: starts the app on its host, Robolectric, as a phone would, places the
 * six widgets, sends the app's data broadcasts from the JSON file named by -Ddata and writes what
 * each widget shows as a PNG. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws IOException {
        WidgetHost host = new WidgetHost();
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("Started MainActivity; next activity: " + (next == null ? "none" : next.getComponent().getClassName()));

        // Each row holds a provider class and the width and height of its picture in pixels: 300
        // square for the small sizes, 616 wide for medium and large.
        Object[][] widgets = {
            {RecorderWidget.class, 300, 300}, {RecorderMediumWidget.class, 616, 300},
            {StarSystemWidget.class, 300, 300}, {StarSystemMediumWidget.class, 616, 300},
            {StarSystemLargeWidget.class, 616, 616}, {MonthlyWidget.class, 616, 300},
        };
        int[] ids = new int[widgets.length];
        for (int i = 0; i < widgets.length; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) widgets[i][0];
            ids[i] = host.place(provider);
        }

        // The file comes from -Ddata and defaults to sample-data.json in the working directory.
        String data = System.getProperty("data", "sample-data.json");
        // Each top-level key is sent as a broadcast action. A string value goes into the
        // jsonString extra as it is, and an object or array is first turned back into JSON text.
        // For example, {"updateRecorderData": {...}} sends that action with the object's JSON.
        JsonObject broadcasts = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(data)), "UTF-8")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> broadcast : broadcasts.entrySet()) {
            JsonElement value = broadcast.getValue();
            host.app.sendBroadcast(new Intent(broadcast.getKey())
                    .putExtra("jsonString", value.isJsonPrimitive() ? value.getAsString() : value.toString()));
            // Idling after each broadcast lets its handling finish before the next one, so later
            // payloads merge onto stored data in file order.
            host.idle();
        }

        File out = new File("target/start-app");
        out.mkdirs();
        System.out.println("Widget pictures in " + out.getAbsolutePath() + ":");
        for (int i = 0; i < widgets.length; i++) {
            // For a visible planets_grid, an adapter built over the widget's collection factory is
            // set here so its items appear in the picture; a hidden grid is skipped.
            View view = host.shadow.getViewFor(ids[i]);
            GridView grid = view.findViewById(R.id.planets_grid);
            if (grid != null && grid.getVisibility() == View.VISIBLE) {
                grid.setAdapter(new CollectionAdapter(host.collection(ids[i], R.id.planets_grid)));
            }
            String name = ((Class<?>) widgets[i][0]).getSimpleName();
            File png = new File(out, name + ".png");
            draw(view, (int) widgets[i][1], (int) widgets[i][2], png);
            System.out.println("  " + png.getName() + "  tap opens " + host.tap(ids[i], R.id.container));
        }
    }

    /**
     * Measuring exactly to the chosen size and laying out at the origin gives the view its bounds;
     * without these steps it would have zero size and draw nothing.
     */
    private static void draw(View view, int width, int height, File png) throws IOException {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The quality value 100 has no effect for PNG, which Android always writes lossless.
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** Shows a widget collection's items in its grid, as the home screen does. */
    private static class CollectionAdapter extends BaseAdapter {
        private final RemoteViewsService.RemoteViewsFactory factory;

        CollectionAdapter(RemoteViewsService.RemoteViewsFactory factory) {
            this.factory = factory;
        }

        @Override
        public int getCount() {
            return factory.getCount();
        }

        @Override
        public Object getItem(int position) {
            return factory.getViewAt(position);
        }

        @Override
        public long getItemId(int position) {
            return factory.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new view from the item's RemoteViews and ignores convertView, so
            // no cells are recycled.
            return factory.getViewAt(position).apply(parent.getContext(), parent);
        }
    }
}
