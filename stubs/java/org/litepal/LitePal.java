// Stand-in for LitePal 3.0.x (org.litepal.LitePal), written from the project's callers.
// The database is named and versioned by assets/litepal.xml (<dbname value>, <version value>) and holds one table per
// class in its <list> of <mapping class="..."/>; tables are created, and missing columns added, when it is first opened.
// Not final: the project has a class extending it.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;
import org.litepal.exceptions.LitePalSupportException;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Only part of LitePal's static API is declared here: methods such as find by id, count, select,
 * order and limit are absent.
 */
public class LitePal {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    /** Remembers the application context; the database opens on first use. */
    public static synchronized void initialize(Context context) {
        sContext = context;
        if (sHelper != null) {
            try {
                sHelper.close();
            } catch (RuntimeException ignored) {
                // an old database that cannot close is simply dropped
            }
            sHelper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            if (sContext == null) throw new LitePalSupportException("LitePal is not initialized");
            final Context context = sContext.getApplicationContext() != null ? sContext.getApplicationContext() : sContext;
            String dbName = "litepal";
            int version = 1;
            final List<Class<?>> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) dbName = parser.getAttributeValue(null, "value");
                    else if ("version".equals(tag)) version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    else if ("mapping".equals(tag)) {
                        classes.add(Class.forName(parser.getAttributeValue(null, "class").trim(), false,
                                LitePal.class.getClassLoader()));
                    }
                }
            } catch (Exception e) {
                throw new LitePalSupportException("Cannot read assets/litepal.xml", e);
            }
            if (!dbName.endsWith(".db")) dbName = dbName + ".db";
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, classes);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // An upgrade here only creates tables and adds missing columns. LitePal also
                    // drops the tables of classes taken out of the mapping list and the columns of
                    // fields that were removed.
                    createTables(db, classes);
                }
            };
            createTables(helper.getWritableDatabase(), classes);
            sHelper = helper;
        }
        return sHelper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, List<Class<?>> classes) {
        for (Class<?> modelClass : classes) DataHandler.createOrUpgradeTable(db, modelClass);
    }

    // ---- queries ----

    /** Starts a query: conditions[0] is the where clause, the rest are its bound arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /**
     * Takes only the class here, while LitePal's findAll also accepts a list of ids (long... ids)
     * to restrict the rows returned.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return DataHandler.find(modelClass, null, null, null);
    }

    public static <T> FindMultiExecutor<T> findAllAsync(final Class<T> modelClass) {
        FindMultiExecutor<T> executor = new FindMultiExecutor<>();
        executor.submit(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return findAll(modelClass);
            }
        });
        return executor;
    }

    public static <T> boolean isExist(Class<T> modelClass, String... conditions) {
        return DataHandler.count(modelClass, conditions) > 0;
    }

    // ---- changes ----

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.deleteAll(modelClass, conditions);
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteAll(modelClass, conditions);
            }
        });
        return executor;
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return DataHandler.updateAll(modelClass, values, conditions);
    }

    public static UpdateOrDeleteExecutor updateAllAsync(final Class<?> modelClass, final ContentValues values,
                                                        final String... conditions) {
        UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return updateAll(modelClass, values, conditions);
            }
        });
        return executor;
    }

    /** Saves (inserts or updates) every model in one transaction; a null or empty collection saves nothing. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        try {
            return DataHandler.saveAll(collection);
        } catch (RuntimeException e) {
            android.util.Log.e("LitePal", "saveAll failed", e);
            return false;
        }
    }

    public static <T extends LitePalSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        SaveExecutor executor = new SaveExecutor();
        executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saveAll(collection);
            }
        });
        return executor;
    }
}
