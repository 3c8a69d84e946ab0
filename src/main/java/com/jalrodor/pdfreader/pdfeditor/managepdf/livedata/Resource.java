/*
 * Pairs a load status with an optional payload. Instances come only from the success and loading
 * factories, so each one has a status, while data may be null in either state.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.livedata;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Data handed to the UI together with its loading status.
 */
public class Resource<T> {
    @NonNull
    public final Status status;
    @Nullable
    public final T data;

    private Resource(@NonNull Status status, @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data);
    }
}
