package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import app.converter.StringConverters;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.detail.SiteType;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.FloorParkingIds;
import com.prinelio.client.data.model.db.place.GeoTranslation;
import com.prinelio.client.data.model.db.place.HoursException;
import com.prinelio.client.data.model.db.place.Landmark;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.Site;
import com.prinelio.client.data.model.db.place.SiteGeofence;
import com.prinelio.client.data.model.db.place.StreetAddress;
import com.prinelio.client.data.model.local.parking.ParkingType;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

/**
 * Implements the PlaceDao queries against the held RoomDatabase. Each method takes a Continuation
 * and returns Object, the Java-side shape of a Kotlin suspend function. The statement and its
 * arguments are prepared anew on every call, so concurrent calls never share one.
 */
public final class PlaceDaoImpl implements PlaceDao {
  public final RoomDatabase database;

  /**
   * One converter instance serves every query in this DAO. The row readers reach it through
   * getConverters rather than through this field directly.
   */
  public final StringConverters converters = new StringConverters();

  public final EntityInsertionAdapter<Site> __insertionAdapterOfSite;

  public final EntityInsertionAdapter<Floor> __insertionAdapterOfFloor;

  public final EntityInsertionAdapter<HoursException> __insertionAdapterOfHoursException;

  public final EntityInsertionAdapter<DailySchedule> __insertionAdapterOfDailySchedule;

  public final EntityInsertionAdapter<PlaceMedia> __insertionAdapterOfPlaceMedia;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAdapter;

  public final SharedSQLiteStatement __preparedStmtOfUpdateAdapter;

  public final SharedSQLiteStatement __preparedStmtOfClearPlaceMedia;

