/*
 * Robolectric tests of the small and medium recorder widgets, fed by updateRecorderData payloads.
 * In the stopped state the first recent project is shown with start and open links, and the medium
 * size lists the others followed by a create slot. A running payload starts TimerService, whose
 * foreground notification and one-second redraws are checked, and a paused payload then leads to
 * ACTION_STOP_TIMER_SERVICE. The heartbeat tests fire the alarm that the widget schedules while
 * running and let the clock pass, expecting the timer text to fall back to a focusing label and
 * both the alarms and the service's ticking to end. Exact alarms are allowed before each test
 * unless a test revokes them.
 */
package work.byland.exocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import work.byland.exocus.model.BroadcastData;
import work.byland.exocus.model.BroadcastProject;
import work.byland.exocus.model.BroadcastRecorder;
import work.byland.exocus.utils.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
public class RecorderWidgetTest {
    private final WidgetHost host = new WidgetHost();

    @Before
    public void allowExactAlarms() {
        // With the permission granted, scheduling the heartbeat opens no settings screen; one test
        // turns it off to cover that path.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Every project shares one colour and a 25/5 pomodoro with 40 countdown minutes, so expected
     * text such as "Pomodoro 25/5 min" follows from these fields.
     */
    private static BroadcastProject project(String hash, String name, String method) {
        BroadcastProject p = new BroadcastProject();
        p.hash = hash;
        p.name = name;
        p.color = 0xB589CD;
        p.recordMethod = method;
        p.focusMinutes = 25;
        p.breakMinutes = 5;
        p.countdownMinutes = 40;
        return p;
    }

    private static BroadcastData data(BroadcastRecorder recorder, BroadcastProject... projects) {
        BroadcastData d = new BroadcastData();
        d.recentProjects = new ArrayList<>(List.of(projects));
        d.recorder = recorder;
        return d;
    }

    /**
     * A 25-minute countdown ending 25 minutes from now, paused or not. The tests send this with
     * state "running" for an active recorder, and a fresh BroadcastRecorder for a stopped one.
     */
    private static BroadcastRecorder running(boolean paused) {
        BroadcastRecorder r = new BroadcastRecorder();
        r.recorderState = "running";
        r.recorderProjectName = "Deep Work";
        r.recorderProjectColor = 0xB589CD;
        r.recorderMethod = "countdown";
        r.recorderCountdownMinutes = 25;
        r.recorderEndTime = System.currentTimeMillis() + 25 * 60_000;
        r.recorderIsPaused = paused;
        return r;
    }

    /** The small widget's timer text once the heartbeat is lost. */
    private Bitmap focusing() {
        // The expected timer bitmap after the heartbeat is lost: the focusing label in the text
        // colour at size 16 with the cubic11 font.
        return BitmapUtils.createTextBitmap(host.app, host.app.getString(R.string.widget_text_focusing),
                host.app.getColor(R.color.text), 16, 0, R.font.cubic11);
    }

    @Test
    public void stoppedSmallWidgetShowsFirstProjectAndStartLink() {
        int id = host.place(RecorderWidget.class);
        host.send("updateRecorderData", data(new BroadcastRecorder(),
                project("p1", "Deep Work", "pomodoro"), project("p2", "Reading", "countdown")));

        assertTrue(host.visible(id, R.id.stopped_layout));
        assertFalse(host.visible(id, R.id.running_layout));
        assertFalse(host.visible(id, R.id.recreate_button));
        assertTrue(host.image(id, R.id.name_text).sameAs(
                BitmapUtils.createTextBitmap(host.app, "Deep Work", 0xB589CD, 18, 100)));
        int tertiary = host.app.getColor(R.color.text_tertiary);
        assertTrue(host.image(id, R.id.method_text).sameAs(
                BitmapUtils.createTextBitmap(host.app, "Pomodoro 25/5 min", tertiary, 11)));
        // The play button opens home with action=start, while the rest of the widget opens home
        // for the same project without it.
        assertEquals("exocus://page/home?projectHash=p1&action=start", host.tap(id, R.id.play_button).toString());
        assertEquals("exocus://page/home?projectHash=p1", host.tap(id, R.id.container).toString());
    }

    @Test
    public void emptyProjectShowsAddButtonAndNoProjectHidesBoth() {
        int id = host.place(RecorderWidget.class);
        BroadcastProject empty = project("p9", "Unnamed", "stopwatch");
        // An empty project hides play, and its recreate button links to project-create with the
        // project's hash.
        empty.empty = true;
        host.send("updateRecorderData", data(new BroadcastRecorder(), empty));
        assertFalse(host.visible(id, R.id.play_button));
        assertEquals("exocus://page/project-create?projectHash=p9", host.tap(id, R.id.recreate_button).toString());

        // A payload with no projects hides both the stopped and the running layout.
        host.send("updateRecorderData", data(new BroadcastRecorder()));
        assertFalse(host.visible(id, R.id.stopped_layout));
        assertFalse(host.visible(id, R.id.running_layout));
    }

    @Test
    public void mediumWidgetListsOtherProjectsAndCreateSlot() {
        int id = host.place(RecorderMediumWidget.class);
        host.send("updateRecorderData", data(new BroadcastRecorder(),
                project("p1", "Deep Work", "stopwatch"), project("p2", "Reading", "countdown")));

        // Slot 1 holds the second project because the first fills the main area. The slot after
        // the last project is the create link, and slot 3 stays hidden.
        assertTrue(host.image(id, R.id.project_name_1).sameAs(
                BitmapUtils.createTextBitmap(host.app, "Reading", 0xB589CD, 12, 130)));
        assertEquals("exocus://page/home?projectHash=p2", host.tap(id, R.id.project_item_1).toString());
        assertEquals("exocus://page/project-create", host.tap(id, R.id.project_item_2).toString());
        assertFalse(host.visible(id, R.id.project_item_3));
    }

    @Test
    public void runningRecorderStartsTimerServiceWhoseTimerRedraws() throws InterruptedException {
        int small = host.place(RecorderWidget.class);
        int medium = host.place(RecorderMediumWidget.class);
        host.send("updateRecorderData", data(running(false), project("p1", "Deep Work", "countdown")));
        assertTrue(host.visible(small, R.id.running_layout));
        assertTrue(host.visible(medium, R.id.running_layout));

        // The running payload asked for TimerService. Robolectric only records started services,
        // so the test builds the service from that intent itself.
        Intent start = shadowOf(host.app).getNextStartedService();
        assertEquals(TimerService.class.getName(), start.getComponent().getClassName());
        // startCommand with start id 1 must put the service in the foreground with a notification
        // titled from widget_notification_title.
        TimerService service = Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(host.app.getString(R.string.widget_notification_title),
                shadowOf(notification).getContentTitle().toString());

        host.idle();
        Bitmap before = host.image(small, R.id.timer_text);
        // The real sleep moves the wall clock by a second so the countdown text changes. Idling
        // the main looper for one second then lets the service's timer redraw both sizes.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(before.sameAs(host.image(small, R.id.timer_text)));
        assertFalse(before.sameAs(host.image(medium, R.id.timer_text)));

        host.send("updateRecorderData", data(running(true), project("p1", "Deep Work", "countdown")));
        // Drains the queue of started services; the last entry is the one sent for the paused
        // payload, which must be the stop action.
        Intent stop = start;
        for (Intent next; (next = shadowOf(host.app).getNextStartedService()) != null; ) {
            stop = next;
        }
        assertEquals(RecorderWidget.ACTION_STOP_TIMER_SERVICE, stop.getAction());
        // Delivered by hand with start id 2; the service must stop itself.
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The app's own classes follow Robolectric's clock here, so that the heartbeat can be lost. */
    @Test
    @Config(instrumentedPackages = "work.byland.exocus")
    public void heartbeatReschedulesWhileRunningAndShowsFocusingWhenLost() {
        int id = host.place(RecorderWidget.class);
        host.send("updateRecorderData", data(running(false), project("p1", "Deep Work", "countdown")));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));

        // The running payload scheduled one heartbeat alarm. Firing it must replace that alarm
        // with exactly one new one rather than add a second.
        ShadowAlarmManager.ScheduledAlarm beat = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(beat);
        host.idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNotSame(beat, alarms.peekNextScheduledAlarm());

        // Six seconds of Robolectric time pass with no new payload, and since the app follows this
        // clock here, the next heartbeat counts as lost. The timer then shows focusing and no
        // alarm is scheduled again.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        host.idle();
        assertTrue(host.image(id, R.id.timer_text).sameAs(focusing()));
        assertEquals(null, alarms.peekNextScheduledAlarm());
    }

