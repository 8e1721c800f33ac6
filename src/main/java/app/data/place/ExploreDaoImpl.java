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

import app.coroutines.h0_2;
import app.coroutines.j0_2;
import app.coroutines.l0_2;
import app.coroutines.n_2;
import app.coroutines.q_2;

import p3.k_2;

import app.io.b_2;
import app.io.c_2;

/**
 * Keeps explore panels in ExplorePanelData and their actions in ExploreActions, with the two
 * joined on siteId. Panels and actions are saved and cleared by separate methods.
 */
public final class ExploreDaoImpl implements ExploreDataStore {
    public final RoomDatabase __db;

    public final q_2<ExploreAction> __insertionAdapterOfExploreAction;

    public final q_2<ExplorePanelData> __insertionAdapterOfExplorePanelData;

    public final l0_2 __preparedStmtOfDeleteAllActions;

    public final l0_2 __preparedStmtOfDeleteAllPanels;

    public ExploreDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExplorePanelData = new q_2<ExplorePanelData>(__db) {
            @Override
            public String d() {
                return "INSERT OR REPLACE INTO `ExplorePanelData` (`siteId`,`title`) VALUES (?,?)";
            }

            @Override
            public void g(final k_2 statement, final ExplorePanelData entity) {
                statement.P(1, entity.getSiteId());
                if (entity.getTitle() == null) {
                    statement.o0(2);
                } else {
                    statement.t(2, entity.getTitle());
                }
            }
        };
        this.__insertionAdapterOfExploreAction = new q_2<ExploreAction>(__db) {
            @Override
            public String d() {
                // nullif(?, 0) stores NULL instead of an id of 0. If id is an INTEGER PRIMARY KEY,
                // SQLite then assigns a fresh rowid. This means several new actions with id 0
                // become separate rows instead of each replacing the row keyed 0.
                return "INSERT OR REPLACE INTO `ExploreActions` (`siteId`,`label`,`url`,`iconImageUrl`,`iconTintColor`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void g(final k_2 statement, final ExploreAction entity) {
                statement.P(1, entity.getSiteId());
                if (entity.getLabel() == null) {
                    statement.o0(2);
                } else {
                    statement.t(2, entity.getLabel());
                }
                if (entity.getUrl() == null) {
                    statement.o0(3);
                } else {
                    statement.t(3, entity.getUrl());
                }
                if (entity.getIconImageUrl() == null) {
                    statement.o0(4);
                } else {
                    statement.t(4, entity.getIconImageUrl());
                }
                if (entity.getIconTintColor() == null) {
                    statement.o0(5);
                } else {
                    statement.t(5, entity.getIconTintColor());
                }
                // The id is bound last, at position 6, because that is where the nullif
                // placeholder sits in the VALUES list.
                statement.P(6, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteAllPanels = new l0_2(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM ExplorePanelData";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllActions = new l0_2(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM ExploreActions";
                return _query;
            }
        };
    }

    @Override
    public Object clearActions(final Continuation<? super Unit> continuation) {
        return n_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // As in the other clear methods, i() and the f() hand-back run in finally even if
                // the delete throws.
                final k_2 _stmt = __preparedStmtOfDeleteAllActions.a();
                __db.e();
                try {
                    _stmt.y();
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                    __preparedStmtOfDeleteAllActions.f(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object clearPanels(final Continuation<? super Unit> continuation) {
        return n_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final k_2 _stmt = __preparedStmtOfDeleteAllPanels.a();
                __db.e();
                try {
                    _stmt.y();
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                    __preparedStmtOfDeleteAllPanels.f(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getActionsBySite(final int siteId,
            final Continuation<? super Map<ExplorePanelData, ? extends List<ExploreAction>>> continuation) {
        // Because this is an inner JOIN, a panel with no matching actions yields no rows and is
        // missing from the map, not mapped to an empty list. IS behaves like = here because the
        // bound int is never NULL.
        final String _sql = "SELECT * FROM ExplorePanelData JOIN ExploreActions ON ExplorePanelData.siteId = ExploreActions.siteId AND ExplorePanelData.siteId IS ?";
        final j0_2 _statement = j0_2.i(_sql, 1);
        int _argIndex = 1;
        _statement.P(_argIndex, siteId);
        final CancellationSignal _cancellationSignal = c_2.a();
        // Reading, grouping and D() all happen inside one e()/i() pair. D() is reached only after
        // the last row has been read.
        return n_2.a(__db, true, _cancellationSignal, new Callable<Map<ExplorePanelData, ? extends List<ExploreAction>>>() {
            @Override
            public Map<ExplorePanelData, ? extends List<ExploreAction>> call() throws Exception {
                __db.e();
                try {
                    final Cursor _cursor = c_2.c(__db, _statement, false, null);
                    try {
                        // Both tables have a siteId column, so all four siteId lookups resolve the
                        // same name. The join condition makes both values equal, so whichever
                        // column is picked gives the same number.
                        final int _cursorIndexOfSiteId = b_2.e(_cursor, "siteId");
                        final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
                        final int _cursorIndexOfSiteId_1 = b_2.e(_cursor, "siteId");
                        final int _cursorIndexOfSiteId_2 = b_2.e(_cursor, "siteId");
                        final int _cursorIndexOfSiteId_3 = b_2.e(_cursor, "siteId");
                        final int _cursorIndexOfLabel = b_2.e(_cursor, "label");
                        final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
                        final int _cursorIndexOfIconImageUrl = b_2.e(_cursor, "iconImageUrl");
                        final int _cursorIndexOfIconTintColor = b_2.e(_cursor, "iconTintColor");
                        final int _cursorIndexOfId = b_2.e(_cursor, "id");
                        // LinkedHashMap keeps panels in the order their first row appears, and
                        // later rows for the same panel append to that panel's list.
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
                            // Grouping relies on how ExplorePanelData compares keys. Two rows
                            // share a list only when their siteId/title keys compare equal.
                            List<ExploreAction> _tmpRelation = _result.get(_key);
                            if (_tmpRelation == null) {
                                _tmpRelation = new ArrayList<ExploreAction>();
                                _result.put(_key, _tmpRelation);
                            }
                            // A row whose action columns are all NULL leaves its panel in the map
                            // with an empty list instead of adding a blank action.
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
                            // The ExploreAction constructor takes no id, so the stored id is set
                            // afterwards.
                            _item_1.setId(_cursor.getInt(_cursorIndexOfId));
                            _tmpRelation.add(_item_1);
                        }
                        // If reading throws, D() is skipped. The inner finally closes the cursor
                        // first, then the outer finally runs i().
                        __db.D();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.o();
                    }
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveActions(final List<ExploreAction> actions,
            final Continuation<? super Unit> continuation) {
        return n_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.e();
                try {
                    __insertionAdapterOfExploreAction.h(actions);
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object savePanels(final List<ExplorePanelData> panels,
            final Continuation<? super Unit> continuation) {
        return n_2.b(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.e();
                try {
                    __insertionAdapterOfExplorePanelData.h(panels);
                    __db.D();
                    return Unit.INSTANCE;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object reload(final Continuation<? super Unit> continuation) {
        // The continuation is passed straight through. The default reload gets this DAO as its
        // receiver, so its table calls land on the methods above.
        return h0_2.d(__db, (__cont) -> deleteAllPanelsInTransaction(__cont), continuation);
    }

    @Override
    public Object saveExploreData(final CMExplorePanelData[] panels,
            final Continuation<? super Unit> continuation) {
        // The panels array is captured by the lambda and handed unchanged to the default
        // saveExploreData.
        return h0_2.d(__db, (__cont) -> insertPanelsInTransaction(panels, __cont), continuation);
    }

    /**
     * No type converters are needed because every column is an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Run the interface's default implementations inside a transaction.
    private Object deleteAllPanelsInTransaction(final Continuation $completion) {
        return ExploreDataStore.DefaultImpls.reload(ExploreDaoImpl.this, $completion);
    }

    private Object insertPanelsInTransaction(final CMExplorePanelData[] panels,
            final Continuation $completion) {
        return ExploreDataStore.DefaultImpls.saveExploreData(ExploreDaoImpl.this, panels, $completion);
    }
}
