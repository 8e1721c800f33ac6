package app.data.place;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.prinelio.client.data.model.db.action.ActionLink;
import com.prinelio.client.data.model.db.brand.Media;
import com.prinelio.client.data.model.db.place.Building;
import com.prinelio.client.data.model.db.place.DailySchedule;
import com.prinelio.client.data.model.db.place.Floor;
import com.prinelio.client.data.model.db.place.GeoTranslation;
import com.prinelio.client.data.model.db.place.HoursException;
import com.prinelio.client.data.model.db.place.Landmark;
import com.prinelio.client.data.model.db.place.MapLocation;
import com.prinelio.client.data.model.db.place.NavigationInstruction;
import com.prinelio.client.data.model.db.place.PlaceAction;
import com.prinelio.client.data.model.db.place.PlaceDetail;
import com.prinelio.client.data.model.db.place.PlaceMedia;
import com.prinelio.client.data.model.db.place.Poi;
import com.prinelio.client.data.model.db.place.Site;
import com.prinelio.client.data.model.db.place.SiteGeofence;
import com.prinelio.client.data.model.db.place.StreetAddress;
import app.converter.StringConverters;
import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.google.android.gms.maps.model.LatLng;
import com.prinelio.client.data.model.cm.place.detail.PlacePresence;
import com.prinelio.client.data.model.cm.place.detail.SiteType;
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType;
import com.prinelio.client.data.model.db.place.BuildingIdAndDefaultFloor;
import com.prinelio.client.data.model.local.parking.ParkingType;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import com.prinelio.client.data.model.db.place.FloorParkingIds;
import com.prinelio.client.data.model.cm.place.hours.Weekday;
import com.prinelio.client.data.model.db.place.HoursRange;
import com.prinelio.client.data.model.db.place.PoiMapLabel;
import com.prinelio.client.data.model.db.place.SurfaceParkingIds;
import com.prinelio.client.data.model.db.place.SiteRegion;
import com.prinelio.client.data.model.db.place.BuildingMapLabel;
import com.prinelio.client.data.model.db.place.BuildingWithFloors;
import java.util.ArrayList;
import androidx.collection.LongSparseArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.prinelio.client.data.model.db.place.LandmarkMapLabel;
import com.prinelio.client.data.model.db.place.MappedSite;
import androidx.room.RoomDatabaseKt;
import com.prinelio.client.data.model.db.place.BuildingIdAndName;
import com.prinelio.client.data.model.db.place.Place;
import java.util.Collections;
import kotlin.Unit;
import com.prinelio.client.data.model.cm.place.CMPlace;
import app.converter.StringConverters;

/**
 * Holds one insertion adapter and one delete-all statement per table, all tied to the RoomDatabase
 * given to the constructor. Each adapter fills positional placeholders, so every bind index must
 * stay in step with the column list in that adapter's createQuery.
 */
public final class PlaceDaoImpl implements PlaceDataSource {
  public final RoomDatabase database;

  /**
   * One StringConverters instance is created per DAO. The format calls in the adapters reach it
   * through getDatabaseConverters(PlaceDaoImpl.this) rather than by a fresh instance.
   */
  public final StringConverters converters = new StringConverters();

  public final EntityInsertionAdapter<Site> siteInsertionAdapter;

  public final EntityInsertionAdapter<Building> buildingInsertionAdapter;

  public final EntityInsertionAdapter<Floor> floorInsertionAdapter;

  public final EntityInsertionAdapter<Poi> poiInsertionAdapter;

  public final EntityInsertionAdapter<Landmark> landmarkInsertionAdapter;

  public final EntityInsertionAdapter<HoursException> hoursExceptionInsertionAdapter;

  public final EntityInsertionAdapter<DailySchedule> dailyScheduleInsertionAdapter;

  public final EntityInsertionAdapter<PlaceMedia> placeMediaInsertionAdapter;

  public final EntityInsertionAdapter<PlaceAction> placeActionInsertionAdapter;

  public final SharedSQLiteStatement deleteSitesStatement;

  public final SharedSQLiteStatement deleteBuildingsStatement;

  public final SharedSQLiteStatement deleteFloorsStatement;

  public final SharedSQLiteStatement deletePoisStatement;

  public final SharedSQLiteStatement deleteLandmarksStatement;

  public final SharedSQLiteStatement deleteHoursExceptionsStatement;

  public final SharedSQLiteStatement clearDailySchedulesStatement;

  public final SharedSQLiteStatement clearPlaceMediaStatement;

  public final SharedSQLiteStatement clearPlaceActionsStatement;

