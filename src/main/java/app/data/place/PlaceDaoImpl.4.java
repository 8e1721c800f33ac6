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
import com.prinelio.client.data.model.cm.place.hours.Weekday;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.HoursException;
import com.prinelio.client.data.model.db.place.HoursRange;
import com.prinelio.client.data.model.db.place.Landmark;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.PlaceAction;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.PoiMapLabel;
import com.prinelio.client.data.model.db.place.Site;
import com.prinelio.client.data.model.db.place.StreetAddress;
import com.prinelio.client.data.model.db.place.SurfaceParkingIds;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import app.converter.StringConverters;
import androidx.room.EntityInsertionAdapter;

/**
 * Room-backed PlaceDataSource. Each query acquires a pooled RoomSQLiteQuery, binds its arguments,
 * runs on Room's coroutine executor and maps cursor rows to model objects.
 */
public final class PlaceDaoImpl implements PlaceDataSource {
    public final RoomDatabase __db;

    /**
     * This DAO owns its own converter instance, which is used for the coordinate, hours, string
     * set and int list columns.
     */
    public final StringConverters __stringConverters = new StringConverters();

    public final EntityInsertionAdapter<Site> __adapterOfSite;

    public final EntityInsertionAdapter<Floor> __adapterOfFloor;

    public final EntityInsertionAdapter<Landmark> __adapterOfLandmark;

    public final EntityInsertionAdapter<HoursException> __adapterOfHoursException;

    public final EntityInsertionAdapter<DailySchedule> __adapterOfDailySchedule;

    public final EntityInsertionAdapter<PlaceMedia> __adapterOfPlaceMedia;

    public final SharedSQLiteStatement __preparedStmtOfDeletePlacesNotIn;

    public final SharedSQLiteStatement __preparedStmtOfUpdateTimestamp;

    public final SharedSQLiteStatement __preparedStmtOfClearPlaceMedia;


