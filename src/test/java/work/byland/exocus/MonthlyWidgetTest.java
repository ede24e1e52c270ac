/*
 * Robolectric tests of the monthly widget. The host is handed updateMonthlyData payloads and
 * places the widget, and the tests then compare the drawn name bitmap, the colour of today's cell
 * in the month chart and the link that a tap opens. They cover the ExoPass state, the demo state,
 * how a later payload for the same user merges into stored data, and the configure screen, whose
 * project choice is kept per widget id and cleared on removal. data builds a payload whose first
 * project has one record today and whose second has none.
 */
package work.byland.exocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import work.byland.exocus.model.BroadcastMonthlyData;
import work.byland.exocus.model.BroadcastMonthlyProject;
import work.byland.exocus.model.BroadcastMonthlyRecord;
import work.byland.exocus.utils.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
public class MonthlyWidgetTest {
    /**
     * The slash, the ampersand and the non-Latin text check that the name comes through
     * query-parameter encoding and bitmap drawing unchanged.
     */
    private static final String FIRST = "Focus & Flow/写作 1";
    private static final String SECOND = "Reading";
    /**
     * Given without alpha; the chart is expected to draw it opaque, hence the 0xFF000000 mask in
     * the colour assert.
     */
    private static final int COLOR = 0x4C8DF6;
    private final WidgetHost host = new WidgetHost();

    private static long todayAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /**
     * Record r1 spans 9:00 to 14:00 today, so today's cell is coloured for m1, while m2's empty
     * list leaves it blank.
     */
    private static BroadcastMonthlyData data(boolean hasExopass) {
        List<BroadcastMonthlyRecord> records = new ArrayList<>(List.of(
                new BroadcastMonthlyRecord("r1", 18000, todayAt(9), todayAt(14))));
        BroadcastMonthlyData d = new BroadcastMonthlyData();
        d.userHash = "user1";
        d.hasExopass = hasExopass;
        d.projects = new ArrayList<>(List.of(
                new BroadcastMonthlyProject("m1", FIRST, WidgetHost.thumbnail(0xFF4C8DF6), COLOR, records),
                new BroadcastMonthlyProject("m2", SECOND, WidgetHost.thumbnail(0xFF6FCF97), 0x6FCF97, new ArrayList<>())));
        return d;
    }

    /** The colour of today's cell in the widget's month chart. */
    private int todayCell(int widgetId) {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and adding 5 mod 7 maps Monday to 0
        // and Sunday to 6, so weeks start on Monday. Example: a month whose first day is a
        // Wednesday (4) gives firstDay 2, so the 10th is cell 9 + 2 = 11.
        int firstDay = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int cell = today - 1 + firstDay;
        Bitmap chart = host.image(widgetId, R.id.chart_view);
        // Cells are 44 pixels apart from an origin of (3, 47), and the added 16 samples inside the
        // cell rather than on its edge. For cell 11 (row 1, column 4) this gives x = 3 + 4*44 + 16
        // = 195 and y = 47 + 44 + 16 = 107.
        return chart.getPixel(3 + cell % 7 * 44 + 16, 47 + cell / 7 * 44 + 16);
    }

    /**
     * Draws the expected name at size 16 and width 100, so that sameAs can compare it with the
     * widget's bitmap pixel for pixel.
     */
    private Bitmap name(String text, int color) {
        return BitmapUtils.createTextBitmap(host.app, text, color, 16f, 100f);
    }

    @Test
    public void withExoPassShowsChosenProjectsMonthAndOpensDashboard() {
        host.send("updateMonthlyData", data(true));
        int id = host.place(MonthlyWidget.class);
        // Placing the widget while data is present shows the switch-project hint toast.
        assertEquals(host.app.getString(R.string.widget_toast_switch_project), ShadowToast.getTextOfLatestToast());

        assertTrue(host.image(id, R.id.name_text).sameAs(name(FIRST, COLOR)));
        assertEquals(0xFF000000 | COLOR, todayCell(id));
        Uri link = host.tap(id, R.id.container);
        assertEquals("/dashboard", link.getPath());
        assertEquals("project:m1", link.getQueryParameter("filter"));
        assertEquals(FIRST, link.getQueryParameter("title"));
        assertEquals("MONTH", link.getQueryParameter("periodType"));
        assertEquals("0", link.getQueryParameter("needRefresh"));

        // The choice is saved directly and the same data resent. The widget redraws for m2, whose
        // empty record list leaves today's cell in the background colour.
        MonthlyWidgetConfigureActivity.saveProjectPref(host.app, id, SECOND);
        host.send("updateMonthlyData", data(true));
        assertEquals(host.app.getColor(R.color.background_secondary), todayCell(id));
    }

    @Test
    public void withoutExoPassOrDataShowsDemoAndLinksToStore() {
        // No payload has been sent yet, so the widget falls back to the demo project name in a
        // fixed colour and links to the ExoPass store page.
        int id = host.place(MonthlyWidget.class);
        String demo = host.app.getString(R.string.widget_demo_monthly_project_name);
        assertTrue(host.image(id, R.id.name_text).sameAs(name(demo, 0xCC8992)));
        assertEquals("exocus://page/store/pass", host.tap(id, R.id.container).toString());

        host.send("updateMonthlyData", data(false));
        assertTrue(host.image(id, R.id.name_text).sameAs(name(demo, 0xCC8992)));
        // Without ExoPass the demo stays even though real projects were sent, and the name's touch
        // area is hidden.
        assertFalse(host.visible(id, R.id.name_touch_area));
        assertEquals("exocus://page/store/pass", host.tap(id, R.id.container).toString());
    }

    @Test
    public void broadcastKeepsOldProjectWithoutThumbnailForSameUser() {
        // A second payload for the same user whose first project lacks a thumbnail must leave that
        // stored project as it was, old name and thumbnail included, instead of taking the rename.
        host.send("updateMonthlyData", data(true));
        BroadcastMonthlyData update = data(true);
        update.projects.get(0).thumbnail = null;
        update.projects.get(0).name = "Renamed";
        host.send("updateMonthlyData", update);

        // Reads back what the widget stored as Gson JSON under monthlyData in the WidgetData
        // preferences.
        BroadcastMonthlyData stored = new Gson().fromJson(
                host.app.getSharedPreferences("WidgetData", 0).getString("monthlyData", null), BroadcastMonthlyData.class);
        assertEquals(FIRST, stored.projects.get(0).name);
        assertNotNull(stored.projects.get(0).thumbnail);
    }

    @Test
    public void configureScreenSavesChoiceAndRemovalClearsIt() {
        host.send("updateMonthlyData", data(true));
        int id = host.place(MonthlyWidget.class);
        // Opens the configure screen for this widget and has the host confirm the spinner's second
        // entry. The choice is stored by name and the widget is redrawn at once with SECOND.
        host.confirmSecond(host.configure(MonthlyWidgetConfigureActivity.class, id), R.id.project_spinner, id);
        assertEquals(SECOND, MonthlyWidgetConfigureActivity.loadProjectPref(host.app, id));
        assertTrue(host.image(id, R.id.name_text).sameAs(name(SECOND, 0x6FCF97)));

        MonthlyWidgetConfigureActivity again = host.configure(MonthlyWidgetConfigureActivity.class, id);
        assertTrue(again.findViewById(R.id.cancel_button).performClick());
        // Cancel on a second visit reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());

        // Removing the widget deletes its stored choice, so loadProjectPref gives null for that
        // id.
        host.remove(MonthlyWidget.class, id);
        assertNull(MonthlyWidgetConfigureActivity.loadProjectPref(host.app, id));
    }
}
