package app.data.place;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.converter.StringConverters;

import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.LandmarkMapLabel;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.MappedSite;
import com.prinelio.client.data.model.db.place.NavigationInstruction;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.Poi;
import com.prinelio.client.data.model.db.place.StreetAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Room-backed PlaceDataSource. Methods taking a Continuation are Kotlin suspend functions seen
 * from Java: each returns either the result or a suspension marker, and the Callable runs on
 * Room's query executor.
 */
public final class PlaceDaoImpl implements PlaceDataSource {

	public final RoomDatabase __db;

	public final StringConverters __readConverters = new StringConverters();
	
	public final EntityInsertionAdapter<Floor> __insertionAdapterOfFloor;

	public final EntityInsertionAdapter<DailySchedule> __insertionAdapterOfDailySchedule;

	public final EntityInsertionAdapter<PlaceMedia> __insertionAdapterOfPlaceMedia;

	public final SharedSQLiteStatement __preparedStmtOfDeleteLandmarks;

	public final SharedSQLiteStatement __preparedStmtOfDeleteAllFloors;

	public final SharedSQLiteStatement __preparedStmtOfDeleteSchedules;

	public final SharedSQLiteStatement __preparedStmtOfClearPlaceMedia;

	public final SharedSQLiteStatement __preparedStmtOfDeleteSites;

