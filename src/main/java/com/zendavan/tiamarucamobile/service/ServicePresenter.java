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
import com.zendavan.tiamarucamobile.mobile.data.ConfiguracionEntityData;
import com.zendavan.tiamarucamobile.mobile.entity.ConfiguracionEntity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Schedules the background location: a repeating alarm whose receiver takes one location fix and
 * writes it to the app log, on the schedule of the Configuracion row that the sellers sync downloads.
 */
public class ServicePresenter {

    private Activity mActivity;

    public void initialize(Activity activity) {
        mActivity = activity;
    }

    /**
     * The seller configuration that the sellers sync downloads, or null while the table holds no row.
     */
    static ConfiguracionEntity configuracion() {
        try {
            ArrayList<ConfiguracionEntity> rows = new ConfiguracionEntityData(ZendaVanApplication.getDatabase().getSQLiteDatabase()).getAll();
            return rows.isEmpty() ? null : rows.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Repeats every MobileUbicacionEvery minutes (fifteen while there is no configuration). Replaces
     * any alarm scheduled before, so calling it on every start keeps a single alarm.
     */
    public void scheduleAlarm() {
        Intent intent = new Intent(mActivity.getApplicationContext(), LocationAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(mActivity.getApplicationContext(), LocationAlarmReceiver.REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        ConfiguracionEntity conf = configuracion();
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                conf == null ? AlarmManager.INTERVAL_FIFTEEN_MINUTES : conf.MobileUbicacionEvery * 60000L, pIntent);
    }

    public static class LocationAlarmReceiver extends BroadcastReceiver {
        public static final int REQUEST_CODE = 3327;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Outside MobileUbicacionHoraDesde (included) to MobileUbicacionHoraHasta (excluded) the broadcast just ends.
            ConfiguracionEntity conf = configuracion();
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (conf != null && (hour < conf.MobileUbicacionHoraDesde || hour >= conf.MobileUbicacionHoraHasta)) return;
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