    @Override
    public Object getPlaceActions(final int placeId, final Continuation<? super PlaceAction[]> $completion) {
        final String _sql = "SELECT * FROM PlaceActions WHERE placeId = ?";
        // The second argument is the number of '?' placeholders in the SQL and must match it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, placeId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The query runs outside a transaction. The cancellation signal lets a cancelled coroutine
        // stop the query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlaceAction[]>() {
            @Override
            public PlaceAction[] call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaceDaoImpl.__getDb(PlaceDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "shortLabel");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconImageUrl");
                    final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "iconTintColor");
                    // The array is sized to the row count before iterating, and rows fill it in
                    // cursor order. With no ORDER BY, that order is whatever SQLite returns.
                    final PlaceAction[] _result = new PlaceAction[_cursor.getCount()];
                    int _index = 0;
                    while(_cursor.moveToNext()) {
                        final int _tmpPlaceId;
                        _tmpPlaceId = _cursor.getInt(_cursorIndexOfPlaceId);
                        final ActionLink _tmpAction;
                        // The embedded ActionLink is null only when all five of its columns are
                        // NULL. A row with just a url, for example, still gets an ActionLink whose
                        // other four fields are null.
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
                        final PlaceAction _item;
                        _item = new PlaceAction(_tmpPlaceId,_tmpAction);
                        final int _tmpId;
                        // The id is not a constructor argument, so it is set on the item after
                        // construction.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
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

    @Override
    public Object getDailySchedules(final int placeId, final int exceptionId,
            final Continuation<? super DailySchedule[]> $completion) {
        final String _sql = "SELECT * FROM PlaceHours WHERE placeId = ? AND exceptionId = ?";
        // Two arguments are bound: placeId at index 1 and exceptionId at index 2, following the
        // placeholder order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, placeId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, exceptionId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailySchedule[]>() {
            @Override
            public DailySchedule[] call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaceDaoImpl.__getDb(PlaceDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeId");
                    final int _cursorIndexOfExceptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptionId");
                    final int _cursorIndexOfWeekday = CursorUtil.getColumnIndexOrThrow(_cursor, "weekday");
                    final int _cursorIndexOfHours = CursorUtil.getColumnIndexOrThrow(_cursor, "hours");
                    final DailySchedule[] _result = new DailySchedule[_cursor.getCount()];
                    int _index = 0;
                    while(_cursor.moveToNext()) {
                        final int _tmpPlaceId;
                        _tmpPlaceId = _cursor.getInt(_cursorIndexOfPlaceId);
                        final int _tmpExceptionId;
                        _tmpExceptionId = _cursor.getInt(_cursorIndexOfExceptionId);
                        final Weekday _tmpWeekday;
                        final String _tmp;
                        // The weekday column is read without an isNull check, and the value goes
                        // straight to the weekday conversion.
                        _tmp = _cursor.getString(_cursorIndexOfWeekday);
                        _tmpWeekday = PlaceDaoImpl.__stringToWeekday(PlaceDaoImpl.this, _tmp);
                        final List<HoursRange> _tmpShifts;
                        final String _tmp_1;
                        // A NULL hours column is handed to parseHours as null rather than skipped,
                        // so every matching row produces a DailySchedule.
                        if (_cursor.isNull(_cursorIndexOfHours)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfHours);
                        }
                        _tmpShifts = PlaceDaoImpl.__getStringConverters(PlaceDaoImpl.this).parseHours(_tmp_1);
                        _result[_index] = new DailySchedule(_tmpPlaceId,_tmpExceptionId,_tmpWeekday,_tmpShifts);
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

    @Override
    public Object getMapLocationsByIds(final List<Integer> ids,
            final Continuation<? super MapLocation[]> $completion) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(" SELECT mapSiteId, mapBuildingId, mapFloorId, mapKey FROM Pois WHERE id IN (");
        final int _inputSize = ids.size();
        // One placeholder is appended per id, so three ids give "IN (?,?,?)" and three bound
        // arguments. The argument count passed to acquire must equal this placeholder count.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id is bound as SQL NULL. Since "id IN (NULL)" never matches, null entries add
            // no rows to the result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MapLocation[]>() {
            @Override
            public MapLocation[] call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaceDaoImpl.__getDb(PlaceDaoImpl.this), _statement, false, null);
                try {
                    final MapLocation[] _result = new MapLocation[_cursor.getCount()];
                    int _index = 0;
                    while(_cursor.moveToNext()) {
                        final MapLocation _item_1;
                        final int _tmpSiteId;
                        // The columns are read by position: 0 is mapSiteId, 1 mapBuildingId, 2
                        // mapFloorId, 3 mapKey. Reordering or inserting a column in the SELECT
                        // above would shift every read.
                        _tmpSiteId = _cursor.getInt(0);
                        final int _tmpBuildingId;
                        _tmpBuildingId = _cursor.getInt(1);
                        final int _tmpFloorId;
                        _tmpFloorId = _cursor.getInt(2);
                        final String _tmpMapKey;
                        if (_cursor.isNull(3)) {
                            _tmpMapKey = null;
                        } else {
                            _tmpMapKey = _cursor.getString(3);
                        }
                        _item_1 = new MapLocation(_tmpSiteId,_tmpBuildingId,_tmpFloorId,_tmpMapKey);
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

    @Override
    public Object getFloorName(final int buildingId, final int mapFloorId,
            final Continuation<? super String> $completion) {
        final String _sql = "SELECT name FROM Floors WHERE buildingId = ? AND mapFloorId = ? LIMIT 1";
        // Binding order follows the placeholders: buildingId first, then mapFloorId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, buildingId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, mapFloorId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaceDaoImpl.__getDb(PlaceDaoImpl.this), _statement, false, null);
                try {
                    final String _result;
                    // A missing row and a row whose name is NULL both return null, so a caller
                    // cannot tell them apart.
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
        }, $completion);
    }

    @Override
    public Object getBuildingByDepartmentId(final String departmentId,
            final Continuation<? super Building> $completion) {
        // The pattern is built as '/%' + departmentId + '%/'. For "7" it becomes '/%7%/', which
        // matches any departmentIds text that starts with '/', ends with '/' and contains "7"
        // anywhere in between. A null argument makes the concatenation NULL, so no row matches and
        // the method returns null.
        final String _sql = "SELECT * FROM Buildings WHERE departmentIds LIKE '/%'||?||'%/' LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (departmentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, departmentId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Building>() {
            @Override
            public Building call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaceDaoImpl.__getDb(PlaceDaoImpl.this), _statement, false, null);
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
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapSiteId");
                    final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapBuildingId");
                    final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapFloorId");
                    final int _cursorIndexOfMapKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mapKey");
                    // The dashboard action fields are stored in columns with the dashboard_action_
                    // prefix and belong to PlaceDetail, not to Building itself.
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
                    final int _cursorIndexOfShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
                    final int _cursorIndexOfIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
                    final int _cursorIndexOfIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
                    // These four columns feed the Building's indoor display. The unprefixed map
                    // columns above feed PlaceDetail's map location.
                    final int _cursorIndexOfSiteId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapSiteId");
                    final int _cursorIndexOfBuildingId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapBuildingId");
                    final int _cursorIndexOfFloorId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapFloorId");
                    final int _cursorIndexOfMapKey_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "indoorDisplay_mapKey");
                    final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
                    final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
                    final Building _result;
                    // At most one row is read because of LIMIT 1. With no matching row the result
                    // is null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpParentId;
                        _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
                        final boolean _tmpMapEnabled;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMapEnabled);
                        // The flag is stored as an integer: 0 maps to false, and any other value,
                        // such as 1 or -1, maps to true.
                        _tmpMapEnabled = _tmp != 0;
                        // Nullable integer columns are checked with isNull first so that NULL
                        // stays null instead of becoming 0.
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
                        // Both coordinate columns pass through parseLatLng, including when the
                        // column is NULL.
                        _tmpDestinationCoordinates = PlaceDaoImpl.__getStringConverters(PlaceDaoImpl.this).parseLatLng(_tmp_1);
                        final LatLng _tmpDisplayCoordinates;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
                        }
                        _tmpDisplayCoordinates = PlaceDaoImpl.__getStringConverters(PlaceDaoImpl.this).parseLatLng(_tmp_2);
                        final PlaceDetail _tmpDetail;
                        // PlaceDetail is null only when every one of its seventeen columns is
                        // NULL, including the nested map location and dashboard action columns. If
                        // even one of them holds a value, a PlaceDetail is built and its other
                        // fields stay null.
                        if (_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfSiteId) && _cursor.isNull(_cursorIndexOfBuildingId) && _cursor.isNull(_cursorIndexOfFloorId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfShortLabel) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfIconImageUrl) && _cursor.isNull(_cursorIndexOfIconTintColor)) {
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
                            // visibleOnMap, searchable and scheduleType are read without isNull
                            // checks, unlike the other PlaceDetail columns.
                            _tmp_3 = _cursor.getString(_cursorIndexOfVisibleOnMap);
                            _tmpVisibleOnMap = PlaceDaoImpl.__stringToPlacePresence(PlaceDaoImpl.this, _tmp_3);
                            final PlacePresence _tmpSearchable;
                            final String _tmp_4;
                            _tmp_4 = _cursor.getString(_cursorIndexOfSearchable);
                            _tmpSearchable = PlaceDaoImpl.__stringToPlacePresence(PlaceDaoImpl.this, _tmp_4);
                            final Set<String> _tmpDepartmentIds;
                            final String _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getString(_cursorIndexOfDepartmentIds);
                            }
                            // The stored departmentIds text is parsed into a set here. The LIKE
                            // query above searches that same raw text.
                            _tmpDepartmentIds = PlaceDaoImpl.__getStringConverters(PlaceDaoImpl.this).parseStringSet(_tmp_5);
                            final String _tmpImageUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpImageUrl = null;
                            } else {
                                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            final WeeklyScheduleType _tmpScheduleType;
                            final String _tmp_6;
                            _tmp_6 = _cursor.getString(_cursorIndexOfScheduleType);
                            _tmpScheduleType = PlaceDaoImpl.__stringToWeeklyScheduleType(PlaceDaoImpl.this, _tmp_6);
                            final MapLocation _tmpMapLocation;
                            // This map location comes from the unprefixed map columns. It is
                            // dropped only when all four are NULL. If any one is set, the three id
                            // columns are read as ints even when they are NULL.
                            if (_cursor.isNull(_cursorIndexOfSiteId) && _cursor.isNull(_cursorIndexOfBuildingId) && _cursor.isNull(_cursorIndexOfFloorId) && _cursor.isNull(_cursorIndexOfMapKey)) {
                                _tmpMapLocation = null;
                            } else {
                                final int _tmpSiteId;
                                _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
                                final int _tmpBuildingId;
                                _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
                                final int _tmpFloorId;
                                _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
                                final String _tmpMapKey;
                                if (_cursor.isNull(_cursorIndexOfMapKey)) {
                                    _tmpMapKey = null;
                                } else {
                                    _tmpMapKey = _cursor.getString(_cursorIndexOfMapKey);
                                }
                                _tmpMapLocation = new MapLocation(_tmpSiteId,_tmpBuildingId,_tmpFloorId,_tmpMapKey);
                            }
                            final ActionLink _tmpDashboardAction;
                            // This check is nested inside the PlaceDetail branch. Because the
                            // outer check already covers these five columns, a row with only
                            // dashboard action data still yields a PlaceDetail, with that action
                            // set and its other fields null.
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
                        // The indoor display uses the same four map fields under the
                        // indoorDisplay_ prefix. Swapping these indices with the unprefixed ones
                        // would silently exchange the two locations.
                        if (_cursor.isNull(_cursorIndexOfSiteId_1) && _cursor.isNull(_cursorIndexOfBuildingId_1) && _cursor.isNull(_cursorIndexOfFloorId_1) && _cursor.isNull(_cursorIndexOfMapKey_1)) {
                            _tmpIndoorDisplay = null;
                        } else {
                            final int _tmpSiteId_1;
                            _tmpSiteId_1 = _cursor.getInt(_cursorIndexOfSiteId_1);
                            final int _tmpBuildingId_1;
                            _tmpBuildingId_1 = _cursor.getInt(_cursorIndexOfBuildingId_1);
                            final int _tmpFloorId_1;
                            _tmpFloorId_1 = _cursor.getInt(_cursorIndexOfFloorId_1);
                            final String _tmpMapKey_1;
                            if (_cursor.isNull(_cursorIndexOfMapKey_1)) {
                                _tmpMapKey_1 = null;
                            } else {
                                _tmpMapKey_1 = _cursor.getString(_cursorIndexOfMapKey_1);
                            }
                            _tmpIndoorDisplay = new MapLocation(_tmpSiteId_1,_tmpBuildingId_1,_tmpFloorId_1,_tmpMapKey_1);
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
        }, $completion);
    }

    @Override
    public Object getPoiMapLabels(final Continuation<? super PoiMapLabel[]> $completion) {
        final String _sql = "SELECT visibleOnMap, name, mapSiteId, mapBuildingId, mapFloorId, mapKey, priority, nav_instruction_redirectPlaceId FROM Pois";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PoiMapLabel[]>() {
            @Override
            public PoiMapLabel[] call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaceDaoImpl.__getDb(PlaceDaoImpl.this), _statement, false, null);
                try {
                    final PoiMapLabel[] _result = new PoiMapLabel[_cursor.getCount()];
                    int _index = 0;
                    while(_cursor.moveToNext()) {
                        final PoiMapLabel _item;
                        final PlacePresence _tmpVisibleOnMap;
                        final String _tmp;
                        // Positions 0 to 7 follow the SELECT list order exactly. Position 0 is
                        // visibleOnMap and 7 is nav_instruction_redirectPlaceId, so the two must
                        // change together.
                        _tmp = _cursor.getString(0);
                        _tmpVisibleOnMap = PlaceDaoImpl.__stringToPlacePresence(PlaceDaoImpl.this, _tmp);
                        final String _tmpName;
                        if (_cursor.isNull(1)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(1);
                        }
                        final MapLocation _tmpMapLocation;
                        // These positions refer to mapSiteId, mapBuildingId, mapFloorId and mapKey
                        // in the SELECT list. The MapLocation is null only when all four are NULL.
                        if (_cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5)) {
                            _tmpMapLocation = null;
                        } else {
                            final int _tmpSiteId;
                            _tmpSiteId = _cursor.getInt(2);
                            final int _tmpBuildingId;
                            _tmpBuildingId = _cursor.getInt(3);
                            final int _tmpFloorId;
                            _tmpFloorId = _cursor.getInt(4);
                            final String _tmpMapKey;
                            if (_cursor.isNull(5)) {
                                _tmpMapKey = null;
                            } else {
                                _tmpMapKey = _cursor.getString(5);
                            }
                            _tmpMapLocation = new MapLocation(_tmpSiteId,_tmpBuildingId,_tmpFloorId,_tmpMapKey);
                        }
                        final int _tmpPriority;
                        _tmpPriority = _cursor.getInt(6);
                        final Integer _tmpNavInstructionRedirectPlaceId;
                        if (_cursor.isNull(7)) {
                            _tmpNavInstructionRedirectPlaceId = null;
                        } else {
                            _tmpNavInstructionRedirectPlaceId = _cursor.getInt(7);
                        }
                        _item = new PoiMapLabel(_tmpVisibleOnMap,_tmpName,_tmpMapLocation,_tmpPriority,_tmpNavInstructionRedirectPlaceId);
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

    @Override
    public Object getSurfaceParkingIds(final Continuation<? super SurfaceParkingIds[]> $completion) {
        // One SurfaceParkingIds is produced per Sites row, including rows whose column is NULL,
        // which are passed to parseIntList as null.
        final String _sql = "SELECT surfaceParkingPlaceIds FROM Sites";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SurfaceParkingIds[]>() {
            @Override
            public SurfaceParkingIds[] call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaceDaoImpl.__getDb(PlaceDaoImpl.this), _statement, false, null);
                try {
                    final SurfaceParkingIds[] _result = new SurfaceParkingIds[_cursor.getCount()];
                    int _index = 0;
                    while(_cursor.moveToNext()) {
                        final SurfaceParkingIds _item;
                        final List<Integer> _tmpPlaceIds;
                        final String _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(0);
                        }
                        _tmpPlaceIds = PlaceDaoImpl.__getStringConverters(PlaceDaoImpl.this).parseIntList(_tmp);
                        _item = new SurfaceParkingIds(_tmpPlaceIds);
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

}
