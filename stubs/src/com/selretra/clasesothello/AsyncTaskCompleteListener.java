/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasesothello;

/** Told of each reply when a ServiceDeviceApp request finishes. */
public interface AsyncTaskCompleteListener<T> {
    void onTaskComplete(T result);
}
