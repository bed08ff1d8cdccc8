// Stand-in for LitePal 3.0.x (org.litepal.crud.async.UpdateOrDeleteExecutor), written from the project's callers.
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

/** An async update or delete; listen() gets the number of rows affected. */
public class UpdateOrDeleteExecutor extends AsyncExecutor {
    private UpdateOrDeleteCallback callback;

    public void listen(UpdateOrDeleteCallback callback) {
        this.callback = callback;
        startListening();
    }

    @Override
    protected void deliver(Object result) {
        if (callback != null) callback.onFinish((Integer) result);
    }
}
