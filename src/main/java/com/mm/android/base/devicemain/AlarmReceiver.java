/*
 * Logs the "msg" extra of each broadcast it gets and schedules another broadcast 10 seconds later,
 * aimed explicitly at this same receiver class, so one delivery keeps re-arming itself. API 23+
 * uses an exact alarm that may fire in idle mode. API 19–22 uses a plain exact alarm. Below 19
 * nothing is scheduled, and the chain stops.
 */
package com.mm.android.base.devicemain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mm.android.mobilecommon.utils.LogUtil;

public class AlarmReceiver extends BroadcastReceiver{
	
   @Override
   public void onReceive(Context context, Intent intent) {
      LogUtil.i("info2","AlarmReceiver,msg="+intent.getStringExtra("msg"));
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // With no AlarmManager service nothing is scheduled, so the repeating chain ends here.
      if (alarmManager == null){
          return;
      }
      Intent intentAlarm = new Intent("push_alarm");
      intentAlarm.setComponent(new ComponentName("com.mm.android.direct.gdmssphone","com.mm.android.base.devicemain.AlarmReceiver"));
      intentAlarm.putExtra("msg", "alarm");
      // The same action, component and request code 0 give a matching PendingIntent each time, so
      // each new alarm replaces the pending one rather than stacking.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000L, pendingIntent);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000L, pendingIntent);
      }
  }
}
