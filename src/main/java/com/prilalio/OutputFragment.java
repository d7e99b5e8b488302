/*
 * Inflates the output screen and passes its retake and done buttons to BaseFragment's
 * setClickListeners. onClick maps each button id to a method of the host activity's Callback. The
 * host is kept only if it implements Callback.
 */
package com.prilalio;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.base.BaseFragment;

/**
 * Shown after a shot that a caller asked for (EXTRA_OUTPUT): retake it, or keep it and go back.
 */
public class OutputFragment extends BaseFragment {
    public interface Callback {
        void onRetake();

        void onCloseCamera();
    }

    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof Callback) {
            callback = (Callback) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_output, container, false);
        setClickListeners(findView(view, R.id.camera_retake), findView(view, R.id.camera_done));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while there is no Callback, that is before attach or under a host
        // that does not implement it.
        if (callback == null) return;
        // Ids that match neither button fall through and do nothing.
        if (v.getId() == R.id.camera_retake) {
            callback.onRetake();
        } else if (v.getId() == R.id.camera_done) {
            callback.onCloseCamera();
        }
    }
}
