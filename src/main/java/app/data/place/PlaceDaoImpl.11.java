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

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.BuildingIdAndName;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.HoursException;
import com.prinelio.client.data.model.db.place.Landmark;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.NavigationInstruction;
import com.prinelio.client.data.model.db.place.Place;
import com.prinelio.client.data.model.db.place.PlaceAction;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.Poi;
import com.prinelio.client.data.model.db.place.Site;
import com.prinelio.client.data.model.db.place.StreetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.converter.StringConverters;

/**
 * Room DAO implementation. Each read binds its arguments, runs off the caller's coroutine through
 * CoroutinesRoom, then closes the cursor and releases the pooled query in finally.
 */
public final class PlaceDaoImpl implements PlaceDao {

  /**
   * Converts stored text columns into lists, sets and LatLng values when rows are read.
   */
  public final StringConverters converters = new StringConverters();

  public final RoomDatabase database;
  /**
   * One adapter per entity type. The insert methods shown call them only inside an explicit
   * transaction.
   */
  public final EntityInsertionAdapter<Site> siteInsertionAdapter;
  public final EntityInsertionAdapter<Building> buildingInsertionAdapter;
  public final EntityInsertionAdapter<Floor> floorInsertionAdapter;
  public final EntityInsertionAdapter<Poi> poiInsertionAdapter;
  public final EntityInsertionAdapter<Landmark> landmarkInsertionAdapter;
  public final EntityInsertionAdapter<HoursException> hoursExceptionInsertionAdapter;
  public final EntityInsertionAdapter<DailySchedule> dailyScheduleInsertionAdapter;
  public final EntityInsertionAdapter<PlaceMedia> placeMediaInsertionAdapter;

  public final EntityInsertionAdapter<PlaceAction> placeActionInsertionAdapter;

  /**
   * Shared statements are compiled once and reused. Every acquire must be matched by a release, or
   * later callers cannot reuse the statement.
   */
  public final SharedSQLiteStatement deleteSitesStatement;

  public final SharedSQLiteStatement deleteBuildingsStatement;

  public final SharedSQLiteStatement deleteFloorsStatement;

  public final SharedSQLiteStatement deleteAllPlacesStatement;

  public final SharedSQLiteStatement deletePlacesStatement;

  public final SharedSQLiteStatement deleteAllSitesStatement;

  public final SharedSQLiteStatement deleteLandmarksStatement;

  public final SharedSQLiteStatement deleteAllFloorsStatement;

  public final SharedSQLiteStatement deleteAllPoisStatement;

