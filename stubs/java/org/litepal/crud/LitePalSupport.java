// Stand-in for LitePal 3.0.x (org.litepal.crud.LitePalSupport), written from the project's callers.
// Models extend this; their own and inherited fields are the columns (see DataHandler). The row id is kept in
// baseObjId, assigned after insert and when a row is loaded.
package org.litepal.crud;

import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.concurrent.Callable;

/**
 * Unlike LitePal's class, this one has no isSaved(), saveThrows() or setToDefault(). So updateAll
 * here can never write a field back to its default value; only ContentValues passed to
 * LitePal.updateAll can.
 */
public class LitePalSupport {
    long baseObjId;

    /** Inserts this object, or updates its row when it was saved or loaded before; false on failure. */
    public boolean save() {
        try {
            DataHandler.save(this);
            return true;
        } catch (RuntimeException e) {
            android.util.Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public SaveExecutor saveAsync() {
        final SaveExecutor executor = new SaveExecutor();
        executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save();
            }
        });
        return executor;
    }

    /** Updates the rows matching the conditions with this object's values, or saves it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        try {
            DataHandler.saveOrUpdate(this, conditions);
            return true;
        } catch (RuntimeException e) {
            android.util.Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    public SaveExecutor saveOrUpdateAsync(final String... conditions) {
        final SaveExecutor executor = new SaveExecutor();
        executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saveOrUpdate(conditions);
            }
        });
        return executor;
    }

    /**
     * Writes the fields whose value differs from a newly constructed instance into every row matching the
     * conditions; returns the number of rows updated.
     */
    public int updateAll(String... conditions) {
        return DataHandler.updateAll(this, conditions);
    }

    public UpdateOrDeleteExecutor updateAllAsync(final String... conditions) {
        final UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return updateAll(conditions);
            }
        });
        return executor;
    }

    /** Deletes this object's row; returns the rows deleted (0 when it was never saved). */
    public int delete() {
        return DataHandler.delete(this);
    }
}
