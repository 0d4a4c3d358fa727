package com.ralbetec.jalnoren.utils;

import java.lang.reflect.Array;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus keyed by tag (RxJava 1). Values reach subscribers on the posting thread.
 */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(String tag, Object value) {
        bus.onNext(new Object[]{tag, value});
    }

    /** The values posted under tag that are of the given type (Kotlin's Boolean::class.java is primitive). */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> autoUnRegister(String tag, Class<T> type) {
        Class<?> boxed = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
        return bus.filter(event -> tag.equals(event[0]) && boxed.isInstance(event[1]))
                .map(event -> (T) event[1]);
    }
}