    /** Both parts leave the small size alone on the home screen, so the medium size has no ids. */
    @Test
    @Config(instrumentedPackages = "work.byland.exocus")
    public void exactTimerEndsWhenTheRecorderStopsOrItsOnlyWidgetLosesItsHeartbeat() {
        int id = host.place(RecorderWidget.class);
        host.send("updateRecorderData", data(running(false), project("p1", "Deep Work", "countdown")));
        // Runs TimerService from the intent that the running payload sent.
        Robolectric.buildService(TimerService.class, shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A stopped payload must end the timer: within three seconds of looper time the widget
        // sends exactly one stop action and nothing after it.
        host.send("updateRecorderData", data(new BroadcastRecorder(), project("p1", "Deep Work", "countdown")));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(RecorderWidget.ACTION_STOP_TIMER_SERVICE, shadowOf(host.app).getNextStartedService().getAction());
        assertNull(shadowOf(host.app).getNextStartedService());

        host.send("updateRecorderData", data(running(false), project("p1", "Deep Work", "countdown")));
        Robolectric.buildService(TimerService.class, shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1);
        host.idle();
        // Only the system clock is advanced and no alarm is fired, so it is the service's own
        // check that finds the heartbeat lost. Afterwards the main looper has no task left,
        // meaning the ticking has stopped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        host.idle();
        assertTrue(host.image(id, R.id.timer_text).sameAs(focusing()));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void heartbeatWithoutExactAlarmPermissionOpensNoSettingsScreen() {
        // Without exact-alarm permission the first running payload opens the system's request
        // screen. The queue is cleared so that later checks see only new starts.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        host.place(RecorderWidget.class);
        host.send("updateRecorderData", data(running(false), project("p1", "Deep Work", "countdown")));
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(host.app).getNextStartedActivity().getAction());
        shadowOf(host.app).clearNextStartedActivities();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        // The scheduled alarm still fires and leaves a new one behind, yet it must not open the
        // settings screen a second time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        host.idle();
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /** From Android 8 a background start of a service that is not running is refused. */
    @Test
    public void stopRequestRefusedInTheBackgroundLeavesThePausedWidgetDrawn() {
        int id = host.place(RecorderWidget.class);
        host.send("updateRecorderData", data(running(true), project("p1", "Deep Work", "countdown")));
        // A context whose startService throws the IllegalStateException that Android raises for a
        // start from the background.
        Context background = new ContextWrapper(host.app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        // onUpdate is called directly with that context; it must survive the refusal and still
        // draw the paused widget's running layout.
        new RecorderWidget().onUpdate(background, host.manager, new int[] {id});
        assertTrue(host.visible(id, R.id.running_layout));
    }
}
