package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.converter.StringConverters;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.detail.SiteType;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.brand.Media;
import com.prinelio.client.data.model.db.place.BuildingIdAndDefaultFloor;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

/**
 * Room-backed implementation of PlaceDataSource. Each read builds a RoomSQLiteQuery, runs it
 * through CoroutinesRoom.execute and maps the cursor rows into model objects. The Object return
 * type and trailing Continuation parameter are the Java shape of a Kotlin suspend function, so the
 * mapped result is delivered through the continuation.
 */
public final class PlaceDaoImpl implements PlaceDataSource {
  public final RoomDatabase __db;

  /**
   * One converter instance serves every read in this DAO for parsing stored text into sets, lists
   * and coordinates.
   */
  public final StringConverters __converters = new StringConverters();

  public final EntityInsertionAdapter<Site> __insertionAdapterOfSite;

  public final EntityInsertionAdapter<Floor> __insertionAdapterOfFloor;

  public final EntityInsertionAdapter<HoursException> __insertionAdapterOfHoursException;

  public final EntityInsertionAdapter<DailySchedule> __insertionAdapterOfDailySchedule;

  public final EntityInsertionAdapter<PlaceMedia> __insertionAdapterOfPlaceMedia;

  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Loads all hours exceptions stored for the given place id as an array.
   */
  @Override
  public Object getHoursExceptions(int placeId,
      Continuation<? super HoursException[]> $completion) {
    // The argument count passed to acquire must equal the number of ? placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlaceHoursExceptions WHERE placeId = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, placeId);
    // If the calling coroutine is cancelled, this signal cancels the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read runs outside a transaction, so separate calls on this DAO are not read
    // together atomically.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HoursException[]>() {
      @Override
      public HoursException[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter. A
          // missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "startDateMillis");
          final int _cursorIndexOfEndDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateMillis");
          final int _cursorIndexOfScheduleType = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleType");
          // The array is sized from the row count before iterating, and each row fills the next
          // slot. An empty result gives an empty array, never null.
          final HoursException[] _result = new HoursException[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final HoursException _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpPlaceId;
            _tmpPlaceId = _cursor.getInt(_cursorIndexOfPlaceId);
            final String _tmpName;
            // The name column may be null, so it is checked before reading. The ids and date
            // columns are read as primitives.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpStartDateMillis;
            _tmpStartDateMillis = _cursor.getLong(_cursorIndexOfStartDateMillis);
            final long _tmpEndDateMillis;
            _tmpEndDateMillis = _cursor.getLong(_cursorIndexOfEndDateMillis);
            final WeeklyScheduleType _tmpScheduleType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfScheduleType);
            // The stored schedule type string is turned into a WeeklyScheduleType by the class
            // helper.
            _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _tmp);
            _item = new HoursException(_tmpId,_tmpPlaceId,_tmpName,_tmpStartDateMillis,_tmpEndDateMillis,_tmpScheduleType);
            _result[_index] = _item;
            _index ++;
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
   * Looks up the map building id and default map floor for a set of building ids in a single
   * query.
   */
  @Override
  public Object getDefaultFloorsByBuildingIds(List<Integer> buildingIds,
      Continuation<? super BuildingIdAndDefaultFloor[]> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT mapBuildingId, defaultMapFloorId FROM Buildings WHERE id IN (");
    final int _inputSize = buildingIds.size();
    // One placeholder is written per list element, so the bind loop below must run exactly as many
    // times. For example, ids [4, 7, 9] give "IN (?,?,?)", with 4, 7 and 9 bound at indexes 1, 2
    // and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Only buildings with mapEnabled = 1 and a non-null mapBuildingId come back. The result can
    // therefore be shorter than buildingIds and carries no input order or one-to-one match with
    // it.
    _stringBuilder.append(") AND mapEnabled = 1 AND mapBuildingId IS NOT NULL");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders written above. An empty list gives
    // zero arguments and an empty IN list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : buildingIds) {
      // SQL NULL never compares equal inside IN, so a null element in buildingIds is bound but can
      // never match a row. It adds nothing to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BuildingIdAndDefaultFloor[]>() {
      @Override
      public BuildingIdAndDefaultFloor[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
        try {
          final BuildingIdAndDefaultFloor[] _result = new BuildingIdAndDefaultFloor[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final BuildingIdAndDefaultFloor _item_1;
            final int _tmpMapBuildingId;
            // Columns are read by position here, not by name. Index 0 is mapBuildingId and index 1
            // is defaultMapFloorId, in the order of the SELECT list above. Reordering that list
            // silently swaps the two values.
            _tmpMapBuildingId = _cursor.getInt(0);
            final int _tmpDefaultMapFloorId;
            _tmpDefaultMapFloorId = _cursor.getInt(1);
            _item_1 = new BuildingIdAndDefaultFloor(_tmpMapBuildingId,_tmpDefaultMapFloorId);
            _result[_index] = _item_1;
            _index ++;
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
   * Loads every media row for the given place. Each row becomes a PlaceMedia, with its media left
   * null when both URL columns are null.
   */
  @Override
  public Object getPlaceMedia(int placeId,
      Continuation<? super PlaceMedia[]> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlaceMedia WHERE placeId = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, placeId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlaceMedia[]>() {
      @Override
      public PlaceMedia[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
          final PlaceMedia[] _result = new PlaceMedia[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final PlaceMedia _item;
            final int _tmpPlaceId;
            _tmpPlaceId = _cursor.getInt(_cursorIndexOfPlaceId);
            final Media _tmpMedia;
            // Media is null only when both URL columns are null. With one URL present it is built
            // with the other left null.
            if (_cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpMedia = null;
            } else {
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final String _tmpVideoUrl;
              if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                _tmpVideoUrl = null;
              } else {
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
              }
              _tmpMedia = new Media(_tmpImageUrl,_tmpVideoUrl);
            }
            _item = new PlaceMedia(_tmpPlaceId,_tmpMedia);
            // The id is not a constructor parameter, so it is assigned after construction.
            // Skipping this leaves every item with the id PlaceMedia starts with.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result[_index] = _item;
            _index ++;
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
   * Loads one landmark by id, including its optional embedded PlaceDetail.
   */
  @Override
  public Object getLandmark(int placeId,
      Continuation<? super Landmark> $completion) {
    // The placeId argument is matched against the Landmarks id column.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Landmarks WHERE id = ? LIMIT 1", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, placeId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Landmark>() {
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
          // The dashboard action columns carry the dashboard_action_ prefix. Renaming the prefix
          // or a field changes these names, and getColumnIndexOrThrow would then fail.
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
          final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
          final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
          final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
          final Landmark _result;
          // The query returns at most one row. With no row the method delivers null instead of
          // throwing.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final PlaceDetail _tmpDetail;
            // The embedded PlaceDetail is null only when every one of its seventeen columns is
            // null, including the nested map location and dashboard action columns. A row with any
            // single column set, even only mapKey, still yields a PlaceDetail whose other fields
            // may be null.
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
              // The department id text, or null when the column is null, is handed to the shared
              // converter to build the set.
              _tmpDepartmentIds = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseStringSet(_tmp_2);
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
              // The map location is built as soon as any of its four columns is non-null. The
              // three id columns are then read as primitives with getInt.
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
              // The dashboard action is null only when all five dashboard_action_ columns are
              // null. Otherwise it holds whichever of them are set.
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
              // Constructor order differs from column order: the map location comes fourth, before
              // visibleOnMap. Keep positions aligned when changing PlaceDetail.
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboardAction);
            }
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
    }, $completion);
  }

  /**
   * Loads one site by id. Its detail, address, geofence and geo translation are each optional
   * embedded groups.
   */
  @Override
  public Object getSite(int siteId, Continuation<? super Site> $completion) {
    // At most one row is returned because of LIMIT 1. A missing site delivers null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Sites WHERE id = ? LIMIT 1", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, siteId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Site>() {
      @Override
      public Site call() throws Exception {
        final Cursor _cursor = DBUtil.query(PlaceDaoImpl.getDatabase(PlaceDaoImpl.this), _statement, false, null);
        try {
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
          final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          // The geo translation columns carry the geo_ prefix, for the same reason as
          // dashboard_action_ above.
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lon");
          final int _cursorIndexOfMapRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_mapRotation");
          final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_x");
          final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_y");
          final Site _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final SiteType _tmpSiteType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSiteType);
            _tmpSiteType = PlaceDaoImpl.stringToSiteType(PlaceDaoImpl.this, _tmp);
            final boolean _tmpMapEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMapEnabled);
            // Booleans are stored as integers. Any non-zero value, for example 2, reads as true,
            // and only 0 reads as false.
            _tmpMapEnabled = _tmp_1 != 0;
            // This is a nullable Integer, so an absent default destination stays null instead of
            // becoming 0.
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
            // The coordinate text, or null when the column is null, is passed to parseLatLng.
            _tmpDestinationCoordinates = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp_2);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            _tmpDisplayCoordinates = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp_3);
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
            // The building list text, or null, is passed to parseIntList. The surface parking ids
            // below are handled the same way.
            _tmpBuildingsOnSite = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseIntList(_tmp_4);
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
            _tmpSurfaceParkingPlaceIds = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseIntList(_tmp_6);
            final Boolean _tmpParkingStrictArrival;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfParkingStrictArrival)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfParkingStrictArrival);
            }
            // This keeps three states: a null column stays null, distinct from false, while 0 maps
            // to false and any other integer to true.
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
            // Same three-state mapping as parkingStrictArrival: null stays null, 0 is false, any
            // other integer is true.
            _tmpNavigationFallbackEnabled = _tmp_10 == null ? null : _tmp_10 != 0;
            final PlaceDetail _tmpDetail;
            // Same all-null rule as for landmarks. The site's PlaceDetail is null only when all
            // seventeen detail columns are null.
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
              final String _tmp_11;
              _tmp_11 = _cursor.getString(_cursorIndexOfVisibleOnMap);
              _tmpVisibleOnMap = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp_11);
              final PlacePresence _tmpSearchable;
              final String _tmp_12;
              _tmp_12 = _cursor.getString(_cursorIndexOfSearchable);
              _tmpSearchable = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp_12);
              final Set<String> _tmpDepartmentIds;
              final String _tmp_13;
              if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                _tmp_13 = null;
              } else {
                _tmp_13 = _cursor.getString(_cursorIndexOfDepartmentIds);
              }
              _tmpDepartmentIds = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseStringSet(_tmp_13);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              final String _tmp_14;
              _tmp_14 = _cursor.getString(_cursorIndexOfScheduleType);
              _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _tmp_14);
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
            final StreetAddress _tmpAddress;
            // The street address is null only when street, suite, city, state and postal code are
            // all null. One set field is enough to build it.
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
            final SiteGeofence _tmpGeofence;
            // The geofence is built when either center or radius is non-null. The radius is then
            // read with getFloat, and the center string goes through parseLatLng.
            if (_cursor.isNull(_cursorIndexOfCenter) && _cursor.isNull(_cursorIndexOfRadius)) {
              _tmpGeofence = null;
            } else {
              final LatLng _tmpCenter;
              final String _tmp_15;
              if (_cursor.isNull(_cursorIndexOfCenter)) {
                _tmp_15 = null;
              } else {
                _tmp_15 = _cursor.getString(_cursorIndexOfCenter);
              }
              _tmpCenter = PlaceDaoImpl.getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp_15);
              final float _tmpRadius;
              _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
              _tmpGeofence = new SiteGeofence(_tmpCenter,_tmpRadius);
            }
            final GeoTranslation _tmpTranslation;
            // The translation is built when any of its five columns is non-null. All five are then
            // read as primitive numbers.
            if (_cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfMapRotation) && _cursor.isNull(_cursorIndexOfX) && _cursor.isNull(_cursorIndexOfY)) {
              _tmpTranslation = null;
            } else {
              final double _tmpLat;
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
              final double _tmpLon;
              _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
              final float _tmpMapRotation;
              _tmpMapRotation = _cursor.getFloat(_cursorIndexOfMapRotation);
              final float _tmpX;
              _tmpX = _cursor.getFloat(_cursorIndexOfX);
              final float _tmpY;
              _tmpY = _cursor.getFloat(_cursorIndexOfY);
              _tmpTranslation = new GeoTranslation(_tmpLat,_tmpLon,_tmpMapRotation,_tmpX,_tmpY);
            }
            // The constructor argument order differs from the column order read above, for example
            // detail comes second and the address sits between displayCoordinates and
            // formattedAddress. Check each position when adding or moving a field.
            _result = new Site(_tmpId,_tmpDetail,_tmpSiteType,_tmpMapEnabled,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddress,_tmpFormattedAddress,_tmpGeofence,_tmpTranslation,_tmpBuildingsOnSite,_tmpParkingType,_tmpSurfaceParkingPlaceIds,_tmpParkingStrictArrival,_tmpNavigationEnabled,_tmpOutdoorNavigationEnabled,_tmpNavigationFallbackEnabled);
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
}
