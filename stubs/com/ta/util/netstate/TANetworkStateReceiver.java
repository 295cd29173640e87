// Stand-in for ThinkAndroid's TANetworkStateReceiver: hears connectivity changes and tells the registered observers.
package com.ta.util.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class TANetworkStateReceiver extends BroadcastReceiver {

    private static final List<TANetChangeObserver> observers = new ArrayList<>();
    private static Context registeredOn;

    /**
     * The receiver is registered on the application context of an observer that is a Context (the App); a new
     * Application is a new process, so the observers of the one before are dropped.
     */
    public static synchronized void registerObserver(TANetChangeObserver observer) {
        if (observer instanceof Context) {
            Context application = ((Context) observer).getApplicationContext();
            if (application != registeredOn) {
                registeredOn = application;
                observers.clear();
                application.registerReceiver(new TANetworkStateReceiver(),
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static synchronized void removeRegisterObserver(TANetChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = TANetWorkUtil.activeNetwork(context);
        List<TANetChangeObserver> current;
        synchronized (TANetworkStateReceiver.class) {
            current = new ArrayList<>(observers);
        }
        for (TANetChangeObserver observer : current) {
            if (info != null && info.isConnected()) {
                observer.onConnect(info.getType() == ConnectivityManager.TYPE_WIFI
                        ? TANetWorkUtil.netType.wifi : TANetWorkUtil.netType.mobile);
            } else {
                observer.onDisConnect();
            }
        }
    }
}
