/*
 * Backs CuratedDao with two generic helpers: insert runs one adapter batch in a transaction, and
 * execute runs one shared DELETE in a transaction. clearAll and saveCuratedLists call the
 * interface's default bodies through DefaultImpls inside withTransaction, so their several steps
 * commit as one. getCuratedList reads the list row, then its sections in id order, then each
 * section's places, all inside a single transaction so the parts stay consistent.
 */
package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinelio.client.data.model.cm.curated.CMCuratedList;
import com.prinelio.client.data.model.db.place.CuratedList;
import com.prinelio.client.data.model.db.place.CuratedListWithSections;
import com.prinelio.client.data.model.db.place.CuratedPlace;
import com.prinelio.client.data.model.db.place.CuratedSection;
import com.prinelio.client.data.model.db.place.CuratedSectionWithPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO behind CuratedDao. A list's sections are read in id order, each with its places.
 */
public final class CuratedDaoImpl implements CuratedDao {
    public final RoomDatabase __db;
    /**
     * There is one insertion adapter per table, and each is compiled once and reused.
     */
    public final EntityInsertionAdapter<CuratedList> __insertionAdapterOfCuratedList;
    public final EntityInsertionAdapter<CuratedSection> __insertionAdapterOfCuratedSection;
    public final EntityInsertionAdapter<CuratedPlace> __insertionAdapterOfCuratedPlace;
    public final SharedSQLiteStatement __preparedStmtOfClearLists;
    public final SharedSQLiteStatement __preparedStmtOfClearSections;
    public final SharedSQLiteStatement __preparedStmtOfClearPlaces;

    public CuratedDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCuratedList = new EntityInsertionAdapter<CuratedList>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row that conflicts on a key instead of failing the
                // batch.
                return "INSERT OR REPLACE INTO `CuratedList` (`id`,`name`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CuratedList entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
            }
        };
        this.__insertionAdapterOfCuratedSection = new EntityInsertionAdapter<CuratedSection>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CuratedSections` (`id`,`parentId`,`name`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CuratedSection entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getParentId());
                statement.bindString(3, entity.getName());
            }
        };
        this.__insertionAdapterOfCuratedPlace = new EntityInsertionAdapter<CuratedPlace>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CuratedPlaces` (`placeId`,`sectionId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CuratedPlace entity) {
                statement.bindLong(1, entity.getPlaceId());
                statement.bindLong(2, entity.getSectionId());
            }
        };
        // There is one reusable DELETE per table, built by the delete helper below.
        this.__preparedStmtOfClearLists = delete(__db, "DELETE FROM CuratedList");
        this.__preparedStmtOfClearSections = delete(__db, "DELETE FROM CuratedSections");
        this.__preparedStmtOfClearPlaces = delete(__db, "DELETE FROM CuratedPlaces");
    }

    /**
     * A SharedSQLiteStatement keeps one compiled statement that is handed out by acquire and given
     * back by release.
     */
    private static SharedSQLiteStatement delete(RoomDatabase db, final String sql) {
        return new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
    }

    /**
     * The whole list commits in one transaction or not at all. An empty list opens and commits a
     * transaction that does nothing.
     */
    private <T> Object insert(final EntityInsertionAdapter<T> adapter, final List<T> items, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    adapter.insert(items);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * The number of deleted rows is discarded.
     */
    private Object execute(final SharedSQLiteStatement statement, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = statement.acquire();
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
                    statement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertLists(List<CuratedList> lists, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfCuratedList, lists, continuation);
    }

    @Override
    public Object insertSections(List<CuratedSection> sections, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfCuratedSection, sections, continuation);
    }

    @Override
    public Object insertPlaces(List<CuratedPlace> places, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfCuratedPlace, places, continuation);
    }

    @Override
    public Object clearLists(Continuation<? super Unit> continuation) {
        return execute(__preparedStmtOfClearLists, continuation);
    }

    @Override
    public Object clearSections(Continuation<? super Unit> continuation) {
        return execute(__preparedStmtOfClearSections, continuation);
    }

    @Override
    public Object clearPlaces(Continuation<? super Unit> continuation) {
        return execute(__preparedStmtOfClearPlaces, continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        // The three clears share one transaction, so if any of them throws, all of them roll back.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> CuratedDao.DefaultImpls.clearAll(CuratedDaoImpl.this, __cont), continuation);
    }

    // Runs the interface's default implementation inside a database transaction.
    @Override
    public Object saveCuratedLists(final CMCuratedList[] lists, Continuation<? super Unit> continuation) {
        // The lists, sections and places commit together, so a failure while inserting places
        // leaves none of the new rows behind.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> CuratedDao.DefaultImpls.saveCuratedLists(CuratedDaoImpl.this, lists, __cont), continuation);
    }

    @Override
    public Object getCuratedList(final int id, Continuation<? super CuratedListWithSections> continuation) {
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Passing true runs the reads in one transaction, so the list, its sections and their
        // places come from the same state.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<CuratedListWithSections>() {
            @Override
            public CuratedListWithSections call() {
                __db.beginTransaction();
                try {
                    CuratedList list = null;
                    // The list is read first. If no list has this id, null is returned without
                    // querying the sections.
                    final RoomSQLiteQuery _listQuery = RoomSQLiteQuery.acquire("SELECT id, name FROM CuratedList WHERE id = ?", 1);
                    _listQuery.bindLong(1, id);
                    try (Cursor c = DBUtil.query(__db, _listQuery, false, null)) {
                        if (c.moveToFirst()) {
                            list = new CuratedList(c.getInt(0), c.getString(1));
                        }
                    } finally {
                        _listQuery.release();
                    }
                    if (list == null) {
                        // The transaction is marked successful before the null return, so
                        // endTransaction commits it rather than rolling it back.
                        __db.setTransactionSuccessful();
                        return null;
                    }
                    final List<CuratedSectionWithPlaces> sections = new ArrayList<>();
                    // Ordering by id gives the file order, because saveCuratedLists numbered the
                    // sections in that order.
                    final RoomSQLiteQuery _sectionQuery = RoomSQLiteQuery.acquire("SELECT id, parentId, name FROM CuratedSections WHERE parentId = ? ORDER BY id", 1);
                    _sectionQuery.bindLong(1, id);
                    try (Cursor c = DBUtil.query(__db, _sectionQuery, false, null)) {
                        while (c.moveToNext()) {
                            CuratedSection section = new CuratedSection(c.getInt(0), c.getInt(1), c.getString(2));
                            // Each section runs its own places query inside the same transaction.
                            sections.add(new CuratedSectionWithPlaces(section, placesOf(section.getId())));
                        }
                    } finally {
                        _sectionQuery.release();
                    }
                    __db.setTransactionSuccessful();
                    return new CuratedListWithSections(list, sections);
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Called only from inside getCuratedList's transaction. With no ORDER BY, places come back in
     * whatever order SQLite returns them.
     */
    private List<CuratedPlace> placesOf(int sectionId) {
        final List<CuratedPlace> places = new ArrayList<>();
        final RoomSQLiteQuery _query = RoomSQLiteQuery.acquire("SELECT placeId, sectionId FROM CuratedPlaces WHERE sectionId = ?", 1);
        _query.bindLong(1, sectionId);
        try (Cursor c = DBUtil.query(__db, _query, false, null)) {
            while (c.moveToNext()) {
                places.add(new CuratedPlace(c.getInt(0), c.getInt(1)));
            }
        } finally {
            _query.release();
        }
        return places;
    }

    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }
}
