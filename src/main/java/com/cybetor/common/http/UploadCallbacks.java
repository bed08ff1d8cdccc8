/*
 * Receives one upload's progress. ProgressRequestBody calls only onProgressUpdate, with whole
 * percentages.
 */
package com.cybetor.common.http;

/**
 * Progress of one file upload: which item it is, its percentage and its state changes.
 */
public interface UploadCallbacks {
    void setPosition(int position);

    void onProgressUpdate(int percentage);

    void onDataStateChanged(int state);
}
