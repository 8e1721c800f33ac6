/*
 * Saves Environment rows through Room and reads them back. saveEnvironments inserts a list in one
 * transaction, deleteEnvironments empties the table, and getEnvironments reads every row into an
 * array. Each public method passes a Callable to CoroutinesRoom.execute, which runs it and resumes
 * the caller's continuation with the result. The constructor builds the insertion adapter and the
 * shared delete statement once, and every later call reuses them on the same RoomDatabase.
 */
package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinelio.client.data.model.db.environment.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO behind EnvironmentDao: the data environments (environments.json) in
 * `Environments`, keyed by label.
 */
public final class EnvironmentDaoImpl implements EnvironmentDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Environment> __insertionAdapterOfEnvironment;
    /**
     * This is a reusable compiled DELETE. Each acquire must be paired with a release so that the
     * next call can take the statement again.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteEnvironments;

    public EnvironmentDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // With INSERT OR REPLACE, a row that collides on a unique key replaces the stored row
        // instead of raising a conflict error.
        this.__insertionAdapterOfEnvironment = new EntityInsertionAdapter<Environment>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Environments` (`label`,`dataUrl`,`searchUrl`,`versionUrl`,`networkUrl`,`bannerUrl`,`availabilityUrl`,`navisUrl`,`waitTimeFeedUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Environment entity) {
                // Bind positions 1 to 9 follow the column order in createQuery. The three optional
                // URLs go through bindNullable, and the other six are bound directly as strings.
                statement.bindString(1, entity.getLabel());
                statement.bindString(2, entity.getDataUrl());
                statement.bindString(3, entity.getSearchUrl());
                statement.bindString(4, entity.getVersionUrl());
                statement.bindString(5, entity.getNetworkUrl());
                bindNullable(statement, 6, entity.getBannerUrl());
                bindNullable(statement, 7, entity.getAvailabilityUrl());
                statement.bindString(8, entity.getNavisUrl());
                bindNullable(statement, 9, entity.getWaitTimeFeedUrl());
            }
        };
        this.__preparedStmtOfDeleteEnvironments = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Environments";
            }
        };
    }

    /**
     * Binds SQL NULL for a null value and the string otherwise. The isNull checks in
     * getEnvironments then turn those NULLs back into null.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public Object deleteEnvironments(final Continuation<? super Unit> continuation) {
        // The true flag runs the callable under Room's transaction handling. The Unit result
        // reaches the caller through the continuation.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvironments.acquire();
                // The outer finally hands the statement back even when the delete or the commit
                // throws.
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // If executeUpdateDelete throws, this line is skipped and endTransaction
                        // rolls the delete back, so the table is either fully cleared or left as
                        // it was.
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteEnvironments.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object saveEnvironments(final List<Environment> environments, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // Every item is inserted inside this one transaction, so a failure partway
                    // through the list leaves none of it written.
                    __insertionAdapterOfEnvironment.insert(environments);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getEnvironments(final Continuation<? super Environment[]> continuation) {
        // The query takes no bind arguments. It is released in the finally below, after the cursor
        // is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Environments", 0);
        // The signal is handed to CoroutinesRoom so that cancelling the calling coroutine can
        // cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Environment[]>() {
            @Override
            public Environment[] call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column index is looked up by name once, before the loop. A missing
                    // column throws here instead of on every row.
                    final int label = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int dataUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dataUrl");
                    final int searchUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "searchUrl");
                    final int versionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "versionUrl");
                    final int networkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "networkUrl");
                    final int bannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
                    final int availabilityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilityUrl");
                    final int navisUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "navisUrl");
                    final int waitTimeFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "waitTimeFeedUrl");
                    // The list is presized to the cursor's row count, so it does not grow while
                    // rows are added.
                    final List<Environment> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Only bannerUrl, availabilityUrl and waitTimeFeedUrl are checked with
                        // isNull to give null. The other six columns are read with getString,
                        // matching how bind writes them.
                        _result.add(new Environment(_cursor.getString(label), _cursor.getString(dataUrl),
                                _cursor.getString(searchUrl), _cursor.getString(versionUrl), _cursor.getString(networkUrl),
                                _cursor.isNull(bannerUrl) ? null : _cursor.getString(bannerUrl),
                                _cursor.isNull(availabilityUrl) ? null : _cursor.getString(availabilityUrl),
                                _cursor.getString(navisUrl),
                                _cursor.isNull(waitTimeFeedUrl) ? null : _cursor.getString(waitTimeFeedUrl)));
                    }
                    // An empty table gives a zero-length array, not null.
                    return _result.toArray(new Environment[0]);
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list because every column here is bound and read as a plain string, with no
     * type converter.
     */
    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }
}
