/*
 * Builds Android notifications from a NotificationData and either posts them at once or schedules
 * them through AlarmManager; a scheduled one is posted when the alarm broadcast comes back to this
 * same receiver. SetNotification drives the path: Create builds the notification, making the
 * channel first on Oreo and later, and a positive delay sends it to ScheduleLocalNotification
 * instead of posting it. Scheduled IDs are kept as a JSON array string in the default
 * SharedPreferences under the package name plus ".alarms", so CancelAllScheduleNotification can
 * find alarms set in earlier runs. Scheduling adds an ID there, and firing or cancelling removes
 * it.
 */
package net.telbetix.libs.notify;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LocalNotification extends BroadcastReceiver {

    public Notification Create(Activity current, NotificationData data) {
        Resources res = current.getResources();
        Bitmap bmp = null;
        // The large icon is optional: it is looked up as a drawable first and as a mipmap only if
        // that gives no bitmap, so bmp stays null when neither exists.
        if (data.largeIcon != null && data.largeIcon != "") {
            bmp = BitmapFactory.decodeResource(res, res.getIdentifier(data.largeIcon, "drawable", current.getPackageName()));
            if(bmp == null) {
                bmp = BitmapFactory.decodeResource(res, res.getIdentifier(data.largeIcon, "mipmap", current.getPackageName()));
            }
        }

        // 채널 생성해서 할당 및 작은아이콘, 큰아이콘, 제목, 설명, 배지 아이콘 설정
        // 자동 닫기
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(current, CreateNotificationChannel(current, data.channelData))
                .setSmallIcon(res.getIdentifier(data.smallIcon, "drawable", current.getPackageName()))
                .setLargeIcon(bmp)
                .setContentTitle(data.title)
                .setContentText(data.text)
                .setTicker(data.ticker)
                .setPriority(data.priority)
                .setColor(data.color)
                .setAutoCancel(data.isAutoCancel); // 자동 닫기

        // 배지 아이콘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Guarded by the same Oreo check that lets CreateNotificationChannel return a channel
            // ID.
            mBuilder.setBadgeIconType(data.badgeIconType);
        }

        // 인텐트 - 클릭 시 현재 액티비티를 다시 실행
        Intent intent = new Intent(current, current.getClass());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification built here reuse one
        // PendingIntent aimed at the calling activity's own class, so a tap reopens that activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(current, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // 알림 생성
        Notification notification = mBuilder.build();
        return notification;
    }

    // 알림을 바로 표시
    public void LocalNotification(Context context, Notification notification, int id) {
        // Posting with an ID that is already shown replaces that notification instead of adding a
        // second one.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    // 알림을 예약 발송
    public void ScheduleLocalNotification(Context context, Notification notification, long delay, int id) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        // 알림이 터졌을 때 전달할 브로드캐스트 메시지를 지정
        Intent notificationIntent = new Intent(context, LocalNotification.class);

        // 알림에 고유 ID가 포함되어 있도록 한다.
        notificationIntent.putExtra("notification", notification);
        notificationIntent.putExtra("notification_id", id);
        // The ID doubles as the request code, so each ID gets its own PendingIntent, and
        // FLAG_CANCEL_CURRENT drops an earlier one for the same ID, so rescheduling an ID replaces
        // its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // M 이상에서는 정확한 시각에 알람 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Trigger time is wall-clock now plus delay in milliseconds, so a delay of 60000 fires
            // about a minute later and wakes the device.
            alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
        }

        // Recording the ID lets CancelAllScheduleNotification reach this alarm later, even from
        // another run of the app.
        AddScheduleNotificationID(context, id);
    }

    public void SetNotification(Activity current, NotificationData data){
        Notification notification = Create(current, data);
        // 바로 처리할 것인지, 아니면 나중에 처리할 것인지 결정
        if (data.delay > 0) {
            ScheduleLocalNotification(current, notification, data.delay, data.id);
        } else {
            LocalNotification(current, notification, data.id);
        }
    }

    // 채널 만들기 - Oreo 이상일 때만 동작
    public String CreateNotificationChannel(Context context, ChannelData channelData) {
        String returnVal = null;
        // Below Oreo or with null channelData this returns null, and the builder receives that
        // null as its channel ID.
        if (channelData != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelData.ID, channelData.Name, channelData.Importance);
            mChannel.setDescription(channelData.Description);
            mChannel.enableVibration(channelData.IsVibration);
            mChannel.setLockscreenVisibility(channelData.LockScreenVisibility);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

            NotificationChannel nc = notificationManager.getNotificationChannel(channelData.ID);
            // An existing channel with this ID is not recreated, so changed settings in
            // channelData are not applied by this call.
            if(nc == null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            returnVal = channelData.ID;
        }
        return returnVal;
    }

    // 시스템에 있는 등록된 알림을 제거
    public void ClearAllLocalNotifications(Activity current){
        NotificationManager nm = (NotificationManager) current.getSystemService(current.NOTIFICATION_SERVICE);
        // Only shown notifications are removed; pending alarms and the stored ID list stay as they
        // are.
        nm.cancelAll();
    }

    // 예약 알림 취소
    public void CancelScheduleNotification(Activity current, int id){
        CancelScheduleNotificationWithoutRemoveID(current, id);

        // 예약 알림 ID 제거
        RemoveScheduleNotificationID(current, id);
    }

    // 모든 예약 알림 취소
    public void CancelAllScheduleNotification(Activity current){
        // 예약된 전체 ID를 가져옴
        List<Integer> alarmIDs = GetScheduleNotificationIDs(current);
        // Each stored alarm is cancelled, then the list is reset once rather than rewritten for
        // every ID.
        for(Integer id:alarmIDs){
            CancelScheduleNotificationWithoutRemoveID(current, id);
        }

        ClearScheduleNotificationIDs(current);

    }

    // 알림을 취소하지만 예약 리스트에서 삭제되지 않음
    private void CancelScheduleNotificationWithoutRemoveID(Context context, int id){
        AlarmManager alarm = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        // ScheduleLocalNotification 함수와 같은 인텐트를 만든다
        Intent notificationIntent = new Intent(context, LocalNotification.class);
        // This rebuilds the target class and request code used by ScheduleLocalNotification; the
        // extras can be left out because PendingIntent matching ignores them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(pendingIntent);
    }

    private List<Integer> GetScheduleNotificationIDs(Context context){
        List<Integer> ids = new ArrayList<Integer>();

        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as an empty array, and a parse error is printed and returns
            // whatever IDs were read before it.
            String alarmsStr = sharedPreferences.getString(context.getPackageName() + ".alarms", "[]");
            JSONArray alarms = new JSONArray(alarmsStr);

            if(alarms != null){
                for(int i = 0; i < alarms.length(); i++){
                    ids.add(alarms.getInt(i));
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return ids;
    }

    private void AddScheduleNotificationID(Context context, int id){
        List<Integer> ids = GetScheduleNotificationIDs(context);

        // 아이디가 없을 때에만 추가
        if(!ids.contains(id)) {
            ids.add(id);
            SaveScheduleNotificationIDs(context, ids);
        }
    }

    private void RemoveScheduleNotificationID(Context context, int id){
        List<Integer> ids = GetScheduleNotificationIDs(context);

        if(ids.contains(id)) {
            // The Integer cast selects remove(Object), which deletes the value id; remove(int)
            // would delete by index instead.
            ids.remove((Integer) id);
        }

        SaveScheduleNotificationIDs(context, ids);
    }

    private void ClearScheduleNotificationIDs(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(context.getPackageName() + ".alarms", "[]");
        editor.apply();
    }

    private void SaveScheduleNotificationIDs(Context context, List<Integer> ids){
        JSONArray alarms = new JSONArray();

        for(Integer i : ids){
            alarms.put(i);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // The list is saved as a string such as "[3,7]".
        editor.putString(context.getPackageName() + ".alarms", alarms.toString());
        editor.apply();
    }

    // 예약된 알림이 시작될 때 (delay 후에) 처리 후 알림 시작
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra("notification");
        int notificationId = intent.getIntExtra("notification_id", 0);
        // The ID was put in by ScheduleLocalNotification; if it is missing it reads as 0, and it
        // is then dropped from the stored list so a later cancel-all skips it.
        LocalNotification(context, notification, notificationId);

        // 예약된 알림의 ID 삭제
        RemoveScheduleNotificationID(context, notificationId);
    }
}
