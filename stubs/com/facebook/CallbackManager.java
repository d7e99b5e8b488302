/*
 * Stand-in for the Facebook SDK core (com.facebook.CallbackManager): routes activity results to
 * the SDK's dialogs. Plain: no Facebook activity is ever started here, so no result is the SDK's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
