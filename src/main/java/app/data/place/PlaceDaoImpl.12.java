package app.data.place;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.prinelio.client.data.model.cm.place.CMPlace;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.HoursException;
import com.prinelio.client.data.model.db.place.Landmark;
import com.prinelio.client.data.model.db.place.Place;
import com.prinelio.client.data.model.db.place.PlaceAction;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.Poi;
import com.prinelio.client.data.model.db.place.Site;
import converters.DailyScheduleTypeConverter;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation of PlaceDataSource. Each suspend method takes a Continuation and returns
 * Object, which is either the result or the coroutine-suspended marker.
 */
public final class PlaceDaoImpl implements PlaceDataSource {
    public final RoomDatabase database;

    public final DailyScheduleTypeConverter converters = new DailyScheduleTypeConverter();

    /**
     * Every save method calls one of these adapters inside an explicit transaction. A multi-row
     * list is therefore committed as a unit.
     */
    public final EntityInsertionAdapter<Site> siteInsertionAdapter;
    public final EntityInsertionAdapter<Building> buildingInsertionAdapter;
    public final EntityInsertionAdapter<Floor> floorInsertionAdapter;
    public final EntityInsertionAdapter<Poi> poiInsertionAdapter;
    public final EntityInsertionAdapter<HoursException> hoursExceptionInsertionAdapter;
    public final EntityInsertionAdapter<DailySchedule> dailyScheduleInsertionAdapter;
    /**
     * A shared statement is compiled once and reused. Each acquire must be paired with a release,
     * or later calls compile a fresh copy instead of reusing it.
     */
    public final SharedSQLiteStatement deleteAllSitesStatement;
    public final SharedSQLiteStatement deleteAllPlacesStatement;

    @Override
    public Object clearDailySchedules(Continuation<? super Unit> continuation) {
        // Passing true for inTransaction makes Room run the callable on its transaction executor,
        // off the caller's thread, so the delete can be called from main-thread coroutines.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction opens. The finally block
                // releases it after the transaction ends, whether the delete succeeded or threw.
                SupportSQLiteStatement stmt = PlaceDaoImpl.getDeleteAllPlacesStatement(PlaceDaoImpl.this).acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    // This line is reached only if the delete did not throw. Without it,
                    // endTransaction rolls the delete back.
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction must run even on failure, or the connection stays inside an
                    // open transaction and blocks later writers.
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    // Release comes last, so the statement is returned only after it is no longer
                    // part of a live transaction.
                    PlaceDaoImpl.getDeleteAllPlacesStatement(PlaceDaoImpl.this).release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object savePlaceActions(List<PlaceAction> placeActionList, Continuation<? super Unit> continuation) {
        // Same pattern as the clear methods, but the adapter binds and executes one insert per
        // list element. An empty list inserts nothing and still commits an empty transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getPlaceActionInsertionAdapter(PlaceDaoImpl.this).insert(placeActionList);
                    // If any row's insert throws, this line is skipped and every row from this
                    // list is rolled back together, not just the failing one.
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object savePlaceMedia(List<PlaceMedia> placeMediaList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getPlaceMediaInsertionAdapter(PlaceDaoImpl.this).insert(placeMediaList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearPlaceActions(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = PlaceDaoImpl.getDeleteBuildingsStatement(PlaceDaoImpl.this).acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    PlaceDaoImpl.getDeleteBuildingsStatement(PlaceDaoImpl.this).release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getFloorByMapIds(int placeId, int floorId, int siteId, Continuation<? super Floor> continuation) {
        // The interface's default implementation runs inside one Room transaction. Every query it
        // issues sees the same database state, and the result is passed to the caller's
        // continuation.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> getFloorDefault(placeId, floorId, siteId, innerContinuation), continuation);
    }

    @Override
    public Object getPlaceByDepartmentId(String key, Continuation<? super Place> continuation) {
        // Wrapped in withTransaction like getFloorByMapIds. The key is passed through unchanged to
        // the default lookup.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> getPlaceDefaultByKey(key, innerContinuation), continuation);
    }

    @Override
    public Object saveSites(List<Site> siteList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getSiteInsertionAdapter(PlaceDaoImpl.this).insert(siteList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object savePlaces(CMPlace[] cmPlaceArr, Continuation<? super Unit> continuation) {
        // The whole array goes through the default implementation inside a single transaction. If
        // that code throws partway, all of its writes are undone, so a half-saved batch is never
        // left behind.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> insertPlacesDefault(cmPlaceArr, innerContinuation), continuation);
    }

    @Override
    public Object clearPlaceMedia(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = PlaceDaoImpl.getDeleteAllSitesStatement(PlaceDaoImpl.this).acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    PlaceDaoImpl.getDeleteAllSitesStatement(PlaceDaoImpl.this).release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getFloorMapKey(int placeId, int floorId, int siteId, Continuation<? super String> continuation) {
        // Takes the same three ids as getFloorByMapIds but returns a String from the default
        // helper. Both run in their own transaction, so two calls may see different data if a
        // write lands in between.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> getFloorDefaultAlt(placeId, floorId, siteId, innerContinuation), continuation);
    }

    @Override
    public Object clearFloors(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = PlaceDaoImpl.getDeleteFloorsStatement(PlaceDaoImpl.this).acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    PlaceDaoImpl.getDeleteFloorsStatement(PlaceDaoImpl.this).release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object clearPois(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = PlaceDaoImpl.getDeletePoisStatement(PlaceDaoImpl.this).acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    PlaceDaoImpl.getDeletePoisStatement(PlaceDaoImpl.this).release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object saveFloors(List<Floor> floorList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getFloorInsertionAdapter(PlaceDaoImpl.this).insert(floorList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object savePois(List<Poi> poiList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getPoiInsertionAdapter(PlaceDaoImpl.this).insert(poiList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearSurfaceParkingIds(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = PlaceDaoImpl.getDeleteLandmarksStatement(PlaceDaoImpl.this).acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    PlaceDaoImpl.getDeleteLandmarksStatement(PlaceDaoImpl.this).release(stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object saveLandmarks(List<Landmark> landmarkList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getLandmarkInsertionAdapter(PlaceDaoImpl.this).insert(landmarkList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearHoursExceptions(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = PlaceDaoImpl.getDeletePlacesStatement(PlaceDaoImpl.this).acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    PlaceDaoImpl.getDeletePlacesStatement(PlaceDaoImpl.this).release(stmt);
                }
            }
        }, continuation);
    }
}
