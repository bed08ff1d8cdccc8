package com.cybetor.common.http;

/**
 * Progress of one file upload: which item it is, its percentage and its state changes.
 */
public interface UploadCallbacks {
    void getPosition(int position);

    void onProgressUpdate(int percentage);

    void onDataStateChanged(int state);
}
