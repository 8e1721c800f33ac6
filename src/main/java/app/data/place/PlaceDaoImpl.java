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
}
