package com.zendavan.tiamarucamobile.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zendavan.tiamarucamobile.ZendaVanApplication;
import com.zendavan.tiamarucamobile.location.LocationManager;

/**
 * Schedules the background location: a repeating alarm whose receiver takes one location fix and
 * writes it to the app log.
 */
public class ServicePresenter {

    private Activity mActivity;

    public void initialize(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces any alarm scheduled before, so calling it on every start keeps a single alarm.
     */
    public void scheduleAlarm() {
        Intent intent = new Intent(mActivity.getApplicationContext(), LocationAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(mActivity.getApplicationContext(), LocationAlarmReceiver.REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pIntent);
    }

    public static class LocationAlarmReceiver extends BroadcastReceiver {
        public static final int REQUEST_CODE = 3327;

        @Override
        public void onReceive(Context context, Intent intent) {
            final PendingResult pending = goAsync();
            // A fresh LocationManager always starts or reports ErrorNo 2, so the listener ends the broadcast.
            new LocationManager(context).getLocation(new LocationManager.LocationWorkerEventListener() {
                @Override
                public void LocationWorkerEvent_Done(LocationManager.LocationWorkerResult result) {
                    if (result.ErrorNo == 0)
                        ZendaVanApplication.log("Ubicacion: " + result.Latitude + ", " + result.Longitude);
                    else
                        ZendaVanApplication.log("Ubicacion: " + result.Error);
                    if (result.ErrorNo != 3) pending.finish();
                }
            }, 0, 30000);
        }
    }
}
