// Stand-in for Luban (top.zibin.luban.OnCompressListener), written from the project's callers.
package top.zibin.luban;

import java.io.File;

/** Compression progress, called on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