	@Override
	public Object getLandmarkMapLabels(@NonNull final Continuation<? super LandmarkMapLabel[]> $completion) {
		// Column positions used below are 0 visibleOnMap, 1 shortName, 2 to 5 the map location,
		// and 6 imageUrl. They are read out of order, so a change to this list must be matched
		// index by index.
		final String _sql = "SELECT visibleOnMap, shortName, mapSiteId, mapBuildingId, mapFloorId, mapKey, imageUrl FROM Landmarks";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		// The false argument runs the query outside a transaction. The cancellation signal lets a
		// cancelled coroutine abort the query while it runs.
		return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LandmarkMapLabel[]>() {
			@Override
			@NonNull
			public LandmarkMapLabel[] call() throws Exception {
				final Cursor _cursor = DBUtil.query(accessDatabase(PlaceDaoImpl.this), _statement, false, null);
				try {

					// The array is sized from the row count before reading, so an empty table
					// gives an empty array, never null.
					final LandmarkMapLabel[] _result = new LandmarkMapLabel[_cursor.getCount()];
					int _index = 0;
					while (_cursor.moveToNext()) {
						final LandmarkMapLabel _item;
						final PlacePresence _tmpVisibleOnMap;
						// visibleOnMap is read without a null check, so a NULL column passes a
						// null string to stringToPlacePresence.
						_tmpVisibleOnMap = stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(0));
						final String _tmpShortName;
						if (_cursor.isNull(1)) {
							_tmpShortName = null;
						} else {
							_tmpShortName = _cursor.getString(1);
						}
						final String _tmpImageUrl;
						if (_cursor.isNull(6)) {
							_tmpImageUrl = null;
						} else {
							_tmpImageUrl = _cursor.getString(6);
						}
						final MapLocation _tmpMapLocation_;
						// MapLocation is null only when all four map columns are NULL. If any one
						// is set, a NULL id column is read by getInt as 0 rather than left null.
						if (!(_cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5))) {
							final int _tmpMapSiteId;
							_tmpMapSiteId = _cursor.getInt(2);
							final int _tmpMapBuildingId;
							_tmpMapBuildingId = _cursor.getInt(3);
							final int _tmpMapFloorId;
							_tmpMapFloorId = _cursor.getInt(4);
							final String _tmpMapKey;
							if (_cursor.isNull(5)) {
								_tmpMapKey = null;
							} else {
								_tmpMapKey = _cursor.getString(5);
							}
							_tmpMapLocation_ = new MapLocation(_tmpMapSiteId, _tmpMapBuildingId, _tmpMapFloorId, _tmpMapKey);
						} else {
							_tmpMapLocation_ = null;
						}
						_item = new LandmarkMapLabel(_tmpVisibleOnMap, _tmpShortName, _tmpMapLocation_, _tmpImageUrl);
						_result[_index] = _item;
						_index++;
					}
					return _result;
				} finally {
					// The cursor is closed and the pooled statement released even when mapping
					// throws. The statement cannot be used after release.
					_cursor.close();
					_statement.release();
				}
			}
		}, $completion);
	}

	/**
	 * Null maps to null, and any other string must match a constant name exactly, including case.
	 * An unknown value throws rather than mapping to NONE.
	 */
	public final WeeklyScheduleType toWeeklyScheduleType(@Nullable final String value) {
		if (value == null) {
			return null;
		}
		switch(value) {
			case "DEFINED": return WeeklyScheduleType.DEFINED;
			case "DAYLIGHT": return WeeklyScheduleType.DAYLIGHT;
			case "ALWAYS_CLOSED": return WeeklyScheduleType.ALWAYS_CLOSED;
			case "NONE": return WeeklyScheduleType.NONE;
			case "ALWAYS_OPEN": return WeeklyScheduleType.ALWAYS_OPEN;
			default: {
				throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
			}
			}
	}

	@Override
	public Object getMappedSites(@NonNull final Continuation<? super MappedSite[]> $completion) {
		// Rows with a NULL mapSiteId are filtered out here, so the getInt on column 1 never sees
		// NULL. getPlaceCount uses the same WHERE clause, so its count equals the length of the
		// array returned here.
		final String _sql = "SELECT id, mapSiteId, name, shortName FROM Sites WHERE mapEnabled = '1' AND mapSiteId IS NOT NULL";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MappedSite[]>() {
			@Override
			@NonNull
			public MappedSite[] call() throws Exception {
				final Cursor _cursor = DBUtil.query(accessDatabase(PlaceDaoImpl.this), _statement, false, null);
				try {
					// Fixed indices match the order of the SELECT list: id, mapSiteId, name,
					// shortName.
					final int _cursorIndexOfId = 0;
					final int _cursorIndexOfMapSiteId = 1;
					final int _cursorIndexOfName = 2;
					final int _cursorIndexOfShortName = 3;
					final MappedSite[] _result = new MappedSite[_cursor.getCount()];
					int _index = 0;
					while (_cursor.moveToNext()) {
						final MappedSite _item;
						final int _tmpId;
						_tmpId = _cursor.getInt(_cursorIndexOfId);
						final int _tmpMapSiteId;
						_tmpMapSiteId = _cursor.getInt(_cursorIndexOfMapSiteId);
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
						_item = new MappedSite(_tmpId, _tmpMapSiteId, _tmpName, _tmpShortName);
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

	@Override
	public Object getPoiByMapKey(final int mapSiteId, final int mapBuildingId, final int mapFloorId,
			@Nullable final String mapKey, @NonNull final Continuation<? super Poi> $completion) {
		final String _sql = "SELECT * FROM Pois WHERE mapSiteId = ? AND mapBuildingId = ? AND mapFloorId = ? AND mapKey = ? LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, mapSiteId);
		_argIndex = 2;
		_statement.bindLong(_argIndex, mapBuildingId);
		_argIndex = 3;
		_statement.bindLong(_argIndex, mapFloorId);
		_argIndex = 4;
		// A null mapKey binds NULL, and "mapKey = NULL" is never true in SQL, so a null key always
		// finds no row and the result is null.
		if (mapKey == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, mapKey);
		}
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Poi>() {
			@Override
			@Nullable
			public Poi call() throws Exception {
				final Cursor _cursor = DBUtil.query(accessDatabase(PlaceDaoImpl.this), _statement, false, null);
				try {
					// SELECT * gives no fixed column order, so every column is looked up by name.
					// A renamed or dropped column makes getColumnIndexOrThrow throw instead of
					// misreading data.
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
					final int _cursorIndexOfDashboardActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_label");
					final int _cursorIndexOfDashboardActionShortLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_shortLabel");
					final int _cursorIndexOfDashboardActionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_url");
					final int _cursorIndexOfDashboardActionIconImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconImageUrl");
					final int _cursorIndexOfDashboardActionIconTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "dashboard_action_iconTintColor");
					final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
					final int _cursorIndexOfSuite = CursorUtil.getColumnIndexOrThrow(_cursor, "suite");
					final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
					final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
					final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
					final int _cursorIndexOfAcceptOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_acceptOnly");
					// The _1 suffix separates nav_instruction_imageUrl from the place's own
					// imageUrl column.
					final int _cursorIndexOfImageUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_imageUrl");
					final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_message");
					final int _cursorIndexOfRedirectPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_instruction_redirectPlaceId");
					final Poi _result;
					// LIMIT 1 leaves at most one row, and no row gives a null Poi.
					if (_cursor.moveToFirst()) {
						final int _tmpId;
						_tmpId = _cursor.getInt(_cursorIndexOfId);
						final int _tmpParentId;
						_tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
						final String _tmp;
						if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getString(_cursorIndexOfDisplayCoordinates);
						}
						final LatLng _tmpDisplayCoordinates;
						// The column's text, or null, is handed to parseLatLng as is.
						_tmpDisplayCoordinates = accessConverters(PlaceDaoImpl.this).parseLatLng(_tmp);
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
						final PlaceDetail _tmpDetail;
						// PlaceDetail becomes null only when every one of its columns is NULL. A
						// single non-null column builds the whole object, with the missing parts
						// null or 0.
						if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfShortName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfVisibleOnMap) && _cursor.isNull(_cursorIndexOfSearchable) && _cursor.isNull(_cursorIndexOfDepartmentIds) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfScheduleType) && _cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey) && _cursor.isNull(_cursorIndexOfDashboardActionLabel) && _cursor.isNull(_cursorIndexOfDashboardActionShortLabel) && _cursor.isNull(_cursorIndexOfDashboardActionUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconImageUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconTintColor))) {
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
							// visibleOnMap, searchable and scheduleType are read without null
							// checks, and the raw string, possibly null, goes to its converter.
							_tmpVisibleOnMap = stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfVisibleOnMap));
							final PlacePresence _tmpSearchable;
							_tmpSearchable = stringToPlacePresence(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfSearchable));
							final String _tmp_1;
							if (_cursor.isNull(_cursorIndexOfDepartmentIds)) {
								_tmp_1 = null;
							} else {
								_tmp_1 = _cursor.getString(_cursorIndexOfDepartmentIds);
							}
							final Set<String> _tmpDepartmentIds;
							_tmpDepartmentIds = accessConverters(PlaceDaoImpl.this).parseStringSet(_tmp_1);
							final String _tmpImageUrl;
							if (_cursor.isNull(_cursorIndexOfImageUrl)) {
								_tmpImageUrl = null;
							} else {
								_tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
							}
							final WeeklyScheduleType _tmpScheduleType;
							_tmpScheduleType = stringToWeeklyScheduleType(PlaceDaoImpl.this, _cursor.getString(_cursorIndexOfScheduleType));
							final MapLocation _tmpMapLocation_;
							if (!(_cursor.isNull(_cursorIndexOfMapSiteId) && _cursor.isNull(_cursorIndexOfMapBuildingId) && _cursor.isNull(_cursorIndexOfMapFloorId) && _cursor.isNull(_cursorIndexOfMapKey))) {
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
								_tmpMapLocation_ = new MapLocation(_tmpMapSiteId, _tmpMapBuildingId, _tmpMapFloorId, _tmpMapKey);
							} else {
								_tmpMapLocation_ = null;
							}
							final ActionLink _tmpDashboardAction;
							if (!(_cursor.isNull(_cursorIndexOfDashboardActionLabel) && _cursor.isNull(_cursorIndexOfDashboardActionShortLabel) && _cursor.isNull(_cursorIndexOfDashboardActionUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconImageUrl) && _cursor.isNull(_cursorIndexOfDashboardActionIconTintColor))) {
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
								_tmpDashboardAction = new ActionLink(_tmpLabel, _tmpShortLabel, _tmpUrl, _tmpIconImageUrl, _tmpIconTintColor);
							} else {
								_tmpDashboardAction = null;
							}
							_tmpDetail = new PlaceDetail(_tmpName, _tmpShortName, _tmpDescription, _tmpMapLocation_, _tmpVisibleOnMap, _tmpSearchable, _tmpDepartmentIds, _tmpImageUrl, _tmpScheduleType, _tmpDashboardAction);
						} else {
							_tmpDetail = null;
						}
						final StreetAddress _tmpAddress;
						if (!(_cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfSuite) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfPostalCode))) {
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
							_tmpAddress = new StreetAddress(_tmpStreet, _tmpSuite, _tmpCity, _tmpState, _tmpPostalCode);
						} else {
							_tmpAddress = null;
						}
						final NavigationInstruction _tmpNavigationInstructions;
						if (!(_cursor.isNull(_cursorIndexOfAcceptOnly) && _cursor.isNull(_cursorIndexOfImageUrl_1) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfRedirectPlaceId))) {
							final boolean _tmpAcceptOnly;
							// When the other navigation fields are present but acceptOnly is NULL,
							// getInt yields 0 and this becomes false.
							_tmpAcceptOnly = _cursor.getInt(_cursorIndexOfAcceptOnly) != 0;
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
								// Boxed Integer keeps a NULL redirect distinct from id 0, unlike
								// the int ids read above.
								_tmpRedirectPlaceId = _cursor.getInt(_cursorIndexOfRedirectPlaceId);
							}
							_tmpNavigationInstructions = new NavigationInstruction(_tmpAcceptOnly, _tmpImageUrl_1, _tmpMessage, _tmpRedirectPlaceId);
						} else {
							_tmpNavigationInstructions = null;
						}
						_result = new Poi(_tmpId, _tmpDetail, _tmpParentId, _tmpDisplayCoordinates, _tmpAddress, _tmpPriority, _tmpDisclaimer, _tmpNavigationInstructions, _tmpArrivalImageUrl);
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
	 * Appends to each list in _map every Floor whose buildingId equals that list's key. An empty
	 * map returns without querying. Keys with no matching rows keep their lists unchanged, and
	 * lists are appended to, never cleared.
	 */
	public final void fillFloors(@NonNull final LongSparseArray<ArrayList<Floor>> _map) {
		if (_map.isEmpty()) {
			return;
		}
		// Query in batches of at most 999 keys
		if (_map.size() > 999) {
			LongSparseArray<ArrayList<Floor>> _tmpInnerMap = new LongSparseArray<ArrayList<Floor>>(999);
			int _tmpIndex = 0;
			int _mapIndex = 0;
			final int _limit = _map.size();
			while (_mapIndex < _limit) {
				// The inner map holds the same ArrayList objects as _map, so floors added during a
				// recursive call land in the caller's lists and nothing has to be copied back.
				_tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
				_mapIndex++;
				_tmpIndex++;
				if (_tmpIndex == 999) {
					fillFloors(_tmpInnerMap);
					_tmpInnerMap = new LongSparseArray<ArrayList<Floor>>(999);
					_tmpIndex = 0;
				}
			}
			// Flushes the last partial batch, for example the final 502 keys of 2500. When the
			// size is an exact multiple of 999, _tmpIndex is 0 and no empty query runs.
			if (_tmpIndex > 0) {
				fillFloors(_tmpInnerMap);
			}
			return;
		}
		final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
		_stringBuilder.append("SELECT `buildingId`,`mapFloorId`,`name`,`shortName`,`parkingPoiIds`,`id` FROM `Floors` WHERE `buildingId` IN (");
		final int _inputSize = _map.size();
		StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
		_stringBuilder.append(")");
		final String _sql = _stringBuilder.toString();
		// The argument count must equal the number of placeholders appended above, one per key in
		// this batch.
		final int _argCount = 0 + _inputSize;
		final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
		int _argIndex = 1;
		// Parameters are numbered from 1 and bound in the same order as the map keys, one per
		// placeholder.
		for (int i = 0; i < _map.size(); i++) {
			final long _item = _map.keyAt(i);
			_stmt.bindLong(_argIndex, _item);
			_argIndex++;
		}
		// This runs on the calling thread against __db directly, with no cancellation signal,
		// unlike the suspend queries in this class.
		final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
		try {
			final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "buildingId");
			// Without a buildingId column no row can be matched to a list, so the method returns
			// early. The finally block still closes the cursor.
			if (_itemKeyIndex == -1) {
				return;
			}
			// These fixed indices follow the column order of the SELECT above. Reordering that
			// column list requires changing these numbers too.
			final int _cursorIndexOfBuildingId = 0;
			final int _cursorIndexOfMapFloorId = 1;
			final int _cursorIndexOfName = 2;
			final int _cursorIndexOfShortName = 3;
			final int _cursorIndexOfParkingPoiIds = 4;
			final int _cursorIndexOfId = 5;
			while (_cursor.moveToNext()) {
				final long _tmpKey;
				_tmpKey = _cursor.getLong(_itemKeyIndex);
				// Rows whose buildingId is not a key in this batch are skipped. Each matching row
				// appends one Floor, so a building with several floors gets several entries.
				final ArrayList<Floor> _tmpRelation = _map.get(_tmpKey);
				if (_tmpRelation != null) {
					final Floor _item_1;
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
					final String _tmp;
					if (_cursor.isNull(_cursorIndexOfParkingPoiIds)) {
						_tmp = null;
					} else {
						_tmp = _cursor.getString(_cursorIndexOfParkingPoiIds);
					}
					final List<Integer> _tmpParkingPoiIds;
					_tmpParkingPoiIds = __readConverters.parseIntList(_tmp);
					_item_1 = new Floor(_tmpBuildingId, _tmpMapFloorId, _tmpName, _tmpShortName, _tmpParkingPoiIds);
					final int _tmpId;
					_tmpId = _cursor.getInt(_cursorIndexOfId);
					// The Floor constructor call above takes no id, so the row id is set on the
					// object afterwards.
					_item_1.setId(_tmpId);
					_tmpRelation.add(_item_1);
				}
			}
		} finally {
			_cursor.close();
		}
	}

	@Override
	public Object getPlaceCount(@NonNull final Continuation<? super Integer> $completion) {
		final String _sql = "SELECT COUNT(*) FROM Sites WHERE mapEnabled = '1' AND mapSiteId IS NOT NULL";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
			@Override
			@Nullable
			public Integer call() throws Exception {
				final Cursor _cursor = DBUtil.query(accessDatabase(PlaceDaoImpl.this), _statement, false, null);
				try {
					final Integer _result;
					// COUNT(*) always returns exactly one non-null row, so a table with no
					// matching rows gives 0 here.
					if (_cursor.moveToFirst()) {
						final Integer _tmp;
						if (_cursor.isNull(0)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getInt(0);
						}
						_result = _tmp;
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
