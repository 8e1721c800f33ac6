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
import androidx.room.util.StringUtil;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.GeoTranslation;
import com.prinelio.client.data.model.db.place.Landmark;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.NavigationInstruction;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.Poi;
import com.prinelio.client.data.model.db.place.Site;
import com.prinelio.client.data.model.db.place.SiteRegion;
import com.prinelio.client.data.model.db.place.StreetAddress;
import com.prinelio.client.data.model.local.parking.ParkingType;
import app.converter.StringConverters;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Reads places from the Room database. Each query runs through CoroutinesRoom with a cancellation
 * signal and hands its result to the continuation. Its pooled statement and cursor are always
 * released in finally.
 */
public final class PlaceDaoImpl implements PlaceDataSource {
    public final StringConverters converters = new StringConverters();
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Site> siteInsertionAdapter;
    public final EntityInsertionAdapter<Building> buildingInsertionAdapter;
    public final EntityInsertionAdapter<Floor> floorInsertionAdapter;
    public final EntityInsertionAdapter<Poi> poiInsertionAdapter;
    public final EntityInsertionAdapter<Landmark> landmarkInsertionAdapter;
    public final EntityInsertionAdapter<DailySchedule> dailyScheduleInsertionAdapter;
    public final EntityInsertionAdapter<PlaceMedia> placeMediaInsertionAdapter;
    public final SharedSQLiteStatement firstSharedStatement;
    public final SharedSQLiteStatement secondSharedStatement;
    public final SharedSQLiteStatement thirdSharedStatement;

