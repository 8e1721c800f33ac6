package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.detail.SiteType;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.BuildingMapLabel;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.HoursException;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.NavigationInstruction;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.Poi;
import com.prinelio.client.data.model.db.place.Site;
import com.prinelio.client.data.model.db.place.StreetAddress;
import com.prinelio.client.data.model.local.parking.ParkingType;
import app.converter.StringConverters;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import androidx.room.EntityInsertionAdapter;

/**
 * Room DAO for places. Every read builds a RoomSQLiteQuery, binds its arguments, runs on Room's
 * coroutine executor and maps each row to model objects. An embedded object counts as absent only
 * when all of its columns are NULL.
 */
public final class PlaceDaoImpl implements PlaceDao {
  /**
   * One converter instance serves all queries on this DAO for coordinate and string-set columns.
   */
  public final StringConverters __stringConverters = new StringConverters();

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Site> __insertionAdapterOfSite;

  public final EntityInsertionAdapter<Floor> __insertionAdapterOfFloor;

  public final EntityInsertionAdapter<HoursException> __insertionAdapterOfHoursException;

  public final EntityInsertionAdapter<DailySchedule> __insertionAdapterOfDailySchedule;

  public final EntityInsertionAdapter<PlaceMedia> __insertionAdapterOfPlaceMedia;

