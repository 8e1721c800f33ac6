/*
 * Implements PhysicianDao on Room, with one insertion adapter for each of six tables and three
 * generic helpers. insert runs any adapter inside a transaction, delete runs DELETE FROM on a
 * named table, and query binds int arguments, maps each cursor row with a RowMapper and folds the
 * rows with a ResultMapper. The row mappers physician, location, action and media rebuild entities
 * from cursor rows, reversing the adapters' bindings, and one shared StringConverters formats and
 * parses lists and coordinates in both directions. clearAllData and insertPhysicianData run the
 * interface's default bodies inside one Room transaction. Lookups that need child rows call
 * locationsOf or rowsOf from inside a query's ResultMapper, so those reads run within the same
 * transaction.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.StringConverters;

import com.prinelio.client.data.model.cm.physician.CMPhysicianData;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.brand.Media;
import com.prinelio.client.data.model.db.physician.FullPhysicianDetail;
import com.prinelio.client.data.model.db.physician.Physician;
import com.prinelio.client.data.model.db.physician.PhysicianAction;
import com.prinelio.client.data.model.db.physician.PhysicianActionType;
import com.prinelio.client.data.model.db.physician.PhysicianLanguage;
import com.prinelio.client.data.model.db.physician.PhysicianMedia;
import com.prinelio.client.data.model.db.physician.PhysicianSpecialty;
import com.prinelio.client.data.model.db.physician.PhysicianWithLocations;
import com.prinelio.client.data.model.db.physician.PracticeLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO behind PhysicianDao: physicians (physicians.json) with their practice
 * locations, actions, media, and the specialty and language lists.
 */
public final class PhysicianDao_Impl implements PhysicianDao {
    public final RoomDatabase __db;
    /**
     * The same converter instance formats lists and coordinates when binding and parses them when
     * reading rows, so both directions use one text format.
     */
    public final StringConverters __stringConverters = new StringConverters();
    public final EntityInsertionAdapter<Physician> __insertionAdapterOfPhysician;
    public final EntityInsertionAdapter<PhysicianAction> __insertionAdapterOfPhysicianAction;
    public final EntityInsertionAdapter<PhysicianMedia> __insertionAdapterOfPhysicianMedia;
    public final EntityInsertionAdapter<PracticeLocation> __insertionAdapterOfPracticeLocation;
    public final EntityInsertionAdapter<PhysicianLanguage> __insertionAdapterOfPhysicianLanguage;
    public final EntityInsertionAdapter<PhysicianSpecialty> __insertionAdapterOfPhysicianSpecialty;

