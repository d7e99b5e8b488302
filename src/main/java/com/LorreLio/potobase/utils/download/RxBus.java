/*
 * Process-wide event bus: post pushes any object to every current subscriber, and toObservable
 * gives a stream narrowed to one class. One lazily created instance holds the subject, so posts
 * and subscriptions from anywhere meet on it.
 */
package com.LorreLio.potobase.utils.download;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static volatile RxBus instance;

    /**
     * SerializedSubject lets post be called from several threads at once. PublishSubject gives a
     * subscriber only the events posted after it subscribed, with no replay.
     */
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private RxBus(){}

    public static RxBus getInstance(){
        RxBus rxBus = instance;
        if (rxBus == null){
            synchronized (RxBus.class){
                rxBus = instance;
                if (instance == null){
                    rxBus = new RxBus();
                    instance = rxBus;
                }
            }
        }
        return rxBus;
    }

    public void post(Object obj){
        subject.onNext(obj);
    }

    public <T> Observable<T> toObservable(Class<T> tClass){
        return subject.ofType(tClass);
    }
}
