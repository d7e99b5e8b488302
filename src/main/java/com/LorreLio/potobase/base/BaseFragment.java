/*
 * Fragment base that joins the event bus in onCreate and leaves it in onDestroy unless
 * isEventBusDisabled() returns true. It also routes clicks from setClickListeners to an empty
 * onClick for subclasses to override.
 */
package com.LorreLio.potobase.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.LorreLio.potobase.event.EventBus;

public class BaseFragment extends Fragment implements View.OnClickListener {
    protected boolean isEventBusDisabled() {
        return false;
    }

    protected <T extends View> T findView(@NonNull View superView, @IdRes int resId) {
        return (T) superView.findViewById(resId);
    }

    /**
     * The application context is used, so the toast can still be shown while the fragment is
     * detached from its activity.
     */
    protected void showToast(String msg) {
        Toast.makeText(AppContext.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    protected void setClickListeners(@NonNull View... views) {
        if (views != null) {
            for (View v : views) {
                v.setOnClickListener(this);
            }
        }
    }


    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isEventBusDisabled()) {
            EventBus.getInstance().register(this);
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Unregistration checks the same flag as registration, so any override must return a
        // constant value.
        super.onDestroy();
        if (!isEventBusDisabled()) {
            EventBus.getInstance().unregister(this);
        }
    }


    @Override
    public void onClick(View v) {

    }

}
