/*
 * Implements BrandColorDao's suspend methods. Each one wraps its SQL in a Callable that
 * CoroutinesRoom.execute runs for the coroutine; the trailing Continuation parameter is how a
 * Kotlin suspend function looks from Java. Both writes run inside explicit transactions, and the
 * read returns at most one row.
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

import com.prinelio.client.data.model.db.brand.BrandColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO behind BrandColorDao: one row per colour label in `Colors`.
 */
public final class BrandColorDao_Impl implements BrandColorDao {
    public final RoomDatabase __db;
    /**
     * Compiles the insert once and binds it again for each BrandColor.
     */
    public final EntityInsertionAdapter<BrandColor> __insertionAdapterOfBrandColor;
    public final SharedSQLiteStatement __preparedStmtOfClearAll;

    public BrandColorDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBrandColor = new EntityInsertionAdapter<BrandColor>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row that conflicts on a key instead of failing the
                // batch.
                return "INSERT OR REPLACE INTO `Colors` (`label`,`value`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BrandColor entity) {
                statement.bindString(1, entity.getLabel());
                // The value is bound as a long, and getByLabel reads it back with getInt.
                statement.bindLong(2, entity.getValue());
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Colors";
            }
        };
    }

    @Override
    public Object insertAll(final BrandColor[] colors, final Continuation<? super Unit> continuation) {
        // Passing true tells Room the block runs in a transaction.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // The whole array goes in one transaction, so either all colours are stored or
                    // none are.
                    __insertionAdapterOfBrandColor.insert(Arrays.asList(colors));
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearAll(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is released in the outer finally, so it goes back to the
                // pool even if the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClearAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getByLabel(final String label, final Continuation<? super BrandColor> continuation) {
        // LIMIT 1 returns the first matching row. When no label matches, the result is null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Colors WHERE label = ? LIMIT 1", 1);
        _statement.bindString(1, label);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // No transaction is opened for this single read. The cancellation signal lets coroutine
        // cancellation stop the query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BrandColor>() {
            @Override
            public BrandColor call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    return new BrandColor(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "label")),
                            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "value")));
                } finally {
                    // The cursor is closed and the pooled query released on every path, including
                    // the null return.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
