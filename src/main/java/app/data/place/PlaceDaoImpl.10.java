package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.detail.SiteType;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.GeoTranslation;
import com.prinelio.client.data.model.db.place.HoursException;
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
import androidx.room.EntityInsertionAdapter;
import app.converter.StringConverters;

/**
 * Reads single Building, Site and Floor rows by their map ids and rebuilds the nested model
 * objects from the flat columns. Each query method returns Object and takes a Continuation, which
 * is the shape Kotlin gives a suspend function. Every lookup gives null when no row matches.
 */
public final class PlaceDaoImpl implements PlaceDao {
  public final RoomDatabase __db;

  /**
   * Converts stored text into LatLng, string sets and int lists. One instance is shared by every
   * query in this class.
   */
  public final StringConverters __stringConverters = new StringConverters();

  public final EntityInsertionAdapter<Floor> __insertionAdapterOfFloor;

  public final EntityInsertionAdapter<DailySchedule> __insertionAdapterOfDailySchedule;

  public final EntityInsertionAdapter<HoursException> __insertionAdapterOfHoursException;

  public final EntityInsertionAdapter<PlaceMedia> __insertionAdapterOfPlaceMedia;

  public final SharedSQLiteStatement __firstSharedStatement;

  public final SharedSQLiteStatement __secondSharedStatement;

  public final SharedSQLiteStatement __thirdSharedStatement;

  public final SharedSQLiteStatement __fourthSharedStatement;

