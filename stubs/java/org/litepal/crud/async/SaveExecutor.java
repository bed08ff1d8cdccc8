// Stand-in for LitePal 3.0.x (org.litepal.crud.async.SaveExecutor), written from the project's callers.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

/** An async save; listen() gets true when everything was saved. */
public class SaveExecutor extends AsyncExecutor {
    private SaveCallback callback;

    public void listen(SaveCallback callback) {
        this.callback = callback;
        startListening();
    }

    @Override
    protected void deliver(Object result) {
        if (callback != null) callback.onFinish((Boolean) result);
    }
}
