// Stand-in for LitePal 3.0.x (org.litepal.crud.callback.FindCallback), written from the project's callers.
package org.litepal.crud.callback;

/** Receives the result of an async LitePal operation on the main thread. */
public interface FindCallback<T> {
    void onFinish(T t);
}