  @Override
  public Object getBuildingByMapIds(final int mapSiteId, final int mapBuildingId,
      final Continuation<? super Building> arg2) {
    // Placeholder 1 is mapSiteId and placeholder 2 is mapBuildingId, and the indices below must
    // keep that order. With LIMIT 1 and no ORDER BY, SQLite decides which row comes back if
    // several match.
    final String _sql = "SELECT * FROM Buildings WHERE mapSiteId = ? AND mapBuildingId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapSiteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mapBuildingId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Building>() {
      @Override
      public Building call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          // The dashboard_action_ prefix keeps the action's columns apart from the place's own.
          // Label, url and icon values are only ever read through these prefixed names.
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
          final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
          final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
          final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
          // The indoorDisplay_ prefix separates the second MapLocation from the detail's
          // unprefixed mapSiteId to mapKey columns, which share the same field names.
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
          // moveToFirst is false on an empty result, so a missing building gives null rather than
          // an exception. Only the first row is ever read.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final boolean _tmpMapEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMapEnabled);
            // Any non-zero integer counts as true. A NULL mapEnabled reads as 0 and so becomes
            // false, never null.
            _tmpMapEnabled = _tmp != 0;
            final Integer _tmpDefaultMapFloorId;
            // The isNull check keeps a missing id as null. getInt alone gives 0 for NULL on the
            // SQLite cursor, which could not be told apart from a stored 0.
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
            // When the column is NULL, toLatLng receives null. The same holds for
            // displayCoordinates below.
            _tmpDestinationCoordinates = __stringConverters.toLatLng(_tmp_1);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            _tmpDisplayCoordinates = __stringConverters.toLatLng(_tmp_2);
            final PlaceDetail _tmpDetail;
            // The whole PlaceDetail is null only when every one of its columns is NULL, including
            // the nested location and dashboard action columns. If any single column is non-null,
            // a PlaceDetail is built, and its other fields come out null or 0. For example, a row
            // with only mapKey set still gets a detail whose name is null.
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
              final String _tmp_3;
              // visibleOnMap and searchable are read without an isNull check, unlike the text
              // fields around them. When a detail exists but either column is NULL, getString
              // yields null and stringToPlacePresence receives that null.
              _tmp_3 = _cursor.getString(_cursorIndexOfVisibleOnMap);
              _tmpVisibleOnMap = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp_3);
              final PlacePresence _tmpSearchable;
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfSearchable);
              _tmpSearchable = PlaceDaoImpl.stringToPlacePresence(PlaceDaoImpl.this, _tmp_4);
              final Set<String> _tmpDepartmentIds;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfDepartmentIds);
              }
              // departmentIds passes null to toStringSet when the column is NULL, so the set's
              // value then depends on that converter.
              _tmpDepartmentIds = __stringConverters.toStringSet(_tmp_5);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              final WeeklyScheduleType _tmpScheduleType;
              final String _tmp_6;
              // scheduleType also skips the isNull check, so stringToWeeklyScheduleType can
              // receive null when a detail exists but this column is NULL.
              _tmp_6 = _cursor.getString(_cursorIndexOfScheduleType);
              _tmpScheduleType = PlaceDaoImpl.stringToWeeklyScheduleType(PlaceDaoImpl.this, _tmp_6);
              final MapLocation _tmpLocation;
              // A MapLocation is built as soon as any of its four columns is non-null. Its three
              // ids are read with getInt, which gives 0 for NULL. So a row with only mapKey set
              // yields MapLocation(0, 0, 0, key), not null.
              if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                _tmpLocation = null;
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
                _tmpLocation = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapFloorId,_tmpMapKey);
              }
              final ActionLink _tmpAction;
              if (_cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
                _tmpAction = null;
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
                _tmpAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
              }
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpAction);
            }
            final MapLocation _tmpIndoorDisplay;
            // indoorDisplay follows the same all-NULL rule as the detail location. It reads its
            // own prefixed columns, so the two MapLocation values never read the same column.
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
            // The arguments follow the Building constructor, not the column order: detail comes
            // second and parentId third. id and parentId are both int, and the two default ids are
            // both Integer. Swapping either pair would still compile but silently mix up the
            // values.
            _result = new Building(_tmpId,_tmpDetail,_tmpParentId,_tmpMapEnabled,_tmpIndoorDisplay,_tmpDefaultMapFloorId,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddress);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg2);
  }

  @Override
  public Object getSiteByMapId(final int mapSiteId, final Continuation<? super Site> arg1) {
    // There is a single placeholder, for mapSiteId. With LIMIT 1 and no ORDER BY, SQLite picks the
    // row if several sites share a mapSiteId.
    final String _sql = "SELECT * FROM Sites WHERE mapSiteId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mapSiteId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Site>() {
      @Override
      public Site call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lat");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_lon");
          final int _cursorIndexOfMapRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_mapRotation");
          final int _cursorIndexOfMapX = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_x");
          final int _cursorIndexOfMapY = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_y");
          final Site _result;
          // An empty result gives a null Site. Only the first row is read, which matches LIMIT 1.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final SiteType _tmpSiteType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSiteType);
            // siteType is read without an isNull check, so stringToSiteType can receive null from
            // a NULL column.
            _tmpSiteType = PlaceDaoImpl.stringToSiteType(PlaceDaoImpl.this, _tmp);
            final boolean _tmpMapEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMapEnabled);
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
            _tmpDestinationCoordinates = __stringConverters.toLatLng(_tmp_2);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            _tmpDisplayCoordinates = __stringConverters.toLatLng(_tmp_3);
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
            // toIntList receives null for a NULL buildingsOnSite. surfaceParkingPlaceIds below
            // follows the same path.
            _tmpBuildingsOnSite = __stringConverters.toIntList(_tmp_4);
            final ParkingType _tmpParkingType;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfParkingType);
            // parkingType is read without an isNull check, so stringToParkingType can receive null
            // from a NULL column.
            _tmpParkingType = PlaceDaoImpl.stringToParkingType(PlaceDaoImpl.this, _tmp_5);
            final List<Integer> _tmpSurfaceParkingPlaceIds;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfSurfaceParkingPlaceIds)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfSurfaceParkingPlaceIds);
            }
            _tmpSurfaceParkingPlaceIds = __stringConverters.toIntList(_tmp_6);
            final Boolean _tmpParkingStrictArrival;
            // parkingStrictArrival has three states: NULL stays null, 0 becomes false, and any
            // other value becomes true. The Integer step keeps NULL from collapsing into false.
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfParkingStrictArrival)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfParkingStrictArrival);
            }
            if (_tmp_7 == null) {
              _tmpParkingStrictArrival = null;
            } else {
              _tmpParkingStrictArrival = _tmp_7 != 0;
            }
            // navigationEnabled and outdoorNavigationEnabled are plain booleans. A NULL in either
            // column reads as 0 and becomes false.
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
            // navigationFallbackEnabled uses the same three-state mapping as parkingStrictArrival:
            // NULL gives null, 0 gives false, anything else gives true.
            if (_cursor.isNull(_cursorIndexOfNavigationFallbackEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfNavigationFallbackEnabled);
            }
            if (_tmp_10 == null) {
              _tmpNavigationFallbackEnabled = null;
            } else {
              _tmpNavigationFallbackEnabled = _tmp_10 != 0;
            }
            final PlaceDetail _tmpDetail;
            // The same all-NULL rule as in the building query applies here. Any non-null detail,
            // location or action column produces a PlaceDetail.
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
              _tmpDepartmentIds = __stringConverters.toStringSet(_tmp_13);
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
              final MapLocation _tmpLocation;
              if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                _tmpLocation = null;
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
                _tmpLocation = new MapLocation(_tmpMapSiteId,_tmpMapBuildingId,_tmpMapFloorId,_tmpMapKey);
              }
              final ActionLink _tmpAction;
              if (_cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
                _tmpAction = null;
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
                _tmpAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
              }
              _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpAction);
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
            final SiteGeofence _tmpGeofence;
            // The geofence is null only when both center and radius are NULL. A NULL radius next
            // to a non-null center reads as 0.0 through getFloat. A NULL center next to a radius
            // hands null to toLatLng.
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
              _tmpCenter = __stringConverters.toLatLng(_tmp_15);
              final float _tmpRadius;
              _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
              _tmpGeofence = new SiteGeofence(_tmpCenter,_tmpRadius);
            }
            final GeoTranslation _tmpGeoTranslation;
            // GeoTranslation is null only when all five geo_ columns are NULL. Otherwise each
            // missing number reads as 0. For example, a row with only geo_lat = 40.5 gives
            // GeoTranslation(40.5, 0.0, 0f, 0f, 0f).
            if (_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfMapRotation) && _cursor.isNull(_cursorIndexOfMapX) && _cursor.isNull(_cursorIndexOfMapY)) {
              _tmpGeoTranslation = null;
            } else {
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
              final float _tmpMapRotation;
              _tmpMapRotation = _cursor.getFloat(_cursorIndexOfMapRotation);
              final float _tmpMapX;
              _tmpMapX = _cursor.getFloat(_cursorIndexOfMapX);
              final float _tmpMapY;
              _tmpMapY = _cursor.getFloat(_cursorIndexOfMapY);
              _tmpGeoTranslation = new GeoTranslation(_tmpLatitude,_tmpLongitude,_tmpMapRotation,_tmpMapX,_tmpMapY);
            }
            // The arguments follow the Site constructor, not the column order. Several neighbours
            // share a type (the two LatLng values, the two List<Integer> values, and the boolean
            // and Boolean navigation flags). Swapping any of these would still compile but put
            // values in the wrong fields.
            _result = new Site(_tmpId,_tmpDetail,_tmpSiteType,_tmpMapEnabled,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddress,_tmpFormattedAddress,_tmpGeofence,_tmpGeoTranslation,_tmpBuildingsOnSite,_tmpParkingType,_tmpSurfaceParkingPlaceIds,_tmpParkingStrictArrival,_tmpNavigationEnabled,_tmpOutdoorNavigationEnabled,_tmpNavigationFallbackEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public Object getFloorByBuilding(final int buildingId, final int mapFloorId,
      final Continuation<? super Floor> arg2) {
    // A floor matches only on buildingId and mapFloorId together, so the same mapFloorId under
    // another building is not returned. Placeholder 1 is buildingId and placeholder 2 is
    // mapFloorId.
    final String _sql = "SELECT * FROM Floors WHERE buildingId = ? AND mapFloorId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, buildingId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mapFloorId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Floor>() {
      @Override
      public Floor call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
          final int _cursorIndexOfMapFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfParkingPoiIds = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingPoiIds");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Floor _result;
          // An empty result gives a null Floor.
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
            final List<Integer> _tmpParkingPoiIds;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfParkingPoiIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfParkingPoiIds);
            }
            // parkingPoiIds passes null to toIntList when the column is NULL.
            _tmpParkingPoiIds = __stringConverters.toIntList(_tmp);
            _result = new Floor(_tmpBuildingId,_tmpMapFloorId,_tmpName,_tmpShortName,_tmpParkingPoiIds);
            // id is not a constructor argument, so the row's id reaches the Floor only through
            // this call. Without it the Floor would not carry the row's id.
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
    }, arg2);
  }

}
