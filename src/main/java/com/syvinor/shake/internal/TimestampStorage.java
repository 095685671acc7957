/*
 * Contract for keeping a single value of type T that can be read, replaced and cleared.
 */
package com.syvinor.shake.internal;

/**
 * One stored value of type T.
 */
public interface TimestampStorage<T> {
    T get();

    void set(T value);

    void clear();
}
