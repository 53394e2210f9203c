package net.telbetix.libs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Activity game;
    private ShadowNotificationManager shown;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationData data(int id, long delay) {
        NotificationData data = new NotificationData();
        data.id = id;
        data.smallIcon = "ne_sh_avatar_default";
        data.title = "体力已满";
        data.text = "快回来冒险吧";
        data.delay = delay;
        data.channelData = new ChannelData();
        data.channelData.ID = "game";
        data.channelData.Name = "游戏提醒";
        data.channelData.Importance = NotificationManager.IMPORTANCE_DEFAULT;
        return data;
    }

    /** No delay shows at once; a delay sets an alarm whose broadcast shows it; cancel and clear remove them. */
    @Test
    public void showsNowOrWhenTheAlarmFiresAndCancels() throws Exception {
        LocalNotification notify = new LocalNotification();
        notify.SetNotification(game, data(1, 0));
        Notification now = shown.getNotification(1);
        assertEquals("体力已满", now.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("game", now.getChannelId());

        long before = System.currentTimeMillis();
        notify.SetNotification(game, data(2, 60000));
        assertNull(shown.getNotification(2));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000);
        alarm.operation.send();                   // the alarm fires: the broadcast reaches onReceive
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("快回来冒险吧", shown.getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        notify.SetNotification(game, data(3, 60000));
        notify.CancelScheduleNotification(game, 3);
        assertNull(alarms.peekNextScheduledAlarm());
        notify.ClearAllLocalNotifications(game);
        assertEquals(0, shown.size());
    }

    /** CancelAllScheduleNotification cancels every alarm whose id was kept when it was scheduled. */
    @Test
    public void cancelAllCancelsEveryScheduledAlarm() {
        LocalNotification notify = new LocalNotification();
        notify.SetNotification(game, data(4, 60000));
        notify.SetNotification(game, data(5, 120000));
        assertEquals(2, alarms.getScheduledAlarms().size());
        notify.CancelAllScheduleNotification(game);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** The channel is created from its data and its ID returned; without data there is none. */
    @Test
    public void channelFromItsData() {
        LocalNotification notify = new LocalNotification();
        assertEquals("game", notify.CreateNotificationChannel(game, data(6, 0).channelData));
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("游戏提醒", manager.getNotificationChannel("game").getName());
        assertNull(notify.CreateNotificationChannel(game, null));
    }
}
