/*
 * Robolectric tests of the small, medium and large star-system widgets. data builds payloads with
 * two systems sharing one planet list, optional thumbnails and durations. The tests check how a
 * second payload merges into stored data, the links and labels for the chosen, empty, demo and
 * other-user states, the large size's ExoPass overlay and planet grid, and the configure screen,
 * which stores a system name per widget id. planetLinks reads each grid item's link through
 * Robolectric reflection, because RemoteViews keep fill-in intents internal.
 */
package work.byland.exocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import work.byland.exocus.model.BroadcastStarSystem;
import work.byland.exocus.model.BroadcastStarSystemData;
import work.byland.exocus.model.BroadcastStarSystemPlanet;
import work.byland.exocus.utils.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
public class StarSystemWidgetTest {
    /**
     * The slash and the non-Latin text check that the name is percent-encoded as one path segment
     * and decoded back intact.
     */
    private static final String FIRST = "Study Hall/夜 1";
    private static final String SECOND = "Reading & Notes";
    private final WidgetHost host = new WidgetHost();

    private static BroadcastStarSystemData data(boolean hasExopass, int planets, boolean thumbnails) {
        List<BroadcastStarSystemPlanet> list = new ArrayList<>();
        for (int i = 0; i < planets; i++) {
            // Planets get the hashes planet0, planet1 and so on, so a link's monumentHash shows
            // which index it came from.
            list.add(new BroadcastStarSystemPlanet("planet" + i, "Planet " + i, 0.1f * i, 0.5f, false, 0xF2C94C, null));
        }
        BroadcastStarSystemData d = new BroadcastStarSystemData();
        d.userHash = "user1";
        d.hasExopass = hasExopass;
        d.firstProjectName = FIRST;
        d.list = new ArrayList<>(List.of(
                new BroadcastStarSystem(FIRST, "s1", thumbnails ? WidgetHost.thumbnail(0xFF224466) : null, "12 hours", list),
                new BroadcastStarSystem(SECOND, "s2", thumbnails ? WidgetHost.thumbnail(0xFF664422) : null, "3 hours", list)));
        return d;
    }

    private BroadcastStarSystemData stored() {
        return new Gson().fromJson(host.app.getSharedPreferences("WidgetData", 0).getString("starSystemData", null),
                BroadcastStarSystemData.class);
    }

    @Test
    public void broadcastStoresDataAndKeepsOldSystemWithoutThumbnail() {
        // The first system of the second payload has no thumbnail, so the stored first system is
        // kept whole, with its three planets. The second system has a thumbnail and replaces its
        // stored entry, bringing the new duration.
        host.send("updateStarSystemData", data(true, 3, true));
        BroadcastStarSystemData update = data(true, 1, true);
        update.list.get(0).thumbnail = null;
        update.list.get(1).duration = "4 hours";
        host.send("updateStarSystemData", update);

        BroadcastStarSystemData kept = stored();
        assertNotNull(kept.list.get(0).thumbnail);
        assertEquals(3, kept.list.get(0).planets.size());
        assertEquals("4 hours", kept.list.get(1).duration);

        // A broadcast without a jsonString extra must leave the stored data as it was.
        host.app.sendBroadcast(new Intent("updateStarSystemData"));
        host.idle();
        assertEquals("4 hours", stored().list.get(1).duration);
    }

