package com.tapsdk.tapad;

public final class Async {
    /** The outcome of a task: its result or the exception it ended with. */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }
}
