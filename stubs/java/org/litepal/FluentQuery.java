// Stand-in for LitePal 3.0.x (org.litepal.FluentQuery), written from the project's callers.
package org.litepal;

import org.litepal.crud.DataHandler;
import org.litepal.crud.async.FindExecutor;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

/** A query built by LitePal.where(...); the where text may carry its own order by / limit, as in LitePal. */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.find(modelClass, conditions, null, null);
    }

    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        FindMultiExecutor<T> executor = new FindMultiExecutor<>();
        executor.submit(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return find(modelClass);
            }
        });
        return executor;
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataHandler.find(modelClass, conditions, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> FindExecutor<T> findFirstAsync(final Class<T> modelClass) {
        FindExecutor<T> executor = new FindExecutor<>();
        executor.submit(new Callable<T>() {
            @Override
            public T call() {
                return findFirst(modelClass);
            }
        });
        return executor;
    }

    /** The first matching row, or null; isEager also loads its associated lists (see DataHandler). */
    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = DataHandler.find(modelClass, conditions, null, "1", isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> FindExecutor<T> findFirstAsync(final Class<T> modelClass, final boolean isEager) {
        FindExecutor<T> executor = new FindExecutor<>();
        executor.submit(new Callable<T>() {
            @Override
            public T call() {
                return findFirst(modelClass, isEager);
            }
        });
        return executor;
    }

    public int count(Class<?> modelClass) {
        return DataHandler.count(modelClass, conditions);
    }
}
