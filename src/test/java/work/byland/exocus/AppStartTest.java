package work.byland.exocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import work.byland.exocus.plugin.PrivacyActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * setup runs create, start and resume. The method returns the activity MainActivity asked to
     * start next, or null when it started none, and that null is how the agree test sees that
     * consent was already stored.
     */
    private Intent startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The launcher intent comes from the package manager for this package, so the start matches a
     * tap on the app icon rather than a hand-built intent.
     */
    private Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Fails unless the first start goes to PrivacyActivity, then builds that activity from the
     * very intent MainActivity sent.
     */
    private PrivacyActivity consentScreen() {
        Intent next = startMain(launcherIntent());
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
    }

    private void click(Activity activity, String idName) {
        // The id is resolved by name at run time through getIdentifier. performClick returns true
        // only when a click listener is set, so the assert also proves the view has one.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        assertTrue(activity.findViewById(id).performClick());
    }

    @Test
    public void firstStartShowsConsentAndAgreeStoresIt() {
        PrivacyActivity privacy = consentScreen();
        click(privacy, "agree_button");
        // Agree must finish the screen and store privacy_agreed as true in PrivacyDialogPrefs. The
        // next start then starts no further activity.
        assertTrue(privacy.isFinishing());
        assertTrue(privacy.getSharedPreferences("PrivacyDialogPrefs", 0).getBoolean("privacy_agreed", false));
        assertNull(startMain(launcherIntent()));
    }

    @Test
    public void disagreeClosesTheTaskAndBackStays() {
        PrivacyActivity privacy = consentScreen();
        // Back must not dismiss the screen; it only shows the toast and leaves the choice open.
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());
        assertEquals("请选择是否同意隐私政策", ShadowToast.getTextOfLatestToast());
        click(privacy, "disagree_button");
        assertTrue(privacy.isFinishing());
        // Disagree finishes the screen without writing the key at all, not even as false.
        assertFalse(privacy.getSharedPreferences("PrivacyDialogPrefs", 0).contains("privacy_agreed"));
    }

    @Test
    public void policyLinkOpensBrowserOrToastsWithoutOne() {
        PrivacyActivity privacy = consentScreen();
        click(privacy, "privacy_link");
        Intent browser = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());

        // With checkActivities(true), Robolectric refuses to start an activity that nothing
        // resolves, so the second click, with no browser, must fall back to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(privacy, "privacy_link");
        assertEquals("无法打开隐私政策", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkOpensMainActivity() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exocus://page/home?projectHash=p1"));
        // setPackage limits resolution to this app, so the check shows that the app's own intent
        // filter handles the exocus scheme.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        assertEquals(link.getData(), main.get().getIntent().getData());
    }
}
