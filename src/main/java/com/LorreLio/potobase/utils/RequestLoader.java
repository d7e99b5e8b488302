/*
 * Runs at most one load at a time, each on a fresh thread, and keeps only the newest pending
 * request. setRequest records the request, dispatch starts it when idle, and the handler delivers
 * the result and then dispatches again. Requests replaced while another runs are dropped: with A
 * running, setting B and then C runs C next, and B never runs.
 */
package com.LorreLio.potobase.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the latest request on a background thread and delivers its result on the handler's thread.
 */
public class RequestLoader {

    public interface Loader<T, K> {
        K load(T input);
        void onResult(K result);
    }

    public static class Request<T, K> {
        public T input;
        public K result;
        public Loader<T, K> callback;
    }

    private Request nextRequest;

    private Request currentRequest;

    private boolean idle = true;

    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper, where
     * onResult runs; that thread needs a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Request request = (Request) msg.obj;

            // load result dispatch
            if (currentRequest.callback != null) {
                currentRequest.callback.onResult(request.result);
            }

            idle = true;
            dispatch();
        }

    };

    private void dispatch() {
        if (!idle || !advanceRequest()) {
            return;
        }

        idle = false;

        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (currentRequest.callback != null) {
                    currentRequest.result = currentRequest.callback.load(currentRequest.input);
                }

                Message newMsg = new Message();
                newMsg.what = 0;
                newMsg.obj = currentRequest;
                // notify handler
                handler.sendMessage(newMsg);
            }
        }).start();
    }

    private boolean advanceRequest() {
        // The comparison is by identity, so resubmitting the request that last ran does nothing.
        if (currentRequest == nextRequest) {
            return false;
        }

        currentRequest = nextRequest;

        return true;
    }


    public void setRequest(Request request) {
        nextRequest = request;
        dispatch();
    }

}