  @Override
  public Object getFloor(final int buildingId, final int id, final Continuation<? super Floor> $completion) {
    final String _sql = "SELECT * FROM Floors WHERE buildingId = ? AND id = ? LIMIT 1";
    // The second argument is the number of bind slots and must equal the number of "?" in the SQL.
    // Bind indexes start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, buildingId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The flag false means this read opens no transaction of its own.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Floor>() {
      @Override
      public Floor call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
          final int _cursorIndexOfMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfParkingPoiIds = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingPoiIds");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Floor _result;
          // When no floor matches both ids, the method returns null instead of throwing.
          if (_cursor.moveToFirst()) {
            final int _tmpBuildingId;
            _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
            final int _tmpMapFloorId;
            _tmpMapFloorId = _cursor.getInt(_cursorIndexOfMapFloorId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpShortName;
            if (_cursor.isNull(_cursorIndexOfShortName)) {
              _tmpShortName = null;
            } else {
              _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            }
            final String _tmpParkingPoiIds;
            if (_cursor.isNull(_cursorIndexOfParkingPoiIds)) {
              _tmpParkingPoiIds = null;
            } else {
              _tmpParkingPoiIds = _cursor.getString(_cursorIndexOfParkingPoiIds);
            }
            final List<Integer> _tmpParkingPoiIds_1;
            // The parking ids are stored as one text column and parsed into a list here. A NULL
            // column is passed on as null.
            _tmpParkingPoiIds_1 = converters.parseIntList(_tmpParkingPoiIds);
            _result = new Floor(_tmpBuildingId,_tmpMapFloorId,_tmpName,_tmpShortName,_tmpParkingPoiIds_1);
            // id is not a constructor parameter, so it is set after construction. Omitting this
            // leaves the Floor without its stored id.
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getPoisByIds(final List<Integer> ids, final Continuation<? super Poi[]> $completion) {
    // The IN list gets one placeholder per id. For example, 3 ids give "IN (?,?,?)" and an
    // argument count of 3. An empty list gives zero placeholders and zero bound arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Pois WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element is bound as SQL NULL, and "id IN (NULL)" matches no row, so nulls add
      // nothing to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The bound query is captured by the Callable. It is released only after the cursor is read,
    // inside finally.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Poi[]>() {
      @Override
      public Poi[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfDisplayCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCoordinates");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfDisclaimer = CursorUtil.getColumnIndexOrThrow(_cursor, "disclaimer");
          final int _cursorIndexOfArrivalImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalImageUrl");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfVisibleOnMap = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleOnMap");
          final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "searchable");
          final int _cursorIndexOfDepartmentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentIds");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfScheduleType = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleType");
          final int _cursorIndexOfMapSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapSiteId");
          final int _cursorIndexOfMapBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapBuildingId");
          final int _cursorIndexOfMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
          final int _cursorIndexOfMapKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mapKey");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
          final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
          final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
          final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfAcceptOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_acceptOnly");
          final int _cursorIndexOfImageUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_imageUrl");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_message");
          final int _cursorIndexOfRedirectPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_redirectPlaceId");
          // The array is sized to the number of rows returned, not to ids.size(). Ids with no row
          // are dropped, and a repeated id still matches its row only once. For example, ids [4,
          // 4, 9] with no row 9 give a one-element array. With no ORDER BY, the row order need not
          // follow the order of ids.
          final Poi[] _result = new Poi[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            // The coordinates are stored as text and parsed here. A NULL column reaches
            // parseLatLng as null.
            _tmpDisplayCoordinates = converters.parseLatLng(_tmp);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpDisclaimer;
            if (_cursor.isNull(_cursorIndexOfDisclaimer)) {
              _tmpDisclaimer = null;
            } else {
              _tmpDisclaimer = _cursor.getString(_cursorIndexOfDisclaimer);
            }
            final String _tmpArrivalImageUrl;
            if (_cursor.isNull(_cursorIndexOfArrivalImageUrl)) {
              _tmpArrivalImageUrl = null;
            } else {
              _tmpArrivalImageUrl = _cursor.getString(_cursorIndexOfArrivalImageUrl);
            }
            // Embedded objects stay null when all of their columns are null
            final PlaceDetail _tmpDetail;
            final boolean _tmp_1;
            // This null test spans the nested MapLocation and dashboard action columns too, so a
            // Poi whose only stored detail is, say, a mapKey still gets a non-null PlaceDetail.
            _tmp_1 = _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor);
            if (_tmp_1) {
              _tmpDetail = null;
            } else {
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpShortName;
              if (_cursor.isNull(_cursorIndexOfShortName)) {
                _tmpShortName = null;
              } else {
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final MapLocation _tmpMapLocation;
              final boolean _tmp_2;
              // If any one of the four map columns holds a value, a MapLocation is built; its int
              // columns are then read without a null check.
              _tmp_2 = _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey);
              if (_tmp_2) {
                _tmpMapLocation = null;
              } else {
                final int _tmpMapSiteId;
                _tmpMapSiteId = _cursor.getInt(_cursorIndexOfMapSiteId);
                final int _tmpMapBuildingId;
                _tmpMapBuildingId = _cursor.getInt(_cursorIndexOfMapBuildingId);
                final int _tmpMapFloorId;
                _tmpMapFloorId = _cursor.getInt(_cursorIndexOfMapFloorId);
                final String _tmpMapKey;
                if (_cursor.isNull(_cursorIndexOfMapKey)) {
                  _tmpMapKey = null;
                } else {
                  _tmpMapKey = _cursor.getString(_cursorIndexOfMapKey);
                }
                _tmpMapLocation = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapFloorId,_tmpMapKey);
              }
              final PlacePresence _tmpVisibleOnMap;
              // Unlike the text columns around it, this read has no isNull guard; the raw column
              // value goes straight to stringToPlacePresence.
              _tmpVisibleOnMap = stringToPlacePresence(_cursor.getString(_cursorIndexOfVisibleOnMap));
              final PlacePresence _tmpSearchable;
              // Same as visibleOnMap: no isNull guard before stringToPlacePresence.
              _tmpSearchable = stringToPlacePresence(_cursor.getString(_cursorIndexOfSearchable));
              final Set<String> _tmpDepartmentIds;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfDepartmentIds);
              }
              // Department ids are stored as one text column and parsed into a set. A NULL column
              // is passed as null.
              _tmpDepartmentIds = converters.parseStringSet(_tmp_5);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              // scheduleType is also passed to toWeeklyScheduleType without an isNull guard.
              _tmpScheduleType = toWeeklyScheduleType(_cursor.getString(_cursorIndexOfScheduleType));
              final ActionLink _tmpDashboardAction;
              final boolean _tmp_7;
              _tmp_7 = _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor);
              if (_tmp_7) {
                _tmpDashboardAction = null;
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
                _tmpDashboardAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
              }
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboardAction);
            }
            final StreetAddress _tmpAddress;
            final boolean _tmp_8;
            // The address is null only when all five address columns are NULL. Otherwise any
            // missing part stays null inside the StreetAddress.
            _tmp_8 = _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfSuite) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfPostalCode);
            if (_tmp_8) {
              _tmpAddress = null;
            } else {
              final String _tmpStreet;
              if (_cursor.isNull(_cursorIndexOfStreet)) {
                _tmpStreet = null;
              } else {
                _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
              }
              final String _tmpSuite;
              if (_cursor.isNull(_cursorIndexOfSuite)) {
                _tmpSuite = null;
              } else {
                _tmpSuite = _cursor.getString(_cursorIndexOfSuite);
              }
              final String _tmpCity;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCity = null;
              } else {
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpState;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmpState = null;
              } else {
                _tmpState = _cursor.getString(_cursorIndexOfState);
              }
              final String _tmpPostalCode;
              if (_cursor.isNull(_cursorIndexOfPostalCode)) {
                _tmpPostalCode = null;
              } else {
                _tmpPostalCode = _cursor.getString(_cursorIndexOfPostalCode);
              }
              _tmpAddress = new StreetAddress(_tmpStreet,_tmpSuite,_tmpCity,_tmpState,_tmpPostalCode);
            }
            final NavigationInstruction _tmpInstruction;
            final boolean _tmp_9;
            // The instruction is null only when all four nav_instruction columns are NULL.
            _tmp_9 = _cursor.isNull(_cursorIndexOfAcceptOnly) && _cursor.isNull(_cursorIndexOfImageUrl_1) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfRedirectPlaceId);
            if (_tmp_9) {
              _tmpInstruction = null;
            } else {
              final boolean _tmpAcceptOnly;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfAcceptOnly);
              // The flag is stored as an integer, and any nonzero value reads as true.
              _tmpAcceptOnly = _tmp_10 != 0;
              final String _tmpImageUrl_1;
              if (_cursor.isNull(_cursorIndexOfImageUrl_1)) {
                _tmpImageUrl_1 = null;
              } else {
                _tmpImageUrl_1 = _cursor.getString(_cursorIndexOfImageUrl_1);
              }
              final String _tmpMessage;
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
              final Integer _tmpRedirectPlaceId;
              if (_cursor.isNull(_cursorIndexOfRedirectPlaceId)) {
                _tmpRedirectPlaceId = null;
              } else {
                // The redirect id is kept as a nullable Integer, so an absent redirect stays null
                // instead of becoming 0.
                _tmpRedirectPlaceId = _cursor.getInt(_cursorIndexOfRedirectPlaceId);
              }
              _tmpInstruction = new NavigationInstruction(_tmpAcceptOnly,_tmpImageUrl_1,_tmpMessage,_tmpRedirectPlaceId);
            }
            // Constructor argument order differs from the column order above, so match by name
            // when editing this call.
            _result[_index] = new Poi(_tmpId,_tmpDetail,_tmpParentId,_tmpDisplayCoordinates,_tmpAddress,_tmpPriority,_tmpDisclaimer,_tmpInstruction,_tmpArrivalImageUrl);
            _index++;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getBuildingIdAndName(final int siteId, final int mapBuildingId,
      final Continuation<? super BuildingIdAndName> $completion) {
    // Only three columns are selected, and they are read below by position 0, 1 and 2. Reordering
    // this SELECT list would swap the fields.
    final String _sql = "SELECT id, name, shortName FROM Buildings WHERE mapSiteId = ? AND mapBuildingId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, siteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mapBuildingId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<BuildingIdAndName>() {
      @Override
      public BuildingIdAndName call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final BuildingIdAndName _result;
          // No matching building yields null. LIMIT 1 keeps only the first match if several share
          // the same site and map ids.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            // Index 0 is id, 1 is name and 2 is shortName, matching the SELECT list order.
            _tmpId = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final String _tmpShortName;
            if (_cursor.isNull(2)) {
              _tmpShortName = null;
            } else {
              _tmpShortName = _cursor.getString(2);
            }
            _result = new BuildingIdAndName(_tmpId,_tmpName,_tmpShortName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // This DAO needs no type converters supplied from outside
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getMapLocations(final Continuation<? super List<MapLocation>> $completion) {
    // Runs the interface's default body inside one database transaction, so every query it issues
    // through this DAO shares that transaction.
    return RoomDatabaseKt.withTransaction(database,
        (__cont) -> PlaceDao.DefaultImpls.getMapLocations(PlaceDaoImpl.this, __cont), $completion);
  }

  @Override
  public Object getPlaceByMapLocation(final int siteId, final int buildingId, final int floorId,
      final String mapKey, final Continuation<? super Place> $completion) {
    return RoomDatabaseKt.withTransaction(database,
        (__cont) -> PlaceDao.DefaultImpls.getPlaceByMapLocation(PlaceDaoImpl.this, siteId, buildingId, floorId, mapKey, __cont),
        $completion);
  }

  @Override
  public Object insertDailySchedules(final List<DailySchedule> schedules, final Continuation<? super Unit> $completion) {
    // The flag true marks this work as transactional. If insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back, so none of the list is kept.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          dailyScheduleInsertionAdapter.insert(schedules);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertHoursExceptions(final List<HoursException> exceptions, final Continuation<? super Unit> $completion) {
    // Same rollback rule as insertDailySchedules: either every exception row is inserted or none
    // is.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          hoursExceptionInsertionAdapter.insert(exceptions);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertBuildings(final List<Building> buildings, final Continuation<? super Unit> $completion) {
    // Same rollback rule as insertDailySchedules: either every building is inserted or none is.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          buildingInsertionAdapter.insert(buildings);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getPlaceById(final int id, final Continuation<? super Place> $completion) {
    // The default body runs inside a single transaction, like getMapLocations.
    return RoomDatabaseKt.withTransaction(database,
        (__cont) -> PlaceDao.DefaultImpls.getPlaceById(PlaceDaoImpl.this, id, __cont), $completion);
  }

  @Override
  public Object deleteSites(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction opens. It is released in finally
        // after endTransaction, so it returns for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteSitesStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteSitesStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllSites(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Follows the same acquire, transaction, then release order as deleteSites.
        final SupportSQLiteStatement _stmt = deleteAllSitesStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllSitesStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    // Whatever deletes the default body performs run in one transaction, so a failure partway
    // rolls back all of them.
    return RoomDatabaseKt.withTransaction(database,
        (__cont) -> PlaceDao.DefaultImpls.clearAll(PlaceDaoImpl.this, __cont), $completion);
  }
}
