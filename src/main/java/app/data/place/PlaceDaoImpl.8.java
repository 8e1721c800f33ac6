package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import app.converter.StringConverters;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.hours.Weekday;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.BuildingWithFloors;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.StreetAddress;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.collection.LongSparseArray;

// Room data access for buildings: reads a building, optionally with its floors, and
// converts enum values to and from their stored text.
public final class PlaceDaoImpl implements PlaceDataSource {
  public final StringConverters __stringConverters = new StringConverters();

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Floor> __insertionAdapterOfFloor;

  public final EntityInsertionAdapter<DailySchedule> __insertionAdapterOfDailySchedule;

  public final EntityInsertionAdapter<PlaceMedia> __insertionAdapterOfPlaceMedia;

  public final SharedSQLiteStatement __sharedStatement;

  public final SharedSQLiteStatement __otherSharedStatement;

  @Override
  public Object getBuilding(final int buildingId, Continuation<? super Building> continuation) {
    // At most one row comes back. When nothing matches, the result below is null rather than an
    // exception.
    final String _sql = "SELECT * FROM Buildings WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id to the first placeholder, because SQLite numbers its parameters from 1.
    query.bindLong(_argIndex, buildingId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Building>() {
      @Override
      public Building call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), query, false, null);
        try {
          // Each column position is looked up by name once, before any row is read. These names
          // must match the table's column names exactly.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfMapEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mapEnabled");
          final int _cursorIndexOfDefaultMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultMapFloorId");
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
          final int _cursorIndexOfMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
          final int _cursorIndexOfMapKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mapKey");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
          final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
          final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
          final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
          final int _cursorIndexOfMapSiteId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapSiteId");
          final int _cursorIndexOfMapBuildingId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapBuildingId");
          final int _cursorIndexOfMapFloorId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapFloorId");
          final int _cursorIndexOfMapKey_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapKey");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final Building _result;
          // No matching row gives a null Building.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final boolean _tmpMapEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMapEnabled);
            // Stored as an integer. Any non-zero value reads as true, so 1 and 2 both give true
            // and only 0 gives false.
            _tmpMapEnabled = _tmp != 0;
            final Integer _tmpDefaultMapFloorId;
            // Checked before reading so that a missing floor id stays null instead of being read
            // as 0.
            if (_cursor.isNull(_cursorIndexOfDefaultMapFloorId)) {
              _tmpDefaultMapFloorId = null;
            } else {
              _tmpDefaultMapFloorId = _cursor.getInt(_cursorIndexOfDefaultMapFloorId);
            }
            final Integer _tmpDefaultDestinationPlaceId;
            if (_cursor.isNull(_cursorIndexOfDefaultDestinationPlaceId)) {
              _tmpDefaultDestinationPlaceId = null;
            } else {
              _tmpDefaultDestinationPlaceId = _cursor.getInt(_cursorIndexOfDefaultDestinationPlaceId);
            }
            final LatLng _tmpDestinationCoordinates;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDestinationCoordinates)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfDestinationCoordinates);
            }
            _tmpDestinationCoordinates = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp_1);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            _tmpDisplayCoordinates = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp_2);
            final PlaceDetail _tmpDetail;
            // Detail is null only when all 17 of its columns are null, and that includes the map
            // location and dashboard action columns it nests. One non-null column, for example
            // only a description, yields a PlaceDetail whose other fields are null.
            if (_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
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
              _tmpVisibleOnMap = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfVisibleOnMap));
              final PlacePresence _tmpSearchable;
              _tmpSearchable = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfSearchable));
              final Set<String> _tmpDepartmentIds;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfDepartmentIds);
              }
              // The department ids are stored as one text value and turned into a Set here. A NULL
              // column is passed on as null.
              _tmpDepartmentIds = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseStringSet(_tmp_3);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfScheduleType));
              final MapLocation _tmpMapLocation;
              // The nested map location follows the same rule: it exists as soon as any one of its
              // four columns is non-null.
              if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                _tmpMapLocation = null;
              } else {
                final int _tmpMapSiteId;
                _tmpMapSiteId = _cursor.getInt(_cursorIndexOfMapSiteId);
                final int _tmpMapBuildingId;
                _tmpMapBuildingId = _cursor.getInt(_cursorIndexOfMapBuildingId);
                final int _tmpMapFloorId;
                _tmpMapFloorId = _cursor.getInt(_cursorIndexOfMapFloorId);
                final String _tmpMapKey;
                // Only the key is read as nullable here; the three ids above are read as plain
                // ints.
                if (_cursor.isNull(_cursorIndexOfMapKey)) {
                  _tmpMapKey = null;
                } else {
                  _tmpMapKey = _cursor.getString(_cursorIndexOfMapKey);
                }
                _tmpMapLocation = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapFloorId,_tmpMapKey);
              }
              final ActionLink _tmpDashboardAction;
              // The dashboard action is null only when all five dashboard_action_ columns are
              // null. A row with only a label gives an ActionLink with its other four fields null.
              if (_cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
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
            final MapLocation _tmpIndoorDisplay;
            // The indoorDisplay_ prefix keeps these four columns apart from the detail's own map
            // columns, which have the same field names. Mixing the two sets of indexes would swap
            // the two locations.
            if (_cursor.isNull(_cursorIndexOfMapSiteId_1) && _cursor.isNull(_cursorIndexOfMapBuildingId_1) && _cursor.isNull(_cursorIndexOfMapFloorId_1) && _cursor.isNull(_cursorIndexOfMapKey_1)) {
              _tmpIndoorDisplay = null;
            } else {
              final int _tmpMapSiteId_1;
              _tmpMapSiteId_1 = _cursor.getInt(_cursorIndexOfMapSiteId_1);
              final int _tmpMapBuildingId_1;
              _tmpMapBuildingId_1 = _cursor.getInt(_cursorIndexOfMapBuildingId_1);
              final int _tmpMapFloorId_1;
              _tmpMapFloorId_1 = _cursor.getInt(_cursorIndexOfMapFloorId_1);
              final String _tmpMapKey_1;
              if (_cursor.isNull(_cursorIndexOfMapKey_1)) {
                _tmpMapKey_1 = null;
              } else {
                _tmpMapKey_1 = _cursor.getString(_cursorIndexOfMapKey_1);
              }
              _tmpIndoorDisplay = new MapLocation(_tmpMapSiteId_1,_tmpMapBuildingId_1,_tmpMapFloorId_1,_tmpMapKey_1);
            }
            final StreetAddress _tmpAddress;
            // The address is null only when all five columns are null. A row with only a city
            // gives an address whose street, suite, state and postal code are null.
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
            // The constructor order differs from the column order: detail comes second and
            // parentId third.
            _result = new Building(_tmpId,_tmpDetail,_tmpParentId,_tmpMapEnabled,_tmpIndoorDisplay,_tmpDefaultMapFloorId,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddress);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing happens in finally, so the cursor is released even when a converter throws
          // while the row is read.
          _cursor.close();
          query.release();
        }
      }
    }, continuation);
  }

  /**
   * Maps stored text to a Weekday. Matching is exact and case-sensitive: "MONDAY" converts, but
   * "Monday" or " MONDAY" throws. A null value returns null.
   */
  public final Weekday toWeekday(String value) {
    if (value == null) {
      return null;
    }
    switch(value) {
      case "MONDAY": {
        return Weekday.MONDAY;
      }
      case "THURSDAY": {
        return Weekday.THURSDAY;
      }
      case "SUNDAY": {
        return Weekday.SUNDAY;
      }
      case "SATURDAY": {
        return Weekday.SATURDAY;
      }
      case "TUESDAY": {
        return Weekday.TUESDAY;
      }
      case "WEDNESDAY": {
        return Weekday.WEDNESDAY;
      }
      case "FRIDAY": {
        return Weekday.FRIDAY;
      }
      default: {
        // Any text outside the seven names throws instead of yielding a default day.
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
      }
    }
  }

  /**
   * Writes each schedule type as its constant name, so DAYLIGHT becomes "DAYLIGHT". The
   * scheduleType column is read back through stringToWeeklyScheduleType, so both directions must
   * use the same spellings. A null value returns null.
   */
  public final String weeklyScheduleTypeToString(WeeklyScheduleType value) {
    if (value == null) {
      return null;
    }
    switch(value) {
      case NONE: {
        return "NONE";
      }
      case ALWAYS_OPEN: {
        return "ALWAYS_OPEN";
      }
      case ALWAYS_CLOSED: {
        return "ALWAYS_CLOSED";
      }
      case DAYLIGHT: {
        return "DAYLIGHT";
      }
      case DEFINED: {
        return "DEFINED";
      }
      default: {
        // Reached if a constant is added to WeeklyScheduleType without a matching case here; such
        // a value then cannot be converted to text.
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
      }
    }
  }

  @Override
  public Object getBuildingWithFloors(final int buildingId,
      Continuation<? super BuildingWithFloors> continuation) {
    final String _sql = "SELECT * FROM Buildings WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    query.bindLong(_argIndex, buildingId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<BuildingWithFloors>() {
      @Override
      public BuildingWithFloors call() throws Exception {
        PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), query, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfMapEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mapEnabled");
            final int _cursorIndexOfDefaultMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultMapFloorId");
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
            final int _cursorIndexOfMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
            final int _cursorIndexOfMapKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mapKey");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
            final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
            final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
            final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
            final int _cursorIndexOfMapSiteId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapSiteId");
            final int _cursorIndexOfMapBuildingId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapBuildingId");
            final int _cursorIndexOfMapFloorId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapFloorId");
            final int _cursorIndexOfMapKey_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapKey");
            final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
            final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
            // Collect the building ids first so their floors can be loaded in one pass.
            final LongSparseArray<ArrayList<Floor>> _collectionFloorList = new LongSparseArray<ArrayList<Floor>>();
            // Every row's id becomes a key with its own empty list. A repeated id finds the
            // existing list and adds nothing, so each id maps to exactly one list. With LIMIT 1
            // there is at most one key.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<Floor> _tmpFloorList = _collectionFloorList.get(_tmpKey);
              if (_tmpFloorList == null) {
                _tmpFloorList = new ArrayList<Floor>();
                _collectionFloorList.put(_tmpKey, _tmpFloorList);
              }
            }
            // The scan above leaves the cursor past the last row. This puts it back before the
            // first row so the same rows can be read again.
            _cursor.moveToPosition(-1);
            // The keyed lists are handed to fillFloorsIn before any row becomes a result, so
            // whatever it puts into them is already there when the building's floors are looked up
            // further down.
            PlaceDaoImpl.fillFloorsIn(PlaceDaoImpl.this, _collectionFloorList);
            final BuildingWithFloors _result;
            if (_cursor.moveToFirst()) {
              final Building _tmpBuilding;
              // The building is null only when all 33 columns of the row are null. A single
              // non-null column, such as the id, is enough to build one, with the rest left null
              // or read as plain values.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfMapEnabled) && _cursor.isNull(_cursorIndexOfDefaultMapFloorId) && _cursor.isNull(_cursorIndexOfDefaultDestinationPlaceId) && _cursor.isNull(_cursorIndexOfDestinationCoordinates) && _cursor.isNull(_cursorIndexOfDisplayCoordinates) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor) && _cursor.isNull(_cursorIndexOfMapSiteId_1) && _cursor.isNull(_cursorIndexOfMapBuildingId_1) && _cursor.isNull(_cursorIndexOfMapFloorId_1) && _cursor.isNull(_cursorIndexOfMapKey_1) && _cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfSuite) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfPostalCode)) {
                _tmpBuilding = null;
              } else {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpParentId;
                _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
                final boolean _tmpMapEnabled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMapEnabled);
                _tmpMapEnabled = _tmp != 0;
                final Integer _tmpDefaultMapFloorId;
                if (_cursor.isNull(_cursorIndexOfDefaultMapFloorId)) {
                  _tmpDefaultMapFloorId = null;
                } else {
                  _tmpDefaultMapFloorId = _cursor.getInt(_cursorIndexOfDefaultMapFloorId);
                }
                final Integer _tmpDefaultDestinationPlaceId;
                if (_cursor.isNull(_cursorIndexOfDefaultDestinationPlaceId)) {
                  _tmpDefaultDestinationPlaceId = null;
                } else {
                  _tmpDefaultDestinationPlaceId = _cursor.getInt(_cursorIndexOfDefaultDestinationPlaceId);
                }
                final LatLng _tmpDestinationCoordinates;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDestinationCoordinates)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDestinationCoordinates);
                }
                _tmpDestinationCoordinates = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp_1);
                final LatLng _tmpDisplayCoordinates;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
                }
                _tmpDisplayCoordinates = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp_2);
                final PlaceDetail _tmpDetail;
                if (_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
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
                  _tmpVisibleOnMap = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfVisibleOnMap));
                  final PlacePresence _tmpSearchable;
                  _tmpSearchable = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfSearchable));
                  final Set<String> _tmpDepartmentIds;
                  final String _tmp_3;
                  if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                    _tmp_3 = null;
                  } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfDepartmentIds);
                  }
                  _tmpDepartmentIds = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseStringSet(_tmp_3);
                  final String _tmpImageUrl;
                  if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                  } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                  }
                  final WeeklyScheduleType _tmpScheduleType;
                  _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfScheduleType));
                  final MapLocation _tmpMapLocation;
                  if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey)) {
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
                  final ActionLink _tmpDashboardAction;
                  if (_cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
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
                final MapLocation _tmpIndoorDisplay;
                if (_cursor.isNull(_cursorIndexOfMapSiteId_1) && _cursor.isNull(_cursorIndexOfMapBuildingId_1) && _cursor.isNull(_cursorIndexOfMapFloorId_1) && _cursor.isNull(_cursorIndexOfMapKey_1)) {
                  _tmpIndoorDisplay = null;
                } else {
                  final int _tmpMapSiteId_1;
                  _tmpMapSiteId_1 = _cursor.getInt(_cursorIndexOfMapSiteId_1);
                  final int _tmpMapBuildingId_1;
                  _tmpMapBuildingId_1 = _cursor.getInt(_cursorIndexOfMapBuildingId_1);
                  final int _tmpMapFloorId_1;
                  _tmpMapFloorId_1 = _cursor.getInt(_cursorIndexOfMapFloorId_1);
                  final String _tmpMapKey_1;
                  if (_cursor.isNull(_cursorIndexOfMapKey_1)) {
                    _tmpMapKey_1 = null;
                  } else {
                    _tmpMapKey_1 = _cursor.getString(_cursorIndexOfMapKey_1);
                  }
                  _tmpIndoorDisplay = new MapLocation(_tmpMapSiteId_1,_tmpMapBuildingId_1,_tmpMapFloorId_1,_tmpMapKey_1);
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
                _tmpBuilding = new Building(_tmpId,_tmpDetail,_tmpParentId,_tmpMapEnabled,_tmpIndoorDisplay,_tmpDefaultMapFloorId,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddress);
              }
              final ArrayList<Floor> _tmpFloorsCollection;
              final long _tmpKey_1;
              // The id is read again as a long so the lookup uses exactly the key stored during
              // the first pass, even though the Building itself reads this column as an int.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpFloorsCollection = _collectionFloorList.get(_tmpKey_1);
              // The floor list handed out is never null. An id with no stored list gets a fresh
              // empty one, so callers can iterate it without a null check.
              _result = new BuildingWithFloors(_tmpBuilding,_tmpFloorsCollection==null?new ArrayList<Floor>():_tmpFloorsCollection);
            } else {
              _result = null;
            }
            // Reached only when nothing above has thrown. A failure anywhere while building the
            // result skips this call and goes straight to the finally blocks.
            PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            query.release();
          }
        } finally {
          // Runs on every exit, including an exception thrown while a row is read or converted.
          PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
        }
      }
    }, continuation);
  }
}
