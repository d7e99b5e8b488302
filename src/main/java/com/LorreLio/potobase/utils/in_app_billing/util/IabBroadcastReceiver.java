/*
 * Turns every broadcast it receives into a call to queryPurchases. The action is not checked, so
 * the intent filter it is registered with decides what triggers it.
 */
package com.LorreLio.potobase.utils.in_app_billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives billing's "purchases updated" broadcast and asks the listener to query purchases again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void queryPurchases();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener the receiver does nothing.
        if (listener != null) {
            listener.queryPurchases();
        }
    }
}
