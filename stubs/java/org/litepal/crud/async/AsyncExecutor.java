// Stand-in for LitePal 3.0.x (org.litepal.crud.async.AsyncExecutor), written from the project's callers.
// Work runs on one background thread (so async operations keep their order); the result is handed to the
// listener on the main looper, whether listen() is called before or after the work finishes.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.exceptions.LitePalSupportException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AsyncExecutor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "litepal-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Object lock = new Object();
    private boolean finished;
    private boolean listening;
    private boolean delivered;
    private Object result;

    /** Runs the task on the background thread; a failure is rethrown on the main thread. */
    public void submit(final Callable<?> task) {
        // The task starts at once here, on one shared worker thread. LitePal itself runs the task
        // on a new thread, and only when listen() is called.
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Object value;
                try {
                    value = task.call();
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            throw e instanceof RuntimeException ? (RuntimeException) e
                                    : new LitePalSupportException(e.getMessage(), e);
                        }
                    });
                    return;
                }
                synchronized (lock) {
                    result = value;
                    finished = true;
                }
                deliverIfReady();
            }
        });
    }

    /** Called by listen(): the result goes to the listener once both the work and the listener are there. */
    protected void startListening() {
        synchronized (lock) {
            listening = true;
        }
        deliverIfReady();
    }

    private void deliverIfReady() {
        final Object value;
        synchronized (lock) {
            if (!finished || !listening || delivered) return;
            delivered = true;
            value = result;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(value);
            }
        });
    }

    protected abstract void deliver(Object result);
}
