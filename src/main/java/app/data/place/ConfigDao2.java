/*
 * Stores and reads app settings in four Room tables (Config, IpsConfig, MapDetail and About). Each
 * insert writes one entity with INSERT OR REPLACE, and each clear deletes every row of one table.
 * Each read takes only the first row with LIMIT 1 and yields null when the table is empty. Writes
 * run on Room's coroutine executor inside a transaction. clearAll and saveConfig hand off to the
 * interface's default bodies inside one outer transaction. A single StringConverters instance
 * encodes the map's place-id set on write and decodes it on read, so both directions use the same
 * text format.
 */
package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;

import com.prinelio.client.data.model.cm.config.CMConfig;
import com.prinelio.client.data.model.db.config.About;
import com.prinelio.client.data.model.db.config.Config;
import com.prinelio.client.data.model.db.config.IpsConfig;
import com.prinelio.client.data.model.db.map.MapCameraPosition;
import com.prinelio.client.data.model.db.map.MapDetail;

import app.converter.StringConverters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Suppresses unchecked-cast and deprecation warnings for the whole class, so new code added here
 * gets no such warnings either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigDao2 implements ConfigDao {
  // Database that every adapter, shared statement and query here is bound to; all transactions
  // begin and end on it.
  private final RoomDatabase __db;

  // Each insertion adapter compiles its INSERT statement once and reuses it on later calls,
  // binding fresh values each time.
  private final EntityInsertionAdapter<Config> __insertionAdapterOfConfig;

  // Writes only the two event-limit columns; no id is bound for this table.
  private final EntityInsertionAdapter<IpsConfig> __insertionAdapterOfIpsConfig;

  // Created here rather than supplied by the database. It is shared by the MapDetail insert binder
  // and getMap, which keeps the stored string and the parsed set in the same format.
  private final StringConverters __stringConverters = new StringConverters();

  // Flattens the camera position into three numeric columns beside the encoded id set.
  private final EntityInsertionAdapter<MapDetail> __insertionAdapterOfMapDetail;

  // Binds four nullable URL strings plus the id.
  private final EntityInsertionAdapter<About> __insertionAdapterOfAbout;

  // Shared DELETE statements are borrowed with acquire and must be returned with release after
  // use, as each clear method does.
  private final SharedSQLiteStatement __preparedStmtOfClearConfig;

  private final SharedSQLiteStatement __preparedStmtOfClearIps;

  private final SharedSQLiteStatement __preparedStmtOfClearMap;

  private final SharedSQLiteStatement __preparedStmtOfClearAbout;

  // Builds all adapters and shared statements at once from the given database. Each holds its SQL
  // text, and a statement is compiled from that text when first used.
  public ConfigDao2(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Column order in createQuery fixes the bind positions below: 1 to 4 are the data columns and
    // 5 is id.
    this.__insertionAdapterOfConfig = new EntityInsertionAdapter<Config>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE deletes any existing row that conflicts on a unique or primary key before
        // inserting, so a repeat insert overwrites instead of failing.
        return "INSERT OR REPLACE INTO `Config` (`appGooglePlayUrl`,`locationReminderIntervalSeconds`,`pushRegistrationPath`,`defaultPlaceSort`,`id`) VALUES (?,?,?,?,?)";
      }

      // Nullable strings are bound as SQL NULL instead of calling bindString with null. The
      // numeric fields are bound directly.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Config entity) {
        if (entity.getAppGooglePlayUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAppGooglePlayUrl());
        }
        // The interval is widened to long for bindLong; no null check appears because the getter's
        // value is bound as a number.
        statement.bindLong(2, entity.getLocationReminderIntervalSeconds());
        if (entity.getPushRegistrationPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPushRegistrationPath());
        }
        if (entity.getDefaultPlaceSort() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDefaultPlaceSort());
        }
        // id is bound last because it is listed last in the INSERT column list.
        statement.bindLong(5, entity.getId());
      }
    };
    // Only two columns are named, so any other column in IpsConfig gets its default value on
    // insert.
    this.__insertionAdapterOfIpsConfig = new EntityInsertionAdapter<IpsConfig>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `IpsConfig` (`beaconsEventLimit`,`locationsEventLimit`) VALUES (?,?)";
      }

      // Both limits go in as longs with no null handling.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final IpsConfig entity) {
        statement.bindLong(1, entity.getBeaconsEventLimit());
        statement.bindLong(2, entity.getLocationsEventLimit());
      }
    };
    // Four columns: the encoded id set at position 1 and the camera position's lat, lon and zoom
    // at 2 to 4.
    this.__insertionAdapterOfMapDetail = new EntityInsertionAdapter<MapDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MapDetail` (`defaultPlaceIds`,`lat`,`lon`,`zoom`) VALUES (?,?,?,?)";
      }

      // Converts nested and collection fields into plain column values before binding.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final MapDetail entity) {
        // formatIntSet turns the set into one string. If it returns null, the column is stored as
        // NULL and getMap later passes that null back to parseIntSet.
        final String _tmp = __stringConverters.formatIntSet(entity.getDefaultPlaceIds());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        // A null camera position stores NULL in all three numeric columns. For example, a camera
        // of lat 1.5, lon 2.5, zoom 10 binds 1.5, 2.5 and 10.0 at positions 2, 3 and 4.
        final MapCameraPosition _tmpCameraPosition = entity.getCameraPosition();
        if (_tmpCameraPosition != null) {
          statement.bindDouble(2, _tmpCameraPosition.getLat());
          statement.bindDouble(3, _tmpCameraPosition.getLon());
          statement.bindDouble(4, _tmpCameraPosition.getZoom());
        } else {
          statement.bindNull(2);
          statement.bindNull(3);
          statement.bindNull(4);
        }
      }
    };
    // Same layout as Config: four nullable strings at positions 1 to 4 and id at 5.
    this.__insertionAdapterOfAbout = new EntityInsertionAdapter<About>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `About` (`contentImgUrl`,`eulaUrl`,`gozioWebsiteUrl`,`privacyUrl`,`id`) VALUES (?,?,?,?,?)";
      }

      // Each URL is bound as SQL NULL when its getter returns null, otherwise as text.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final About entity) {
        if (entity.getContentImgUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getContentImgUrl());
        }
        if (entity.getEulaUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEulaUrl());
        }
        if (entity.getGozioWebsiteUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGozioWebsiteUrl());
        }
        if (entity.getPrivacyUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPrivacyUrl());
        }
        // id is read back separately by getAbout through setId, since the About constructor there
        // takes only the four strings.
        statement.bindLong(5, entity.getId());
      }
    };
    // None of the four DELETE statements has a WHERE clause, so each one empties its whole table.
    this.__preparedStmtOfClearConfig = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Config";
        return _query;
      }
    };
    this.__preparedStmtOfClearIps = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM IpsConfig";
        return _query;
      }
    };
    this.__preparedStmtOfClearMap = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM MapDetail";
        return _query;
      }
    };
    this.__preparedStmtOfClearAbout = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM About";
        return _query;
      }
    };
  }

  // Writes one Config row on Room's coroutine executor and suspends the caller until the write
  // commits or fails.
  @Override
  public Object insertConfig(final Config settings, final Continuation<? super Unit> continuation) {
    // The true argument tells Room the callable runs in a transaction, so it is dispatched on the
    // executor used for transactions.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // __db.setTransactionSuccessful() is reached only when the insert returns normally, while the call in finally
        // runs either way. The same pattern holds in the other insert and clear methods.
        __db.beginTransaction();
        try {
          __insertionAdapterOfConfig.insert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same transaction pattern as insertConfig, writing one IpsConfig row.
  @Override
  public Object insertIps(final IpsConfig settings, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfIpsConfig.insert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same transaction pattern, writing one MapDetail; the parameter is the map entity despite its
  // name.
  @Override
  public Object insertMap(final MapDetail geoIps, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMapDetail.insert(geoIps);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same transaction pattern, writing one About row.
  @Override
  public Object insertAbout(final About about, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAbout.insert(about);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes every Config row inside a transaction on the coroutine executor.
  @Override
  public Object clearConfig(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins, so a failure inside try still
        // reaches release in finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearConfig.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release follows endTransaction and runs even when the delete throws, returning the
          // shared statement for the next caller.
          __preparedStmtOfClearConfig.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same acquire, delete and release pattern for IpsConfig.
  @Override
  public Object clearIps(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearIps.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearIps.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same acquire, delete and release pattern for MapDetail.
  @Override
  public Object clearMap(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMap.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearMap.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same acquire, delete and release pattern for About.
  @Override
  public Object clearAbout(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAbout.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearAbout.release(_stmt);
        }
      }
    }, continuation);
  }

  // Runs the interface's default implementation inside a database transaction.
  @Override
  public Object clearAll(final Continuation<? super Unit> continuation) {
    // Every DAO call made by the default body joins this one outer transaction. Their own begin
    // and end calls nest inside it, so the work commits only if every step is marked successful.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConfigDao.DefaultImpls.clearAll(ConfigDao2.this, __cont), continuation);
  }

  // Runs the interface's default implementation inside a database transaction.
  @Override
  public Object saveConfig(final CMConfig config, final Continuation<? super Unit> continuation) {
    // config is captured by the lambda and passed through unchanged to the default body.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConfigDao.DefaultImpls.saveConfig(ConfigDao2.this, config, __cont), continuation);
  }

  // Returns pushRegistrationPath from the first Config row. It returns null both when the table is
  // empty and when the column is NULL, so callers cannot tell these two cases apart.
  @Override
  public Object getToken(final Continuation<? super String> continuation) {
    final String _sql = "SELECT pushRegistrationPath FROM Config LIMIT 1";
    // Zero bind arguments because the SQL has no placeholders. The query object is pooled and goes
    // back to the pool through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a read outside a transaction, so it uses Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        // No cancellation signal is passed to the query itself here (null), and false means the
        // cursor is not copied into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // moveToFirst is false on an empty result, which leads to the null branch.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the appGooglePlayUrl column of the first Config row, or null if the table is empty or
  // that column is NULL.
  @Override
  public Object getLocale(final Continuation<? super String> continuation) {
    final String _sql = "SELECT appGooglePlayUrl FROM Config LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the number of rows in Config. count(*) always yields exactly one non-NULL row, so the
  // result is an integer such as 0 for an empty table and never null in practice.
  @Override
  public Object getVersion(final Continuation<? super Integer> continuation) {
    // No LIMIT is needed because count(*) already reduces the table to a single row.
    final String _sql = "SELECT count(*) FROM Config";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns locationReminderIntervalSeconds from the first Config row as a Long, or null when the
  // table is empty or the value is NULL.
  @Override
  public Object getTimestamp(final Continuation<? super Long> continuation) {
    final String _sql = "SELECT locationReminderIntervalSeconds FROM Config LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Rebuilds an About from the first row, or returns null when the table is empty.
  @Override
  public Object getAbout(final Continuation<? super About> continuation) {
    final String _sql = "SELECT * FROM About LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<About>() {
      @Override
      @Nullable
      public About call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name from SELECT *, and each lookup throws if a column
          // is missing, so a schema change without a matching code change fails here.
          final int _cursorIndexOfContentImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentImgUrl");
          final int _cursorIndexOfEulaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "eulaUrl");
          final int _cursorIndexOfGozioWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gozioWebsiteUrl");
          final int _cursorIndexOfPrivacyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyUrl");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final About _result;
          if (_cursor.moveToFirst()) {
            final String _tmpContentImgUrl;
            if (_cursor.isNull(_cursorIndexOfContentImgUrl)) {
              _tmpContentImgUrl = null;
            } else {
              _tmpContentImgUrl = _cursor.getString(_cursorIndexOfContentImgUrl);
            }
            final String _tmpEulaUrl;
            if (_cursor.isNull(_cursorIndexOfEulaUrl)) {
              _tmpEulaUrl = null;
            } else {
              _tmpEulaUrl = _cursor.getString(_cursorIndexOfEulaUrl);
            }
            final String _tmpGozioWebsiteUrl;
            if (_cursor.isNull(_cursorIndexOfGozioWebsiteUrl)) {
              _tmpGozioWebsiteUrl = null;
            } else {
              _tmpGozioWebsiteUrl = _cursor.getString(_cursorIndexOfGozioWebsiteUrl);
            }
            final String _tmpPrivacyUrl;
            if (_cursor.isNull(_cursorIndexOfPrivacyUrl)) {
              _tmpPrivacyUrl = null;
            } else {
              _tmpPrivacyUrl = _cursor.getString(_cursorIndexOfPrivacyUrl);
            }
            // The constructor takes only the four URL strings; id is set afterwards.
            _result = new About(_tmpContentImgUrl,_tmpEulaUrl,_tmpGozioWebsiteUrl,_tmpPrivacyUrl);
            final int _tmpId;
            // id is read with getInt with no NULL check, unlike the string columns above.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Rebuilds an IpsConfig from the first row, or returns null when the table is empty.
  @Override
  public Object getIps(final Continuation<? super IpsConfig> continuation) {
    final String _sql = "SELECT * FROM IpsConfig LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<IpsConfig>() {
      @Override
      @Nullable
      public IpsConfig call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBeaconsEventLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconsEventLimit");
          final int _cursorIndexOfLocationsEventLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "locationsEventLimit");
          final IpsConfig _result;
          if (_cursor.moveToFirst()) {
            final int _tmpBeaconsEventLimit;
            // Both limits are read with getInt and no NULL check before they are passed to the
            // constructor.
            _tmpBeaconsEventLimit = _cursor.getInt(_cursorIndexOfBeaconsEventLimit);
            final int _tmpLocationsEventLimit;
            _tmpLocationsEventLimit = _cursor.getInt(_cursorIndexOfLocationsEventLimit);
            _result = new IpsConfig(_tmpBeaconsEventLimit,_tmpLocationsEventLimit);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Rebuilds a MapDetail from the first row, undoing the flattening done by the MapDetail insert
  // binder, or returns null when the table is empty.
  @Override
  public Object getMap(final Continuation<? super MapDetail> continuation) {
    final String _sql = "SELECT * FROM MapDetail LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MapDetail>() {
      @Override
      @Nullable
      public MapDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDefaultPlaceIds = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultPlaceIds");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfZoom = CursorUtil.getColumnIndexOrThrow(_cursor, "zoom");
          final MapDetail _result;
          if (_cursor.moveToFirst()) {
            final Set<Integer> _tmpDefaultPlaceIds;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDefaultPlaceIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDefaultPlaceIds);
            }
            // parseIntSet receives null when the column is NULL, which matches a null from
            // formatIntSet on write.
            _tmpDefaultPlaceIds = __stringConverters.parseIntSet(_tmp);
            final MapCameraPosition _tmpCameraPosition;
            // A camera position is built when any of lat, lon or zoom is non-NULL. All three NULL
            // gives a null camera, matching what the binder stores for a null position.
            if (!_cursor.isNull(_cursorIndexOfLat)|| !_cursor.isNull(_cursorIndexOfLon) || !_cursor.isNull(_cursorIndexOfZoom)) {
              final double _tmpLat;
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
              final double _tmpLon;
              _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
              final float _tmpZoom;
              // Zoom was stored with bindDouble and is read back as a float, matching the
              // MapCameraPosition constructor's third parameter.
              _tmpZoom = _cursor.getFloat(_cursorIndexOfZoom);
              _tmpCameraPosition = new MapCameraPosition(_tmpLat,_tmpLon,_tmpZoom);
            } else {
              _tmpCameraPosition = null;
            }
            // The constructor takes the camera first and the id set second, the reverse of the
            // column order.
            _result = new MapDetail(_tmpCameraPosition,_tmpDefaultPlaceIds);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns defaultPlaceSort from the first Config row, or null if the table is empty or the value
  // is NULL.
  @Override
  public Object getCountry(final Continuation<? super String> continuation) {
    final String _sql = "SELECT defaultPlaceSort FROM Config LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list, so no type converters need to be supplied from outside; the one
  // converter used here is created in a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