  /**
   * Only builds the adapters and statements here; no rows are read or written until one of them is
   * used.
   */
  public PlaceDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // Sites uses 43 placeholders. Slots 1–14 are the site's own fields, 15–31 the PlaceDetail,
    // 32–36 the StreetAddress, 37–38 the SiteGeofence and 39–43 the GeoTranslation. Adding a
    // column means renumbering every later slot here and in the query.
    this.siteInsertionAdapter = new EntityInsertionAdapter<Site>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Site entity) {
        statement.bindLong(1, entity.getId());
        // A null site type is stored as NULL and siteTypeToString is not called. Otherwise the
        // column holds the text that helper returns.
        if (entity.getSiteType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, siteTypeToString(PlaceDaoImpl.this, entity.getSiteType()));
        }
        // A primitive boolean flag is always stored, as 1 for true and 0 for false, and never as
        // NULL.
        statement.bindLong(3, entity.getMapEnabled() ? 1 : 0);
        if (entity.getDefaultDestinationPlaceId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getDefaultDestinationPlaceId());
        }
        // The coordinate is stored as the string formatLatLng returns. A null result from the
        // converter becomes a NULL column, not an empty string.
        final String _tmp = getDatabaseConverters(PlaceDaoImpl.this).formatLatLng(entity.getDestinationCoordinates());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1 = getDatabaseConverters(PlaceDaoImpl.this).formatLatLng(entity.getDisplayCoordinates());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        if (entity.getFormattedAddress() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFormattedAddress());
        }
        // The id list is stored as one text column built by formatIntList. A null result is stored
        // as NULL.
        final String _tmp_2 = getDatabaseConverters(PlaceDaoImpl.this).formatIntList(entity.getBuildingsOnSite());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        if (entity.getParkingType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, parkingTypeToString(PlaceDaoImpl.this, entity.getParkingType()));
        }
        final String _tmp_3 = getDatabaseConverters(PlaceDaoImpl.this).formatIntList(entity.getSurfaceParkingPlaceIds());
        if (_tmp_3 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_3);
        }
        // The Boolean is boxed, so the column keeps three states: null is stored as NULL, true as
        // 1 and false as 0. Collapsing it to a primitive would turn "unknown" into 0.
        final Integer _tmp_4;
        final Boolean _tmp_5 = entity.getParkingStrictArrival();
        if (_tmp_5 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmp_5 ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_4);
        }
        statement.bindLong(12, entity.getNavigationEnabled() ? 1 : 0);
        statement.bindLong(13, entity.getOutdoorNavigationEnabled() ? 1 : 0);
        // This flag has the same three-state rule as parkingStrictArrival: NULL, 1 or 0.
        final Integer _tmp_6;
        final Boolean _tmp_7 = entity.getNavigationFallbackEnabled();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_7 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_6);
        }
        // PlaceDetail fills 17 slots, 15–31. Its own fields take 15–22, its MapLocation 23–26 and
        // its dashboard ActionLink 27–31.
        final PlaceDetail _tmp_8 = entity.getDetail();
        if (_tmp_8 != null) {
          if (_tmp_8.getName() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, _tmp_8.getName());
          }
          if (_tmp_8.getShortName() == null) {
            statement.bindNull(16);
          } else {
            statement.bindString(16, _tmp_8.getShortName());
          }
          if (_tmp_8.getDescription() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, _tmp_8.getDescription());
          }
          if (_tmp_8.getVisibleOnMap() == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, placePresenceToString(PlaceDaoImpl.this, _tmp_8.getVisibleOnMap()));
          }
          if (_tmp_8.getSearchable() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, placePresenceToString(PlaceDaoImpl.this, _tmp_8.getSearchable()));
          }
          // Department ids are written as one string from formatStringSet. A null result is stored
          // as NULL.
          final String _tmp_9 = getDatabaseConverters(PlaceDaoImpl.this).formatStringSet(_tmp_8.getDepartmentIds());
          if (_tmp_9 == null) {
            statement.bindNull(20);
          } else {
            statement.bindString(20, _tmp_9);
          }
          if (_tmp_8.getImageUrl() == null) {
            statement.bindNull(21);
          } else {
            statement.bindString(21, _tmp_8.getImageUrl());
          }
          if (_tmp_8.getScheduleType() == null) {
            statement.bindNull(22);
          } else {
            statement.bindString(22, weeklyScheduleTypeToString(PlaceDaoImpl.this, _tmp_8.getScheduleType()));
          }
          // The three map ids are bound unconditionally whenever a MapLocation is present. They
          // are NULL only when the whole location is absent; mapKey alone can be NULL inside a
          // present location.
          final MapLocation _tmp_10 = _tmp_8.getMapLocation();
          if (_tmp_10 != null) {
            statement.bindLong(23, _tmp_10.getMapSiteId());
            statement.bindLong(24, _tmp_10.getMapBuildingId());
            statement.bindLong(25, _tmp_10.getMapFloorId());
            if (_tmp_10.getMapKey() == null) {
              statement.bindNull(26);
            } else {
              statement.bindString(26, _tmp_10.getMapKey());
            }
          } else {
            // Each absent embedded object still binds NULL to all of its slots, so that no
            // placeholder is left unset for this row.
            statement.bindNull(23);
            statement.bindNull(24);
            statement.bindNull(25);
            statement.bindNull(26);
          }
          final ActionLink _tmp_11 = _tmp_8.getDashboardAction();
          if (_tmp_11 != null) {
            if (_tmp_11.getLabel() == null) {
              statement.bindNull(27);
            } else {
              statement.bindString(27, _tmp_11.getLabel());
            }
            if (_tmp_11.getShortLabel() == null) {
              statement.bindNull(28);
            } else {
              statement.bindString(28, _tmp_11.getShortLabel());
            }
            if (_tmp_11.getUrl() == null) {
              statement.bindNull(29);
            } else {
              statement.bindString(29, _tmp_11.getUrl());
            }
            if (_tmp_11.getIconImageUrl() == null) {
              statement.bindNull(30);
            } else {
              statement.bindString(30, _tmp_11.getIconImageUrl());
            }
            if (_tmp_11.getIconTintColor() == null) {
              statement.bindNull(31);
            } else {
              statement.bindString(31, _tmp_11.getIconTintColor());
            }
          } else {
            statement.bindNull(27);
            statement.bindNull(28);
            statement.bindNull(29);
            statement.bindNull(30);
            statement.bindNull(31);
          }
        } else {
          // With no PlaceDetail, all 17 detail slots (15–31) are bound to NULL, covering the
          // nested MapLocation and ActionLink columns too. The count must match the detail layout
          // above.
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
        }
        final StreetAddress _tmp_12 = entity.getStreetAddress();
        if (_tmp_12 != null) {
          if (_tmp_12.getStreet() == null) {
            statement.bindNull(32);
          } else {
            statement.bindString(32, _tmp_12.getStreet());
          }
          if (_tmp_12.getSuite() == null) {
            statement.bindNull(33);
          } else {
            statement.bindString(33, _tmp_12.getSuite());
          }
          if (_tmp_12.getCity() == null) {
            statement.bindNull(34);
          } else {
            statement.bindString(34, _tmp_12.getCity());
          }
          if (_tmp_12.getState() == null) {
            statement.bindNull(35);
          } else {
            statement.bindString(35, _tmp_12.getState());
          }
          if (_tmp_12.getPostalCode() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmp_12.getPostalCode());
          }
        } else {
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
        }
        // The center goes through formatLatLng, and a null result is stored as NULL. The radius is
        // still written in that case, so a geofence row can have a radius with no center.
        final SiteGeofence _tmp_13 = entity.getGeofence();
        if (_tmp_13 != null) {
          final String _tmp_14 = getDatabaseConverters(PlaceDaoImpl.this).formatLatLng(_tmp_13.getCenter());
          if (_tmp_14 == null) {
            statement.bindNull(37);
          } else {
            statement.bindString(37, _tmp_14);
          }
          // The radius is a primitive double, so it is NULL only when the whole geofence is
          // absent.
          statement.bindDouble(38, _tmp_13.getRadius());
        } else {
          statement.bindNull(37);
          statement.bindNull(38);
        }
        // All five translation values are primitive doubles. They are written together, or all
        // five are NULL when there is no GeoTranslation.
        final GeoTranslation _tmp_15 = entity.getGeoTranslation();
        if (_tmp_15 != null) {
          statement.bindDouble(39, _tmp_15.getLat());
          statement.bindDouble(40, _tmp_15.getLon());
          statement.bindDouble(41, _tmp_15.getMapRotation());
          statement.bindDouble(42, _tmp_15.getX());
          statement.bindDouble(43, _tmp_15.getY());
        } else {
          statement.bindNull(39);
          statement.bindNull(40);
          statement.bindNull(41);
          statement.bindNull(42);
          statement.bindNull(43);
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides on a key be removed and replaced by this one. Every
        // column is overwritten, not merged, so a field left null in the entity clears the stored
        // value. The column order must match bind slots 1–43.
        return "INSERT OR REPLACE INTO `Sites` (`id`,`siteType`,`mapEnabled`,`defaultDestinationPlaceId`,`destinationCoordinates`,`displayCoordinates`,`formattedAddress`,`buildingsOnSite`,`parkingType`,`surfaceParkingPlaceIds`,`parkingStrictArrival`,`navigationEnabled`,`outdoorNavigationEnabled`,`navigationFallbackEnabled`,`name`,`shortName`,`description`,`visibleOnMap`,`searchable`,`departmentIds`,`imageUrl`,`scheduleType`,`mapSiteId`,`mapBuildingId`,`mapFloorId`,`mapKey`,`dashboard_action_label`,`dashboard_action_shortLabel`,`dashboard_action_url`,`dashboard_action_iconImageUrl`,`dashboard_action_iconTintColor`,`street`,`suite`,`city`,`state`,`postalCode`,`center`,`radius`,`geo_lat`,`geo_lon`,`geo_mapRotation`,`geo_x`,`geo_y`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Buildings uses 33 placeholders. Slots 1–7 are the building's own fields, 8–24 the
    // PlaceDetail, 25–28 the indoor display MapLocation and 29–33 the StreetAddress.
    this.buildingInsertionAdapter = new EntityInsertionAdapter<Building>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Building entity) {
        statement.bindLong(1, entity.getId());
        // The parent id is a primitive long, so it is always written and never NULL.
        statement.bindLong(2, entity.getParentId());
        statement.bindLong(3, entity.getMapEnabled() ? 1 : 0);
        // The default floor id is boxed. Null is stored as NULL, and any other value is stored as
        // the number.
        if (entity.getDefaultMapFloorId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getDefaultMapFloorId());
        }
        if (entity.getDefaultDestinationPlaceId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getDefaultDestinationPlaceId());
        }
        final String _tmp = getDatabaseConverters(PlaceDaoImpl.this).formatLatLng(entity.getDestinationCoordinates());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        final String _tmp_1 = getDatabaseConverters(PlaceDaoImpl.this).formatLatLng(entity.getDisplayCoordinates());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        // The same 17-slot detail layout as for Sites, shifted to start at 8: fields 8–15, map
        // location 16–19, dashboard action 20–24.
        final PlaceDetail _tmp_2 = entity.getDetail();
        if (_tmp_2 != null) {
          if (_tmp_2.getName() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp_2.getName());
          }
          if (_tmp_2.getShortName() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmp_2.getShortName());
          }
          if (_tmp_2.getDescription() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmp_2.getDescription());
          }
          if (_tmp_2.getVisibleOnMap() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, placePresenceToString(PlaceDaoImpl.this, _tmp_2.getVisibleOnMap()));
          }
          if (_tmp_2.getSearchable() == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, placePresenceToString(PlaceDaoImpl.this, _tmp_2.getSearchable()));
          }
          final String _tmp_3 = getDatabaseConverters(PlaceDaoImpl.this).formatStringSet(_tmp_2.getDepartmentIds());
          if (_tmp_3 == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmp_3);
          }
          if (_tmp_2.getImageUrl() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmp_2.getImageUrl());
          }
          if (_tmp_2.getScheduleType() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, weeklyScheduleTypeToString(PlaceDaoImpl.this, _tmp_2.getScheduleType()));
          }
          final MapLocation _tmp_4 = _tmp_2.getMapLocation();
          if (_tmp_4 != null) {
            statement.bindLong(16, _tmp_4.getMapSiteId());
            statement.bindLong(17, _tmp_4.getMapBuildingId());
            statement.bindLong(18, _tmp_4.getMapFloorId());
            if (_tmp_4.getMapKey() == null) {
              statement.bindNull(19);
            } else {
              statement.bindString(19, _tmp_4.getMapKey());
            }
          } else {
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
            statement.bindNull(19);
          }
          final ActionLink _tmp_5 = _tmp_2.getDashboardAction();
          if (_tmp_5 != null) {
            if (_tmp_5.getLabel() == null) {
              statement.bindNull(20);
            } else {
              statement.bindString(20, _tmp_5.getLabel());
            }
            if (_tmp_5.getShortLabel() == null) {
              statement.bindNull(21);
            } else {
              statement.bindString(21, _tmp_5.getShortLabel());
            }
            if (_tmp_5.getUrl() == null) {
              statement.bindNull(22);
            } else {
              statement.bindString(22, _tmp_5.getUrl());
            }
            if (_tmp_5.getIconImageUrl() == null) {
              statement.bindNull(23);
            } else {
              statement.bindString(23, _tmp_5.getIconImageUrl());
            }
            if (_tmp_5.getIconTintColor() == null) {
              statement.bindNull(24);
            } else {
              statement.bindString(24, _tmp_5.getIconTintColor());
            }
          } else {
            statement.bindNull(20);
            statement.bindNull(21);
            statement.bindNull(22);
            statement.bindNull(23);
            statement.bindNull(24);
          }
        } else {
          // With no detail, all 17 slots 8–24 are bound to NULL.
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
        }
        // This is a second MapLocation, kept apart from the detail's map location. It goes to the
        // indoorDisplay_-prefixed columns 25–28, so the two never overwrite each other.
        final MapLocation _tmp_6 = entity.getIndoorDisplayMapLocation();
        if (_tmp_6 != null) {
          statement.bindLong(25, _tmp_6.getMapSiteId());
          statement.bindLong(26, _tmp_6.getMapBuildingId());
          statement.bindLong(27, _tmp_6.getMapFloorId());
          if (_tmp_6.getMapKey() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmp_6.getMapKey());
          }
        } else {
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
        }
        final StreetAddress _tmp_7 = entity.getStreetAddress();
        if (_tmp_7 != null) {
          if (_tmp_7.getStreet() == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, _tmp_7.getStreet());
          }
          if (_tmp_7.getSuite() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmp_7.getSuite());
          }
          if (_tmp_7.getCity() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, _tmp_7.getCity());
          }
          if (_tmp_7.getState() == null) {
            statement.bindNull(32);
          } else {
            statement.bindString(32, _tmp_7.getState());
          }
          if (_tmp_7.getPostalCode() == null) {
            statement.bindNull(33);
          } else {
            statement.bindString(33, _tmp_7.getPostalCode());
          }
        } else {
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
        }
      }

      @Override
      public String createQuery() {
        // The column order must match bind slots 1–33. OR REPLACE overwrites the whole stored row
        // on a key collision.
        return "INSERT OR REPLACE INTO `Buildings` (`id`,`parentId`,`mapEnabled`,`defaultMapFloorId`,`defaultDestinationPlaceId`,`destinationCoordinates`,`displayCoordinates`,`name`,`shortName`,`description`,`visibleOnMap`,`searchable`,`departmentIds`,`imageUrl`,`scheduleType`,`mapSiteId`,`mapBuildingId`,`mapFloorId`,`mapKey`,`dashboard_action_label`,`dashboard_action_shortLabel`,`dashboard_action_url`,`dashboard_action_iconImageUrl`,`dashboard_action_iconTintColor`,`indoorDisplay_mapSiteId`,`indoorDisplay_mapBuildingId`,`indoorDisplay_mapFloorId`,`indoorDisplay_mapKey`,`street`,`suite`,`city`,`state`,`postalCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Floors binds the id in the last slot, 6, because `id` is the last column in the query below.
    this.floorInsertionAdapter = new EntityInsertionAdapter<Floor>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Floor entity) {
        // Building id and map floor id are primitives, so they are always written.
        statement.bindLong(1, entity.getBuildingId());
        statement.bindLong(2, entity.getMapFloorId());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getShortName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getShortName());
        }
        // The parking POI ids are stored as one string from formatIntList. A null result is stored
        // as NULL.
        final String _tmp = getDatabaseConverters(PlaceDaoImpl.this).formatIntList(entity.getParkingPoiIds());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        // The id must stay in slot 6 to line up with the nullif(?, 0) placeholder. Moving it
        // breaks that rule.
        statement.bindLong(6, entity.getId());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so SQLite assigns the row id
        return "INSERT OR REPLACE INTO `Floors` (`buildingId`,`mapFloorId`,`name`,`shortName`,`parkingPoiIds`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }
    };
    // Pois uses 32 placeholders. Slots 1–6 are the POI's own fields, 7–23 the PlaceDetail, 24–28
    // the StreetAddress and 29–32 the NavigationInstruction.
    this.poiInsertionAdapter = new EntityInsertionAdapter<Poi>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Poi entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getParentId());
        final String _tmp = getDatabaseConverters(PlaceDaoImpl.this).formatLatLng(entity.getDisplayCoordinates());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // The priority is a primitive, so it is always written, 0 included.
        statement.bindLong(4, entity.getPriority());
        if (entity.getDisclaimer() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDisclaimer());
        }
        if (entity.getArrivalImageUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getArrivalImageUrl());
        }
        final PlaceDetail _tmp_1 = entity.getDetail();
        if (_tmp_1 != null) {
          if (_tmp_1.getName() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp_1.getName());
          }
          if (_tmp_1.getShortName() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp_1.getShortName());
          }
          if (_tmp_1.getDescription() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmp_1.getDescription());
          }
          if (_tmp_1.getVisibleOnMap() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, placePresenceToString(PlaceDaoImpl.this, _tmp_1.getVisibleOnMap()));
          }
          if (_tmp_1.getSearchable() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, placePresenceToString(PlaceDaoImpl.this, _tmp_1.getSearchable()));
          }
          final String _tmp_2 = getDatabaseConverters(PlaceDaoImpl.this).formatStringSet(_tmp_1.getDepartmentIds());
          if (_tmp_2 == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmp_2);
          }
          if (_tmp_1.getImageUrl() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmp_1.getImageUrl());
          }
          if (_tmp_1.getScheduleType() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, weeklyScheduleTypeToString(PlaceDaoImpl.this, _tmp_1.getScheduleType()));
          }
          final MapLocation _tmp_3 = _tmp_1.getMapLocation();
          if (_tmp_3 != null) {
            statement.bindLong(15, _tmp_3.getMapSiteId());
            statement.bindLong(16, _tmp_3.getMapBuildingId());
            statement.bindLong(17, _tmp_3.getMapFloorId());
            if (_tmp_3.getMapKey() == null) {
              statement.bindNull(18);
            } else {
              statement.bindString(18, _tmp_3.getMapKey());
            }
          } else {
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
          }
          final ActionLink _tmp_4 = _tmp_1.getDashboardAction();
          if (_tmp_4 != null) {
            if (_tmp_4.getLabel() == null) {
              statement.bindNull(19);
            } else {
              statement.bindString(19, _tmp_4.getLabel());
            }
            if (_tmp_4.getShortLabel() == null) {
              statement.bindNull(20);
            } else {
              statement.bindString(20, _tmp_4.getShortLabel());
            }
            if (_tmp_4.getUrl() == null) {
              statement.bindNull(21);
            } else {
              statement.bindString(21, _tmp_4.getUrl());
            }
            if (_tmp_4.getIconImageUrl() == null) {
              statement.bindNull(22);
            } else {
              statement.bindString(22, _tmp_4.getIconImageUrl());
            }
            if (_tmp_4.getIconTintColor() == null) {
              statement.bindNull(23);
            } else {
              statement.bindString(23, _tmp_4.getIconTintColor());
            }
          } else {
            statement.bindNull(19);
            statement.bindNull(20);
            statement.bindNull(21);
            statement.bindNull(22);
            statement.bindNull(23);
          }
        } else {
          // With no detail, all 17 slots 7–23 are bound to NULL.
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
        }
        final StreetAddress _tmp_5 = entity.getStreetAddress();
        if (_tmp_5 != null) {
          if (_tmp_5.getStreet() == null) {
            statement.bindNull(24);
          } else {
            statement.bindString(24, _tmp_5.getStreet());
          }
          if (_tmp_5.getSuite() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, _tmp_5.getSuite());
          }
          if (_tmp_5.getCity() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, _tmp_5.getCity());
          }
          if (_tmp_5.getState() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, _tmp_5.getState());
          }
          if (_tmp_5.getPostalCode() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, _tmp_5.getPostalCode());
          }
        } else {
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
        }
        // acceptOnly is stored as 1 or 0 whenever an instruction exists. All four nav_instruction_
        // columns are NULL only when the instruction itself is absent.
        final NavigationInstruction _tmp_6 = entity.getNavigationInstruction();
        if (_tmp_6 != null) {
          statement.bindLong(29, _tmp_6.getAcceptOnly() ? 1 : 0);
          if (_tmp_6.getImageUrl() == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, _tmp_6.getImageUrl());
          }
          if (_tmp_6.getMessage() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, _tmp_6.getMessage());
          }
          // The redirect place id is boxed. Null is stored as NULL, and a value is stored as the
          // number.
          if (_tmp_6.getRedirectPlaceId() == null) {
            statement.bindNull(32);
          } else {
            statement.bindLong(32, _tmp_6.getRedirectPlaceId());
          }
        } else {
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
          statement.bindNull(32);
        }
      }

      @Override
      public String createQuery() {
        // The column order must match bind slots 1–32. A key collision replaces the whole stored
        // POI row.
        return "INSERT OR REPLACE INTO `Pois` (`id`,`parentId`,`displayCoordinates`,`priority`,`disclaimer`,`arrivalImageUrl`,`name`,`shortName`,`description`,`visibleOnMap`,`searchable`,`departmentIds`,`imageUrl`,`scheduleType`,`mapSiteId`,`mapBuildingId`,`mapFloorId`,`mapKey`,`dashboard_action_label`,`dashboard_action_shortLabel`,`dashboard_action_url`,`dashboard_action_iconImageUrl`,`dashboard_action_iconTintColor`,`street`,`suite`,`city`,`state`,`postalCode`,`nav_instruction_acceptOnly`,`nav_instruction_imageUrl`,`nav_instruction_message`,`nav_instruction_redirectPlaceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Landmarks has only an id plus the 17-slot detail layout, in slots 2–18: fields 2–9, map
    // location 10–13, dashboard action 14–18.
    this.landmarkInsertionAdapter = new EntityInsertionAdapter<Landmark>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Landmark entity) {
        statement.bindLong(1, entity.getId());
        final PlaceDetail _tmp = entity.getDetail();
        if (_tmp != null) {
          if (_tmp.getName() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, _tmp.getName());
          }
          if (_tmp.getShortName() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, _tmp.getShortName());
          }
          if (_tmp.getDescription() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmp.getDescription());
          }
          if (_tmp.getVisibleOnMap() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, placePresenceToString(PlaceDaoImpl.this, _tmp.getVisibleOnMap()));
          }
          if (_tmp.getSearchable() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, placePresenceToString(PlaceDaoImpl.this, _tmp.getSearchable()));
          }
          final String _tmp_1 = getDatabaseConverters(PlaceDaoImpl.this).formatStringSet(_tmp.getDepartmentIds());
          if (_tmp_1 == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp_1);
          }
          if (_tmp.getImageUrl() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp.getImageUrl());
          }
          if (_tmp.getScheduleType() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, weeklyScheduleTypeToString(PlaceDaoImpl.this, _tmp.getScheduleType()));
          }
          final MapLocation _tmp_2 = _tmp.getMapLocation();
          if (_tmp_2 != null) {
            statement.bindLong(10, _tmp_2.getMapSiteId());
            statement.bindLong(11, _tmp_2.getMapBuildingId());
            statement.bindLong(12, _tmp_2.getMapFloorId());
            if (_tmp_2.getMapKey() == null) {
              statement.bindNull(13);
            } else {
              statement.bindString(13, _tmp_2.getMapKey());
            }
          } else {
            statement.bindNull(10);
            statement.bindNull(11);
            statement.bindNull(12);
            statement.bindNull(13);
          }
          final ActionLink _tmp_3 = _tmp.getDashboardAction();
          if (_tmp_3 != null) {
            if (_tmp_3.getLabel() == null) {
              statement.bindNull(14);
            } else {
              statement.bindString(14, _tmp_3.getLabel());
            }
            if (_tmp_3.getShortLabel() == null) {
              statement.bindNull(15);
            } else {
              statement.bindString(15, _tmp_3.getShortLabel());
            }
            if (_tmp_3.getUrl() == null) {
              statement.bindNull(16);
            } else {
              statement.bindString(16, _tmp_3.getUrl());
            }
            if (_tmp_3.getIconImageUrl() == null) {
              statement.bindNull(17);
            } else {
              statement.bindString(17, _tmp_3.getIconImageUrl());
            }
            if (_tmp_3.getIconTintColor() == null) {
              statement.bindNull(18);
            } else {
              statement.bindString(18, _tmp_3.getIconTintColor());
            }
          } else {
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
          }
        } else {
          // With no detail, every slot except the id (2–18) is bound to NULL.
          statement.bindNull(2);
          statement.bindNull(3);
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
        }
      }

      @Override
      public String createQuery() {
        // 18 columns and 18 placeholders. OR REPLACE overwrites the whole row on a key collision.
        return "INSERT OR REPLACE INTO `Landmarks` (`id`,`name`,`shortName`,`description`,`visibleOnMap`,`searchable`,`departmentIds`,`imageUrl`,`scheduleType`,`mapSiteId`,`mapBuildingId`,`mapFloorId`,`mapKey`,`dashboard_action_label`,`dashboard_action_shortLabel`,`dashboard_action_url`,`dashboard_action_iconImageUrl`,`dashboard_action_iconTintColor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Hours exceptions store their dates as two primitive longs. Nothing here checks that the
    // start comes before the end.
    this.hoursExceptionInsertionAdapter = new EntityInsertionAdapter<HoursException>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, HoursException entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPlaceId());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        // Both dates are always written, so a value of 0 is stored as 0 and not as NULL.
        statement.bindLong(4, entity.getStartDateMillis());
        statement.bindLong(5, entity.getEndDateMillis());
        // A null schedule type is stored as NULL. Otherwise the column holds the text from
        // weeklyScheduleTypeToString.
        if (entity.getScheduleType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, weeklyScheduleTypeToString(PlaceDaoImpl.this, entity.getScheduleType()));
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PlaceHoursExceptions` (`id`,`placeId`,`name`,`startDateMillis`,`endDateMillis`,`scheduleType`) VALUES (?,?,?,?,?,?)";
      }
    };
    // A daily schedule row carries both a place id and an exception id, both primitives, so both
    // are always written.
    this.dailyScheduleInsertionAdapter = new EntityInsertionAdapter<DailySchedule>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, DailySchedule entity) {
        statement.bindLong(1, entity.getPlaceId());
        statement.bindLong(2, entity.getExceptionId());
        // A null weekday is stored as NULL. Otherwise the column holds the text from
        // weekdayToString.
        if (entity.getWeekday() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, weekdayToString(PlaceDaoImpl.this, entity.getWeekday()));
        }
        // The hours are stored as one string from formatHours. A null result is stored as NULL.
        final String _tmp = getDatabaseConverters(PlaceDaoImpl.this).formatHours(entity.getHours());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PlaceHours` (`placeId`,`exceptionId`,`weekday`,`hours`) VALUES (?,?,?,?)";
      }
    };
    // Place media binds the place id first and the id second, to match the column order in its
    // query.
    this.placeMediaInsertionAdapter = new EntityInsertionAdapter<PlaceMedia>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PlaceMedia entity) {
        statement.bindLong(1, entity.getPlaceId());
        statement.bindLong(2, entity.getId());
        final Media _tmp = entity.getMedia();
        if (_tmp != null) {
          if (_tmp.getImageUrl() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, _tmp.getImageUrl());
          }
          if (_tmp.getVideoUrl() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmp.getVideoUrl());
          }
        } else {
          // With no Media, both URL columns are NULL, while the place id and id are still written.
          statement.bindNull(3);
          statement.bindNull(4);
        }
      }

      @Override
      public String createQuery() {
        // Like Floors, the id goes through nullif, so an id of 0 is stored as NULL. Any other id
        // is kept as given and can replace an existing row through OR REPLACE.
        return "INSERT OR REPLACE INTO `PlaceMedia` (`placeId`,`id`,`imageUrl`,`videoUrl`) VALUES (?,nullif(?, 0),?,?)";
      }
    };
    // Place actions bind the place id first and the id second, then the five ActionLink fields in
    // slots 3–7.
    this.placeActionInsertionAdapter = new EntityInsertionAdapter<PlaceAction>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PlaceAction entity) {
        statement.bindLong(1, entity.getPlaceId());
        statement.bindLong(2, entity.getId());
        final ActionLink _tmp = entity.getActionLink();
        if (_tmp != null) {
          if (_tmp.getLabel() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, _tmp.getLabel());
          }
          if (_tmp.getShortLabel() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmp.getShortLabel());
          }
          if (_tmp.getUrl() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmp.getUrl());
          }
          if (_tmp.getIconImageUrl() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmp.getIconImageUrl());
          }
          if (_tmp.getIconTintColor() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp.getIconTintColor());
          }
        } else {
          // With no ActionLink, all five link slots 3–7 are bound to NULL, while the place id and
          // id are still written.
          statement.bindNull(3);
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
          statement.bindNull(7);
        }
      }

      @Override
      public String createQuery() {
        // The id in the second slot follows the same nullif rule: 0 is stored as NULL, and any
        // other value is stored as given.
        return "INSERT OR REPLACE INTO `PlaceActions` (`placeId`,`id`,`label`,`shortLabel`,`url`,`iconImageUrl`,`iconTintColor`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
      }
    };
    // Each delete statement has no WHERE clause, so running it empties the whole table. Each one
    // is a SharedSQLiteStatement kept for reuse across calls.
    this.deleteSitesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Sites";
        return _query;
      }
    };
    this.deleteBuildingsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Buildings";
        return _query;
      }
    };
    this.deleteFloorsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Floors";
        return _query;
      }
    };
    this.deletePoisStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Pois";
        return _query;
      }
    };
    this.deleteLandmarksStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Landmarks";
        return _query;
      }
    };
    this.deleteHoursExceptionsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PlaceHoursExceptions";
        return _query;
      }
    };
    // This empties PlaceHours, the table the daily schedule adapter writes to, not
    // PlaceHoursExceptions.
    this.clearDailySchedulesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PlaceHours";
        return _query;
      }
    };
    this.clearPlaceMediaStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PlaceMedia";
        return _query;
      }
    };
    this.clearPlaceActionsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PlaceActions";
        return _query;
      }
    };
  }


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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<HoursException[]>() {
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<BuildingIdAndDefaultFloor[]>() {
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<PlaceMedia[]>() {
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Landmark>() {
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Site>() {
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<PlaceAction[]>() {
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
    public Object getExceptionDailySchedules(final int placeId, final int exceptionId,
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DailySchedule[]>() {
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<MapLocation[]>() {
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<String>() {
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Building>() {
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<PoiMapLabel[]>() {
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<SurfaceParkingIds[]>() {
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
    public Object getSiteLatLng(final int siteId, final Continuation<? super LatLng> continuation) {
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
    public Object getLandmarkLatLng(final int buildingId, final Continuation<? super LatLng> continuation) {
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
    public Object getFloorKey(final int mapSiteId, final int mapBuildingId, final int mapFloorId,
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Building[]>() {
      @Override
      public Building[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            final LatLng _tmpDestinationCoordinates = converters.parseLatLng(_tmpDestinationCoordinates1);
            final String _tmpDisplayCoordinates1;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmpDisplayCoordinates1 = null;
            } else {
              _tmpDisplayCoordinates1 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            final LatLng _tmpDisplayCoordinates = converters.parseLatLng(_tmpDisplayCoordinates1);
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
              final Set<String> _tmpDepartmentIds_1 = converters.parseStringSet(_tmpDepartmentIds);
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<BuildingMapLabel[]>() {
      @Override
      public BuildingMapLabel[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Poi>() {
      @Override
      public Poi call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            final LatLng _tmpDisplayCoordinates = converters.parseLatLng(_tmpDisplayCoordinates1);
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
              final Set<String> _tmpDepartmentIds_1 = converters.parseStringSet(_tmpDepartmentIds);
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
                                _tmpDepartmentIds = converters.parseStringSet(_tmp_2);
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
                        _tmpDestinationCoordinates = converters.parseLatLng(_tmp_1);
                        final LatLng _tmpDisplayCoordinates;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
                        }
                        _tmpDisplayCoordinates = converters.parseLatLng(_tmp_2);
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
                            _tmpDepartmentIds = converters.parseStringSet(_tmp_5);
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Building>() {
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
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<BuildingWithFloors>() {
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
		return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<LandmarkMapLabel[]>() {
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
		return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<MappedSite[]>() {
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
		return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Poi>() {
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
		// This runs on the calling thread against database directly, with no cancellation signal,
		// unlike the suspend queries in this class.
		final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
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
					_tmpParkingPoiIds = converters.parseIntList(_tmp);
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
		return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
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
            _tmpDestinationCoordinates = converters.parseLatLng(_tmp_1);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            _tmpDisplayCoordinates = converters.parseLatLng(_tmp_2);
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
              _tmpDepartmentIds = converters.parseStringSet(_tmp_5);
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
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Site>() {
      @Override
      public Site call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            _tmpDestinationCoordinates = converters.parseLatLng(_tmp_2);
            final LatLng _tmpDisplayCoordinates;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDisplayCoordinates)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDisplayCoordinates);
            }
            _tmpDisplayCoordinates = converters.parseLatLng(_tmp_3);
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
            _tmpBuildingsOnSite = converters.parseIntList(_tmp_4);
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
            _tmpSurfaceParkingPlaceIds = converters.parseIntList(_tmp_6);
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
              _tmpDepartmentIds = converters.parseStringSet(_tmp_13);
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
              _tmpCenter = converters.parseLatLng(_tmp_15);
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
            _tmpParkingPoiIds = converters.parseIntList(_tmp);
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
        (__cont) -> PlaceDataSource.DefaultImpls.getMapLocations(PlaceDaoImpl.this, __cont), $completion);
  }


  @Override
  public Object getPlaceByMapKey(final int siteId, final int buildingId, final int floorId,
      final String mapKey, final Continuation<? super Place> $completion) {
    return RoomDatabaseKt.withTransaction(database,
        (__cont) -> PlaceDataSource.DefaultImpls.getPlaceByMapKey(PlaceDaoImpl.this, siteId, buildingId, floorId, mapKey, __cont),
        $completion);
  }


  @Override
  public Object saveDailySchedules(final List<DailySchedule> schedules, final Continuation<? super Unit> $completion) {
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
  public Object saveHoursExceptions(final List<HoursException> exceptions, final Continuation<? super Unit> $completion) {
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
  public Object saveBuildings(final List<Building> buildings, final Continuation<? super Unit> $completion) {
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
  public Object getPlace(final int id, final Continuation<? super Place> $completion) {
    // The default body runs inside a single transaction, like getMapLocations.
    return RoomDatabaseKt.withTransaction(database,
        (__cont) -> PlaceDataSource.DefaultImpls.getPlace(PlaceDaoImpl.this, id, __cont), $completion);
  }


  @Override
  public Object clearPlaces(final Continuation<? super Unit> $completion) {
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
  public Object clearSurfaceParkingIds(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Follows the same acquire, transaction, then release order as deleteSites.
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
  public Object clearAll(final Continuation<? super Unit> $completion) {
    // Whatever deletes the default body performs run in one transaction, so a failure partway
    // rolls back all of them.
    return RoomDatabaseKt.withTransaction(database,
        (__cont) -> PlaceDataSource.DefaultImpls.clearAll(PlaceDaoImpl.this, __cont), $completion);
  }


    @Override
    public Object clearDailySchedules(Continuation<? super Unit> continuation) {
        // Passing true for inTransaction makes Room run the callable on its transaction executor,
        // off the caller's thread, so the delete can be called from main-thread coroutines.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction opens. The finally block
                // releases it after the transaction ends, whether the delete succeeded or threw.
                SupportSQLiteStatement stmt = clearDailySchedulesStatement.acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    // This line is reached only if the delete did not throw. Without it,
                    // endTransaction rolls the delete back.
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction must run even on failure, or the connection stays inside an
                    // open transaction and blocks later writers.
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    // Release comes last, so the statement is returned only after it is no longer
                    // part of a live transaction.
                    clearDailySchedulesStatement.release(stmt);
                }
            }
        }, continuation);
    }


    @Override
    public Object savePlaceActions(List<PlaceAction> placeActionList, Continuation<? super Unit> continuation) {
        // Same pattern as the clear methods, but the adapter binds and executes one insert per
        // list element. An empty list inserts nothing and still commits an empty transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getPlaceActionInsertionAdapter(PlaceDaoImpl.this).insert(placeActionList);
                    // If any row's insert throws, this line is skipped and every row from this
                    // list is rolled back together, not just the failing one.
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object savePlaceMedia(List<PlaceMedia> placeMediaList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getPlaceMediaInsertionAdapter(PlaceDaoImpl.this).insert(placeMediaList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object clearPlaceActions(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = clearPlaceActionsStatement.acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    clearPlaceActionsStatement.release(stmt);
                }
            }
        }, continuation);
    }


    @Override
    public Object getFloorByMapIds(int placeId, int floorId, int siteId, Continuation<? super Floor> continuation) {
        // The interface's default implementation runs inside one Room transaction. Every query it
        // issues sees the same database state, and the result is passed to the caller's
        // continuation.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> PlaceDataSource.DefaultImpls.getFloorByMapIds(PlaceDaoImpl.this, placeId, floorId, siteId, innerContinuation), continuation);
    }


    @Override
    public Object getPlaceByDepartmentId(String key, Continuation<? super Place> continuation) {
        // Wrapped in withTransaction like getFloorByMapIds. The key is passed through unchanged to
        // the default lookup.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> PlaceDataSource.DefaultImpls.getPlaceByDepartmentId(PlaceDaoImpl.this, key, innerContinuation), continuation);
    }


    @Override
    public Object saveSites(List<Site> siteList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getSiteInsertionAdapter(PlaceDaoImpl.this).insert(siteList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object savePlaces(CMPlace[] cmPlaceArr, Continuation<? super Unit> continuation) {
        // The whole array goes through the default implementation inside a single transaction. If
        // that code throws partway, all of its writes are undone, so a half-saved batch is never
        // left behind.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> PlaceDataSource.DefaultImpls.savePlaces(PlaceDaoImpl.this, cmPlaceArr, innerContinuation), continuation);
    }


    @Override
    public Object clearPlaceMedia(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = clearPlaceMediaStatement.acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    clearPlaceMediaStatement.release(stmt);
                }
            }
        }, continuation);
    }


    @Override
    public Object getFloorNameByIds(int placeId, int floorId, int siteId, Continuation<? super String> continuation) {
        // Takes the same three ids as getFloorByMapIds but returns a String from the default
        // helper. Both run in their own transaction, so two calls may see different data if a
        // write lands in between.
        return RoomDatabaseKt.withTransaction(database, innerContinuation -> PlaceDataSource.DefaultImpls.getFloorNameByIds(PlaceDaoImpl.this, placeId, floorId, siteId, innerContinuation), continuation);
    }


    @Override
    public Object clearFloors(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = deleteFloorsStatement.acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    deleteFloorsStatement.release(stmt);
                }
            }
        }, continuation);
    }


    @Override
    public Object clearPois(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = deletePoisStatement.acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    deletePoisStatement.release(stmt);
                }
            }
        }, continuation);
    }


    @Override
    public Object saveFloors(List<Floor> floorList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getFloorInsertionAdapter(PlaceDaoImpl.this).insert(floorList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object savePois(List<Poi> poiList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getPoiInsertionAdapter(PlaceDaoImpl.this).insert(poiList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object clearLandmarks(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = deleteLandmarksStatement.acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    deleteLandmarksStatement.release(stmt);
                }
            }
        }, continuation);
    }


    @Override
    public Object saveLandmarks(List<Landmark> landmarkList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    PlaceDaoImpl.getLandmarkInsertionAdapter(PlaceDaoImpl.this).insert(landmarkList);
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }


    @Override
    public Object clearHoursExceptions(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = deleteHoursExceptionsStatement.acquire();
                PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaceDaoImpl.getDatabase(PlaceDaoImpl.this).endTransaction();
                    deleteHoursExceptionsStatement.release(stmt);
                }
            }
        }, continuation);
    }


  @Override
  public Object getLandmarkByMapKey(final int mapSiteId, final int mapBuildingId, final int mapFloorId,
      final String mapKey, Continuation<? super Landmark> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Landmarks WHERE mapSiteId = ? AND mapBuildingId = ? AND mapFloorId = ? AND mapKey = ? LIMIT 1", 4);
    _statement.bindLong(1, mapSiteId);
    _statement.bindLong(2, mapBuildingId);
    _statement.bindLong(3, mapFloorId);
    if (mapKey == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, mapKey);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Landmark>() {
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

  @Override
  public Object getSiteByDepartmentId(final String departmentId, Continuation<? super Site> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Sites WHERE departmentIds LIKE '/%'||?||'%/' LIMIT 1", 1);
    if (departmentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, departmentId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Site>() {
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

  // Static accessors the anonymous callables above reach the DAO's members through.
  public static RoomDatabase getDatabase(PlaceDaoImpl dao) { return dao.database; }
  public static RoomDatabase __getDb(PlaceDaoImpl dao) { return dao.database; }
  public static RoomDatabase accessDatabase(PlaceDaoImpl dao) { return dao.database; }
  public static StringConverters getDatabaseConverters(PlaceDaoImpl dao) { return dao.converters; }
  public static StringConverters getConverters(PlaceDaoImpl dao) { return dao.converters; }
  public static StringConverters __getStringConverters(PlaceDaoImpl dao) { return dao.converters; }
  public static StringConverters accessConverters(PlaceDaoImpl dao) { return dao.converters; }
  public static EntityInsertionAdapter<Site> getSiteInsertionAdapter(PlaceDaoImpl dao) { return dao.siteInsertionAdapter; }
  public static EntityInsertionAdapter<Floor> getFloorInsertionAdapter(PlaceDaoImpl dao) { return dao.floorInsertionAdapter; }
  public static EntityInsertionAdapter<Poi> getPoiInsertionAdapter(PlaceDaoImpl dao) { return dao.poiInsertionAdapter; }
  public static EntityInsertionAdapter<Landmark> getLandmarkInsertionAdapter(PlaceDaoImpl dao) { return dao.landmarkInsertionAdapter; }
  public static EntityInsertionAdapter<PlaceMedia> getPlaceMediaInsertionAdapter(PlaceDaoImpl dao) { return dao.placeMediaInsertionAdapter; }
  public static EntityInsertionAdapter<PlaceAction> getPlaceActionInsertionAdapter(PlaceDaoImpl dao) { return dao.placeActionInsertionAdapter; }
  public static void fillFloorsIn(PlaceDaoImpl dao, LongSparseArray<ArrayList<Floor>> map) { dao.fillFloors(map); }
  public static String siteTypeToString(PlaceDaoImpl dao, SiteType value) { return dao.__SiteType_siteTypeToString(value); }
  public static SiteType stringToSiteType(PlaceDaoImpl dao, String value) { return dao.toSiteType(value); }
  public static String parkingTypeToString(PlaceDaoImpl dao, ParkingType value) { return dao.parkingTypeToString(value); }
  public static ParkingType stringToParkingType(PlaceDaoImpl dao, String value) { return dao.__ParkingType_stringToParkingType(value); }
  public static String placePresenceToString(PlaceDaoImpl dao, PlacePresence value) { return dao.__PlacePresence_placePresenceToString(value); }
  public static PlacePresence stringToPlacePresence(PlaceDaoImpl dao, String value) { return dao.__PlacePresence_stringToPlacePresence(value); }
  public static PlacePresence __stringToPlacePresence(PlaceDaoImpl dao, String value) { return dao.__PlacePresence_stringToPlacePresence(value); }
  public final PlacePresence stringToPlacePresence(String value) { return __PlacePresence_stringToPlacePresence(value); }
  public static String weekdayToString(PlaceDaoImpl dao, Weekday value) { return dao.weekdayToString(value); }
  public static Weekday __stringToWeekday(PlaceDaoImpl dao, String value) { return dao.toWeekday(value); }
  public static String weeklyScheduleTypeToString(PlaceDaoImpl dao, WeeklyScheduleType value) { return dao.weeklyScheduleTypeToString(value); }
  public static WeeklyScheduleType stringToWeeklyScheduleType(PlaceDaoImpl dao, String value) { return dao.toWeeklyScheduleType(value); }
  public static WeeklyScheduleType __stringToWeeklyScheduleType(PlaceDaoImpl dao, String value) { return dao.toWeeklyScheduleType(value); }
  public final WeeklyScheduleType stringToWeeklyScheduleType(String value) { return toWeeklyScheduleType(value); }
}
