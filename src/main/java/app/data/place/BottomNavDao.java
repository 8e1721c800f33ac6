/*
 * Persists a bottom navigation bar's style and its tabs in two SQLite tables through Room,
 * exposing each operation as a suspend-style method that takes a Continuation. The constructor
 * builds four reusable pieces tied to one RoomDatabase: an upsert adapter per table and a
 * delete-all statement per table. Every write method runs its SQL inside a transaction. The two
 * reads run a query, map the cursor to entity objects and release the query in a finally block.
 * The combined clear and saveNavBar operations delegate to the BottomNavBarStore default bodies
 * but wrap them in a single Room transaction, so their steps commit or roll back together.
 */
package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import com.prinelio.client.data.model.cm.navbar.CMNavBar;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.navbar.BottomNavBarStyle;
import com.prinelio.client.data.model.db.navbar.BottomNavBarTab;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertionAdapter;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class BottomNavDao implements BottomNavBarStore {
    /**
     * Shared by all adapters and statements below; every operation begins and ends its transaction
     * on this instance.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<BottomNavBarStyle> styleInsertAdapter;

    public final EntityInsertionAdapter<BottomNavBarTab> tabInsertAdapter;

    /**
     * Reused delete-all statement; a caller must acquire it and release it back when done, as
     * clearStyle does.
     */
    public final SharedSQLiteStatement clearStyleQuery;

    public final SharedSQLiteStatement clearTabsQuery;

    public BottomNavDao(RoomDatabase roomDatabase) {

        this.database = roomDatabase;

        this.styleInsertAdapter = new EntityInsertionAdapter<BottomNavBarStyle>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, BottomNavBarStyle bottomNavBarStyle) {

                // Bind indices 1 to 3 follow the column order in createQuery, so reordering
                // columns there means reordering these binds; a null color is stored as SQL NULL.
                if (bottomNavBarStyle.getBackgroundColor() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bottomNavBarStyle.getBackgroundColor());
                }

                if (bottomNavBarStyle.getTabTintColor() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bottomNavBarStyle.getTabTintColor());
                }

                if (bottomNavBarStyle.getSelectedTabTintColor() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, bottomNavBarStyle.getSelectedTabTintColor());
                }

                // The id goes last to match the query's final placeholder, where nullif turns an
                // id of 0 into NULL instead of writing key 0.
                statement.bindLong(4, bottomNavBarStyle.getId());
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes this an upsert: a row with the same id is replaced, so
                // saving a style with id 3 twice leaves one row with id 3.
                return "INSERT OR REPLACE INTO `BottomNavBar` (`backgroundColor`,`tabTintColor`,`selectedTabTintColor`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }
        };

        this.tabInsertAdapter = new EntityInsertionAdapter<BottomNavBarTab>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, BottomNavBarTab bottomNavBarTab) {
                // Unlike the style table, id is the first placeholder here; an id of 0 again
                // becomes NULL through nullif.
                statement.bindLong(1, bottomNavBarTab.getId());

                // The action link's five fields are flattened into columns 2 to 6 of the same tab
                // row.
                ActionLink link = bottomNavBarTab.getActionLink();

                if (link != null) {
                    if (link.getLabel() == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, link.getLabel());
                    }

                    if (link.getShortLabel() == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, link.getShortLabel());
                    }

                    if (link.getUrl() == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, link.getUrl());
                    }

                    if (link.getIconImageUrl() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, link.getIconImageUrl());
                    }

                    if (link.getIconTintColor() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, link.getIconTintColor());
                    }
                } else {
                    // A missing link writes NULL into all five columns; loadTabs reads such a row
                    // back as a tab with a null link.
                    statement.bindNull(2);
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BottomNavTabs` (`id`,`label`,`shortLabel`,`url`,`iconImageUrl`,`iconTintColor`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };

        // Has no WHERE clause, so every style row is removed whatever its id.
        this.clearStyleQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM BottomNavBar";
            }
        };

        this.clearTabsQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM BottomNavTabs";
            }
        };
    }

    /**
     * These static accessors let the anonymous Callables below reach the fields through an
     * explicit instance.
     */
    public static RoomDatabase getDatabase(BottomNavDao bottomNavDao) {
        return bottomNavDao.database;
    }

    public static EntityInsertionAdapter getStyleInsertAdapter(BottomNavDao bottomNavDao) {
        return bottomNavDao.styleInsertAdapter;
    }

    public static EntityInsertionAdapter getTabInsertAdapter(BottomNavDao bottomNavDao) {
        return bottomNavDao.tabInsertAdapter;
    }

    public static SharedSQLiteStatement getClearStyleQuery(BottomNavDao bottomNavDao) {
        return bottomNavDao.clearStyleQuery;
    }

    public static SharedSQLiteStatement getClearTabsQuery(BottomNavDao bottomNavDao) {
        return bottomNavDao.clearTabsQuery;
    }

    /**
     * Always returns an empty, immutable list.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    // Runs the interface's default body for clear()
    private Object resetNavBarDefault(Continuation continuation) {
        return BottomNavBarStore.DefaultImpls.clear(this, continuation);
    }

    // Runs the interface's default body for saveNavBar()
    private Object saveNavBarDefault(CMNavBar bar, Continuation continuation) {
        return BottomNavBarStore.DefaultImpls.saveNavBar(this, bar, continuation);
    }

    @Override
    // BottomNavBarStore
    public Object clear(Continuation<? super Unit> continuation) {
        BottomNavDao dao = this;
        // withTransaction suspends until the default clear body finishes; if that body throws, the
        // transaction rolls back and any delete it made is undone.
        return RoomDatabaseKt.withTransaction(database, continuation1 -> {
            return dao.resetNavBarDefault(continuation1);
        }, continuation);
    }

    @Override
    // BottomNavBarStore
    public Object clearStyle(Continuation<? super Unit> continuation) {

        // The second argument true marks this as transactional work for Room's coroutine
        // execution.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = BottomNavDao.getClearStyleQuery(BottomNavDao.this).acquire();

                // The statement is acquired before the transaction opens and released only after
                // it ends, so the finally block covers both.
                BottomNavDao.getDatabase(BottomNavDao.this).beginTransaction();

                try {
                    // If this throws, setTransactionSuccessful is skipped and endTransaction rolls
                    // the delete back.
                    statement.executeUpdateDelete();
                    BottomNavDao.getDatabase(BottomNavDao.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BottomNavDao.getDatabase(BottomNavDao.this).endTransaction();
                    // Releasing returns the statement for reuse by the next clearStyle call;
                    // skipping it would leave the statement held.
                    BottomNavDao.getClearStyleQuery(BottomNavDao.this).release(statement);
                }
            }
        }, continuation);
    }

    @Override
    // BottomNavBarStore
    public Object clearTabs(Continuation<? super Unit> continuation) {

        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Same sequence as clearStyle, on the tabs table: acquire, begin, delete, mark
                // success, then end and release in finally.
                SupportSQLiteStatement statement = BottomNavDao.getClearTabsQuery(BottomNavDao.this).acquire();

                BottomNavDao.getDatabase(BottomNavDao.this).beginTransaction();

                try {
                    statement.executeUpdateDelete();
                    BottomNavDao.getDatabase(BottomNavDao.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BottomNavDao.getDatabase(BottomNavDao.this).endTransaction();
                    BottomNavDao.getClearTabsQuery(BottomNavDao.this).release(statement);
                }
            }
        }, continuation);
    }

    @Override
    // BottomNavBarStore
    public Object loadStyle(Continuation<? super BottomNavBarStyle> continuation) {
        // LIMIT 1 means at most one style is read even if several rows exist; the 0 is the number
        // of bind arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BottomNavBar LIMIT 1", 0);

        // The signal lets a cancelled coroutine abort the running query.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        RoomDatabase database = this.database;

        // false because this is a read, so no transaction is requested.
        return CoroutinesRoom.execute(database, false,
                cancellationSignal,
                new Callable<BottomNavBarStyle>() {
                    @Override
                    public BottomNavBarStyle call() throws Exception {
                        Cursor cursor = DBUtil.query(BottomNavDao.this.database, query, false, null);
                        try {
                            // getColumnIndexOrThrow throws if the table lacks the column, instead
                            // of returning -1 and failing later.
                            int backgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backgroundColor");
                            int tabTintColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tabTintColor");
                            int selectedTabTintColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "selectedTabTintColor");
                            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");

                            // Stays null when the table is empty, so callers get null rather than
                            // a default style.
                            BottomNavBarStyle style = null;

                            if (cursor.moveToFirst()) {
                                style = new BottomNavBarStyle(
                                        cursor.isNull(backgroundColorIndex) ? null : cursor.getString(backgroundColorIndex),
                                        cursor.isNull(tabTintColorIndex) ? null : cursor.getString(tabTintColorIndex),
                                        cursor.isNull(selectedTabTintColorIndex) ? null : cursor.getString(selectedTabTintColorIndex));
                                // The id is not a constructor argument, so it is set after
                                // construction.
                                style.setId(cursor.getInt(idIndex));
                            }

                            return style;
                        } finally {
                            // Runs even if mapping throws; the query goes back to Room's pool and
                            // must not be used afterwards.
                            cursor.close();
                            query.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    // BottomNavBarStore
    public Object loadTabs(Continuation<? super BottomNavBarTab[]> continuation) {
        // There is no ORDER BY, so tabs come back in whatever order SQLite returns them.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BottomNavTabs", 0);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        RoomDatabase roomDatabase = this.database;

        return CoroutinesRoom.execute(roomDatabase, false, cancellationSignal, new Callable<BottomNavBarTab[]>() {
            @Override
            public BottomNavBarTab[] call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
                    int shortLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shortLabel");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int iconImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconImageUrl");

                    int iconTintColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iconTintColor");
                    // Sized from the row count up front; an empty table yields a zero-length
                    // array, never null.
                    BottomNavBarTab[] tabs = new BottomNavBarTab[cursor.getCount()];

                    int i = 0;

                    // The cursor starts before the first row, so moveToNext visits each row once
                    // while i tracks the next free slot.
                    while (cursor.moveToNext()) {
                        ActionLink link;
                        // A link is rebuilt if any of its five columns is non-null; for example a
                        // NULL label with a set url still gives a link whose label is null.
                        if (cursor.isNull(labelIndex) && cursor.isNull(shortLabelIndex) && cursor.isNull(urlIndex) && cursor.isNull(iconImageUrlIndex) && cursor.isNull(iconTintColorIndex)) {
                            link = null;
                        } else {
                            link = new ActionLink(cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex),
                                    cursor.isNull(shortLabelIndex) ? null : cursor.getString(shortLabelIndex),
                                    cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex),
                                    cursor.isNull(iconImageUrlIndex) ? null : cursor.getString(iconImageUrlIndex),
                                    cursor.isNull(iconTintColorIndex) ? null : cursor.getString(iconTintColorIndex));
                        }

                        BottomNavBarTab tab = new BottomNavBarTab(link);
                        tab.setId(cursor.getInt(idIndex));
                        tabs[i] = tab;
                        i++;
                    }

                    return tabs;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    // BottomNavBarStore
    public Object saveNavBar(CMNavBar bar, Continuation<? super Unit> continuation) {
        BottomNavDao dao = this;
        // Routes the interface's default save logic through one transaction, so a failure partway
        // leaves the tables as they were.
        return RoomDatabaseKt.withTransaction(database, continuation1 -> {
            return dao.saveNavBarDefault(bar, continuation1);
        }, continuation);
    }

    @Override
    // BottomNavBarStore
    public Object saveStyle(BottomNavBarStyle style, Continuation<? super Unit> continuation) {
        // The insert and the commit run together, so a throwing insert leaves no partial row.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                BottomNavDao.getDatabase(BottomNavDao.this).beginTransaction();

                try {
                    BottomNavDao.getStyleInsertAdapter(BottomNavDao.this).insert(style);
                    BottomNavDao.getDatabase(BottomNavDao.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BottomNavDao.getDatabase(BottomNavDao.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    // BottomNavBarStore
    public Object saveTabs(List<BottomNavBarTab> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                BottomNavDao.getDatabase(BottomNavDao.this).beginTransaction();

                try {
                    // The whole list is inserted in this one transaction, so either every tab is
                    // written or none; a tab whose id already exists replaces that row.
                    BottomNavDao.getTabInsertAdapter(BottomNavDao.this).insert(list);
                    BottomNavDao.getDatabase(BottomNavDao.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BottomNavDao.getDatabase(BottomNavDao.this).endTransaction();
                }
            }
        }, continuation);
    }
}
