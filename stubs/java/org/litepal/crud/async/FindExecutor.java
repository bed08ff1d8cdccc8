// Stand-in for LitePal 3.0.x (org.litepal.crud.async.FindExecutor), written from the project's callers.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindCallback;

/** An async single-row query; listen() gets the row or null. */
public class FindExecutor<T> extends AsyncExecutor {
    private FindCallback<T> callback;

    public void listen(FindCallback<T> callback) {
        this.callback = callback;
        startListening();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliver(Object result) {
        if (callback != null) callback.onFinish((T) result);
    }
}
