// Stand-in for Google Play services' OnSuccessListener: called with a successful Task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
