package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.detail.SiteType;
import com.prinelio.client.data.model.cm.place.hours.Weekday;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.Landmark;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.PlaceAction;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.StreetAddress;
import app.converter.StringConverters;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Room-backed PlaceDao reading the Landmarks, Buildings and Pois tables into model objects. Each
 * query takes a Continuation and returns Object, following the Kotlin suspend convention: either
 * the result or a marker that the call suspended.
 */
@SuppressWarnings("unchecked")
public final class PlaceDaoImpl implements PlaceDao {
    public final RoomDatabase database;

    /**
     * One converter instance serves every row. The string-set and LatLng conversions go through
     * it.
     */
    public final StringConverters converters = new StringConverters();

    public final EntityInsertionAdapter<Floor> floorInsertionAdapter;

    public final EntityInsertionAdapter<PlaceMedia> placeMediaInsertionAdapter;

    public final EntityInsertionAdapter<DailySchedule> dailyScheduleInsertionAdapter;

    public final EntityInsertionAdapter<PlaceAction> placeActionInsertionAdapter;

    public final SharedSQLiteStatement deleteBuildingsStatement;

    public final SharedSQLiteStatement clearPlaceMediaStatement;

    public final SharedSQLiteStatement deleteAdapter;

    public final SharedSQLiteStatement updateAdapter;