    @Test
    public void placedWidgetShowsChosenSystemAndOpensItsPage() {
        host.send("updateStarSystemData", data(true, 3, true));
        int id = host.place(StarSystemWidget.class);
        assertEquals(host.app.getString(R.string.widget_toast_switch_star_system), ShadowToast.getTextOfLatestToast());

        Uri link = host.tap(id, R.id.container);
        // The encoded path is "/star-system/" plus Uri.encode of the name, the form
        // UriUtils.encodePathSegment gives, and getLastPathSegment decodes it back to FIRST.
        assertEquals("/star-system/" + Uri.encode(FIRST), link.getEncodedPath());
        assertEquals(FIRST, link.getLastPathSegment());
        assertEquals("0", link.getQueryParameter("needRefresh"));
        // Tapping the name area opens the configure activity with this widget's id as the extra.
        Intent configure = host.tapIntent(id, R.id.name_touch_area);
        assertEquals(StarSystemWidgetConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // A payload from another user, without thumbnails, makes the tap ask for needRefresh=1 and
        // replaces the duration with the tap-to-refresh text.
        BroadcastStarSystemData otherUser = data(true, 3, false);
        otherUser.userHash = "user2";
        host.send("updateStarSystemData", otherUser);
        assertEquals("1", host.tap(id, R.id.container).getQueryParameter("needRefresh"));
        assertTrue(host.image(id, R.id.duration_text).sameAs(BitmapUtils.createTextBitmap(host.app,
                host.app.getString(R.string.widget_text_tap_to_refresh), host.app.getColor(R.color.text_tertiary), 14)));
    }

    @Test
    public void emptyListShowsEvolvingAndNoDataShowsDemo() {
        // With no data yet, the medium widget links to the system list and hides the name area.
        int id = host.place(StarSystemMediumWidget.class);
        assertEquals("/star-system-list", host.tap(id, R.id.container).getPath());
        assertFalse(host.visible(id, R.id.name_touch_area));

        // An empty list still shows firstProjectName, with the first-planet-evolving text beneath
        // it.
        BroadcastStarSystemData empty = data(true, 0, true);
        empty.list.clear();
        host.send("updateStarSystemData", empty);
        assertTrue(host.image(id, R.id.name_text).sameAs(
                BitmapUtils.createTextBitmap(host.app, FIRST, host.app.getColor(R.color.text), 18, 160)));
        assertTrue(host.image(id, R.id.duration_text).sameAs(BitmapUtils.createTextBitmap(host.app,
                host.app.getString(R.string.widget_text_first_planet_evolving), host.app.getColor(R.color.text_tertiary), 14)));

        // The evolving thumbnail is greyed; a half-transparent edge keeps its alpha.
        Bitmap edge = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        edge.eraseColor(0x80F2C94C);
        assertEquals(0x80, Color.alpha(BitmapUtils.applyGrayscale(edge, 0.75f).getPixel(0, 0)));
    }

    @Test
    public void largeWidgetWithoutExoPassShowsOverlayAndLinksToStore() {
        host.send("updateStarSystemData", data(false, 3, true));
        int id = host.place(StarSystemLargeWidget.class);
        // Without ExoPass the overlay is visible, and both the container and the first grid item
        // lead to the store page.
        assertTrue(host.visible(id, R.id.exopass_overlay));
        assertEquals("exocus://page/store/pass", host.tap(id, R.id.container).toString());
        assertEquals("exocus://page/store/pass", planetLinks(id).get(0).toString());
    }

    @Test
    public void largeWidgetWithExoPassListsAtMostEightPlanetsWithTheirLinks() {
        // Eleven planets are capped at eight grid items. Item 7 links to FIRST's page with
        // monumentHash planet7, so the items keep the payload's order.
        host.send("updateStarSystemData", data(true, 11, true));
        int id = host.place(StarSystemLargeWidget.class);
        assertFalse(host.visible(id, R.id.exopass_overlay));
        List<Uri> links = planetLinks(id);
        assertEquals(8, links.size());
        assertEquals(FIRST, links.get(7).getLastPathSegment());
        assertEquals("planet7", links.get(7).getQueryParameter("monumentHash"));
    }

    /** Reads the link of each item of the large widget's planet grid. */
    private List<Uri> planetLinks(int widgetId) {
        RemoteViewsService.RemoteViewsFactory factory = host.collection(widgetId, R.id.planets_grid);
        // RemoteViews keeps a click fill-in as a tag under the system id fillInIntent only on
        // views flagged as collection children. Adding that flag by reflection makes apply record
        // the tag, and the tag's mFillIntent carries the link.
        int fillIn = Resources.getSystem().getIdentifier("fillInIntent", "id", "android");
        int collectionChild = ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD");
        List<Uri> links = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews item = factory.getViewAt(i);
            ReflectionHelpers.callInstanceMethod(item, "addFlags", ClassParameter.from(int.class, collectionChild));
            Object response = item.apply(host.app, null).findViewById(R.id.planet_item).getTag(fillIn);
            links.add(ReflectionHelpers.<Intent>getField(response, "mFillIntent").getData());
        }
        return links;
    }

    @Test
    public void configureScreenSavesChoiceAndRedrawsWidgetOfItsSize() {
        host.send("updateStarSystemData", data(true, 3, true));
        int id = host.place(StarSystemMediumWidget.class);
        // Confirms the second spinner entry, then clears the activities started along the way so
        // that only later starts are seen. The tap must now open SECOND.
        host.confirmSecond(host.configure(StarSystemWidgetConfigureActivity.class, id), R.id.star_system_spinner, id);
        assertEquals(SECOND, StarSystemWidgetConfigureActivity.loadStarSystemPref(host.app, id));
        shadowOf(host.app).clearNextStartedActivities();
        assertEquals(SECOND, host.tap(id, R.id.container).getLastPathSegment());

        StarSystemWidgetConfigureActivity again = host.configure(StarSystemWidgetConfigureActivity.class, id);
        // Reopening the screen preselects the saved choice at position 1.
        assertEquals(1, ((Spinner) again.findViewById(R.id.star_system_spinner)).getSelectedItemPosition());
        assertTrue(again.findViewById(R.id.cancel_button).performClick());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // Cancel also sends the user back to the home screen.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(again).getNextStartedActivity().getCategories().iterator().next());

        // Id 0 is AppWidgetManager.INVALID_APPWIDGET_ID, and the screen must finish at once for
        // it.
        assertTrue(host.configure(StarSystemWidgetConfigureActivity.class, 0).isFinishing());

        // Removing the widget clears its stored system, so loadStarSystemPref gives null for that
        // id.
        host.remove(StarSystemMediumWidget.class, id);
        assertNull(StarSystemWidgetConfigureActivity.loadStarSystemPref(host.app, id));
    }
}
