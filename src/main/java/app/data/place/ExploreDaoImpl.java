/*
 * Keeps explore panels and their actions in two tables, ExplorePanelData and ExploreActions, both
 * tied to a site id, and reads them back as a map from each panel to its actions. The constructor
 * builds two insert adapters and two shared delete statements. The clear, save and
 * getActionsBySite methods each run one Callable through CoroutinesRoom.execute, and that Callable
 * opens and closes its own transaction. getActionsBySite joins the tables on siteId and groups the
 * flat joined rows into the map. reload and saveExploreData run the interface's default bodies
 * under RoomDatabaseKt.withTransaction with this instance as receiver, so each body's writes
 * commit or roll back together.
 */
package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import com.prinelio.client.data.model.cm.explore.CMExplorePanelData;
import com.prinelio.client.data.model.db.map.ExploreAction;
import com.prinelio.client.data.model.db.map.ExplorePanelData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

public final class ExploreDaoImpl implements ExploreDataStore {
    /**
     * Database shared by both adapters, both delete statements and every query and transaction
     * below.
     */
    public final RoomDatabase __db;

    /**
     * Writes ExploreActions rows. Here id is the last parameter, not the first as in the Menu
     * table's insert.
     */
    public final EntityInsertionAdapter<ExploreAction> __insertionAdapterOfExploreAction;

    /**
     * Writes ExplorePanelData rows, made of a siteId and a nullable title.
     */
    public final EntityInsertionAdapter<ExplorePanelData> __insertionAdapterOfExplorePanelData;