    @Override
    public Object getPoi(final int id, final Continuation<? super Poi> continuation) {
        // The id is the only placeholder, so acquire is given an argument count of 1.
        final String sql = "SELECT * FROM Pois WHERE id = ? LIMIT 1";
        // The statement is taken from a shared pool. It goes back in the finally block only after
        // the cursor closes, and must not be used after that.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        query.bindLong(argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the read outside a transaction. The caller is suspended until the Callable
        // finishes, and the result is delivered through the continuation.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Poi>() {
            @Override
            public Poi call() throws Exception {
                final Cursor _result = DBUtil.query(getDatabase(PlaceDaoImpl.this), query, false, null);
                try {
                    // getColumnIndexOrThrow throws if a column is absent, so renaming any Pois
                    // column breaks this read at runtime. The dashboard_action_ and
                    // nav_instruction_ prefixes hold the columns of embedded objects.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_result, "id");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_result, "parentId");
                    final int _cursorIndexOfDisplayCoordinates = CursorUtil.getColumnIndexOrThrow(_result, "displayCoordinates");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_result, "priority");
                    final int _cursorIndexOfDisclaimer = CursorUtil.getColumnIndexOrThrow(_result, "disclaimer");
                    final int _cursorIndexOfArrivalImageUrl = CursorUtil.getColumnIndexOrThrow(_result, "arrivalImageUrl");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_result, "name");
                    final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_result, "shortName");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_result, "description");
                    final int _cursorIndexOfVisibleOnMap = CursorUtil.getColumnIndexOrThrow(_result, "visibleOnMap");
                    final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_result, "searchable");
                    final int _cursorIndexOfDepartmentIds = CursorUtil.getColumnIndexOrThrow(_result, "departmentIds");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_result, "imageUrl");
                    final int _cursorIndexOfScheduleType = CursorUtil.getColumnIndexOrThrow(_result, "scheduleType");
                    final int _cursorIndexOfMapSiteId = CursorUtil.getColumnIndexOrThrow(_result, "mapSiteId");
                    final int _cursorIndexOfMapBuildingId = CursorUtil.getColumnIndexOrThrow(_result, "mapBuildingId");
                    final int _cursorIndexOfMapFloorId = CursorUtil.getColumnIndexOrThrow(_result, "mapFloorId");
                    final int _cursorIndexOfMapKey = CursorUtil.getColumnIndexOrThrow(_result, "mapKey");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_result, "dashboard_action_label");
                    final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_result, "dashboard_action_shortLabel");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_result, "dashboard_action_url");
                    final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_result, "dashboard_action_iconImageUrl");
                    final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_result, "dashboard_action_iconTintColor");
                    final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_result, "street");
                    final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_result, "suite");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_result, "city");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_result, "state");
                    final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_result, "postalCode");
                    final int _cursorIndexOfAcceptOnly = CursorUtil.getColumnIndexOrThrow(_result, "nav_instruction_acceptOnly");
                    // The _1 suffix separates the nav_instruction_imageUrl column from the
                    // detail's own imageUrl column.
                    final int _cursorIndexOfImageUrl_1 = CursorUtil.getColumnIndexOrThrow(_result, "nav_instruction_imageUrl");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_result, "nav_instruction_message");
                    final int _cursorIndexOfRedirectPlaceId = CursorUtil.getColumnIndexOrThrow(_result, "nav_instruction_redirectPlaceId");
                    final Poi _result_1;
                    // LIMIT 1 leaves at most one row, and an unknown id gives a null Poi.
                    if (_result.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _result.getInt(_cursorIndexOfId);
                        final int _tmpParentId;
                        _tmpParentId = _result.getInt(_cursorIndexOfParentId);
                        final LatLng _tmpDisplayCoordinates;
                        final String _tmp;
                        if (_result.isNull(_cursorIndexOfDisplayCoordinates)) {
                            _tmp = null;
                        } else {
                            _tmp = _result.getString(_cursorIndexOfDisplayCoordinates);
                        }
                        // Display coordinates are stored as text and turned into a LatLng by the
                        // converter. A NULL column reaches the converter as null.
                        _tmpDisplayCoordinates = getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp);
                        final int _tmpPriority;
                        _tmpPriority = _result.getInt(_cursorIndexOfPriority);
                        final String _tmpDisclaimer;
                        if (_result.isNull(_cursorIndexOfDisclaimer)) {
                            _tmpDisclaimer = null;
                        } else {
                            _tmpDisclaimer = _result.getString(_cursorIndexOfDisclaimer);
                        }
                        final String _tmpArrivalImageUrl;
                        if (_result.isNull(_cursorIndexOfArrivalImageUrl)) {
                            _tmpArrivalImageUrl = null;
                        } else {
                            _tmpArrivalImageUrl = _result.getString(_cursorIndexOfArrivalImageUrl);
                        }
                        // An embedded object stays null when all of its columns are null.
                        final PlaceDetail _tmpDetail;
                        // This check also covers the nested map-location and dashboard-link
                        // columns. A row whose only non-null value is dashboard_action_label still
                        // yields a PlaceDetail, with null name, short name and description.
                        if (!_result.isNull(_cursorIndexOfName) || !_result.isNull(_cursorIndexOfShortName) || !_result.isNull(_cursorIndexOfDescription) || !_result.isNull(_cursorIndexOfVisibleOnMap) || !_result.isNull(_cursorIndexOfSearchable) || !_result.isNull(_cursorIndexOfDepartmentIds) || !_result.isNull(_cursorIndexOfImageUrl) || !_result.isNull(_cursorIndexOfScheduleType) || !_result.isNull(_cursorIndexOfMapSiteId) || !_result.isNull(_cursorIndexOfMapBuildingId) || !_result.isNull(_cursorIndexOfMapFloorId) || !_result.isNull(_cursorIndexOfMapKey) || !_result.isNull(_cursorIndexOfLabel) || !_result.isNull(_cursorIndexOfShortLabel) || !_result.isNull(_cursorIndexOfUrl) || !_result.isNull(_cursorIndexOfIconImageUrl) || !_result.isNull(_cursorIndexOfIconTintColor)) {
                            final String _tmpName;
                            if (_result.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _result.getString(_cursorIndexOfName);
                            }
                            final String _tmpShortName;
                            if (_result.isNull(_cursorIndexOfShortName)) {
                                _tmpShortName = null;
                            } else {
                                _tmpShortName = _result.getString(_cursorIndexOfShortName);
                            }
                            final String _tmpDescription;
                            if (_result.isNull(_cursorIndexOfDescription)) {
                                _tmpDescription = null;
                            } else {
                                _tmpDescription = _result.getString(_cursorIndexOfDescription);
                            }
                            final PlacePresence _tmpVisibleOnMap;
                            _tmpVisibleOnMap = stringToPlacePresence(PlaceDaoImpl.this, _result.getString(_cursorIndexOfVisibleOnMap));
                            final PlacePresence _tmpSearchable;
                            _tmpSearchable = stringToPlacePresence(PlaceDaoImpl.this, _result.getString(_cursorIndexOfSearchable));
                            final Set<String> _tmpDepartmentIds;
                            final String _tmp_1;
                            if (_result.isNull(_cursorIndexOfDepartmentIds)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _result.getString(_cursorIndexOfDepartmentIds);
                            }
                            // Department ids are kept in a single text column and parsed into a
                            // set here.
                            _tmpDepartmentIds = getDatabaseConverters(PlaceDaoImpl.this).parseStringSet(_tmp_1);
                            final String _tmpImageUrl;
                            if (_result.isNull(_cursorIndexOfImageUrl)) {
                                _tmpImageUrl = null;
                            } else {
                                _tmpImageUrl = _result.getString(_cursorIndexOfImageUrl);
                            }
                            final WeeklyScheduleType _tmpScheduleType;
                            _tmpScheduleType = stringToWeeklyScheduleType(PlaceDaoImpl.this, _result.getString(_cursorIndexOfScheduleType));
                            final MapLocation _tmpMapLocation;
                            // MapLocation is built when any one of its four columns is set. An id
                            // column that is NULL then reads as 0 through getInt, so a row with
                            // only mapKey set gives site, building and floor ids of 0.
                            if (!_result.isNull(_cursorIndexOfMapSiteId) || !_result.isNull(_cursorIndexOfMapBuildingId) || !_result.isNull(_cursorIndexOfMapFloorId) || !_result.isNull(_cursorIndexOfMapKey)) {
                                final int _tmpSiteId;
                                _tmpSiteId = _result.getInt(_cursorIndexOfMapSiteId);
                                final int _tmpBuildingId;
                                _tmpBuildingId = _result.getInt(_cursorIndexOfMapBuildingId);
                                final int _tmpFloorId;
                                _tmpFloorId = _result.getInt(_cursorIndexOfMapFloorId);
                                final String _tmpKey;
                                if (_result.isNull(_cursorIndexOfMapKey)) {
                                    _tmpKey = null;
                                } else {
                                    _tmpKey = _result.getString(_cursorIndexOfMapKey);
                                }
                                _tmpMapLocation = new MapLocation(_tmpSiteId,_tmpBuildingId,_tmpFloorId,_tmpKey);
                            } else {
                                _tmpMapLocation = null;
                            }
                            final ActionLink _tmpDashboard;
                            if (!_result.isNull(_cursorIndexOfLabel) || !_result.isNull(_cursorIndexOfShortLabel) || !_result.isNull(_cursorIndexOfUrl) || !_result.isNull(_cursorIndexOfIconImageUrl) || !_result.isNull(_cursorIndexOfIconTintColor)) {
                                final String _tmpLabel;
                                if (_result.isNull(_cursorIndexOfLabel)) {
                                    _tmpLabel = null;
                                } else {
                                    _tmpLabel = _result.getString(_cursorIndexOfLabel);
                                }
                                final String _tmpShortLabel;
                                if (_result.isNull(_cursorIndexOfShortLabel)) {
                                    _tmpShortLabel = null;
                                } else {
                                    _tmpShortLabel = _result.getString(_cursorIndexOfShortLabel);
                                }
                                final String _tmpUrl;
                                if (_result.isNull(_cursorIndexOfUrl)) {
                                    _tmpUrl = null;
                                } else {
                                    _tmpUrl = _result.getString(_cursorIndexOfUrl);
                                }
                                final String _tmpIconImageUrl;
                                if (_result.isNull(_cursorIndexOfIconImageUrl)) {
                                    _tmpIconImageUrl = null;
                                } else {
                                    _tmpIconImageUrl = _result.getString(_cursorIndexOfIconImageUrl);
                                }
                                final String _tmpIconTintColor;
                                if (_result.isNull(_cursorIndexOfIconTintColor)) {
                                    _tmpIconTintColor = null;
                                } else {
                                    _tmpIconTintColor = _result.getString(_cursorIndexOfIconTintColor);
                                }
                                _tmpDashboard = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
                            } else {
                                _tmpDashboard = null;
                            }
                            // PlaceDetail takes the map location fourth, ahead of visibleOnMap,
                            // which differs from the column order above.
                            _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboard);
                        } else {
                            _tmpDetail = null;
                        }
                        final StreetAddress _tmpAddress;
                        if (!_result.isNull(_cursorIndexOfStreet) || !_result.isNull(_cursorIndexOfSuite) || !_result.isNull(_cursorIndexOfCity) || !_result.isNull(_cursorIndexOfState) || !_result.isNull(_cursorIndexOfPostalCode)) {
                            final String _tmpStreet;
                            if (_result.isNull(_cursorIndexOfStreet)) {
                                _tmpStreet = null;
                            } else {
                                _tmpStreet = _result.getString(_cursorIndexOfStreet);
                            }
                            final String _tmpSuite;
                            if (_result.isNull(_cursorIndexOfSuite)) {
                                _tmpSuite = null;
                            } else {
                                _tmpSuite = _result.getString(_cursorIndexOfSuite);
                            }
                            final String _tmpCity;
                            if (_result.isNull(_cursorIndexOfCity)) {
                                _tmpCity = null;
                            } else {
                                _tmpCity = _result.getString(_cursorIndexOfCity);
                            }
                            final String _tmpState;
                            if (_result.isNull(_cursorIndexOfState)) {
                                _tmpState = null;
                            } else {
                                _tmpState = _result.getString(_cursorIndexOfState);
                            }
                            final String _tmpPostalCode;
                            if (_result.isNull(_cursorIndexOfPostalCode)) {
                                _tmpPostalCode = null;
                            } else {
                                _tmpPostalCode = _result.getString(_cursorIndexOfPostalCode);
                            }
                            _tmpAddress = new StreetAddress(_tmpStreet,_tmpSuite,_tmpCity,_tmpState,_tmpPostalCode);
                        } else {
                            _tmpAddress = null;
                        }
                        final NavigationInstruction _tmpInstructions;
                        if (!_result.isNull(_cursorIndexOfAcceptOnly) || !_result.isNull(_cursorIndexOfImageUrl_1) || !_result.isNull(_cursorIndexOfMessage) || !_result.isNull(_cursorIndexOfRedirectPlaceId)) {
                            final boolean _tmpAcceptOnly;
                            final int _tmp_3;
                            // acceptOnly is stored as an integer, and any non-zero value means
                            // true. A NULL column reads as 0, so it becomes false when another
                            // instruction column is set.
                            _tmp_3 = _result.getInt(_cursorIndexOfAcceptOnly);
                            _tmpAcceptOnly = _tmp_3 != 0;
                            final String _tmpImageUrl_1;
                            if (_result.isNull(_cursorIndexOfImageUrl_1)) {
                                _tmpImageUrl_1 = null;
                            } else {
                                _tmpImageUrl_1 = _result.getString(_cursorIndexOfImageUrl_1);
                            }
                            final String _tmpMessage;
                            if (_result.isNull(_cursorIndexOfMessage)) {
                                _tmpMessage = null;
                            } else {
                                _tmpMessage = _result.getString(_cursorIndexOfMessage);
                            }
                            // Kept as Integer rather than int so a NULL redirect stays null
                            // instead of turning into place id 0.
                            final Integer _tmpRedirectPlaceId;
                            if (_result.isNull(_cursorIndexOfRedirectPlaceId)) {
                                _tmpRedirectPlaceId = null;
                            } else {
                                _tmpRedirectPlaceId = _result.getInt(_cursorIndexOfRedirectPlaceId);
                            }
                            _tmpInstructions = new NavigationInstruction(_tmpAcceptOnly,_tmpImageUrl_1,_tmpMessage,_tmpRedirectPlaceId);
                        } else {
                            _tmpInstructions = null;
                        }
                        // The constructor order differs from the column order: detail comes second
                        // and parentId third.
                        _result_1 = new Poi(_tmpId,_tmpDetail,_tmpParentId,_tmpDisplayCoordinates,_tmpAddress,_tmpPriority,_tmpDisclaimer,_tmpInstructions,_tmpArrivalImageUrl);
                    } else {
                        _result_1 = null;
                    }
                    return _result_1;
                } finally {
                    // The cursor is closed before the statement returns to the pool, and both run
                    // even when mapping a row throws.
                    _result.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getSiteDestination(final int siteId, final Continuation<? super LatLng> continuation) {
        // Only destinationCoordinates is selected, so it is read at index 0.
        final String sql = "SELECT destinationCoordinates FROM Sites WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        query.bindLong(argIndex, siteId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<LatLng>() {
            @Override
            public LatLng call() throws Exception {
                final Cursor _result = DBUtil.query(getDatabase(PlaceDaoImpl.this), query, false, null);
                try {
                    final LatLng _result_1;
                    if (_result.moveToFirst()) {
                        final String _tmp;
                        if (_result.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _result.getString(0);
                        }
                        _result_1 = getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp);
                    } else {
                        // A missing site gives null without calling the parser.
                        _result_1 = null;
                    }
                    return _result_1;
                } finally {
                    _result.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBuildingDestination(final int buildingId, final Continuation<? super LatLng> continuation) {
        // Same shape as the site lookup but against Buildings, with the coordinates read at index
        // 0.
        final String sql = "SELECT destinationCoordinates FROM Buildings WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int argIndex = 1;
        query.bindLong(argIndex, buildingId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<LatLng>() {
            @Override
            public LatLng call() throws Exception {
                final Cursor _result = DBUtil.query(getDatabase(PlaceDaoImpl.this), query, false, null);
                try {
                    final LatLng _result_1;
                    if (_result.moveToFirst()) {
                        final String _tmp;
                        if (_result.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _result.getString(0);
                        }
                        _result_1 = getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp);
                    } else {
                        // A missing building gives null without calling the parser.
                        _result_1 = null;
                    }
                    return _result_1;
                } finally {
                    _result.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getPoiName(final int mapSiteId, final int mapBuildingId, final int mapFloorId,
            final String mapKey, final Continuation<? super String> continuation) {
        // If several POIs share the same map location, LIMIT 1 without ORDER BY returns the name
        // of whichever matching row SQLite reads first.
        final String sql = "SELECT name FROM Pois WHERE mapSiteId = ? AND mapBuildingId = ? AND mapFloorId = ? AND mapKey = ? LIMIT 1";
        // Four placeholders, bound in order as site, building, floor and key at positions 1 to 4.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 4);
        int argIndex = 1;
        query.bindLong(argIndex, mapSiteId);
        argIndex = 2;
        query.bindLong(argIndex, mapBuildingId);
        argIndex = 3;
        query.bindLong(argIndex, mapFloorId);
        argIndex = 4;
        // A null mapKey is bound as SQL NULL, and "mapKey = NULL" is never true, so the query
        // finds no row and the call resolves to null.
        if (mapKey == null) {
            query.bindNull(argIndex);
        } else {
            query.bindString(argIndex, mapKey);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Cursor _result = DBUtil.query(getDatabase(PlaceDaoImpl.this), query, false, null);
                try {
                    final String _result_1;
                    // Null comes back both when no POI matches and when the matching row has a
                    // NULL name, and callers cannot tell the two apart.
                    if (_result.moveToFirst()) {
                        if (_result.isNull(0)) {
                            _result_1 = null;
                        } else {
                            _result_1 = _result.getString(0);
                        }
                    } else {
                        _result_1 = null;
                    }
                    return _result_1;
                } finally {
                    _result.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns only the landmarks that exist among the given ids, and unknown ids are dropped.
     * Duplicate ids still give one row per landmark. With no ORDER BY, the array order need not
     * follow the list order.
     */
    @Override
    public Object getLandmarksByIds(final List<Integer> ids,
            final Continuation<? super Landmark[]> continuation) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Landmarks WHERE id IN (");
        final int _inputSize = ids.size();
        // One placeholder is added per id. For ids [4, 9, 12] the SQL becomes "SELECT * FROM
        // Landmarks WHERE id IN (?,?,?)" with three bound arguments.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the number of placeholders, because acquire sizes the
        // binding slots from it.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (final Integer _item : ids) {
            // A null element binds SQL NULL, which no id equals, so it matches no landmark.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Landmark[]>() {
            @Override
            public Landmark[] call() throws Exception {
                final Cursor _cursor = DBUtil.query(getDatabase(PlaceDaoImpl.this), _statement, false, null);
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
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
                    final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
                    final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
                    final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
                    // The array is sized from the row count before the loop, and each row fills
                    // exactly one slot, so no entry stays null.
                    final Landmark[] _result = new Landmark[_cursor.getCount()];
                    int _index = 0;
                    while (_cursor.moveToNext()) {
                        final Landmark _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final PlaceDetail _tmpDetail;
                        if (!_cursor.isNull(_cursorIndexOfName) || !_cursor.isNull(_cursorIndexOfShortName) || !_cursor.isNull(_cursorIndexOfDescription) || !_cursor.isNull(_cursorIndexOfVisibleOnMap) || !_cursor.isNull(_cursorIndexOfSearchable) || !_cursor.isNull(_cursorIndexOfDepartmentIds) || !_cursor.isNull(_cursorIndexOfImageUrl) || !_cursor.isNull(_cursorIndexOfScheduleType) || !_cursor.isNull(_cursorIndexOfMapSiteId) || !_cursor.isNull(_cursorIndexOfMapBuildingId) || !_cursor.isNull(_cursorIndexOfMapFloorId) || !_cursor.isNull(_cursorIndexOfMapKey) || !_cursor.isNull(_cursorIndexOfLabel) || !_cursor.isNull(_cursorIndexOfShortLabel) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfIconImageUrl) || !_cursor.isNull(_cursorIndexOfIconTintColor)) {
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
                            _tmpVisibleOnMap = stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfVisibleOnMap));
                            final PlacePresence _tmpSearchable;
                            _tmpSearchable = stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfSearchable));
                            final Set<String> _tmpDepartmentIds;
                            final String _tmp;
                            if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(_cursorIndexOfDepartmentIds);
                            }
                            _tmpDepartmentIds = getDatabaseConverters(PlaceDaoImpl.this).parseStringSet(_tmp);
                            final String _tmpImageUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpImageUrl = null;
                            } else {
                                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            final WeeklyScheduleType _tmpScheduleType;
                            _tmpScheduleType = stringToWeeklyScheduleType(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfScheduleType));
                            final MapLocation _tmpMapLocation;
                            if (!_cursor.isNull(_cursorIndexOfMapSiteId) || !_cursor.isNull(_cursorIndexOfMapBuildingId) || !_cursor.isNull(_cursorIndexOfMapFloorId) || !_cursor.isNull(_cursorIndexOfMapKey)) {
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
                            } else {
                                _tmpMapLocation = null;
                            }
                            final ActionLink _tmpDashboard;
                            if (!_cursor.isNull(_cursorIndexOfLabel) || !_cursor.isNull(_cursorIndexOfShortLabel) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfIconImageUrl) || !_cursor.isNull(_cursorIndexOfIconTintColor)) {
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
                                _tmpDashboard = new ActionLink(_tmpLabel,_tmpShortLabel,_tmpUrl,_tmpIconImageUrl,_tmpIconTintColor);
                            } else {
                                _tmpDashboard = null;
                            }
                            _tmpDetail = new PlaceDetail(_tmpName,_tmpShortName,_tmpDescription,_tmpMapLocation,_tmpVisibleOnMap,_tmpSearchable,_tmpDepartmentIds,_tmpImageUrl,_tmpScheduleType,_tmpDashboard);
                        } else {
                            _tmpDetail = null;
                        }
                        _item = new Landmark(_tmpId,_tmpDetail);
                        _result[_index] = _item;
                        _index++;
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
     * Maps each ParkingType to its constant name, and null to null. A constant added to the enum
     * without a case here falls to default and throws, so new values need their own case.
     */
    public final String parkingTypeToString(final ParkingType _value) {
        if (_value == null) {
            return null;
        } else {
            switch (_value) {
                case NONE: return "NONE";
                case LEVEL: return "LEVEL";
                case SPOT: return "SPOT";
                default: {
                    throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
                            + _value);
                }
            }
        }
    }

    /**
     * Returns every map-enabled site that has a map id, centre and radius. The array is sized to
     * the row count, so no match gives an empty array.
     */
    @Override
    public Object getSiteRegions(final Continuation<? super SiteRegion[]> continuation) {
        // Columns are read by position below, 0 through 8 in this SELECT order, so reordering or
        // adding a column here shifts every index. The NOT NULL filters ensure mapSiteId, center
        // and radius hold values in every returned row.
        final String sql = "SELECT mapSiteId, center, radius, outdoorNavigationEnabled, geo_lat, geo_lon, geo_mapRotation, geo_x, geo_y FROM Sites WHERE mapEnabled = '1' AND mapSiteId IS NOT NULL AND center IS NOT NULL AND radius IS NOT NULL";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<SiteRegion[]>() {
            @Override
            public SiteRegion[] call() throws Exception {
                final Cursor _result = DBUtil.query(getDatabase(PlaceDaoImpl.this), query, false, null);
                try {
                    // Sized from the row count so every row written below has a slot.
                    final SiteRegion[] _result_1 = new SiteRegion[_result.getCount()];
                    int _index = 0;
                    while (_result.moveToNext()) {
                        final SiteRegion _item;
                        final int _tmpId;
                        _tmpId = _result.getInt(0);
                        final LatLng _tmpCenter;
                        final String _tmp;
                        if (_result.isNull(1)) {
                            _tmp = null;
                        } else {
                            _tmp = _result.getString(1);
                        }
                        _tmpCenter = getDatabaseConverters(PlaceDaoImpl.this).parseLatLng(_tmp);
                        final float _tmpRadius;
                        // Radius can be read without a null check because the WHERE clause drops
                        // rows where it is NULL.
                        _tmpRadius = _result.getFloat(2);
                        final boolean _tmpOutdoorNavigationEnabled;
                        final int _tmp_1;
                        _tmp_1 = _result.getInt(3);
                        // A NULL outdoorNavigationEnabled reads as 0 and therefore as false.
                        _tmpOutdoorNavigationEnabled = _tmp_1 != 0;
                        final GeoTranslation _tmpTranslation;
                        // GeoTranslation is built when any geo column is set. A missing one then
                        // reads as 0, or 0.0 for latitude and longitude.
                        if (!_result.isNull(4) || !_result.isNull(5) || !_result.isNull(6) || !_result.isNull(7) || !_result.isNull(8)) {
                            final double _tmpLatitude;
                            _tmpLatitude = _result.getDouble(4);
                            final double _tmpLongitude;
                            _tmpLongitude = _result.getDouble(5);
                            final float _tmpRotation;
                            _tmpRotation = _result.getFloat(6);
                            final float _tmpX;
                            _tmpX = _result.getFloat(7);
                            final float _tmpY;
                            _tmpY = _result.getFloat(8);
                            _tmpTranslation = new GeoTranslation(_tmpLatitude,_tmpLongitude,_tmpRotation,_tmpX,_tmpY);
                        } else {
                            _tmpTranslation = null;
                        }
                        _item = new SiteRegion(_tmpId,_tmpCenter,_tmpRadius,_tmpOutdoorNavigationEnabled,_tmpTranslation);
                        _result_1[_index] = _item;
                        _index++;
                    }
                    return _result_1;
                } finally {
                    _result.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
