package com.android.internal.util;

/**
 * Stand-in for the platform interface that Fresco 1.3.0 uses and SDK 35 no longer has.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
