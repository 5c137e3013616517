/*
 * Turns the system's minute tick into the custom broadcast com.lenovo.weather.action.TIME_TICK.
 * One receiver handles both ticks and package-data-cleared events, and it also fires that
 * broadcast when com.lenovo.lewea's data is cleared. A configuration change sends the same
 * broadcast. onDestroy unregisters the receiver and at once asks for the service to start again.
 */
package com.lenovo.weatherserver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

public class TimeTickService extends Service {
    private static final String TAG = "TimeTickService";

    @Override
    public void onCreate() {
        Log.d(TAG, "TimeTickService onCreate");
        // ACTION_TIME_TICK reaches only receivers registered at runtime, so the tick relay works
        // only while this service is alive.
        IntentFilter inf = new IntentFilter();
        inf.addAction(Intent.ACTION_TIME_TICK);
        this.registerReceiver(mTimeTickReceiver, inf);

        //add a filter to support clear app data
        inf = new IntentFilter();
        inf.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        // PACKAGE_DATA_CLEARED intents carry a package: URI, and a filter without a data scheme
        // would not match them.
        inf.addDataScheme("package");
        this.registerReceiver(mTimeTickReceiver, inf);
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "TimeTickService onStart(Intent intent, int startId)");
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId){
        Log.d(TAG, "TimeTickService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "TimeTickService onConfigurationChanged");
        Intent intent = new Intent();
        // Listeners get the same action as on a minute tick, so a configuration change takes the
        // same path as a tick.
        intent.setAction("com.lenovo.weather.action.TIME_TICK");
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    BroadcastReceiver mTimeTickReceiver=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            Log.d(TAG, "TimeTickService action = "+action);
            if(Intent.ACTION_TIME_TICK.equals(action)){
                Intent in=new Intent();
                in.setAction("com.lenovo.weather.action.TIME_TICK");
                context.sendBroadcast(in);
            } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
                String packageName = intent.getDataString();
                Log.d(TAG, "TimeTickService packageName = "+packageName);
                // The data string is "package:" followed by the package name, so only clearing
                // that one package fires the broadcast.
                if (packageName != null && "package:com.lenovo.lewea".equals(packageName)) {
                    Intent in=new Intent();
                    in.setAction("com.lenovo.weather.action.TIME_TICK");
                    context.sendBroadcast(in);
                }
            }

        }

    };
    @Override
    public void onDestroy() {
        Log.d(TAG, "TimeTickService onDestroy");
        this.unregisterReceiver(mTimeTickReceiver);
        super.onDestroy();
        // The new start runs onCreate again and so registers the receiver again.
        this.startService(new Intent(this,TimeTickService.class));
    }

}