    /**
     * Shared DELETE for the actions table only; it does not touch panels.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllActions;

    /**
     * Shared DELETE for the panels table only; it does not touch actions.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllPanels;

    public ExploreDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExplorePanelData = new EntityInsertionAdapter<ExplorePanelData>(__db) {
            @Override
            public String createQuery() {
                // siteId is bound as it is, with no nullif, so a panel with siteId 0 is stored
                // under 0. On a key conflict, OR REPLACE overwrites the stored row.
                return "INSERT OR REPLACE INTO `ExplorePanelData` (`siteId`,`title`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ExplorePanelData entity) {
                statement.bindLong(1, entity.getSiteId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
            }
        };
        this.__insertionAdapterOfExploreAction = new EntityInsertionAdapter<ExploreAction>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) applies only to the sixth parameter, id. An id of 0 is written as
                // NULL, while a siteId of 0 is still written as 0.
                return "INSERT OR REPLACE INTO `ExploreActions` (`siteId`,`label`,`url`,`iconImageUrl`,`iconTintColor`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ExploreAction entity) {
                statement.bindLong(1, entity.getSiteId());
                if (entity.getLabel() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getLabel());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUrl());
                }
                if (entity.getIconImageUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIconImageUrl());
                }
                if (entity.getIconTintColor() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIconTintColor());
                }
                // The id is bound last to match its position in the column list of the SQL above.
                statement.bindLong(6, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteAllPanels = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This removes every panel. Actions stay until clearActions runs, so clearing one
                // table leaves the rows of the other in place.
                final String _query = "DELETE FROM ExplorePanelData";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllActions = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ExploreActions";
                return _query;
            }
        };
    }

    @Override
    public Object clearActions(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released after
                // endTransaction in finally, so it returns to the shared slot even when the delete
                // throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllActions.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllActions.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object clearPanels(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Same acquire, transaction and release order as clearActions, here on the panels
                // statement.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPanels.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllPanels.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getActionsBySite(final int siteId,
            final Continuation<? super Map<ExplorePanelData, ? extends List<ExploreAction>>> continuation) {
        // This is an inner join, so a panel with no action rows for the site produces no rows and
        // is absent from the map. IS compares like = but also matches NULL to NULL; the bound long
        // is never NULL, so it acts as plain equality on siteId.
        final String _sql = "SELECT * FROM ExplorePanelData JOIN ExploreActions ON ExplorePanelData.siteId = ExploreActions.siteId AND ExplorePanelData.siteId IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // siteId is bound once, before the callable runs. The query object is released in the
        // cursor's finally.
        _statement.bindLong(_argIndex, siteId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // true here, plus the explicit transaction below, makes the read of both tables happen
        // inside one transaction.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Map<ExplorePanelData, ? extends List<ExploreAction>>>() {
            @Override
            public Map<ExplorePanelData, ? extends List<ExploreAction>> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        // All four siteId lookups use the same name on the same cursor, so they
                        // return the same column index. The join makes both tables' siteId equal
                        // on every row, so it does not matter which table that column comes from.
                        final int _cursorIndexOfSiteId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
                        final int _cursorIndexOfSiteId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
                        final int _cursorIndexOfSiteId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
                        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconImageUrl");
                        final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "iconTintColor");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        // LinkedHashMap keeps the panels in the order their first row appears in
                        // the cursor. If no rows match, an empty map is returned.
                        final Map<ExplorePanelData, List<ExploreAction>> _result = new LinkedHashMap<ExplorePanelData, List<ExploreAction>>();
                        while (_cursor.moveToNext()) {
                            final ExplorePanelData _key;
                            final int _tmpSiteId;
                            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
                            final String _tmpTitle;
                            if (_cursor.isNull(_cursorIndexOfTitle)) {
                                _tmpTitle = null;
                            } else {
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                            }
                            final int _tmpSiteId_1;
                            _tmpSiteId_1 = _cursor.getInt(_cursorIndexOfSiteId_1);
                            _key = new ExplorePanelData(_tmpSiteId, _tmpTitle);
                            // Rows are grouped by key equality: a later row whose ExplorePanelData
                            // equals an earlier key appends to that key's list. For example, rows
                            // (5, Food, a1) and (5, Food, a2) give one entry holding [a1, a2],
                            // provided ExplorePanelData compares by value.
                            List<ExploreAction> _tmpRelation = _result.get(_key);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<ExploreAction>();
                                _result.put(_key, _tmpRelation);
                            }
                            // The panel is already in the map before this check. A row whose
                            // action columns are all NULL therefore keeps the panel, possibly with
                            // an empty list, and adds no action.
                            if (_cursor.isNull(_cursorIndexOfSiteId_2) && _cursor.isNull(_cursorIndexOfSiteId_3) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor) && _cursor.isNull(_cursorIndexOfId)) {
                                continue;
                            }
                            final ExploreAction _item_1;
                            final int _tmpSiteId_2;
                            _tmpSiteId_2 = _cursor.getInt(_cursorIndexOfSiteId_2);
                            final int _tmpSiteId_3;
                            _tmpSiteId_3 = _cursor.getInt(_cursorIndexOfSiteId_3);
                            final String _tmpLabel;
                            if (_cursor.isNull(_cursorIndexOfLabel)) {
                                _tmpLabel = null;
                            } else {
                                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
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
                            _item_1 = new ExploreAction(_tmpSiteId_2, _tmpLabel, _tmpUrl, _tmpIconImageUrl, _tmpIconTintColor);
                            // The action id is read from the id column and set after construction,
                            // because the constructor takes only siteId and the four text fields.
                            _item_1.setId(_cursor.getInt(_cursorIndexOfId));
                            _tmpRelation.add(_item_1);
                        }
                        // The transaction is marked successful only after every row has been
                        // mapped. A throw while mapping skips this line, and endTransaction then
                        // ends without committing.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // The cursor and query are released before the outer finally ends the
                        // transaction.
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveActions(final List<ExploreAction> actions,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The whole list is inserted once inside one transaction, so a failing item
                    // rolls back the entire batch.
                    __insertionAdapterOfExploreAction.insert(actions);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object savePanels(final List<ExplorePanelData> panels,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Panels and actions are saved by separate calls, each with its own
                    // transaction. Saving both together atomically needs an outer transaction,
                    // such as the one saveExploreData opens.
                    __insertionAdapterOfExplorePanelData.insert(panels);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object reload(final Continuation<? super Unit> continuation) {
        // The default reload body runs under withTransaction, so all of its writes commit together
        // or none of them do.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> deleteAllPanelsInTransaction(__cont), continuation);
    }

    @Override
    public Object saveExploreData(final CMExplorePanelData[] panels,
            final Continuation<? super Unit> continuation) {
        // The default saveExploreData body runs with the given panels array inside one
        // transaction; a throw anywhere in it rolls back all of its writes.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> insertPanelsInTransaction(panels, __cont), continuation);
    }

    /**
     * No type converters are needed: every column is an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Run the interface's default implementations inside a transaction.
    private Object deleteAllPanelsInTransaction(final Continuation $completion) {
        // ExploreDaoImpl.this is the receiver, so any store calls inside the default body reach
        // this class's methods.
        return ExploreDataStore.DefaultImpls.reload(ExploreDaoImpl.this, $completion);
    }

    private Object insertPanelsInTransaction(final CMExplorePanelData[] panels,
            final Continuation $completion) {
        return ExploreDataStore.DefaultImpls.saveExploreData(ExploreDaoImpl.this, panels, $completion);
    }
}
