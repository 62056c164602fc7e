/*
 * Re-schedules stored notifications when its broadcast arrives: it reads each stored id from
 * PushStorage, loads that id's params and passes them to PushController.SetNotification, skipping
 * ids whose params come back null.
 */
package com.dortevex.games.nkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushRebootManager extends BroadcastReceiver
{
    @Override public void onReceive(Context context, Intent intent)
    {
        Iterable<Integer> app_notification_ids = PushStorage.GetNotificationIds(context);
        for(int app_notification_id : app_notification_ids){
            PushNotificationParams params = PushStorage.GetNotification(context, app_notification_id);
            if(params != null){
                PushController.SetNotification(context,params);
            }
        }
    }
}
