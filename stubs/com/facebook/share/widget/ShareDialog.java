/*
 * Stand-in for the Facebook SDK share kit (com.facebook.share.widget.ShareDialog). Plain: the
 * dialog keeps the callback the app registers; there is no Facebook app to share through.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }
}
