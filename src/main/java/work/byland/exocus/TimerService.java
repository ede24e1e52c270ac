/*
 * A foreground service that keeps RecorderWidget's exact timer running. onStartCommand dispatches
 * on the intent action. The start action posts an ongoing low-priority notification, calls
 * startForeground, then starts the timer. The stop action stops the timer, drops the notification
 * and stops the service. START_STICKY asks the system to recreate the service if it is killed, and
 * onDestroy stops the timer again in case the service ends without a stop action.
 */
package work.byland.exocus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class TimerService extends Service {
    private static final String TAG = "TimerService";
    private static final String CHANNEL_ID = "timer_channel";
    /**
     * Fixed id, so the ongoing notification is posted once per running service and removed by
     * stopForeground.
     */
    private static final int NOTIFICATION_ID = 1001;
    
    /**
     * Makes repeated start actions no-ops; a stop action always stops the service. The flag lives
     * only in this instance, so a recreated service starts with it false.
     */
    private boolean isRunning = false;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null; // 不支持绑定
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent can be null. Null intents and unknown actions are
        // ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case RecorderWidget.ACTION_START_TIMER_SERVICE:
                    startTimer();
                    break;
                case RecorderWidget.ACTION_STOP_TIMER_SERVICE:
                    stopTimer();
                    break;
            }
        }
        // The system recreates a killed service but does not redeliver the last intent.
        return START_STICKY;
    }
    
    private void startTimer() {
        if (isRunning) {
            return;
        }
        
        // 创建通知渠道
        createNotificationChannel();
        
        // 创建前台服务通知
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.widget_notification_title))
                .setContentText(getString(R.string.widget_notification_text))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
        
        // 启动前台服务
        startForeground(NOTIFICATION_ID, notification);
        
        // 启动计时器
        RecorderWidget.startExactTimer(getApplicationContext());
        
        isRunning = true;
        Log.d(TAG, "计时器服务已启动");
    }
    
    private void stopTimer() {
        if (!isRunning) {
            // A recreated instance, e.g. after a sticky restart, still has to stop itself.
            stopSelf();
            return;
        }
        
        // 停止计时器
        RecorderWidget.stopExactTimer();
        
        // 停止前台服务
        stopForeground(true);
        stopSelf();
        
        isRunning = false;
        Log.d(TAG, "计时器服务已停止");
    }
    
    private void createNotificationChannel() {
        // Notification channels only exist from Android O. Older versions skip this and use the
        // builder's priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.widget_notification_channel_name);
            String description = getString(R.string.widget_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);
            
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 确保停止计时器
        RecorderWidget.stopExactTimer();
        Log.d(TAG, "计时器服务已销毁");
    }
}