    /**
     * Returns every Landmark whose mapSiteId equals siteId, as an array. Rows with a NULL
     * mapSiteId never match, because NULL = ? is never true in SQL.
     */
    @Override
    public Object getLandmarksBySite(final int siteId,
            Continuation<? super Landmark[]> continuation) {
        final String _sql = "SELECT * FROM Landmarks WHERE mapSiteId = ?";
        // The pooled query is acquired with room for exactly one argument, bound at index 1.
        // SQLite argument indices start at 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, siteId);
        // The signal ties the SQLite query to the calling coroutine, so cancelling the coroutine
        // can cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<Landmark[]>() {
            @Override
            public Landmark[] call() throws Exception {
                // An explicit transaction around the read keeps the row count used to size the
                // array and the rows iterated from the same state of the table.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                    try {
                        // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                        // absent. A renamed column then fails here instead of reading the wrong
                        // data.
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
                        // The array is sized from getCount, so its length equals the number of
                        // matching rows and every slot gets filled. No match gives an empty array,
                        // never null.
                        final Landmark[] _result = new Landmark[_cursor.getCount()];
                        int _index = 0;
                        // The cursor starts before the first row, so each row is visited exactly
                        // once. _index tracks the next free slot.
                        while (_cursor.moveToNext()) {
                            final int _tmpId;
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                            final PlaceDetail _tmpDetail;
                            // PlaceDetail becomes null only when all seventeen of its columns are
                            // NULL, including the nested location and dashboard-action ones. If
                            // even one is set, say only imageUrl, a PlaceDetail is built, and its
                            // other fields come out null, or 0 for the integer columns.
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
                                // visibleOnMap, searchable and scheduleType are read without an
                                // isNull check. When some other column causes the detail to be
                                // built, a NULL here reaches the converter as a null string.
                                _tmp = _cursor.getString(_cursorIndexOfVisibleOnMap);
                                _tmpVisibleOnMap = stringToPlacePresence(_tmp);
                                final PlacePresence _tmpSearchable;
                                final String _tmp_1;
                                _tmp_1 = _cursor.getString(_cursorIndexOfSearchable);
                                _tmpSearchable = stringToPlacePresence(_tmp_1);
                                final Set<String> _tmpDepartmentIds;
                                final String _tmp_2;
                                if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                                    _tmp_2 = null;
                                } else {
                                    _tmp_2 = _cursor.getString(_cursorIndexOfDepartmentIds);
                                }
                                // A NULL departmentIds column reaches toStringSet as null.
                                _tmpDepartmentIds = converters.toStringSet(_tmp_2);
                                final String _tmpImageUrl;
                                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                    _tmpImageUrl = null;
                                } else {
                                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                                }
                                final WeeklyScheduleType _tmpScheduleType;
                                final String _tmp_3;
                                _tmp_3 = _cursor.getString(_cursorIndexOfScheduleType);
                                _tmpScheduleType = stringToWeeklyScheduleType(_tmp_3);
                                final MapLocation _tmpMapLocation;
                                // The nested location follows the same all-NULL rule. The three
                                // ids are read with getInt, which gives 0 for an SQL NULL, so a
                                // row with only mapKey set yields MapLocation(0, 0, 0, key).
                                if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                                    _tmpMapLocation = null;
                                } else {
                                    final int _tmpSiteId;
                                    _tmpSiteId = _cursor.getInt(_cursorIndexOfMapSiteId);
                                    final int _tmpBuildingId;
                                    _tmpBuildingId = _cursor.getInt(_cursorIndexOfMapBuildingId);
                                    final int _tmpFloorId;
                                    _tmpFloorId = _cursor.getInt(_cursorIndexOfMapFloorId);
                                    final String _tmpKey;
                                    if (_cursor.isNull(_cursorIndexOfMapKey)) {
                                        _tmpKey = null;
                                    } else {
                                        _tmpKey = _cursor.getString(_cursorIndexOfMapKey);
                                    }
                                    _tmpMapLocation = new MapLocation(_tmpSiteId,_tmpBuildingId,_tmpFloorId,_tmpKey);
                                }
                                final ActionLink _tmpDashboardAction;
                                // The dashboard action uses the same all-NULL rule over its five
                                // columns. A row with only the url set gives ActionLink(null,
                                // null, url, null, null).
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
                                    final String _tmpActionUrl;
                                    if (_cursor.isNull(_cursorIndexOfDashboardActionUrl)) {
                                        _tmpActionUrl = null;
                                    } else {
                                        _tmpActionUrl = _cursor.getString(_cursorIndexOfDashboardActionUrl);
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
                                    _tmpDashboardAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpActionUrl,_tmpIconImageUrl,_tmpIconTintColor);
                                }
                                _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboardAction);
                            }
                            _result[_index] = new Landmark(_tmpId,_tmpDetail);
                            _index ++;
                        }
                        // The transaction is marked successful only after every row is mapped. If
                        // a column lookup or converter throws, this is skipped and the
                        // endTransaction below rolls back.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // Releasing hands the pooled query object back. It happens inside the
                        // callable, so the statement cannot be used again once this query has run.
                        _statement.release();
                    }
                } finally {
                    // This sits in the outer finally, so the transaction ends even when mapping
                    // throws. It runs after the cursor is closed and the statement released.
                    database.endTransaction();
                }
            }
        },continuation);
    }

    /**
     * Maps stored text to SiteType, and null to null. Matching is exact and case-sensitive, so
     * "office" or any unlisted name throws IllegalArgumentException.
     */
    public final SiteType toSiteType(final String _value) {
        if (_value == null) {
            return null;
        } else {
            switch(_value) {
                case "URGENT_CARE": {
                    return SiteType.URGENT_CARE;
                }
                case "OFFICE": {
                    return SiteType.OFFICE;
                }
                case "HOSPITAL": {
                    return SiteType.HOSPITAL;
                }
                default: {
                    throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
                }
            }
        }
    }

    /**
     * Looks up a Building by all four indoorDisplay location fields together, which must all be
     * equal to match.
     */
    @Override
    public Object getBuildingByMapKey(final int siteId, final int buildingId, final int floorId,
            final String mapKey, Continuation<? super Building> continuation) {
        final String _sql = "SELECT * FROM Buildings WHERE indoorDisplay_mapSiteId = ? AND indoorDisplay_mapBuildingId = ? AND indoorDisplay_mapFloorId = ? AND indoorDisplay_mapKey = ? LIMIT 1";
        // Four arguments, bound in the order of the placeholders: site, building, floor, key.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, siteId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, buildingId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, floorId);
        _argIndex = 4;
        // Binding NULL turns the filter into "indoorDisplay_mapKey = NULL", which SQL never treats
        // as true. A null mapKey therefore always gives no row and a null result, even for
        // buildings whose key column is NULL.
        if (mapKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mapKey);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this single SELECT without a transaction, unlike the landmark query.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Building>() {
            @Override
            public Building call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
                    final int _cursorIndexOfDashboardActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
                    final int _cursorIndexOfDashboardActionShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
                    final int _cursorIndexOfDashboardActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
                    final int _cursorIndexOfDashboardActionIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
                    final int _cursorIndexOfDashboardActionIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
                    // The indoorDisplay_ prefix keeps this second location apart from the one
                    // inside PlaceDetail, which uses the unprefixed map columns. The WHERE clause
                    // filters only on the prefixed set.
                    final int _cursorIndexOfIndoorDisplaySiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapSiteId");
                    final int _cursorIndexOfIndoorDisplayBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapBuildingId");
                    final int _cursorIndexOfIndoorDisplayFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapFloorId");
                    final int _cursorIndexOfIndoorDisplayKey = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapKey");
                    final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
                    final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
                    final Building _result;
                    // With LIMIT 1 and moveToFirst, at most one row is mapped. No match returns
                    // null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpParentId;
                        // parentId is read with getInt, so a NULL stored here becomes 0.
                        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
                        final boolean _tmpMapEnabled;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMapEnabled);
                        // Any non-zero stored value reads as true, not only 1.
                        _tmpMapEnabled = _tmp != 0;
                        final Integer _tmpDefaultMapFloorId;
                        // These two stay Integer so that NULL remains null instead of becoming 0.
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
                        // A NULL text value is passed to toLatLng as null. What comes back for it
                        // depends on StringConverters.
                        _tmpDestinationCoordinates = converters.toLatLng(_tmp_1);
                        final LatLng _tmpDisplayCoordinates;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
                        }
                        _tmpDisplayCoordinates = converters.toLatLng(_tmp_2);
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
                            final String _tmp_3;
                            _tmp_3 = _cursor.getString(_cursorIndexOfVisibleOnMap);
                            _tmpVisibleOnMap = stringToPlacePresence(_tmp_3);
                            final PlacePresence _tmpSearchable;
                            final String _tmp_4;
                            _tmp_4 = _cursor.getString(_cursorIndexOfSearchable);
                            _tmpSearchable = stringToPlacePresence(_tmp_4);
                            final Set<String> _tmpDepartmentIds;
                            final String _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getString(_cursorIndexOfDepartmentIds);
                            }
                            _tmpDepartmentIds = converters.toStringSet(_tmp_5);
                            final String _tmpImageUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpImageUrl = null;
                            } else {
                                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            final WeeklyScheduleType _tmpScheduleType;
                            final String _tmp_6;
                            _tmp_6 = _cursor.getString(_cursorIndexOfScheduleType);
                            _tmpScheduleType = stringToWeeklyScheduleType(_tmp_6);
                            final MapLocation _tmpMapLocation;
                            if (_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                                _tmpMapLocation = null;
                            } else {
                                final int _tmpSiteId;
                                _tmpSiteId = _cursor.getInt(_cursorIndexOfMapSiteId);
                                final int _tmpBuildingId;
                                _tmpBuildingId = _cursor.getInt(_cursorIndexOfMapBuildingId);
                                final int _tmpFloorId;
                                _tmpFloorId = _cursor.getInt(_cursorIndexOfMapFloorId);
                                final String _tmpKey;
                                if (_cursor.isNull(_cursorIndexOfMapKey)) {
                                    _tmpKey = null;
                                } else {
                                    _tmpKey = _cursor.getString(_cursorIndexOfMapKey);
                                }
                                _tmpMapLocation = new MapLocation(_tmpSiteId,_tmpBuildingId,_tmpFloorId,_tmpKey);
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
                                final String _tmpActionUrl;
                                if (_cursor.isNull(_cursorIndexOfDashboardActionUrl)) {
                                    _tmpActionUrl = null;
                                } else {
                                    _tmpActionUrl = _cursor.getString(_cursorIndexOfDashboardActionUrl);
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
                                _tmpDashboardAction = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpActionUrl,_tmpIconImageUrl,_tmpIconTintColor);
                            }
                            _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboardAction);
                        }
                        final MapLocation _tmpIndoorDisplay;
                        // The indoor display location uses the same all-NULL rule. A row with only
                        // indoorDisplay_mapKey set gives MapLocation(0, 0, 0, key).
                        if (_cursor.isNull(_cursorIndexOfIndoorDisplaySiteId) && _cursor.isNull(_cursorIndexOfIndoorDisplayBuildingId) && _cursor.isNull(_cursorIndexOfIndoorDisplayFloorId) && _cursor.isNull(_cursorIndexOfIndoorDisplayKey)) {
                            _tmpIndoorDisplay = null;
                        } else {
                            final int _tmpSiteId_1;
                            _tmpSiteId_1 = _cursor.getInt(_cursorIndexOfIndoorDisplaySiteId);
                            final int _tmpBuildingId_1;
                            _tmpBuildingId_1 = _cursor.getInt(_cursorIndexOfIndoorDisplayBuildingId);
                            final int _tmpFloorId_1;
                            _tmpFloorId_1 = _cursor.getInt(_cursorIndexOfIndoorDisplayFloorId);
                            final String _tmpKey_1;
                            if (_cursor.isNull(_cursorIndexOfIndoorDisplayKey)) {
                                _tmpKey_1 = null;
                            } else {
                                _tmpKey_1 = _cursor.getString(_cursorIndexOfIndoorDisplayKey);
                            }
                            _tmpIndoorDisplay = new MapLocation(_tmpSiteId_1,_tmpBuildingId_1,_tmpFloorId_1,_tmpKey_1);
                        }
                        final StreetAddress _tmpAddress;
                        // StreetAddress follows the same rule. A row with only city set gets an
                        // address whose other four fields are null.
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
                        // The argument order must match the Building constructor. detail comes
                        // second, and indoorDisplay is separate from the location inside detail.
                        _result = new Building(_tmpId,_tmpDetail,_tmpParentId,_tmpMapEnabled,_tmpIndoorDisplay,_tmpDefaultMapFloorId,_tmpDefaultDestinationPlaceId,_tmpDestinationCoordinates,_tmpDisplayCoordinates,_tmpAddress);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Same release rule: after this the bound arguments are gone, and the
                    // statement cannot be reused.
                    _statement.release();
                }
            }
        },continuation);
    }

    /**
     * Maps each Weekday to its own constant name, and null to null. A constant added to Weekday
     * without a case here falls to the default branch and throws.
     */
    public final String weekdayToString(final Weekday _value) {
        if (_value == null) {
            return null;
        } else {
            switch(_value) {
                case MONDAY: {
                    return "MONDAY";
                }
                case TUESDAY: {
                    return "TUESDAY";
                }
                case WEDNESDAY: {
                    return "WEDNESDAY";
                }
                case THURSDAY: {
                    return "THURSDAY";
                }
                case FRIDAY: {
                    return "FRIDAY";
                }
                case SATURDAY: {
                    return "SATURDAY";
                }
                case SUNDAY: {
                    return "SUNDAY";
                }
                default: {
                    throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
                }
            }
        }
    }

    /**
     * Reads only the four location columns of the single Poi with the given id.
     */
    @Override
    public Object getMapLocation(final int poiId,
            Continuation<? super MapLocation> continuation) {
        final String _sql = "SELECT mapSiteId, mapBuildingId, mapFloorId, mapKey FROM Pois WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, poiId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<MapLocation>() {
            @Override
            public MapLocation call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final MapLocation _result;
                    // Here, unlike the embedded reads, a Poi row whose four location columns are
                    // all NULL still gives MapLocation(0, 0, 0, null). Only a missing row gives
                    // null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpSiteId;
                        // Indices 0 to 3 follow the column order of the SELECT above. Reordering
                        // or adding columns there shifts every read below.
                        _tmpSiteId = _cursor.getInt(0);
                        final int _tmpBuildingId;
                        _tmpBuildingId = _cursor.getInt(1);
                        final int _tmpFloorId;
                        _tmpFloorId = _cursor.getInt(2);
                        final String _tmpKey;
                        if (_cursor.isNull(3)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(3);
                        }
                        _result = new MapLocation(_tmpSiteId,_tmpBuildingId,_tmpFloorId,_tmpKey);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The cursor is closed and the statement released on every path, including no
                    // row and a thrown exception.
                    _statement.release();
                }
            }
        },continuation);
    }
}