    public PhysicianDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPhysician = new EntityInsertionAdapter<Physician>(__db) {
            @Override
            public String createQuery() {
                // The id is the first bind position, followed by the columns in the order listed.
                // With INSERT OR REPLACE, saving a physician whose key already exists overwrites
                // the stored row.
                return "INSERT OR REPLACE INTO `Physicians` (`id`,`title`,`firstName`,`lastName`,`suffix`,`credentials`,`imageUrl`,`description`,`languages`,`specialties`,`rating`,`ratingCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Physician entity) {
                statement.bindLong(1, entity.getId());
                PhysicianDao_Impl.bind(statement, 2, entity.getTitle());
                statement.bindString(3, entity.getFirstName());
                statement.bindString(4, entity.getLastName());
                PhysicianDao_Impl.bind(statement, 5, entity.getSuffix());
                PhysicianDao_Impl.bind(statement, 6, entity.getCredentials());
                PhysicianDao_Impl.bind(statement, 7, entity.getImageUrl());
                PhysicianDao_Impl.bind(statement, 8, entity.getDescription());
                // The languages list is always stored through the converter, while specialties may
                // become NULL through bind. physician() parses both columns back with
                // parseStringList.
                statement.bindString(9, __stringConverters.formatStringList(entity.getLanguages()));
                PhysicianDao_Impl.bind(statement, 10, __stringConverters.formatStringList(entity.getSpecialties()));
                // A null rating or rating count is bound as SQL NULL. Otherwise the rating is
                // bound as a double and the count as a long.
                if (entity.getRating() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getRating());
                }
                if (entity.getRatingCount() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getRatingCount());
                }
            }
        };
        this.__insertionAdapterOfPhysicianAction = new EntityInsertionAdapter<PhysicianAction>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an action that still holds id 0
                // is inserted with a NULL id and not the number 0.
                return "INSERT OR REPLACE INTO `PhysicianActions` (`physicianId`,`type`,`id`,`label`,`shortLabel`,`url`,`iconImageUrl`,`iconTintColor`) VALUES (?,?,nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhysicianAction entity) {
                statement.bindLong(1, entity.getPhysicianId());
                // The enum constant's name is stored as text. action() reads it back with
                // PhysicianActionType.valueOf, so renaming a constant makes older stored rows fail
                // to parse.
                statement.bindString(2, entity.getType().name());
                statement.bindLong(3, entity.getId());
                // The ActionLink's five fields are flattened into separate columns. action()
                // rebuilds the link from those same column names.
                ActionLink link = entity.getActionLink();
                statement.bindString(4, link.getLabel());
                PhysicianDao_Impl.bind(statement, 5, link.getShortLabel());
                statement.bindString(6, link.getUrl());
                PhysicianDao_Impl.bind(statement, 7, link.getIconImageUrl());
                PhysicianDao_Impl.bind(statement, 8, link.getIconTintColor());
            }
        };
        this.__insertionAdapterOfPhysicianMedia = new EntityInsertionAdapter<PhysicianMedia>(__db) {
            @Override
            public String createQuery() {
                // As with actions, nullif stores a NULL id when the entity's id is 0.
                return "INSERT OR REPLACE INTO `PhysicianMedia` (`physicianId`,`id`,`imageUrl`,`videoUrl`) VALUES (?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhysicianMedia entity) {
                statement.bindLong(1, entity.getPhysicianId());
                statement.bindLong(2, entity.getId());
                statement.bindString(3, entity.getMedia().getImageUrl());
                PhysicianDao_Impl.bind(statement, 4, entity.getMedia().getVideoUrl());
            }
        };
        this.__insertionAdapterOfPracticeLocation = new EntityInsertionAdapter<PracticeLocation>(__db) {
            @Override
            public String createQuery() {
                // Here the id is the last column, at bind position 9, so its nullif sits at the
                // end of VALUES and not at the front.
                return "INSERT OR REPLACE INTO `PracticeLocations` (`physicianId`,`isPrimary`,`name`,`formattedAddress`,`phone`,`placeId`,`displayCoordinates`,`destinationCoordinates`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PracticeLocation entity) {
                statement.bindLong(1, entity.getPhysicianId());
                // isPrimary is stored as 1 or 0. location() turns it back into a boolean by
                // comparing with 0.
                statement.bindLong(2, entity.isPrimary() ? 1 : 0);
                statement.bindString(3, entity.getName());
                statement.bindString(4, entity.getFormattedAddress());
                PhysicianDao_Impl.bind(statement, 5, entity.getPhone());
                if (entity.getPlaceId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getPlaceId());
                }
                // Both coordinate fields are written as text through formatLatLng and read back
                // with parseLatLng.
                statement.bindString(7, __stringConverters.formatLatLng(entity.getDisplayCoordinates()));
                statement.bindString(8, __stringConverters.formatLatLng(entity.getDestinationCoordinates()));
                statement.bindLong(9, entity.getId());
            }
        };
        this.__insertionAdapterOfPhysicianLanguage = new EntityInsertionAdapter<PhysicianLanguage>(__db) {
            @Override
            public String createQuery() {
                // Languages carry no physician id, and a conflicting code or label replaces the
                // earlier row.
                return "INSERT OR REPLACE INTO `PhysicianLanguages` (`code`,`label`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhysicianLanguage entity) {
                statement.bindString(1, entity.getCode());
                statement.bindString(2, entity.getLabel());
            }
        };
        this.__insertionAdapterOfPhysicianSpecialty = new EntityInsertionAdapter<PhysicianSpecialty>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PhysicianSpecialties` (`name`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhysicianSpecialty entity) {
                statement.bindString(1, entity.getName());
            }
        };
    }

    /**
     * Binds NULL for a null string. The adapters use it for every optional text column.
     */
    private static void bind(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Resolves the column by name on each call and returns null for SQL NULL. The row mappers use
     * it for all nullable text fields.
     */
    private static String string(Cursor c, String column) {
        int i = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(i) ? null : c.getString(i);
    }

    /**
     * Returns a boxed Integer, so a NULL column gives null instead of 0.
     */
    private static Integer integer(Cursor c, String column) {
        int i = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(i) ? null : c.getInt(i);
    }

    /**
     * Every save method goes through this helper. The whole list is written in one transaction, so
     * one failed row leaves none of that list stored.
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
     * A new shared statement is built for each call from the given table name. Only the fixed
     * names passed by the clear methods reach it.
     */
    private Object delete(final String table, Continuation<? super Unit> continuation) {
        final SharedSQLiteStatement statement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM " + table;
            }
        };
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is released in the outer finally, so it is returned even when the
                // delete fails. A failed delete is rolled back by endTransaction.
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

    /** Runs a query with the given int arguments and maps every row. */
    private <T> Object query(final String sql, final int[] args, final RowMapper<T> mapper, final ResultMapper<T, ?> result,
                             Continuation<?> continuation) {
        // The argument count sizes the query's bind slots. Arguments are bound as longs starting
        // at index 1, so args {5} fills the single "?" with 5.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            _statement.bindLong(i + 1, args[i]);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Object>() {
            @Override
            public Object call() {
                __db.beginTransaction();
                try {
                    final List<T> rows = new ArrayList<>();
                    // The cursor is closed by try-with-resources, and the statement is released in
                    // the finally, whatever happens while mapping.
                    try (Cursor c = DBUtil.query(__db, _statement, false, null)) {
                        while (c.moveToNext()) {
                            rows.add(mapper.map(c));
                        }
                    } finally {
                        _statement.release();
                    }
                    // The ResultMapper runs before setTransactionSuccessful. The extra lookups
                    // done by locationsOf and rowsOf therefore read inside this same transaction.
                    Object out = result.map(rows);
                    __db.setTransactionSuccessful();
                    return out;
                } finally {
                    __db.endTransaction();
                }
            }
        }, (Continuation<? super Object>) continuation);
    }

    /**
     * Maps the cursor's current row to one value. query calls it once per row as it moves the
     * cursor forward.
     */
    private interface RowMapper<T> {
        T map(Cursor c);
    }

    /**
     * Folds the mapped rows into the final result, for example the first element or null, or an
     * array.
     */
    private interface ResultMapper<T, R> {
        R map(List<T> rows);
    }

    /**
     * The rating is read as text and parsed with Float.valueOf, and a NULL rating stays null. The
     * id is read with getInt directly, with no null check.
     */
    private Physician physician(Cursor c) {
        String rating = string(c, "rating");
        return new Physician(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "id")), string(c, "title"), string(c, "firstName"),
                string(c, "lastName"), string(c, "suffix"), string(c, "credentials"), string(c, "imageUrl"),
                string(c, "description"), __stringConverters.parseStringList(string(c, "languages")),
                __stringConverters.parseStringList(string(c, "specialties")),
                rating == null ? null : Float.valueOf(rating), integer(c, "ratingCount"));
    }

    private PracticeLocation location(Cursor c) {
        PracticeLocation location = new PracticeLocation(integer(c, "physicianId"), integer(c, "isPrimary") != 0,
                string(c, "name"), string(c, "formattedAddress"), string(c, "phone"), integer(c, "placeId"),
                __stringConverters.parseLatLng(string(c, "displayCoordinates")),
                __stringConverters.parseLatLng(string(c, "destinationCoordinates")));
        // The id is set after construction because the constructor used here does not take it.
        location.setId(integer(c, "id"));
        return location;
    }

    private PhysicianAction action(Cursor c) {
        PhysicianAction action = new PhysicianAction(integer(c, "physicianId"),
                new ActionLink(string(c, "label"), string(c, "shortLabel"), string(c, "url"), string(c, "iconImageUrl"), string(c, "iconTintColor")),
                PhysicianActionType.valueOf(string(c, "type")));
        action.setId(integer(c, "id"));
        return action;
    }

    private PhysicianMedia media(Cursor c) {
        PhysicianMedia media = new PhysicianMedia(integer(c, "physicianId"), new Media(string(c, "imageUrl"), string(c, "videoUrl")));
        media.setId(integer(c, "id"));
        return media;
    }

    /**
     * Reads the locations of one physician without its own transaction. Callers invoke it from a
     * ResultMapper, which already runs inside query's transaction.
     */
    private List<PracticeLocation> locationsOf(int physicianId) {
        final RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * FROM PracticeLocations WHERE physicianId = ?", 1);
        q.bindLong(1, physicianId);
        final List<PracticeLocation> out = new ArrayList<>();
        try (Cursor c = DBUtil.query(__db, q, false, null)) {
            while (c.moveToNext()) {
                out.add(location(c));
            }
        } finally {
            q.release();
        }
        return out;
    }

    /**
     * Works like locationsOf, but takes the SQL text and a row mapper, so
     * getProfileDataForPhysician can use it for both actions and media.
     */
    private <T> List<T> rowsOf(String sql, int physicianId, RowMapper<T> mapper) {
        final RoomSQLiteQuery q = RoomSQLiteQuery.acquire(sql, 1);
        q.bindLong(1, physicianId);
        final List<T> out = new ArrayList<>();
        try (Cursor c = DBUtil.query(__db, q, false, null)) {
            while (c.moveToNext()) {
                out.add(mapper.map(c));
            }
        } finally {
            q.release();
        }
        return out;
    }

    @Override
    public Object clearAllData(Continuation<? super Unit> continuation) {
        // The default interface body is run through withTransaction. All six deletes then commit
        // together, or roll back together if one throws.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> PhysicianDao.DefaultImpls.clearAllData(PhysicianDao_Impl.this, __cont), continuation);
    }

    @Override
    public Object insertPhysicianData(final CMPhysicianData physicianData, Continuation<? super Unit> continuation) {
        // The default body runs inside one Room transaction, and each save's own transaction nests
        // within it. An exception from any save therefore rolls back the saves already done in
        // this call.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> PhysicianDao.DefaultImpls.insertPhysicianData(PhysicianDao_Impl.this, physicianData, __cont), continuation);
    }

    @Override
    public Object savePhysicians(List<Physician> physicians, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfPhysician, physicians, continuation);
    }

    @Override
    public Object saveActions(List<PhysicianAction> actions, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfPhysicianAction, actions, continuation);
    }

    @Override
    public Object saveMedia(List<PhysicianMedia> media, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfPhysicianMedia, media, continuation);
    }

    @Override
    public Object saveLocations(List<PracticeLocation> practices, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfPracticeLocation, practices, continuation);
    }

    @Override
    public Object saveLanguages(List<PhysicianLanguage> languages, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfPhysicianLanguage, languages, continuation);
    }

    @Override
    public Object saveSpecialties(List<PhysicianSpecialty> specialties, Continuation<? super Unit> continuation) {
        return insert(__insertionAdapterOfPhysicianSpecialty, specialties, continuation);
    }

    @Override
    public Object clearMedia(Continuation<? super Unit> continuation) {
        return delete("PhysicianMedia", continuation);
    }

    @Override
    public Object clearActions(Continuation<? super Unit> continuation) {
        return delete("PhysicianActions", continuation);
    }

    @Override
    public Object clearLocations(Continuation<? super Unit> continuation) {
        return delete("PracticeLocations", continuation);
    }

    @Override
    public Object clearPhysicians(Continuation<? super Unit> continuation) {
        return delete("Physicians", continuation);
    }

    @Override
    public Object clearLanguages(Continuation<? super Unit> continuation) {
        return delete("PhysicianLanguages", continuation);
    }

    @Override
    public Object clearSpecialties(Continuation<? super Unit> continuation) {
        return delete("PhysicianSpecialties", continuation);
    }

    @Override
    public Object countPhysicians(Continuation<? super Integer> continuation) {
        // count(*) always returns one row. The empty check only keeps the ResultMapper from
        // indexing an empty list.
        return query("SELECT count(*) FROM Physicians", new int[0], c -> c.getInt(0),
                rows -> rows.isEmpty() ? 0 : rows.get(0), continuation);
    }

    @Override
    public Object getPhysicianWithLocations(final int id, Continuation<? super PhysicianWithLocations> continuation) {
        // An unknown id yields no rows, and the method returns null. When a row is found, its
        // locations are read with a second query.
        return query("SELECT * FROM Physicians WHERE id = ?", new int[]{id}, this::physician,
                rows -> rows.isEmpty() ? null : new PhysicianWithLocations(rows.get(0), locationsOf(id)), continuation);
    }

    @Override
    public Object getPhysicianById(final int id, Continuation<? super Physician> continuation) {
        return query("SELECT * FROM Physicians WHERE id = ?", new int[]{id}, this::physician,
                rows -> rows.isEmpty() ? null : rows.get(0), continuation);
    }

    @Override
    public Object getLocation(final int id, Continuation<? super PracticeLocation> continuation) {
        // This lookup filters on the location's own id, not on physicianId.
        return query("SELECT * FROM PracticeLocations WHERE id = ?", new int[]{id}, this::location,
                rows -> rows.isEmpty() ? null : rows.get(0), continuation);
    }

    @Override
    public Object getProfileDataForPhysician(final int id, Continuation<? super FullPhysicianDetail> continuation) {
        // Returns null when no physician has this id. Otherwise three more queries fill in the
        // locations, the actions of all three types and the media rows.
        return query("SELECT * FROM Physicians WHERE id = ?", new int[]{id}, this::physician,
                rows -> rows.isEmpty() ? null : new FullPhysicianDetail(rows.get(0), locationsOf(id),
                        rowsOf("SELECT * FROM PhysicianActions WHERE physicianId = ?", id, this::action),
                        rowsOf("SELECT * FROM PhysicianMedia WHERE physicianId = ?", id, this::media)), continuation);
    }

    @Override
    public Object fetchPhysiciansWithLocations(final List<Integer> ids, Continuation<? super PhysicianWithLocations[]> continuation) {
        // Builds one placeholder per id. For ids [3, 7] the SQL ends "IN (?,?)", and args becomes
        // {3, 7}.
        final StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM Physicians WHERE id IN (");
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        final int[] args = new int[ids.size()];
        for (int i = 0; i < args.length; i++) {
            // Each Integer is unboxed into the int array that query binds.
            args[i] = ids.get(i);
        }
        return query(sql.toString(), args, this::physician, rows -> {
            final List<PhysicianWithLocations> out = new ArrayList<>();
            // Each returned physician costs one more locationsOf query, so three matches run four
            // queries in total.
            for (Physician p : rows) {
                out.add(new PhysicianWithLocations(p, locationsOf(p.getId())));
            }
            return out.toArray(new PhysicianWithLocations[0]);
        }, continuation);
    }

    @Override
    public Object fetchPhysicianLocations(final int physicianId, Continuation<? super PracticeLocation[]> continuation) {
        // A physician with no stored locations gives an empty array.
        return query("SELECT * FROM PracticeLocations WHERE physicianId = ?", new int[]{physicianId}, this::location,
                rows -> rows.toArray(new PracticeLocation[0]), continuation);
    }

    @Override
    public Object fetchSpecialties(Continuation<? super PhysicianSpecialty[]> continuation) {
        // Only the name column is selected, so the mapper reads it by position 0. Results come
        // back sorted by name.
        return query("SELECT name FROM PhysicianSpecialties ORDER BY name", new int[0], c -> new PhysicianSpecialty(c.getString(0)),
                rows -> rows.toArray(new PhysicianSpecialty[0]), continuation);
    }

    @Override
    public Object fetchLanguages(Continuation<? super PhysicianLanguage[]> continuation) {
        // The selected columns are read by position: 0 is the code and 1 is the label. Rows are
        // sorted by label, not by code.
        return query("SELECT code, label FROM PhysicianLanguages ORDER BY label", new int[0], c -> new PhysicianLanguage(c.getString(0), c.getString(1)),
                rows -> rows.toArray(new PhysicianLanguage[0]), continuation);
    }

    /**
     * Returns an empty list. The StringConverters instance is created directly in the field, not
     * supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
