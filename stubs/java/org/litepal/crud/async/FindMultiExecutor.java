// Stand-in for LitePal 3.0.x (org.litepal.crud.async.FindMultiExecutor), written from the project's callers.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

/** An async query; listen() gets the list of rows (empty when none match). */
public class FindMultiExecutor<T> extends AsyncExecutor {
    private FindMultiCallback<T> callback;

    public void listen(FindMultiCallback<T> callback) {
        this.callback = callback;
        startListening();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliver(Object result) {
        if (callback != null) callback.onFinish((List<T>) result);
    }
}
