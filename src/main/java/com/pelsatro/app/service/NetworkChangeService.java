/*
 * Started and bound service that passes Wi-Fi connection changes on to listeners. onStartCommand
 * hands this instance to NetworkChangeReceiver, whose service field is static. That way every
 * receiver instance can call notifyListeners with the wifiConnected value it computed.
 */
package com.pelsatro.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelsatro.app.receiver.NetworkChangeReceiver;

import java.util.ArrayList;

public class NetworkChangeService extends Service {
    private static final String TAG = NetworkChangeService.class.getSimpleName();

    private NetworkChangeReceiver receiver;
    private ArrayList<NetworkChangeListener> listeners;
    private NetworkChangeBinder binder;

    /**
     * Callback that receives true when Wi-Fi is connected at the time of the change.
     */
    public static abstract class NetworkChangeListener {
        public abstract void onNetworkChanged(boolean wifiConnected);
    }

    public class NetworkChangeBinder extends Binder {
        NetworkChangeService service;

        public NetworkChangeBinder(NetworkChangeService service) {
            this.service = service;
        }
    }

    public NetworkChangeService() {
        super();
        // The receiver built here only serves to pass this service on; it is not registered for
        // broadcasts here.
        receiver = new NetworkChangeReceiver();
        listeners = new ArrayList<>();
        binder = new NetworkChangeBinder(this);
    }

    public void notifyListeners(boolean wifiConnected) {
        for (NetworkChangeListener listener : listeners) {
            if (listener != null) {
                listener.onNetworkChanged(wifiConnected);
            } else {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        receiver.setService(this);

        return START_STICKY;
    }
}
