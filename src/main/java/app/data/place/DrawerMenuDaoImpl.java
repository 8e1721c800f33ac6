/*
 * Stores drawer menu entries in the Menu table and reads them back, with each DrawerMenuAction's
 * nested ActionLink spread over five nullable text columns next to the id. The constructor builds
 * one insert adapter and one shared delete statement against the given database. clearItems,
 * saveItems and loadItems each hand a Callable to CoroutinesRoom.execute, which runs it as a
 * suspending call and resumes the continuation with its result. saveMenu writes nothing itself: it
 * runs the interface's default saveMenu body inside RoomDatabaseKt.withTransaction and passes this
 * instance as the receiver, so that body's work commits or rolls back as one unit.
 */
package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import com.prinelio.client.data.model.cm.action.CMActionLink;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.config.DrawerMenuAction;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class DrawerMenuDaoImpl implements DrawerMenuStore {
    /**
     * Database that every statement, cursor and transaction in this class is opened against; it is
     * set once in the constructor and never replaced.
     */
    public final RoomDatabase __db;

    /**
     * Writes DrawerMenuAction rows. Its SQL and parameter binding are defined once in the
     * constructor and reused by every saveItems call.
     */
    public final EntityInsertionAdapter<DrawerMenuAction> __insertionAdapterOfDrawerMenuAction;

    /**
     * One compiled DELETE shared by all clearItems calls. Each caller must release what it
     * acquires so that the next call can reuse the statement.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;

    public DrawerMenuDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDrawerMenuAction = new EntityInsertionAdapter<DrawerMenuAction>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that hits a key conflict overwrite the stored row
                // instead of failing the batch. nullif(?, 0) treats an id of 0 as "no id yet":
                // binding 0 writes NULL, while binding 7 writes 7.
                return "INSERT OR REPLACE INTO `Menu` (`id`,`label`,`shortLabel`,`url`,`iconImageUrl`,`iconTintColor`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DrawerMenuAction entity) {
                // The id is bound even when it is 0; the nullif in the SQL decides what is
                // actually stored.
                statement.bindLong(1, entity.getId());
                final ActionLink _tmpActionLink = entity.getActionLink();
                // A null ActionLink is stored as five NULL columns, the same shape as an
                // ActionLink whose five fields are all null. loadItems cannot tell these apart and
                // returns a null link for both.
                if (_tmpActionLink != null) {
                    if (_tmpActionLink.getLabel() == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, _tmpActionLink.getLabel());
                    }
                    if (_tmpActionLink.getShortLabel() == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, _tmpActionLink.getShortLabel());
                    }
                    if (_tmpActionLink.getUrl() == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, _tmpActionLink.getUrl());
                    }
                    if (_tmpActionLink.getIconImageUrl() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, _tmpActionLink.getIconImageUrl());
                    }
                    if (_tmpActionLink.getIconTintColor() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, _tmpActionLink.getIconTintColor());
                    }
                } else {
                    statement.bindNull(2);
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }
            }
        };
        this.__preparedStmtOfDeleteAllItems = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row of Menu is removed.
                final String _query = "DELETE FROM Menu";
                return _query;
            }
        };
    }

    @Override
    public Object clearItems(final Continuation<? super Unit> continuation) {
        // true is the in-transaction flag. The callable below still opens, marks and closes its
        // own transaction explicitly.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction opens and released last in
                // finally, after endTransaction. It therefore goes back to the shared slot even
                // when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItems.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // This is reached only if the delete did not throw; otherwise endTransaction
                    // ends the transaction without committing, and the rows stay.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllItems.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object saveItems(final List<DrawerMenuAction> actions,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // All items go through one adapter insert inside one transaction, so a failure
                    // on any item rolls back every insert made by this call.
                    __insertionAdapterOfDrawerMenuAction.insert(actions);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object loadItems(final Continuation<? super DrawerMenuAction[]> continuation) {
        final String _sql = "SELECT * FROM Menu";
        // The query takes zero bind arguments. It is released in the callable's finally, together
        // with the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means a plain read with no transaction. The cancellation signal lets cancelling
        // the calling coroutine cancel the running query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DrawerMenuAction[]>() {
            @Override
            public DrawerMenuAction[] call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shortLabel");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconImageUrl");
                    final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "iconTintColor");
                    // The array is sized from the row count up front and filled in cursor order by
                    // _index. An empty table gives a zero-length array, not null.
                    final DrawerMenuAction[] _result = new DrawerMenuAction[_cursor.getCount()];
                    int _index = 0;
                    while (_cursor.moveToNext()) {
                        final DrawerMenuAction _item;
                        final ActionLink _tmpActionLink;
                        // The entry gets a null ActionLink only when all five link columns are
                        // NULL. A single non-null column, for example only url set, yields an
                        // ActionLink whose other four fields are null.
                        if (_cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
                            _tmpActionLink = null;
                        } else {
                            final String _tmpLabel;
                            if (_cursor.isNull(_cursorIndexOfLabel)) {
                                _tmpLabel = null;
                            } else {
                                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                            }
                            final String _tmpShortLabel;
                            if (_cursor.isNull(_cursorIndexOfShortLabel)) {
                                _tmpShortLabel = null;
                            } else {
                                _tmpShortLabel = _cursor.getString(_cursorIndexOfShortLabel);
                            }
                            final String _tmpUrl;
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _tmpUrl = null;
                            } else {
                                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                            }
                            final String _tmpIconImageUrl;
                            if (_cursor.isNull(_cursorIndexOfIconImageUrl)) {
                                _tmpIconImageUrl = null;
                            } else {
                                _tmpIconImageUrl = _cursor.getString(_cursorIndexOfIconImageUrl);
                            }
                            final String _tmpIconTintColor;
                            if (_cursor.isNull(_cursorIndexOfIconTintColor)) {
                                _tmpIconTintColor = null;
                            } else {
                                _tmpIconTintColor = _cursor.getString(_cursorIndexOfIconTintColor);
                            }
                            _tmpActionLink = new ActionLink(_tmpLabel, _tmpShortLabel, _tmpUrl, _tmpIconImageUrl, _tmpIconTintColor);
                        }
                        _item = new DrawerMenuAction(_tmpActionLink);
                        final int _tmpId;
                        // The id is set after construction through setId, because the
                        // DrawerMenuAction constructor takes only the link.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result[_index] = _item;
                        _index++;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query is released, and both happen even when
                    // mapping a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveMenu(final CMActionLink[] menuActions,
            final Continuation<? super Unit> continuation) {
        // withTransaction suspends until the default body finishes. If that body throws,
        // everything it wrote through this database inside the block is rolled back.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> insertLinksInTransaction(menuActions, __cont), continuation);
    }

    /**
     * No type converters are needed: every column maps directly to an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Runs the interface's default implementation inside a transaction.
    private Object insertLinksInTransaction(final CMActionLink[] menuActions,
            final Continuation $completion) {
        // DrawerMenuDaoImpl.this is the receiver, so any store calls the default body makes land
        // on this class's methods.
        return DrawerMenuStore.DefaultImpls.saveMenu(DrawerMenuDaoImpl.this, menuActions, $completion);
    }
}
