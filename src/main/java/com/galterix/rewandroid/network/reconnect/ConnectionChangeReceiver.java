/*
 * A connectivity broadcast receiver that reacts when a network becomes available. Register it with
 * the filter from getFilter. On each CONNECTIVITY_ACTION broadcast it asks ConnectivityManager for
 * the active network. If one exists, it notifies the optional callback and, if a handler has been
 * set, posts a ReconnectEvent carrying that handler on the shared EventBus.
 */
package com.galterix.rewandroid.network.reconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.ReconnectEvent;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private ConnectionChangeCallback connectionChangeCallback = null;
    /**
     * Handler wrapped in each ReconnectEvent; while null, broadcasts post no event.
     */
    private REWError.ErrorHandler reconnectHandler = null;

    public ConnectionChangeReceiver(){

    }

    public void setReconnectHandler(REWError.ErrorHandler reconnectHandler) {
        this.reconnectHandler = reconnectHandler;
    }

    public IntentFilter getFilter(){
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Only the presence of an active network is checked, not whether it is connected. A broadcast
     * with no active network (null) does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if(this.connectionChangeCallback != null && activeNetwork != null){
            this.connectionChangeCallback.networkConnectionEstablished();
        }
        if(this.reconnectHandler != null && activeNetwork != null){
            EventBus.getInstance().send(new ReconnectEvent(reconnectHandler));
        }
    }

    public interface ConnectionChangeCallback{
        void networkConnectionEstablished();
    }
}