  /**
   * Returns the name of the first Buildings row matching both map ids, or null. A null result
   * means either that no row matched or that the row's name is NULL; callers cannot tell these
   * apart. Without ORDER BY, LIMIT 1 picks an unspecified row when several match.
   */
  @Override
  public Object getMapBuildingName(final int mapSiteId, final int mapBuildingId,
      final Continuation<? super String> continuation) {
    final String _sql = "SELECT name FROM Buildings WHERE mapSiteId = ? AND mapBuildingId = ? LIMIT 1";
    // The 2 matches the number of ? placeholders in _sql, as the count does in every query here.
    // It must change together with the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument positions start at 1 and follow the order of the ? placeholders: mapSiteId first,
    // mapBuildingId second.
    _statement.bindLong(_argIndex, mapSiteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mapBuildingId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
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
          // The cursor is closed on every path, including an empty result and an exception while
          // reading.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the id column of the first Buildings row matching both map ids. Returns null when none
   * matches or when id is NULL. The same unspecified-row rule applies when several rows match.
   */
  @Override
  public Object getBuildingFloorId(final int mapSiteId, final int mapBuildingId,
      final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT id FROM Buildings WHERE mapSiteId = ? AND mapBuildingId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapSiteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mapBuildingId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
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

  /**
   * Returns one FloorParkingIds per Floors row, in whatever order SQLite yields with no ORDER BY.
   * An empty table gives a zero-length array, never null.
   */
  @Override
  public Object getFloorParkingIds(final Continuation<? super FloorParkingIds[]> continuation) {
    final String _sql = "SELECT parkingPoiIds FROM Floors";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<FloorParkingIds[]>() {
      @Override
      public FloorParkingIds[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
        try {
          // The array is sized from the row count before iterating. moveToNext from the initial
          // position visits each row exactly once, so every slot is filled.
          final FloorParkingIds[] _result = new FloorParkingIds[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final String _tmp;
            // A NULL parkingPoiIds is passed to parseIntList as null rather than skipped, so the
            // row still yields an entry.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            final List<Integer> _tmp_1;
            _tmp_1 = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseIntList(_tmp);
            _result[_index] = new FloorParkingIds(_tmp_1);
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up a Pois row id by the three map ids, with mapKey matched against parkingPoiId. Returns
   * null when nothing matches or the id is NULL. In SQL, mapKey = ? never holds when the bound
   * value is NULL, so a null parkingPoiId cannot match any row.
   */
  @Override
  public Object getFloorId(final int mapSiteId, final int mapBuildingId, final int mapFloorId,
      final String parkingPoiId, final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT id FROM Pois WHERE mapSiteId = ? AND mapBuildingId = ? AND mapFloorId = ? AND mapKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapSiteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mapBuildingId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, mapFloorId);
    _argIndex = 4;
    if (parkingPoiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parkingPoiId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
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

  /**
   * Loads the Sites rows whose id is in ids. Row order is whatever SQLite returns, not the order
   * of ids. A duplicate id matches its row only once, so the result can be shorter than the list
   * and must not be indexed by position in ids. A null list fails at ids.size() with a
   * NullPointerException before any query is built.
   */
  @Override
  public Object getSitesByIds(final List<Integer> ids,
      final Continuation<? super Site[]> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL text depends on the list size, so it is rebuilt on every call instead of being kept
    // as a constant.
    _stringBuilder.append("SELECT * FROM Sites WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the list contributes arguments. With three ids, _argCount is 3 and they take positions
    // 1 to 3 in list order.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element takes its own branch. In SQL, id IN (...) never matches through a NULL
      // entry, so such an element adds no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Site[]>() {
      @Override
      public Site[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
        try {
          // Each index is computed once from its column name and reused for every row below.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSiteType = CursorUtil.getColumnIndexOrThrow(_cursor, "siteType");
          final int _cursorIndexOfMapEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "mapEnabled");
          final int _cursorIndexOfDefaultDestinationPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultDestinationPlaceId");
          final int _cursorIndexOfDestinationCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationCoordinates");
          final int _cursorIndexOfDisplayCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCoordinates");
          final int _cursorIndexOfFormattedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "formattedAddress");
          final int _cursorIndexOfBuildingsOnSite = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingsOnSite");
          final int _cursorIndexOfParkingType = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingType");
          final int _cursorIndexOfSurfaceParkingPlaceIds = CursorUtil.getColumnIndexOrThrow(_cursor, "surfaceParkingPlaceIds");
          final int _cursorIndexOfParkingStrictArrival = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingStrictArrival");
          final int _cursorIndexOfNavigationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "navigationEnabled");
          final int _cursorIndexOfOutdoorNavigationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoorNavigationEnabled");
          final int _cursorIndexOfNavigationFallbackEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "navigationFallbackEnabled");
          // The PlaceDetail and MapLocation columns carry no prefix, while ActionLink's use
          // dashboard_action_ and GeoTranslation's use geo_. Renaming an entity field means
          // renaming the matching string here.
          final int _cursorIndexOfEmbeddedPlaceDetailName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmbeddedPlaceDetailShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfEmbeddedPlaceDetailDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfEmbeddedPlaceDetailVisibleOnMap = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleOnMap");
          final int _cursorIndexOfEmbeddedPlaceDetailSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "searchable");
          final int _cursorIndexOfEmbeddedPlaceDetailDepartmentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentIds");
          final int _cursorIndexOfEmbeddedPlaceDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfEmbeddedPlaceDetailScheduleType = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleType");
          final int _cursorIndexOfEmbeddedPlaceDetailMapSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapSiteId");
          final int _cursorIndexOfEmbeddedPlaceDetailMapBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapBuildingId");
          final int _cursorIndexOfEmbeddedPlaceDetailMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
          final int _cursorIndexOfEmbeddedPlaceDetailMapKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mapKey");
          final int _cursorIndexOfEmbeddedPlaceDetailDashboardActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
          final int _cursorIndexOfEmbeddedPlaceDetailDashboardActionShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
          final int _cursorIndexOfEmbeddedPlaceDetailDashboardActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
          final int _cursorIndexOfEmbeddedPlaceDetailDashboardActionIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
          final int _cursorIndexOfEmbeddedPlaceDetailDashboardActionIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
          final int _cursorIndexOfAddressLocationStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfAddressLocationSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
          final int _cursorIndexOfAddressLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfAddressLocationState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfAddressLocationPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
          final int _cursorIndexOfPlaceGeofenceCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
          final int _cursorIndexOfPlaceGeofenceRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final int _cursorIndexOfLatLonTranslationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lat");
          final int _cursorIndexOfLatLonTranslationLon = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lon");
          final int _cursorIndexOfLatLonTranslationMapRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_mapRotation");
          final int _cursorIndexOfLatLonTranslationX = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_x");
          final int _cursorIndexOfLatLonTranslationY = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_y");
          // Same sizing rule as in getFloorParkingIds: one slot per row, and an empty result gives
          // an empty array.
          final Site[] _result = new Site[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final SiteType _tmpSiteType;
            final String _tmp;
            // siteType and parkingType are read with no isNull check, unlike the nullable columns
            // around them. Making either column nullable needs an isNull branch like the optional
            // ones have.
            _tmp = _cursor.getString(_cursorIndexOfSiteType);
            _tmpSiteType = PlaceDaoImpl.stringToSiteType(PlaceDaoImpl.this, _tmp);
            final boolean _tmpMapEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMapEnabled);
            // Booleans are stored as integers. Any nonzero value reads as true, so 1 and 2 both
            // give true; only 0 gives false.
            _tmpMapEnabled = _tmp_1 != 0;
            final Integer _tmpDefaultDestinationPlaceId;
            if (_cursor.isNull(_cursorIndexOfDefaultDestinationPlaceId)) {
              _tmpDefaultDestinationPlaceId = null;
            } else {
              _tmpDefaultDestinationPlaceId = _cursor.getInt(_cursorIndexOfDefaultDestinationPlaceId);
            }
            final LatLng _tmpDestinationCoordinates;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDestinationCoordinates)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDestinationCoordinates);
            }
            // Coordinates are stored as text and turned back into LatLng by the shared converters.
            // A NULL column reaches parseLatLng as null.
            _tmpDestinationCoordinates = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseLatLng(_tmp_2);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            _tmpDisplayCoordinates = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseLatLng(_tmp_3);
            final String _tmpFormattedAddress;
            if (_cursor.isNull(_cursorIndexOfFormattedAddress)) {
              _tmpFormattedAddress = null;
            } else {
              _tmpFormattedAddress = _cursor.getString(_cursorIndexOfFormattedAddress);
            }
            final List<Integer> _tmpBuildingsOnSite;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfBuildingsOnSite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfBuildingsOnSite);
            }
            _tmpBuildingsOnSite = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseIntList(_tmp_4);
            final ParkingType _tmpParkingType;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfParkingType);
            _tmpParkingType = PlaceDaoImpl.stringToParkingType(PlaceDaoImpl.this, _tmp_5);
            final List<Integer> _tmpSurfaceParkingPlaceIds;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfSurfaceParkingPlaceIds)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfSurfaceParkingPlaceIds);
            }
            _tmpSurfaceParkingPlaceIds = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseIntList(_tmp_6);
            final Boolean _tmpParkingStrictArrival;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfParkingStrictArrival)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfParkingStrictArrival);
            }
            // The nullable boolean keeps three states: NULL stays null, 0 becomes false, and any
            // other integer becomes true. Collapsing it to a primitive would lose the null state.
            _tmpParkingStrictArrival = _tmp_7 == null ? null : _tmp_7 != 0;
            final boolean _tmpNavigationEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfNavigationEnabled);
            _tmpNavigationEnabled = _tmp_8 != 0;
            final boolean _tmpOutdoorNavigationEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOutdoorNavigationEnabled);
            _tmpOutdoorNavigationEnabled = _tmp_9 != 0;
            final Boolean _tmpNavigationFallbackEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfNavigationFallbackEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfNavigationFallbackEnabled);
            }
            _tmpNavigationFallbackEnabled = _tmp_10 == null ? null : _tmp_10 != 0;
            // An embedded object is left null only when all of its columns are null.
            final PlaceDetail _tmpDetail;
            // The check spans the nested MapLocation and ActionLink columns too. A single non-null
            // dashboard_action_ column is enough to produce a PlaceDetail whose name and other
            // fields are all null.
            if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailName) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailShortName) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDescription) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailVisibleOnMap) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailSearchable) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDepartmentIds) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailImageUrl) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailScheduleType) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapSiteId) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapBuildingId) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapFloorId) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapKey) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionLabel) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionShortLabel) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionUrl) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconImageUrl) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconTintColor)) {
              _tmpDetail = null;
            } else {
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailName);
              }
              final String _tmpShortName;
              if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailShortName)) {
                _tmpShortName = null;
              } else {
                _tmpShortName = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailShortName);
              }
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailDescription);
              }
              final PlacePresence _tmpVisibleOnMap;
              final String _tmp_11;
              _tmp_11 = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailVisibleOnMap);
              _tmpVisibleOnMap = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp_11);
              final PlacePresence _tmpSearchable;
              final String _tmp_12;
              _tmp_12 = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailSearchable);
              _tmpSearchable = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp_12);
              final Set<String> _tmpDepartmentIds;
              final String _tmp_13;
              if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDepartmentIds)) {
                _tmp_13 = null;
              } else {
                _tmp_13 = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailDepartmentIds);
              }
              _tmpDepartmentIds = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseStringSet(_tmp_13);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              final String _tmp_14;
              _tmp_14 = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailScheduleType);
              _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _tmp_14);
              final MapLocation _tmpMapLocation;
              // MapLocation follows the same all-null rule. Once any of its four columns is set,
              // mapSiteId, mapBuildingId and mapFloorId are read with getInt and no null check.
              // Android's Cursor contract leaves the result of getInt on a NULL column to the
              // implementation.
              if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapSiteId) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapBuildingId) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapFloorId) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapKey)) {
                _tmpMapLocation = null;
              } else {
                final int _tmpMapSiteId;
                _tmpMapSiteId = _cursor.getInt(_cursorIndexOfEmbeddedPlaceDetailMapSiteId);
                final int _tmpMapBuildingId;
                _tmpMapBuildingId = _cursor.getInt(_cursorIndexOfEmbeddedPlaceDetailMapBuildingId);
                final int _tmpMapFloorId;
                _tmpMapFloorId = _cursor.getInt(_cursorIndexOfEmbeddedPlaceDetailMapFloorId);
                final String _tmpMapKey;
                if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailMapKey)) {
                  _tmpMapKey = null;
                } else {
                  _tmpMapKey = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailMapKey);
                }
                _tmpMapLocation = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapFloorId,_tmpMapKey);
              }
              final ActionLink _tmpDashboardAction;
              // ActionLink is null only if all five dashboard_action_ columns are NULL. Otherwise
              // each of its fields keeps its own NULL.
              if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionLabel) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionShortLabel) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionUrl) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconImageUrl) && _cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconTintColor)) {
                _tmpDashboardAction = null;
              } else {
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionLabel)) {
                  _tmpLabel = null;
                } else {
                  _tmpLabel = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailDashboardActionLabel);
                }
                final String _tmpShortLabel;
                if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionShortLabel)) {
                  _tmpShortLabel = null;
                } else {
                  _tmpShortLabel = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailDashboardActionShortLabel);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionUrl)) {
                  _tmpUrl = null;
                } else {
                  _tmpUrl = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailDashboardActionUrl);
                }
                final String _tmpIconImageUrl;
                if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconImageUrl)) {
                  _tmpIconImageUrl = null;
                } else {
                  _tmpIconImageUrl = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconImageUrl);
                }
                final String _tmpIconTintColor;
                if (_cursor.isNull(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconTintColor)) {
                  _tmpIconTintColor = null;
                } else {
                  _tmpIconTintColor = _cursor.getString(_cursorIndexOfEmbeddedPlaceDetailDashboardActionIconTintColor);
                }
                _tmpDashboardAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
              }
              // The argument order differs from the column-read order, with MapLocation fourth.
              // Arguments are matched by position, so reordering PlaceDetail's parameters requires
              // updating this call and the one in getLandmarkByDepartmentId.
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboardAction);
            }
            final StreetAddress _tmpAddressLocation;
            if (_cursor.isNull(_cursorIndexOfAddressLocationStreet) && _cursor.isNull(_cursorIndexOfAddressLocationSuite) && _cursor.isNull(_cursorIndexOfAddressLocationCity) && _cursor.isNull(_cursorIndexOfAddressLocationState) && _cursor.isNull(_cursorIndexOfAddressLocationPostalCode)) {
              _tmpAddressLocation = null;
            } else {
              final String _tmpStreet;
              if (_cursor.isNull(_cursorIndexOfAddressLocationStreet)) {
                _tmpStreet = null;
              } else {
                _tmpStreet = _cursor.getString(_cursorIndexOfAddressLocationStreet);
              }
              final String _tmpSuite;
              if (_cursor.isNull(_cursorIndexOfAddressLocationSuite)) {
                _tmpSuite = null;
              } else {
                _tmpSuite = _cursor.getString(_cursorIndexOfAddressLocationSuite);
              }
              final String _tmpCity;
              if (_cursor.isNull(_cursorIndexOfAddressLocationCity)) {
                _tmpCity = null;
              } else {
                _tmpCity = _cursor.getString(_cursorIndexOfAddressLocationCity);
              }
              final String _tmpState;
              if (_cursor.isNull(_cursorIndexOfAddressLocationState)) {
                _tmpState = null;
              } else {
                _tmpState = _cursor.getString(_cursorIndexOfAddressLocationState);
              }
              final String _tmpPostalCode;
              if (_cursor.isNull(_cursorIndexOfAddressLocationPostalCode)) {
                _tmpPostalCode = null;
              } else {
                _tmpPostalCode = _cursor.getString(_cursorIndexOfAddressLocationPostalCode);
              }
              _tmpAddressLocation = new StreetAddress(_tmpStreet,_tmpSuite,_tmpCity,_tmpState,_tmpPostalCode);
            }
            final SiteGeofence _tmpGeofence;
            // A geofence exists if either center or radius is non-null. With only a center, radius
            // comes from getFloat on a NULL column. With only a radius, the center reaches
            // parseLatLng as null.
            if (_cursor.isNull(_cursorIndexOfPlaceGeofenceCenter) && _cursor.isNull(_cursorIndexOfPlaceGeofenceRadius)) {
              _tmpGeofence = null;
            } else {
              final LatLng _tmpCenter;
              final String _tmp_15;
              if (_cursor.isNull(_cursorIndexOfPlaceGeofenceCenter)) {
                _tmp_15 = null;
              } else {
                _tmp_15 = _cursor.getString(_cursorIndexOfPlaceGeofenceCenter);
              }
              _tmpCenter = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseLatLng(_tmp_15);
              final float _tmpRadius;
              _tmpRadius = _cursor.getFloat(_cursorIndexOfPlaceGeofenceRadius);
              _tmpGeofence = new SiteGeofence(_tmpCenter,_tmpRadius);
            }
            final GeoTranslation _tmpGeoTranslation;
            // Lat and lon are read as double; rotation, x and y as float. As with MapLocation, any
            // one non-null column creates the object, and the others are read without null checks.
            if (_cursor.isNull(_cursorIndexOfLatLonTranslationLat) && _cursor.isNull(_cursorIndexOfLatLonTranslationLon) && _cursor.isNull(_cursorIndexOfLatLonTranslationMapRotation) && _cursor.isNull(_cursorIndexOfLatLonTranslationX) && _cursor.isNull(_cursorIndexOfLatLonTranslationY)) {
              _tmpGeoTranslation = null;
            } else {
              final double _tmpLat;
              _tmpLat = _cursor.getDouble(_cursorIndexOfLatLonTranslationLat);
              final double _tmpLon;
              _tmpLon = _cursor.getDouble(_cursorIndexOfLatLonTranslationLon);
              final float _tmpMapRotation;
              _tmpMapRotation = _cursor.getFloat(_cursorIndexOfLatLonTranslationMapRotation);
              final float _tmpX;
              _tmpX = _cursor.getFloat(_cursorIndexOfLatLonTranslationX);
              final float _tmpY;
              _tmpY = _cursor.getFloat(_cursorIndexOfLatLonTranslationY);
              _tmpGeoTranslation = new GeoTranslation(_tmpLat,_tmpLon,_tmpMapRotation,_tmpX,_tmpY);
            }
            // Site's parameter order differs from the column order: detail comes second, and the
            // address comes before formattedAddress. Arguments are matched by position, so any
            // change to Site's constructor must be mirrored here.
            _result[_index] = new Site(_tmpId,_tmpDetail,_tmpSiteType,_tmpMapEnabled,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddressLocation,_tmpFormattedAddress,_tmpGeofence,_tmpGeoTranslation,_tmpBuildingsOnSite,_tmpParkingType,_tmpSurfaceParkingPlaceIds,_tmpParkingStrictArrival,_tmpNavigationEnabled,_tmpOutdoorNavigationEnabled,_tmpNavigationFallbackEnabled);
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the first Landmarks row whose departmentIds text contains departmentId between a
   * leading and a trailing '/'. Returns null when none matches. LIMIT 1 without ORDER BY picks an
   * unspecified row when several match.
   */
  @Override
  public Object getLandmarkByDepartmentId(final String departmentId,
      final Continuation<? super Landmark> continuation) {
    // The pattern is '/' + '%' + departmentId + '%' + '/', so "12" gives "/%12%/". This is a
    // substring test, not an exact element match: a stored "/112/" also matches "12". Any % or _
    // inside departmentId acts as a wildcard, and SQLite's LIKE ignores ASCII case by default. If
    // a NULL ends up in the argument, the whole pattern is NULL and no row matches.
    final String _sql = "SELECT * FROM Landmarks WHERE departmentIds LIKE '/%'||?||'%/' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (departmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departmentId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Landmark>() {
      @Override
      public Landmark call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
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
          final int _cursorIndexOfDashboardActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
          final int _cursorIndexOfDashboardActionShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
          final int _cursorIndexOfDashboardActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
          final int _cursorIndexOfDashboardActionIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
          final int _cursorIndexOfDashboardActionIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
          final Landmark _result;
          // Only the first row is read. A missing row yields null rather than an exception.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // An embedded object is left null only when all of its columns are null.
            final PlaceDetail _tmpDetail;
            if (_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfDashboardActionLabel) && _cursor.isNull(_cursorIndexOfDashboardActionShortLabel) && _cursor.isNull(_cursorIndexOfDashboardActionUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconImageUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconTintColor)) {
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
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfVisibleOnMap);
              _tmpVisibleOnMap = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp);
              final PlacePresence _tmpSearchable;
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfSearchable);
              _tmpSearchable = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp_1);
              final Set<String> _tmpDepartmentIds;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfDepartmentIds);
              }
              // This is the text the LIKE pattern above searches; here it is parsed into a Set.
              _tmpDepartmentIds = PlaceDaoImpl.getConverters(PlaceDaoImpl.this).parseStringSet(_tmp_2);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfScheduleType);
              _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _tmp_3);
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
              if (_cursor.isNull(_cursorIndexOfDashboardActionLabel) && _cursor.isNull(_cursorIndexOfDashboardActionShortLabel) && _cursor.isNull(_cursorIndexOfDashboardActionUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconImageUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconTintColor)) {
                _tmpDashboardAction = null;
              } else {
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfDashboardActionLabel)) {
                  _tmpLabel = null;
                } else {
                  _tmpLabel = _cursor.getString(_cursorIndexOfDashboardActionLabel);
                }
                final String _tmpShortLabel;
                if (_cursor.isNull(_cursorIndexOfDashboardActionShortLabel)) {
                  _tmpShortLabel = null;
                } else {
                  _tmpShortLabel = _cursor.getString(_cursorIndexOfDashboardActionShortLabel);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfDashboardActionUrl)) {
                  _tmpUrl = null;
                } else {
                  _tmpUrl = _cursor.getString(_cursorIndexOfDashboardActionUrl);
                }
                final String _tmpIconImageUrl;
                if (_cursor.isNull(_cursorIndexOfDashboardActionIconImageUrl)) {
                  _tmpIconImageUrl = null;
                } else {
                  _tmpIconImageUrl = _cursor.getString(_cursorIndexOfDashboardActionIconImageUrl);
                }
                final String _tmpIconTintColor;
                if (_cursor.isNull(_cursorIndexOfDashboardActionIconTintColor)) {
                  _tmpIconTintColor = null;
                } else {
                  _tmpIconTintColor = _cursor.getString(_cursorIndexOfDashboardActionIconTintColor);
                }
                _tmpDashboardAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
              }
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboardAction);
            }
            // The detail is null only when all 17 of its columns are NULL, including the nested
            // map and dashboard_action_ columns.
            _result = new Landmark(_tmpId,_tmpDetail);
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
}
