// Stand-in for LitePal 3.0.x (org.litepal.crud.callback.FindMultiCallback), written from the project's callers.
package org.litepal.crud.callback;

import java.util.List;

/** Receives the result of an async LitePal operation on the main thread. */
public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
