/*
 * Saves, clears and looks up type-ahead suggestions by id in the TypeAhead table. The constructor
 * prepares one insert adapter and one shared delete statement. saveTypeAheadSuggestions and
 * deleteTypeAheadSuggestions run these through CoroutinesRoom.execute, while
 * getTypeAheadSuggestion runs a single-id query outside any transaction. Reading rebuilds the
 * nested ActionLink from the five text columns, and a set of columns that is entirely NULL becomes
 * a null link.
 */
package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Keeps TypeAheadSuggestion rows in the TypeAhead table and flattens the nested ActionLink into
 * five nullable text columns. Every write runs its statement between __db.beginTransaction() and __db.endTransaction().
 * __db.setTransactionSuccessful() is reached only when nothing before it threw.
 */
public final class TypeAheadDaoImpl implements TypeAheadDao {
    /**
     * Database that both the adapter and the delete statement are bound to; every query in this
     * class runs against it.
     */
    public final RoomDatabase __db;

    /**
     * Writes TypeAheadSuggestion rows; its SQL and binding are fixed in the constructor.
     */
    public final EntityInsertionAdapter<TypeAheadSuggestion> __insertionAdapterOfTypeAheadSuggestion;

    /**
     * One compiled DELETE, acquired and released around each deleteTypeAheadSuggestions call.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;

    public TypeAheadDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTypeAheadSuggestion = new EntityInsertionAdapter<TypeAheadSuggestion>(__db) {
            @Override
            public String createQuery() {
                // Unlike the Menu and ExploreActions inserts, id is bound directly with no nullif,
                // so an id of 0 is stored as 0. OR REPLACE makes a row that hits a key conflict
                // overwrite the stored row rather than fail the batch.
                return "INSERT OR REPLACE INTO `TypeAhead` (`id`,`label`,`shortLabel`,`url`,`iconImageUrl`,`iconTintColor`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final TypeAheadSuggestion entity) {
                statement.bindLong(1, entity.getId());
                final ActionLink _tmpActionLink = entity.getActionLink();
                // A null ActionLink and an ActionLink whose five fields are all null are stored
                // the same way, as five NULLs. getTypeAheadSuggestion returns a null link for
                // both.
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
                // There is no WHERE clause, so every suggestion is removed.
                final String _query = "DELETE FROM TypeAhead";
                return _query;
            }
        };
    }

    @Override
    public Object deleteTypeAheadSuggestions(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction and released after endTransaction in finally, so
                // the shared statement is returned even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItems.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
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
    public Object getTypeAheadSuggestion(final int id, final Continuation<? super TypeAheadSuggestion> continuation) {
        // The query has one bind argument, the id. It is bound before the callable runs and
        // released in the callable's finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TypeAhead WHERE id = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means a plain read with no transaction. The cancellation signal cancels the query
        // if the caller's coroutine is cancelled.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TypeAheadSuggestion>() {
            @Override
            public TypeAheadSuggestion call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shortLabel");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconImageUrl");
                    final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "iconTintColor");
                    final TypeAheadSuggestion _result;
                    // Only the first row is read. No match returns null, and any further rows the
                    // query returns are ignored.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final ActionLink _tmpActionLink;
                        // The link is built when at least one of the five columns is non-NULL. For
                        // example, if only iconTintColor is set, the result is an ActionLink with
                        // four null fields.
                        if (!_cursor.isNull(_cursorIndexOfLabel) || !_cursor.isNull(_cursorIndexOfShortLabel) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfIconImageUrl) || !_cursor.isNull(_cursorIndexOfIconTintColor)) {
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
                        } else {
                            _tmpActionLink = null;
                        }
                        // The id is passed through the constructor here, not through setId as the
                        // other tables' readers do.
                        _result = new TypeAheadSuggestion(_tmpId, _tmpActionLink);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The cursor closes first and the query is released second, both even when
                    // reading a column throws.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveTypeAheadSuggestions(final List<TypeAheadSuggestion> objects, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is inserted once inside one transaction, so a failure on any
                    // element rolls back every row of this call.
                    __insertionAdapterOfTypeAheadSuggestion.insert(objects);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are needed: the id is an int and the other five columns are Strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