  /**
   * Each shared statement hands out one compiled statement at a time, so every acquire must be
   * paired with a release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteLevels;

  public final SharedSQLiteStatement __preparedStmtOfClearPlaceMedia;

  public final SharedSQLiteStatement __preparedStmtOfClearSites;

  @Override
  public Object getBuildingsByIds(final List<Integer> ids,
      final Continuation<? super Building[]> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Buildings WHERE id IN (");
    final int _inputSize = ids.size();
    // Adds one ? per id, so the SQL text and the bind count both follow ids.size(). For ids [4, 9]
    // the text is "SELECT * FROM Buildings WHERE id IN (?,?)" with two bound arguments. An empty
    // list gives "IN ()", which SQLite accepts and matches nothing, so the result is an empty
    // array. A list longer than SQLite's bound-parameter limit makes the statement fail to
    // prepare.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // No fixed arguments come before the list, so the argument count equals the number of ids.
    final int _argCount = 0 + _inputSize;
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1.
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL, which equals nothing under IN, so it adds no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Room runs the callable off the caller's thread and outside a transaction (the false
    // argument). This signal is cancelled when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Building[]>() {
      @Override
      public Building[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, before the loop.
          // getColumnIndexOrThrow throws if the table lacks any of these columns, so the names
          // must stay in step with the Building entity and its embedded prefixes.
          final int _cursorIndexOfId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfMapEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mapEnabled");
          // The Java names say Level, but the columns are named defaultMapFloorId, mapFloorId and
          // indoorDisplay_mapFloorId. Renaming either side means updating the other.
          final int _cursorIndexOfDefaultMapLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultMapFloorId");
          final int _cursorIndexOfDefaultDestinationPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultDestinationPlaceId");
          final int _cursorIndexOfDestinationCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationCoordinates");
          final int _cursorIndexOfDisplayCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCoordinates");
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
          final int _cursorIndexOfMapLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
          final int _cursorIndexOfMapKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mapKey");
          // Columns prefixed dashboard_action_ feed the nested ActionLink. Columns prefixed
          // indoorDisplay_ feed the building's own MapLocation, which is separate from the
          // MapLocation inside PlaceDetail.
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
          final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
          final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
          final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
          final int _cursorIndexOfMapSiteId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapSiteId");
          final int _cursorIndexOfMapBuildingId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapBuildingId");
          final int _cursorIndexOfMapLevelId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapFloorId");
          final int _cursorIndexOfMapKey_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapKey");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          // The array is sized from getCount() before the loop and filled in cursor order through
          // _index. Its length always equals the number of matching rows, and it has no null
          // slots. Rows come back in SQLite's order, not in the order of ids, and duplicate ids
          // still yield each row only once.
          final Building[] _result = new Building[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final Building _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId1);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final boolean _tmpMapEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMapEnabled);
            // SQLite has no boolean type. Any nonzero integer reads as true, and NULL reads as 0
            // and so as false.
            _tmpMapEnabled = _tmp != 0;
            final Integer _tmpDefaultMapLevelId;
            if (_cursor.isNull(_cursorIndexOfDefaultMapLevelId)) {
              _tmpDefaultMapLevelId = null;
            } else {
              // Nullable columns are read into Integer so a missing value stays null instead of
              // becoming 0.
              _tmpDefaultMapLevelId = _cursor.getInt(_cursorIndexOfDefaultMapLevelId);
            }
            final Integer _tmpDefaultDestinationPlaceId;
            if (_cursor.isNull(_cursorIndexOfDefaultDestinationPlaceId)) {
              _tmpDefaultDestinationPlaceId = null;
            } else {
              _tmpDefaultDestinationPlaceId = _cursor.getInt(_cursorIndexOfDefaultDestinationPlaceId);
            }
            final String _tmpDestinationCoordinates1;
            if (_cursor.isNull(_cursorIndexOfDestinationCoordinates)) {
              _tmpDestinationCoordinates1 = null;
            } else {
              _tmpDestinationCoordinates1 = _cursor.getString(_cursorIndexOfDestinationCoordinates);
            }
            // The coordinate text, or null, goes to the shared StringConverters instance, which
            // holds the parsing rules.
            final LatLng _tmpDestinationCoordinates = __stringConverters.parseLatLng(_tmpDestinationCoordinates1);
            final String _tmpDisplayCoordinates1;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmpDisplayCoordinates1 = null;
            } else {
              _tmpDisplayCoordinates1 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            final LatLng _tmpDisplayCoordinates = __stringConverters.parseLatLng(_tmpDisplayCoordinates1);
            final PlaceDetail _tmpDetail;
            // The embedded PlaceDetail is null only when every one of its columns is NULL,
            // including the columns of its nested MapLocation and ActionLink. One non-null column
            // is enough to build it, and the remaining fields stay null or get whatever their
            // converter returns.
            if (_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapLevelId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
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
              final PlacePresence _tmpVisibleOnMap;
              // visibleOnMap and searchable are read without an isNull check. A NULL column
              // reaches the converter as null and becomes a null PlacePresence. Any text other
              // than the three constant names throws and fails the whole query.
              _tmpVisibleOnMap = __PlacePresence_stringToPlacePresence(_cursor.getString(_cursorIndexOfVisibleOnMap));
              final PlacePresence _tmpSearchable;
              _tmpSearchable = __PlacePresence_stringToPlacePresence(_cursor.getString(_cursorIndexOfSearchable));
              final String _tmpDepartmentIds;
              if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                _tmpDepartmentIds = null;
              } else {
                _tmpDepartmentIds = _cursor.getString(_cursorIndexOfDepartmentIds);
              }
              // The departmentIds text, or null, becomes a Set through the shared converter.
              // getPoiByDepartmentId matches this same column with LIKE.
              final Set<String> _tmpDepartmentIds_1 = __stringConverters.parseStringSet(_tmpDepartmentIds);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfScheduleType));
              final MapLocation _tmpMapLocation;
              // MapLocation is null only when all four of its columns are NULL. Otherwise the
              // three id columns are read with getInt, which returns 0 for NULL, so a partly
              // filled location gets 0 for each missing id instead of null.
              if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapLevelId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                _tmpMapLocation = null;
              } else {
                final int _tmpMapSiteId;
                _tmpMapSiteId = _cursor.getInt(_cursorIndexOfMapSiteId);
                final int _tmpMapBuildingId;
                _tmpMapBuildingId = _cursor.getInt(_cursorIndexOfMapBuildingId);
                final int _tmpMapLevelId;
                _tmpMapLevelId = _cursor.getInt(_cursorIndexOfMapLevelId);
                final String _tmpMapKey;
                if (_cursor.isNull(_cursorIndexOfMapKey)) {
                  _tmpMapKey = null;
                } else {
                  _tmpMapKey = _cursor.getString(_cursorIndexOfMapKey);
                }
                _tmpMapLocation = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapLevelId,_tmpMapKey);
              }
              final ActionLink _tmpQuickAction;
              if (_cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
                _tmpQuickAction = null;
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
                _tmpQuickAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
              }
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds_1,_tmpImageUrl,_tmpScheduleType,_tmpQuickAction);
            }
            final MapLocation _tmpIndoorDisplay_;
            // Same all-NULL rule as the MapLocation inside PlaceDetail: this is null only when its
            // four indoorDisplay_ columns are all NULL, and otherwise any missing id reads as 0.
            if (_cursor.isNull(_cursorIndexOfMapSiteId_1) && _cursor.isNull(_cursorIndexOfMapBuildingId_1) && _cursor.isNull(_cursorIndexOfMapLevelId_1) && _cursor.isNull(_cursorIndexOfMapKey_1)) {
              _tmpIndoorDisplay_ = null;
            } else {
              final int _tmpMapSiteId_1;
              _tmpMapSiteId_1 = _cursor.getInt(_cursorIndexOfMapSiteId_1);
              final int _tmpMapBuildingId_1;
              _tmpMapBuildingId_1 = _cursor.getInt(_cursorIndexOfMapBuildingId_1);
              final int _tmpMapLevelId_1;
              _tmpMapLevelId_1 = _cursor.getInt(_cursorIndexOfMapLevelId_1);
              final String _tmpMapKey_1;
              if (_cursor.isNull(_cursorIndexOfMapKey_1)) {
                _tmpMapKey_1 = null;
              } else {
                _tmpMapKey_1 = _cursor.getString(_cursorIndexOfMapKey_1);
              }
              _tmpIndoorDisplay_ = new MapLocation(_tmpMapSiteId_1,_tmpMapBuildingId_1,_tmpMapLevelId_1,_tmpMapKey_1);
            }
            final StreetAddress _tmpAddress;
            // The address is null only when all five address columns are NULL. Otherwise each
            // missing part stays null.
            if (_cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfSuite) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfPostalCode)) {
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
            // The constructor order differs from the order of the column lookups: detail comes
            // second and parentId third. Match arguments by name, not by position above.
            _item_1 = new Building(_tmpId,_tmpDetail,_tmpParentId,_tmpMapEnabled,_tmpIndoorDisplay_,_tmpDefaultMapLevelId,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddress);
            _result[_index] = _item_1;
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

  /**
   * Maps stored text back to ParkingType by exact, case-sensitive constant name. null maps to
   * null. Any other text throws IllegalArgumentException, which fails the calling query instead of
   * yielding a default.
   */
  public final ParkingType __ParkingType_stringToParkingType(String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "NONE": return ParkingType.NONE;
      case "SPOT": return ParkingType.SPOT;
      case "LEVEL": return ParkingType.LEVEL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  @Override
  public Object getBuildingMapLabels(
      final Continuation<? super BuildingMapLabel[]> $completion) {
    // The loop below reads columns by position: 0 is visibleOnMap, 1 is name, and 2 to 5 are the
    // indoorDisplay_ location. Changing the order or set of columns here means updating those
    // indexes too. Every building row is returned, and an empty table gives an empty array.
    final String _sql = "SELECT visibleOnMap, name, indoorDisplay_mapSiteId, indoorDisplay_mapBuildingId, indoorDisplay_mapFloorId, indoorDisplay_mapKey FROM Buildings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BuildingMapLabel[]>() {
      @Override
      public BuildingMapLabel[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from getCount() and filled in cursor order, as in getBuildingsByIds.
          final BuildingMapLabel[] _result = new BuildingMapLabel[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final BuildingMapLabel _item;
            final PlacePresence _tmpVisibleOnMap;
            _tmpVisibleOnMap = __PlacePresence_stringToPlacePresence(_cursor.getString(0));
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final MapLocation _tmpMap;
            // Null only when all four location columns are NULL. Otherwise missing ids read as 0
            // and a missing key as null.
            if (_cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5)) {
              _tmpMap = null;
            } else {
              final int _tmpMapSiteId;
              _tmpMapSiteId = _cursor.getInt(2);
              final int _tmpMapBuildingId;
              _tmpMapBuildingId = _cursor.getInt(3);
              final int _tmpMapLevelId;
              _tmpMapLevelId = _cursor.getInt(4);
              final String _tmpMapKey;
              if (_cursor.isNull(5)) {
                _tmpMapKey = null;
              } else {
                _tmpMapKey = _cursor.getString(5);
              }
              _tmpMap = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapLevelId,_tmpMapKey);
            }
            _item = new BuildingMapLabel(_tmpVisibleOnMap,_tmpName,_tmpMap);
            _result[_index] = _item;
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

  /**
   * Writes PlacePresence as its constant name. This must stay the exact inverse of the reader
   * below, or stored rows stop converting back. A constant added to PlacePresence without a case
   * here throws.
   */
  public final String __PlacePresence_placePresenceToString(PlacePresence _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case ONSITE: return "ONSITE";
      case NEVER: return "NEVER";
      case ALWAYS: return "ALWAYS";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Matching is case-sensitive, so "onsite" throws just like unknown text. null maps to null.
   */
  public final PlacePresence __PlacePresence_stringToPlacePresence(String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "ONSITE": return PlacePresence.ONSITE;
      case "NEVER": return PlacePresence.NEVER;
      case "ALWAYS": return PlacePresence.ALWAYS;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  @Override
  public Object getPoiByDepartmentId(final String departmentId,
      final Continuation<? super Poi> $completion) {
    // The pattern is '/%' followed by departmentId and then '%/', so a stored departmentIds value
    // matches when it starts and ends with '/' and contains departmentId somewhere in between. For
    // a stored "/7/12/", the id "12" matches. The id is bound as-is, so any % or _ inside it acts
    // as a LIKE wildcard. LIMIT 1 has no ORDER BY, so SQLite picks which of several matching rows
    // is returned.
    final String _sql = "SELECT * FROM Pois WHERE departmentIds LIKE '/%'||?||'%/' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. In SQLite, concatenating NULL gives NULL, so the LIKE never matches
    // and the call completes with null.
    if (departmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departmentId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Poi>() {
      @Override
      public Poi call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          // Unlike Building, this query reads no destinationCoordinates or indoorDisplay_ columns.
          // Only displayCoordinates gives a position.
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
          final int _cursorIndexOfMapLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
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
          final Poi _result;
          // Only the first row is read. With no match, the call completes with null instead of
          // throwing.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId1);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final String _tmpDisplayCoordinates1;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmpDisplayCoordinates1 = null;
            } else {
              _tmpDisplayCoordinates1 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            final LatLng _tmpDisplayCoordinates = __stringConverters.parseLatLng(_tmpDisplayCoordinates1);
            final int _tmpPriority;
            // priority is a plain int, so a NULL in this column reads as 0.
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
            final PlaceDetail _tmpDetail;
            if (_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapLevelId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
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
              final PlacePresence _tmpVisibleOnMap;
              _tmpVisibleOnMap = __PlacePresence_stringToPlacePresence(_cursor.getString(_cursorIndexOfVisibleOnMap));
              final PlacePresence _tmpSearchable;
              _tmpSearchable = __PlacePresence_stringToPlacePresence(_cursor.getString(_cursorIndexOfSearchable));
              final String _tmpDepartmentIds;
              if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                _tmpDepartmentIds = null;
              } else {
                _tmpDepartmentIds = _cursor.getString(_cursorIndexOfDepartmentIds);
              }
              final Set<String> _tmpDepartmentIds_1 = __stringConverters.parseStringSet(_tmpDepartmentIds);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfScheduleType));
              final MapLocation _tmpMapLocation;
              if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapLevelId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                _tmpMapLocation = null;
              } else {
                final int _tmpMapSiteId;
                _tmpMapSiteId = _cursor.getInt(_cursorIndexOfMapSiteId);
                final int _tmpMapBuildingId;
                _tmpMapBuildingId = _cursor.getInt(_cursorIndexOfMapBuildingId);
                final int _tmpMapLevelId;
                _tmpMapLevelId = _cursor.getInt(_cursorIndexOfMapLevelId);
                final String _tmpMapKey;
                if (_cursor.isNull(_cursorIndexOfMapKey)) {
                  _tmpMapKey = null;
                } else {
                  _tmpMapKey = _cursor.getString(_cursorIndexOfMapKey);
                }
                _tmpMapLocation = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapLevelId,_tmpMapKey);
              }
              final ActionLink _tmpQuickAction;
              if (_cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
                _tmpQuickAction = null;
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
                _tmpQuickAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
              }
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds_1,_tmpImageUrl,_tmpScheduleType,_tmpQuickAction);
            }
            final StreetAddress _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfSuite) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfPostalCode)) {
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
            final NavigationInstruction _tmpNavInstructions;
            // NavigationInstruction is null only when all four nav_instruction_ columns are NULL.
            // If some are set and acceptOnly is NULL, acceptOnly reads as false.
            if (_cursor.isNull(_cursorIndexOfAcceptOnly) && _cursor.isNull(_cursorIndexOfImageUrl_1) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfRedirectPlaceId)) {
              _tmpNavInstructions = null;
            } else {
              final boolean _tmpAcceptOnly;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfAcceptOnly);
              _tmpAcceptOnly = _tmp != 0;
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
                _tmpRedirectPlaceId = _cursor.getInt(_cursorIndexOfRedirectPlaceId);
              }
              _tmpNavInstructions = new NavigationInstruction(_tmpAcceptOnly,_tmpImageUrl_1,_tmpMessage,_tmpRedirectPlaceId);
            }
            // The Poi constructor takes detail second and parentId third, then coordinates,
            // address, priority, disclaimer, navigation and the arrival image. Match arguments by
            // name.
            _result = new Poi(_tmpId,_tmpDetail,_tmpParentId,_tmpDisplayCoordinates,_tmpAddress,_tmpPriority,_tmpDisclaimer,_tmpNavInstructions,_tmpArrivalImageUrl);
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

  /**
   * Writes SiteType as its constant name, and null stays null. A constant added to SiteType
   * without a case here throws.
   */
  public final String __SiteType_siteTypeToString(SiteType _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case HOSPITAL: return "HOSPITAL";
      case URGENT_CARE: return "URGENT_CARE";
      case OFFICE: return "OFFICE";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }
}
