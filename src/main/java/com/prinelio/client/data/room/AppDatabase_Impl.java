/*
 * Implements AppDatabase on top of Room. It declares a 37-table SQLite schema, checks an existing
 * file against that schema, hands out one lazily built DAO object per accessor, and can empty
 * every table. createOpenHelper wires an anonymous RoomOpenHelper.Delegate into the platform open
 * helper. That helper then calls createAllTables and onCreate for a new file, dropAllTables on a
 * destructive migration, onValidateSchema to compare live tables, and onOpen to store the
 * connection and start the invalidation tracker. Each DAO receives this instance. The same 37
 * table names recur in the tracker, clear, create, drop and validation code and must stay in step.
 */
package com.prinelio.client.data.room;

import androidx.room.RoomOpenHelper;

import app.data.place.BrandColorDao_Impl;
import app.data.place.BottomNavBarStore;
import app.data.place.BottomNavDao;
import app.data.place.BrandColorDao;
import app.data.place.ConfigDao;
import app.data.place.ConfigDao2;
import app.data.place.CuratedDao;
import app.data.place.CuratedDaoImpl;
import dao.DashboardCardDao_Impl;
import app.data.place.DashboardCardDao;
import app.data.place.DrawerMenuDaoImpl;
import app.data.place.DrawerMenuStore;
import app.data.place.EnvironmentDaoImpl;
import app.data.place.EnvironmentDao;
import app.data.place.ExploreDaoImpl;
import app.data.place.ExploreDataStore;
import app.data.place.PhysicianDao_Impl;
import app.data.place.PhysicianDao;
import app.data.place.PlaceDaoImpl;
import app.data.place.PlaceDataSource;
import app.data.place.TypeAheadDaoImpl;
import app.data.place.TypeAheadDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class that fills in every abstract member AppDatabase leaves open. Adding a
 * DAO accessor to AppDatabase therefore needs a volatile field, an accessor below and an entry in
 * getRequiredTypeConverters. Adding a table needs edits in createInvalidationTracker,
 * clearAllTables, createAllTables, dropAllTables and onValidateSchema. State beyond the DAO
 * fields, such as mDatabase and mCallbacks, belongs to the superclass.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field is volatile so that a thread taking the unlocked fast path in an accessor
     * sees a fully constructed instance. Without it, a thread could get a reference that was
     * published before its constructor finished, and the double-checked pattern below would not
     * hold. This field backs brandColorDao, which stores an BrandColorDao_Impl in it.
     */
    public volatile BrandColorDao brandColorDao;
    /**
     * Backs placeDataSource, which stores a PlaceDaoImpl here.
     */
    public volatile PlaceDataSource placeDataSource;
    /**
     * Backs environmentDao, which stores an EnvironmentDaoImpl here.
     */
    public volatile EnvironmentDao environmentDao;
    /**
     * Backs exploreDataStore, which stores an ExploreDaoImpl here.
     */
    public volatile ExploreDataStore exploreDataStore;
    /**
     * Backs drawerMenuStore, which stores a DrawerMenuDaoImpl here.
     */
    public volatile DrawerMenuStore drawerMenuStore;
    /**
     * Backs curatedDao, which stores a CuratedDaoImpl here.
     */
    public volatile CuratedDao curatedDao;
    /**
     * Backs configDao, which stores a ConfigDao2 here.
     */
    public volatile ConfigDao configDao;
    /**
     * Backs typeAheadDao, which stores a TypeAheadDaoImpl here.
     */
    public volatile TypeAheadDao typeAheadDao;
    /**
     * Backs bottomNavBarStore, which stores a BottomNavDao here.
     */
    public volatile BottomNavBarStore bottomNavBarStore;
    /**
     * Backs physicianDao, which stores a PhysicianDao_Impl here.
     */
    public volatile PhysicianDao physicianDao;
    /**
     * Backs dashboardCardDao, which stores a DashboardCardDao here.
     */
    public volatile DashboardCardDao dashboardCardDao;

    // Each DAO is created lazily with double-checked locking.
    @Override
    public BrandColorDao brandColorDao() {
        // Fast path without locking: once the volatile field holds a DAO, the read returns it at
        // once, so after the first successful call no thread waits on the monitor for this
        // accessor.
        if (brandColorDao != null) {
            // Every caller gets the same instance for the life of this database object, so any
            // state the DAO keeps is shared by all callers.
            return brandColorDao;
        } else {
            // Locks on the database object itself, the same monitor all eleven accessors here use.
            // Two threads building different DAOs at the same moment therefore also wait for each
            // other, but only until each field is first set.
            synchronized(this) {
                // Second check under the lock: a thread that lost the race finds the field already
                // filled by the winner and skips construction, so at most one BrandColorDao_Impl
                // is built per database instance.
                if(brandColorDao == null) {
                    // The DAO is handed this database, the same object whose mDatabase field
                    // onOpen fills in and whose invalidation tracker createInvalidationTracker
                    // builds.
                    brandColorDao = new BrandColorDao_Impl(this);
                }
                // Returning inside the block reads the field while the lock is held, so the caller
                // gets the instance stored either by this thread or by the thread that won the
                // race.
                return brandColorDao;
            }
        }
    }

    /**
     * The declared type is ConfigDao but the object built is a ConfigDao2, and
     * getRequiredTypeConverters pairs ConfigDao.class with ConfigDao2.getRequiredConverters. If
     * the implementation class changes, both places have to name the new class together.
     */
    @Override
    public ConfigDao configDao() {
        if (configDao != null) {
            return configDao;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a ConfigDao2 goes into configDao.
                if(configDao == null) {
                    configDao = new ConfigDao2(this);
                }
                return configDao;
            }
        }
    }

    /**
     * Builds a CuratedDaoImpl. Its converter entry in getRequiredTypeConverters comes from
     * CuratedDaoImpl.requiredConverters rather than a getRequiredConverters method, so renaming
     * that static method breaks the map, not this accessor.
     */
    @Override
    public CuratedDao curatedDao() {
        if (curatedDao != null) {
            return curatedDao;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a CuratedDaoImpl goes into
                // curatedDao.
                if(curatedDao == null) {
                    curatedDao = new CuratedDaoImpl(this);
                }
                return curatedDao;
            }
        }
    }

    /**
     * The object stored is a DashboardCardDao_Impl imported from the dao package. That is the same
     * class whose getRequiredConverters supplies the DashboardCardDao entry in the converter map,
     * so the two must stay on one class.
     */
    @Override
    public DashboardCardDao dashboardCardDao() {
        if (dashboardCardDao != null) {
            return dashboardCardDao;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a DashboardCardDao goes into
                // dashboardCardDao.
                if(dashboardCardDao == null) {
                    dashboardCardDao = new DashboardCardDao_Impl(this);
                }
                return dashboardCardDao;
            }
        }
    }

    /**
     * Builds an EnvironmentDaoImpl. Like CuratedDaoImpl, its converter list is read through
     * requiredConverters, and the map key is the EnvironmentDao interface returned here.
     */
    @Override
    public EnvironmentDao environmentDao() {
        if (environmentDao != null) {
            return environmentDao;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here an EnvironmentDaoImpl goes into
                // environmentDao.
                if(environmentDao == null) {
                    environmentDao = new EnvironmentDaoImpl(this);
                }
                return environmentDao;
            }
        }
    }

    /**
     * The accessor returns the ExploreDataStore interface while constructing an ExploreDaoImpl.
     * getRequiredTypeConverters keys its entry on ExploreDataStore.class, the interface, not on
     * the implementation.
     */
    @Override
    public ExploreDataStore exploreDataStore() {
        if (exploreDataStore != null) {
            return exploreDataStore;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here an ExploreDaoImpl goes into
                // exploreDataStore.
                if(exploreDataStore == null) {
                    exploreDataStore = new ExploreDaoImpl(this);
                }
                return exploreDataStore;
            }
        }
    }

    /**
     * Builds a DrawerMenuDaoImpl behind the DrawerMenuStore interface. The converter entry is
     * keyed on DrawerMenuStore.class and filled from DrawerMenuDaoImpl.getRequiredConverters.
     */
    @Override
    public DrawerMenuStore drawerMenuStore() {
        if (drawerMenuStore != null) {
            return drawerMenuStore;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a DrawerMenuDaoImpl goes into
                // drawerMenuStore.
                if(drawerMenuStore == null) {
                    drawerMenuStore = new DrawerMenuDaoImpl(this);
                }
                return drawerMenuStore;
            }
        }
    }

    /**
     * Builds a BottomNavDao behind the BottomNavBarStore interface. Its converter list is the only
     * one obtained through a method called getDependencies, which getRequiredTypeConverters calls
     * for the BottomNavBarStore key.
     */
    @Override
    public BottomNavBarStore bottomNavBarStore() {
        if (bottomNavBarStore != null) {
            return bottomNavBarStore;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a BottomNavDao goes into bottomNavBarStore.
                if(bottomNavBarStore == null) {
                    bottomNavBarStore = new BottomNavDao(this);
                }
                return bottomNavBarStore;
            }
        }
    }

    /**
     * Builds a PhysicianDao_Impl. Its converter list comes from
     * PhysicianDao_Impl.getRequiredConverters under the PhysicianDao key.
     */
    @Override
    public PhysicianDao physicianDao() {
        if (physicianDao != null) {
            return physicianDao;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a PhysicianDao_Impl goes into
                // physicianDao.
                if(physicianDao == null) {
                    physicianDao = new PhysicianDao_Impl(this);
                }
                return physicianDao;
            }
        }
    }

    /**
     * Returns a PlaceDataSource backed by a PlaceDaoImpl. The converter entry uses
     * PlaceDataSource.class as key and PlaceDaoImpl.getRequiredConverters as value.
     */
    @Override
    public PlaceDataSource placeDataSource() {
        if (placeDataSource != null) {
            return placeDataSource;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a PlaceDaoImpl goes into
                // placeDataSource.
                if(placeDataSource == null) {
                    placeDataSource = new PlaceDaoImpl(this);
                }
                return placeDataSource;
            }
        }
    }

    /**
     * Builds a TypeAheadDaoImpl. It is the last of the eleven lazily created DAOs, and each has
     * exactly one entry in the converter map.
     */
    @Override
    public TypeAheadDao typeAheadDao() {
        if (typeAheadDao != null) {
            return typeAheadDao;
        } else {
            synchronized(this) {
                // Same double-checked creation as brandColorDao; here a TypeAheadDaoImpl goes into
                // typeAheadDao.
                if(typeAheadDao == null) {
                    typeAheadDao = new TypeAheadDaoImpl(this);
                }
                return typeAheadDao;
            }
        }
    }

    /**
     * Builds the tracker that reports which tables changed. Only the names passed here can be
     * observed, so a table left out of this list never triggers a refresh of queries that read it.
     * The list has the same 37 tables, in the same order, as the create, drop and clear code.
     */
    @Override
    public androidx.room.InvalidationTracker createInvalidationTracker() {
        // Empty shadow-table map: no table name here is redirected to another table for change
        // tracking.
        HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        // Empty view map: the schema declares no views, so no view has to be linked to the tables
        // it reads.
        HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // Names must match the CREATE TABLE names exactly, including case. room_master_table is
        // not listed, so writes to it are not reported to observers.
        return new androidx.room.InvalidationTracker(this, shadowTablesMap, viewTables, "About","IpsConfig","MapDetail","Config","BottomNavBar","BottomNavTabs","Menu","ExplorePanelData","ExploreActions","LinkCards","ExpandableWaitTimeCards","ExpandableWaitTimeCardDetail","CareCards","CareGroups","EHRCards","EHRCardLinks","Environments","Colors","Physicians","PracticeLocations","PhysicianActions","PhysicianSpecialties","PhysicianLanguages","PhysicianMedia","Sites","Buildings","Floors","Pois","Landmarks","PlaceHoursExceptions","PlaceHours","PlaceMedia","PlaceActions","TypeAhead","CuratedPlaces","CuratedSections","CuratedList");
    }

    /**
     * Empties every table of the schema in one transaction (foreign keys are checked only at its
     * end), then checkpoints the log and compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Fails when called on the main thread unless main-thread queries were allowed when the
        // database was built. The 37 deletes, the checkpoint and the VACUUM below can all take
        // noticeable time.
        super.assertNotMainThread();
        // Getting the writable connection first opens the file if needed, which runs the
        // open-helper callbacks below before any delete.
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Whatever happens inside, the finally block ends the transaction and then checkpoints and
        // compacts the file, even when a delete throws.
        try {
            // Begins the transaction through the superclass rather than directly on _db, so Room's
            // own transaction handling, including its invalidation bookkeeping, wraps the deletes.
            super.beginTransaction();
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // Deletes rows only. Tables, columns and room_master_table stay, so the identity hash
            // survives and the next open neither recreates nor revalidates a missing schema. There
            // is one DELETE per table of the schema, 37 in all, in the same order as the create
            // and drop lists.
            _db.execSQL("DELETE FROM `About`");
            _db.execSQL("DELETE FROM `IpsConfig`");
            _db.execSQL("DELETE FROM `MapDetail`");
            _db.execSQL("DELETE FROM `Config`");
            _db.execSQL("DELETE FROM `BottomNavBar`");
            _db.execSQL("DELETE FROM `BottomNavTabs`");
            _db.execSQL("DELETE FROM `Menu`");
            _db.execSQL("DELETE FROM `ExplorePanelData`");
            _db.execSQL("DELETE FROM `ExploreActions`");
            _db.execSQL("DELETE FROM `LinkCards`");
            _db.execSQL("DELETE FROM `ExpandableWaitTimeCards`");
            _db.execSQL("DELETE FROM `ExpandableWaitTimeCardDetail`");
            _db.execSQL("DELETE FROM `CareCards`");
            _db.execSQL("DELETE FROM `CareGroups`");
            _db.execSQL("DELETE FROM `EHRCards`");
            _db.execSQL("DELETE FROM `EHRCardLinks`");
            _db.execSQL("DELETE FROM `Environments`");
            _db.execSQL("DELETE FROM `Colors`");
            _db.execSQL("DELETE FROM `Physicians`");
            _db.execSQL("DELETE FROM `PracticeLocations`");
            _db.execSQL("DELETE FROM `PhysicianActions`");
            _db.execSQL("DELETE FROM `PhysicianSpecialties`");
            _db.execSQL("DELETE FROM `PhysicianLanguages`");
            _db.execSQL("DELETE FROM `PhysicianMedia`");
            _db.execSQL("DELETE FROM `Sites`");
            _db.execSQL("DELETE FROM `Buildings`");
            _db.execSQL("DELETE FROM `Floors`");
            _db.execSQL("DELETE FROM `Pois`");
            _db.execSQL("DELETE FROM `Landmarks`");
            _db.execSQL("DELETE FROM `PlaceHoursExceptions`");
            _db.execSQL("DELETE FROM `PlaceHours`");
            _db.execSQL("DELETE FROM `PlaceMedia`");
            _db.execSQL("DELETE FROM `PlaceActions`");
            _db.execSQL("DELETE FROM `TypeAhead`");
            _db.execSQL("DELETE FROM `CuratedPlaces`");
            _db.execSQL("DELETE FROM `CuratedSections`");
            _db.execSQL("DELETE FROM `CuratedList`");
            // Reached only after all 37 deletes succeed. If any statement throws, this line is
            // skipped and endTransaction rolls every delete back, leaving all tables as they were.
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction whether it succeeded or not. Room's endTransaction also asks
            // the invalidation tracker to refresh once no transaction is open, so observers of the
            // emptied tables are told.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction
            // open, the nested endTransaction above leaves it open, this test fails and the file
            // keeps its size.
            if (!_db.inTransaction()) {
                // Rebuilds the file so the pages freed by the deletes are returned to the file
                // system rather than kept as free pages inside the file.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the open helper that owns the database file. The anonymous delegate holds the schema
     * and lifecycle hooks, RoomOpenHelper decides which hook runs on create, upgrade and open, and
     * the factory from the Room configuration creates the actual SupportSQLiteOpenHelper.
     */
    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(final androidx.room.DatabaseConfiguration config) {
        // 46 is the version argument Delegate takes. The open helper compares it with the version
        // stored in the file to choose between onCreate, migrations and a plain open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(46) {
            // Creates every table and records the schema identity hash.
            @Override
            public void createAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Each statement uses IF NOT EXISTS, so on a file that already has a table the
                // statement leaves that table and its rows untouched. Names, types, NOT NULL flags
                // and primary-key order must match the TableInfo built for the same table in
                // onValidateSchema, or validation fails on the next check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `About` (`contentImgUrl` TEXT NOT NULL, `eulaUrl` TEXT NOT NULL, `gozioWebsiteUrl` TEXT NOT NULL, `privacyUrl` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // IpsConfig has no id column: the two limits together form the key, so there is
                // one row per distinct pair. For example, (10, 20) and (10, 30) can both exist,
                // but a second (10, 20) conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IpsConfig` (`beaconsEventLimit` INTEGER NOT NULL, `locationsEventLimit` INTEGER NOT NULL, PRIMARY KEY(`beaconsEventLimit`, `locationsEventLimit`))");
                // MapDetail's key is the pair of REAL columns lat and lon, so two rows may share a
                // zoom but not a lat/lon pair. defaultPlaceIds is a single TEXT column holding the
                // whole list for a row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MapDetail` (`defaultPlaceIds` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `zoom` REAL NOT NULL, PRIMARY KEY(`lat`, `lon`))");
                // Config, like About, has a plain INTEGER id key that the caller supplies, since
                // neither table uses AUTOINCREMENT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Config` (`appGooglePlayUrl` TEXT NOT NULL, `locationReminderIntervalSeconds` INTEGER NOT NULL, `pushRegistrationPath` TEXT NOT NULL, `defaultPlaceSort` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // With AUTOINCREMENT, SQLite assigns an id when an insert leaves it unset and
                // records the highest value in sqlite_sequence. Values are never reused: after
                // clearAllTables deletes rows, the next id continues from the old maximum, e.g. 8
                // after rows 1 to 7. BottomNavBar keeps its three colours as TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BottomNavBar` (`backgroundColor` TEXT NOT NULL, `tabTintColor` TEXT NOT NULL, `selectedTabTintColor` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // BottomNavTabs and Menu share the same six-column layout. Only label and url are
                // required, while shortLabel, iconImageUrl and iconTintColor may be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BottomNavTabs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label` TEXT NOT NULL, `shortLabel` TEXT, `url` TEXT NOT NULL, `iconImageUrl` TEXT, `iconTintColor` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Menu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label` TEXT NOT NULL, `shortLabel` TEXT, `url` TEXT NOT NULL, `iconImageUrl` TEXT, `iconTintColor` TEXT)");
                // ExplorePanelData keys on siteId, so each site has at most one panel row.
                // ExploreActions instead gets its own AUTOINCREMENT id, so one siteId can have
                // many action rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ExplorePanelData` (`siteId` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`siteId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ExploreActions` (`siteId` INTEGER NOT NULL, `label` TEXT NOT NULL, `url` TEXT NOT NULL, `iconImageUrl` TEXT, `iconTintColor` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // LinkCards keys on a TEXT id rather than an integer. It stores backgroundColor
                // and textColor as INTEGER NOT NULL, unlike the TEXT colour columns of
                // BottomNavBar. startTimeMillis and endTimeMillis may be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LinkCards` (`id` TEXT NOT NULL, `actionUrl` TEXT NOT NULL, `backgroundImageUrl` TEXT, `linePreTitle` TEXT, `linePostTitle` TEXT, `type` TEXT NOT NULL, `sortId` INTEGER NOT NULL, `visibilityRule` TEXT, `startTimeMillis` INTEGER, `endTimeMillis` INTEGER, `cardGroupStart` INTEGER NOT NULL, `dismissible` INTEGER NOT NULL, `title` TEXT NOT NULL, `iconImageUrl` TEXT, `backgroundColor` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `height` TEXT, `layoutAlignment` TEXT, PRIMARY KEY(`id`))");
                // ExpandableWaitTimeCards repeats the fourteen card columns also found in
                // CareCards and EHRCards, adding waitTimeLabel and showWaitTimeWhenCollapsed for
                // 16 columns. LinkCards adds four other columns to the same fourteen for its 18.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ExpandableWaitTimeCards` (`id` TEXT NOT NULL, `waitTimeLabel` TEXT, `showWaitTimeWhenCollapsed` INTEGER NOT NULL, `type` TEXT NOT NULL, `sortId` INTEGER NOT NULL, `visibilityRule` TEXT, `startTimeMillis` INTEGER, `endTimeMillis` INTEGER, `cardGroupStart` INTEGER NOT NULL, `dismissible` INTEGER NOT NULL, `title` TEXT NOT NULL, `iconImageUrl` TEXT, `backgroundColor` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `height` TEXT, `layoutAlignment` TEXT, PRIMARY KEY(`id`))");
                // Detail rows key on the pair (cardId, destId), so one card can list many
                // destinations but each only once. The link to a card is by value only: no foreign
                // key is declared, so rows of the two tables are inserted and deleted
                // independently.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ExpandableWaitTimeCardDetail` (`cardId` TEXT NOT NULL, `destId` INTEGER NOT NULL, `label` TEXT NOT NULL, `waitFeedId` INTEGER NOT NULL, PRIMARY KEY(`cardId`, `destId`))");
                // CareCards has exactly the fourteen shared card columns, with a TEXT id key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CareCards` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `sortId` INTEGER NOT NULL, `visibilityRule` TEXT, `startTimeMillis` INTEGER, `endTimeMillis` INTEGER, `cardGroupStart` INTEGER NOT NULL, `dismissible` INTEGER NOT NULL, `title` TEXT NOT NULL, `iconImageUrl` TEXT, `backgroundColor` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `height` TEXT, `layoutAlignment` TEXT, PRIMARY KEY(`id`))");
                // CareGroups rows get AUTOINCREMENT ids and point at a card only through the
                // cardId value. placeIds is one NOT NULL TEXT column, so a group's whole place
                // list is stored in a single value per row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CareGroups` (`cardId` TEXT NOT NULL, `title` TEXT NOT NULL, `textColor` INTEGER NOT NULL, `iconImageUrl` TEXT NOT NULL, `iconTintColor` INTEGER, `placeIds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // EHRCards has the same fourteen columns as CareCards, so a change to the shared
                // card columns has to be made in four CREATE statements and four validation
                // blocks.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EHRCards` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `sortId` INTEGER NOT NULL, `visibilityRule` TEXT, `startTimeMillis` INTEGER, `endTimeMillis` INTEGER, `cardGroupStart` INTEGER NOT NULL, `dismissible` INTEGER NOT NULL, `title` TEXT NOT NULL, `iconImageUrl` TEXT, `backgroundColor` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `height` TEXT, `layoutAlignment` TEXT, PRIMARY KEY(`id`))");
                // EHRCardLinks requires title, actionUrl and iconUrl. iconTint is a nullable
                // INTEGER, and the id is assigned by AUTOINCREMENT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EHRCardLinks` (`cardId` TEXT NOT NULL, `title` TEXT NOT NULL, `actionUrl` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `iconTint` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Environments keys on its TEXT label. Inserting a second row with the same label
                // conflicts instead of adding a new one. bannerUrl, availabilityUrl and
                // waitTimeFeedUrl are the only optional URLs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Environments` (`label` TEXT NOT NULL, `dataUrl` TEXT NOT NULL, `searchUrl` TEXT NOT NULL, `versionUrl` TEXT NOT NULL, `networkUrl` TEXT NOT NULL, `bannerUrl` TEXT, `availabilityUrl` TEXT, `navisUrl` TEXT NOT NULL, `waitTimeFeedUrl` TEXT, PRIMARY KEY(`label`))");
                // Colors is a two-column lookup from a TEXT label to an INTEGER value, with the
                // label as key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Colors` (`label` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`label`))");
                // Physicians keys on an id supplied by the caller. languages is NOT NULL TEXT
                // while specialties may be NULL. rating is REAL and ratingCount INTEGER, both
                // optional.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Physicians` (`id` INTEGER NOT NULL, `title` TEXT, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `suffix` TEXT, `credentials` TEXT, `imageUrl` TEXT, `description` TEXT, `languages` TEXT NOT NULL, `specialties` TEXT, `rating` REAL, `ratingCount` INTEGER, PRIMARY KEY(`id`))");
                // PracticeLocations rows get their own AUTOINCREMENT id and refer to a physician
                // only by the physicianId value, so one physician can have several locations.
                // placeId and phone are optional.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PracticeLocations` (`physicianId` INTEGER NOT NULL, `isPrimary` INTEGER NOT NULL, `name` TEXT NOT NULL, `formattedAddress` TEXT NOT NULL, `phone` TEXT, `placeId` INTEGER, `displayCoordinates` TEXT NOT NULL, `destinationCoordinates` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // PhysicianActions has the six action columns of BottomNavTabs plus physicianId
                // and type, eight in all.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PhysicianActions` (`physicianId` INTEGER NOT NULL, `type` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label` TEXT NOT NULL, `shortLabel` TEXT, `url` TEXT NOT NULL, `iconImageUrl` TEXT, `iconTintColor` TEXT)");
                // Single-column table: the specialty name is the key, so each name is stored once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PhysicianSpecialties` (`name` TEXT NOT NULL, PRIMARY KEY(`name`))");
                // PhysicianLanguages keys on code, so each code maps to exactly one label.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PhysicianLanguages` (`code` TEXT NOT NULL, `label` TEXT NOT NULL, PRIMARY KEY(`code`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PhysicianMedia` (`physicianId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageUrl` TEXT NOT NULL, `videoUrl` TEXT)");
                // Sites holds 43 columns in one row. Prefixed groups such as geo_,
                // dashboard_action_ and the address columns are flattened into plain columns here.
                // The five geo_ values are REAL NOT NULL, while center and radius are optional.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Sites` (`id` INTEGER NOT NULL, `siteType` TEXT, `mapEnabled` INTEGER NOT NULL, `defaultDestinationPlaceId` INTEGER, `destinationCoordinates` TEXT, `displayCoordinates` TEXT NOT NULL, `formattedAddress` TEXT NOT NULL, `buildingsOnSite` TEXT NOT NULL, `parkingType` TEXT NOT NULL, `surfaceParkingPlaceIds` TEXT NOT NULL, `parkingStrictArrival` INTEGER, `navigationEnabled` INTEGER NOT NULL, `outdoorNavigationEnabled` INTEGER NOT NULL, `navigationFallbackEnabled` INTEGER, `name` TEXT NOT NULL, `shortName` TEXT, `description` TEXT NOT NULL, `visibleOnMap` TEXT NOT NULL, `searchable` TEXT NOT NULL, `departmentIds` TEXT, `imageUrl` TEXT, `scheduleType` TEXT NOT NULL, `mapSiteId` INTEGER, `mapBuildingId` INTEGER, `mapFloorId` INTEGER, `mapKey` TEXT, `dashboard_action_label` TEXT, `dashboard_action_shortLabel` TEXT, `dashboard_action_url` TEXT, `dashboard_action_iconImageUrl` TEXT, `dashboard_action_iconTintColor` TEXT, `street` TEXT NOT NULL, `suite` TEXT, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `center` TEXT, `radius` REAL, `geo_lat` REAL NOT NULL, `geo_lon` REAL NOT NULL, `geo_mapRotation` REAL NOT NULL, `geo_x` REAL NOT NULL, `geo_y` REAL NOT NULL, PRIMARY KEY(`id`))");
                // Buildings has 33 columns, with parentId NOT NULL and four optional
                // indoorDisplay_ columns that Sites lacks. Its address columns street, city, state
                // and postalCode are NOT NULL, as in Sites.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Buildings` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `mapEnabled` INTEGER NOT NULL, `defaultMapFloorId` INTEGER, `defaultDestinationPlaceId` INTEGER, `destinationCoordinates` TEXT, `displayCoordinates` TEXT NOT NULL, `name` TEXT NOT NULL, `shortName` TEXT, `description` TEXT NOT NULL, `visibleOnMap` TEXT NOT NULL, `searchable` TEXT NOT NULL, `departmentIds` TEXT, `imageUrl` TEXT, `scheduleType` TEXT NOT NULL, `mapSiteId` INTEGER, `mapBuildingId` INTEGER, `mapFloorId` INTEGER, `mapKey` TEXT, `dashboard_action_label` TEXT, `dashboard_action_shortLabel` TEXT, `dashboard_action_url` TEXT, `dashboard_action_iconImageUrl` TEXT, `dashboard_action_iconTintColor` TEXT, `indoorDisplay_mapSiteId` INTEGER, `indoorDisplay_mapBuildingId` INTEGER, `indoorDisplay_mapFloorId` INTEGER, `indoorDisplay_mapKey` TEXT, `street` TEXT NOT NULL, `suite` TEXT, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `postalCode` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Floors gets an AUTOINCREMENT id. Neither buildingId nor mapFloorId is part of a
                // key, so the schema allows repeated pairs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Floors` (`buildingId` INTEGER NOT NULL, `mapFloorId` INTEGER NOT NULL, `name` TEXT NOT NULL, `shortName` TEXT, `parkingPoiIds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Pois has 32 columns. Unlike Sites and Buildings, all five address columns may be
                // NULL, and the four nav_instruction_ columns are optional too.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Pois` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `displayCoordinates` TEXT NOT NULL, `priority` INTEGER NOT NULL, `disclaimer` TEXT, `arrivalImageUrl` TEXT, `name` TEXT NOT NULL, `shortName` TEXT, `description` TEXT NOT NULL, `visibleOnMap` TEXT NOT NULL, `searchable` TEXT NOT NULL, `departmentIds` TEXT, `imageUrl` TEXT, `scheduleType` TEXT NOT NULL, `mapSiteId` INTEGER, `mapBuildingId` INTEGER, `mapFloorId` INTEGER, `mapKey` TEXT, `dashboard_action_label` TEXT, `dashboard_action_shortLabel` TEXT, `dashboard_action_url` TEXT, `dashboard_action_iconImageUrl` TEXT, `dashboard_action_iconTintColor` TEXT, `street` TEXT, `suite` TEXT, `city` TEXT, `state` TEXT, `postalCode` TEXT, `nav_instruction_acceptOnly` INTEGER, `nav_instruction_imageUrl` TEXT, `nav_instruction_message` TEXT, `nav_instruction_redirectPlaceId` INTEGER, PRIMARY KEY(`id`))");
                // Landmarks has the 18 place columns shared with Sites, Buildings and Pois, from
                // name to the dashboard_action_ group, plus its id key, and no address columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Landmarks` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `shortName` TEXT, `description` TEXT NOT NULL, `visibleOnMap` TEXT NOT NULL, `searchable` TEXT NOT NULL, `departmentIds` TEXT, `imageUrl` TEXT, `scheduleType` TEXT NOT NULL, `mapSiteId` INTEGER, `mapBuildingId` INTEGER, `mapFloorId` INTEGER, `mapKey` TEXT, `dashboard_action_label` TEXT, `dashboard_action_shortLabel` TEXT, `dashboard_action_url` TEXT, `dashboard_action_iconImageUrl` TEXT, `dashboard_action_iconTintColor` TEXT, PRIMARY KEY(`id`))");
                // PlaceHoursExceptions keys on an id supplied by the caller. The start and end
                // dates are INTEGER NOT NULL values whose unit the column names give as
                // milliseconds.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaceHoursExceptions` (`id` INTEGER NOT NULL, `placeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `startDateMillis` INTEGER NOT NULL, `endDateMillis` INTEGER NOT NULL, `scheduleType` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // PlaceHours keys on three columns in the order placeId, exceptionId, weekday. For
                // example, place 5 can hold one row per weekday for exceptionId 0 and another set
                // for exceptionId 3, but no two rows with the same triple.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaceHours` (`placeId` INTEGER NOT NULL, `exceptionId` INTEGER NOT NULL, `weekday` TEXT NOT NULL, `hours` TEXT NOT NULL, PRIMARY KEY(`placeId`, `exceptionId`, `weekday`))");
                // PlaceMedia and PhysicianMedia share one layout: an owner id, an AUTOINCREMENT
                // id, a required imageUrl and an optional videoUrl.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaceMedia` (`placeId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageUrl` TEXT NOT NULL, `videoUrl` TEXT)");
                // PlaceActions is the six-column action layout plus placeId, so one place can
                // carry many actions.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaceActions` (`placeId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label` TEXT NOT NULL, `shortLabel` TEXT, `url` TEXT NOT NULL, `iconImageUrl` TEXT, `iconTintColor` TEXT)");
                // TypeAhead uses the action columns, but its id is supplied by the caller rather
                // than assigned by AUTOINCREMENT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TypeAhead` (`id` INTEGER NOT NULL, `label` TEXT NOT NULL, `shortLabel` TEXT, `url` TEXT NOT NULL, `iconImageUrl` TEXT, `iconTintColor` TEXT, PRIMARY KEY(`id`))");
                // CuratedPlaces is a pure link table: the pair (placeId, sectionId) is the key, so
                // a place can appear in many sections but only once in each.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CuratedPlaces` (`placeId` INTEGER NOT NULL, `sectionId` INTEGER NOT NULL, PRIMARY KEY(`placeId`, `sectionId`))");
                // CuratedSections carries a required parentId that is not part of the key, so many
                // sections can share one parent.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CuratedSections` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CuratedList` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room's bookkeeping table is created after the 37 entity tables. It is not
                // tracked, cleared or dropped anywhere in this file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed row id keeps a single row, overwriting any
                // earlier hash. The string equals the first hash passed to RoomOpenHelper below,
                // which compares the stored value with it on later opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a26b519b3b3e61f89b52a4d17cb84198')");
            }

            // Drops every table, then notifies the registered callbacks.
            @Override
            public void dropAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Runs on a destructive migration. IF EXISTS lets every statement succeed on a
                // file that lacks some of the tables. room_master_table is not dropped here.
                _db.execSQL("DROP TABLE IF EXISTS `About`");
                _db.execSQL("DROP TABLE IF EXISTS `IpsConfig`");
                _db.execSQL("DROP TABLE IF EXISTS `MapDetail`");
                _db.execSQL("DROP TABLE IF EXISTS `Config`");
                _db.execSQL("DROP TABLE IF EXISTS `BottomNavBar`");
                _db.execSQL("DROP TABLE IF EXISTS `BottomNavTabs`");
                _db.execSQL("DROP TABLE IF EXISTS `Menu`");
                _db.execSQL("DROP TABLE IF EXISTS `ExplorePanelData`");
                _db.execSQL("DROP TABLE IF EXISTS `ExploreActions`");
                _db.execSQL("DROP TABLE IF EXISTS `LinkCards`");
                _db.execSQL("DROP TABLE IF EXISTS `ExpandableWaitTimeCards`");
                _db.execSQL("DROP TABLE IF EXISTS `ExpandableWaitTimeCardDetail`");
                _db.execSQL("DROP TABLE IF EXISTS `CareCards`");
                _db.execSQL("DROP TABLE IF EXISTS `CareGroups`");
                _db.execSQL("DROP TABLE IF EXISTS `EHRCards`");
                _db.execSQL("DROP TABLE IF EXISTS `EHRCardLinks`");
                _db.execSQL("DROP TABLE IF EXISTS `Environments`");
                _db.execSQL("DROP TABLE IF EXISTS `Colors`");
                _db.execSQL("DROP TABLE IF EXISTS `Physicians`");
                _db.execSQL("DROP TABLE IF EXISTS `PracticeLocations`");
                _db.execSQL("DROP TABLE IF EXISTS `PhysicianActions`");
                _db.execSQL("DROP TABLE IF EXISTS `PhysicianSpecialties`");
                _db.execSQL("DROP TABLE IF EXISTS `PhysicianLanguages`");
                _db.execSQL("DROP TABLE IF EXISTS `PhysicianMedia`");
                _db.execSQL("DROP TABLE IF EXISTS `Sites`");
                _db.execSQL("DROP TABLE IF EXISTS `Buildings`");
                _db.execSQL("DROP TABLE IF EXISTS `Floors`");
                _db.execSQL("DROP TABLE IF EXISTS `Pois`");
                _db.execSQL("DROP TABLE IF EXISTS `Landmarks`");
                _db.execSQL("DROP TABLE IF EXISTS `PlaceHoursExceptions`");
                _db.execSQL("DROP TABLE IF EXISTS `PlaceHours`");
                _db.execSQL("DROP TABLE IF EXISTS `PlaceMedia`");
                _db.execSQL("DROP TABLE IF EXISTS `PlaceActions`");
                _db.execSQL("DROP TABLE IF EXISTS `TypeAhead`");
                _db.execSQL("DROP TABLE IF EXISTS `CuratedPlaces`");
                _db.execSQL("DROP TABLE IF EXISTS `CuratedSections`");
                _db.execSQL("DROP TABLE IF EXISTS `CuratedList`");
                // Callbacks registered on the builder hear of the destructive migration only after
                // all 37 drops. A null list means none were registered, and the loop is skipped.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    // The size is read once and callbacks run in the order they were registered.
                    // The same loop shape is used in onCreate and onOpen.
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // RoomOpenHelper calls this only for a brand-new file, after createAllTables, so
            // callbacks see the complete schema and the identity hash row.
            @Override
            public void onCreate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // A null callback list means none were registered on the builder, so nothing else
                // happens on creation.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, whether the file was just created, migrated or already current.
            @Override
            public void onOpen(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Stores the connection before anything else, since the superclass reads
                // mDatabase, for example to tell whether the database is open, and the tracker
                // setup and callbacks that follow run against it.
                AppDatabase_Impl.this.mDatabase = _db;
                // Sets up the invalidation tracker's bookkeeping on this connection before any
                // onOpen callback runs, so writes made by such a callback are already reported.
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // Callbacks are told about the open last, once mDatabase and the tracker are
                // ready.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Empty, so a completed migration adds no step of its own here.
            @Override
            public void onPostMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Before migrations run, drops any trigger named as one of Room's FTS content-sync
                // triggers, so a migration that changes tables does not run into triggers built
                // for the old layout.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each table in the database with the schema the entities expect.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Each block builds the expected TableInfo for one table, reads the live one and
                // returns at the first mismatch, so later tables are not checked on that pass. Map
                // capacities equal the column counts, 5 here. Column arguments are: name, declared
                // type, NOT NULL flag, position in the primary key (0 when not in it) and default
                // value, which is null throughout.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAbout = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
                _columnsAbout.put("contentImgUrl", new androidx.room.util.TableInfo.Column("contentImgUrl", "TEXT", true, 0, null, 1));
                _columnsAbout.put("eulaUrl", new androidx.room.util.TableInfo.Column("eulaUrl", "TEXT", true, 0, null, 1));
                _columnsAbout.put("gozioWebsiteUrl", new androidx.room.util.TableInfo.Column("gozioWebsiteUrl", "TEXT", true, 0, null, 1));
                _columnsAbout.put("privacyUrl", new androidx.room.util.TableInfo.Column("privacyUrl", "TEXT", true, 0, null, 1));
                // Key position 1 matches PRIMARY KEY(`id`) in the About CREATE statement. A
                // composite key numbers its columns 1, 2, 3 in key order.
                _columnsAbout.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // No foreign keys or indices are expected for any table. Since both sets take part
                // in the comparison, an extra index or foreign key found in the file makes equals
                // fail.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAbout = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesAbout = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoAbout = new androidx.room.util.TableInfo("About", _columnsAbout, _foreignKeysAbout, _indicesAbout);
                // Reads the table's columns, foreign keys and indices from the file. A missing
                // table comes back with no columns, which then fails the comparison instead of
                // throwing.
                final androidx.room.util.TableInfo _existingAbout = androidx.room.util.TableInfo.read(_db, "About");
                // Columns are held in maps keyed by name, so column order in the file does not
                // matter. A changed type, nullability or key position does.
                if (! _infoAbout.equals(_existingAbout)) {
                    // The message names the table, the entity class and both descriptions.
                    // RoomOpenHelper turns a false result into an exception carrying this text, so
                    // the database cannot be opened until schema and code agree.
                    return new RoomOpenHelper.ValidationResult(false, "About(com.prinelio.client.data.model.db.config.About).\n"
                            + " Expected:\n" + _infoAbout + "\n"
                            + " Found:\n" + _existingAbout);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsIpsConfig = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                // The two columns hold key positions 1 and 2, matching PRIMARY
                // KEY(`beaconsEventLimit`, `locationsEventLimit`). Swapping them in the CREATE
                // statement would fail validation.
                _columnsIpsConfig.put("beaconsEventLimit", new androidx.room.util.TableInfo.Column("beaconsEventLimit", "INTEGER", true, 1, null, 1));
                _columnsIpsConfig.put("locationsEventLimit", new androidx.room.util.TableInfo.Column("locationsEventLimit", "INTEGER", true, 2, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysIpsConfig = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesIpsConfig = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoIpsConfig = new androidx.room.util.TableInfo("IpsConfig", _columnsIpsConfig, _foreignKeysIpsConfig, _indicesIpsConfig);
                final androidx.room.util.TableInfo _existingIpsConfig = androidx.room.util.TableInfo.read(_db, "IpsConfig");
                if (! _infoIpsConfig.equals(_existingIpsConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "IpsConfig(com.prinelio.client.data.model.db.config.IpsConfig).\n"
                            + " Expected:\n" + _infoIpsConfig + "\n"
                            + " Found:\n" + _existingIpsConfig);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMapDetail = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsMapDetail.put("defaultPlaceIds", new androidx.room.util.TableInfo.Column("defaultPlaceIds", "TEXT", true, 0, null, 1));
                // lat is key position 1 and lon position 2, while defaultPlaceIds and zoom carry 0
                // because they are outside the key.
                _columnsMapDetail.put("lat", new androidx.room.util.TableInfo.Column("lat", "REAL", true, 1, null, 1));
                _columnsMapDetail.put("lon", new androidx.room.util.TableInfo.Column("lon", "REAL", true, 2, null, 1));
                _columnsMapDetail.put("zoom", new androidx.room.util.TableInfo.Column("zoom", "REAL", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMapDetail = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesMapDetail = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoMapDetail = new androidx.room.util.TableInfo("MapDetail", _columnsMapDetail, _foreignKeysMapDetail, _indicesMapDetail);
                final androidx.room.util.TableInfo _existingMapDetail = androidx.room.util.TableInfo.read(_db, "MapDetail");
                if (! _infoMapDetail.equals(_existingMapDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "MapDetail(com.prinelio.client.data.model.db.map.MapDetail).\n"
                            + " Expected:\n" + _infoMapDetail + "\n"
                            + " Found:\n" + _existingMapDetail);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsConfig = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
                _columnsConfig.put("appGooglePlayUrl", new androidx.room.util.TableInfo.Column("appGooglePlayUrl", "TEXT", true, 0, null, 1));
                _columnsConfig.put("locationReminderIntervalSeconds", new androidx.room.util.TableInfo.Column("locationReminderIntervalSeconds", "INTEGER", true, 0, null, 1));
                _columnsConfig.put("pushRegistrationPath", new androidx.room.util.TableInfo.Column("pushRegistrationPath", "TEXT", true, 0, null, 1));
                _columnsConfig.put("defaultPlaceSort", new androidx.room.util.TableInfo.Column("defaultPlaceSort", "TEXT", true, 0, null, 1));
                // Config's id is the only key column. The other four columns are all NOT NULL, so
                // a row missing any of them cannot be stored.
                _columnsConfig.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysConfig = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesConfig = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoConfig = new androidx.room.util.TableInfo("Config", _columnsConfig, _foreignKeysConfig, _indicesConfig);
                final androidx.room.util.TableInfo _existingConfig = androidx.room.util.TableInfo.read(_db, "Config");
                if (! _infoConfig.equals(_existingConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "Config(com.prinelio.client.data.model.db.config.Config).\n"
                            + " Expected:\n" + _infoConfig + "\n"
                            + " Found:\n" + _existingConfig);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBottomNavBar = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                // All three BottomNavBar colours are validated as TEXT NOT NULL, matching the
                // CREATE statement.
                _columnsBottomNavBar.put("backgroundColor", new androidx.room.util.TableInfo.Column("backgroundColor", "TEXT", true, 0, null, 1));
                _columnsBottomNavBar.put("tabTintColor", new androidx.room.util.TableInfo.Column("tabTintColor", "TEXT", true, 0, null, 1));
                _columnsBottomNavBar.put("selectedTabTintColor", new androidx.room.util.TableInfo.Column("selectedTabTintColor", "TEXT", true, 0, null, 1));
                // The AUTOINCREMENT id is expected as a plain INTEGER at key position 1. TableInfo
                // columns carry no AUTOINCREMENT flag, so that keyword is not part of the
                // comparison.
                _columnsBottomNavBar.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBottomNavBar = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesBottomNavBar = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoBottomNavBar = new androidx.room.util.TableInfo("BottomNavBar", _columnsBottomNavBar, _foreignKeysBottomNavBar, _indicesBottomNavBar);
                final androidx.room.util.TableInfo _existingBottomNavBar = androidx.room.util.TableInfo.read(_db, "BottomNavBar");
                if (! _infoBottomNavBar.equals(_existingBottomNavBar)) {
                    return new RoomOpenHelper.ValidationResult(false, "BottomNavBar(com.prinelio.client.data.model.db.navbar.BottomNavBarStyle).\n"
                            + " Expected:\n" + _infoBottomNavBar + "\n"
                            + " Found:\n" + _existingBottomNavBar);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBottomNavTabs = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                _columnsBottomNavTabs.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsBottomNavTabs.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                // A false flag expects a column without NOT NULL. Declaring shortLabel NOT NULL in
                // the file would fail here.
                _columnsBottomNavTabs.put("shortLabel", new androidx.room.util.TableInfo.Column("shortLabel", "TEXT", false, 0, null, 1));
                _columnsBottomNavTabs.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsBottomNavTabs.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsBottomNavTabs.put("iconTintColor", new androidx.room.util.TableInfo.Column("iconTintColor", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBottomNavTabs = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesBottomNavTabs = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoBottomNavTabs = new androidx.room.util.TableInfo("BottomNavTabs", _columnsBottomNavTabs, _foreignKeysBottomNavTabs, _indicesBottomNavTabs);
                final androidx.room.util.TableInfo _existingBottomNavTabs = androidx.room.util.TableInfo.read(_db, "BottomNavTabs");
                if (! _infoBottomNavTabs.equals(_existingBottomNavTabs)) {
                    return new RoomOpenHelper.ValidationResult(false, "BottomNavTabs(com.prinelio.client.data.model.db.navbar.BottomNavBarTab).\n"
                            + " Expected:\n" + _infoBottomNavTabs + "\n"
                            + " Found:\n" + _existingBottomNavTabs);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMenu = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                _columnsMenu.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMenu.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                _columnsMenu.put("shortLabel", new androidx.room.util.TableInfo.Column("shortLabel", "TEXT", false, 0, null, 1));
                _columnsMenu.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsMenu.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsMenu.put("iconTintColor", new androidx.room.util.TableInfo.Column("iconTintColor", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMenu = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesMenu = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoMenu = new androidx.room.util.TableInfo("Menu", _columnsMenu, _foreignKeysMenu, _indicesMenu);
                final androidx.room.util.TableInfo _existingMenu = androidx.room.util.TableInfo.read(_db, "Menu");
                if (! _infoMenu.equals(_existingMenu)) {
                    // The Menu table belongs to an entity class with a different name,
                    // DrawerMenuAction, so the message shows both names to tell them apart.
                    return new RoomOpenHelper.ValidationResult(false, "Menu(com.prinelio.client.data.model.db.config.DrawerMenuAction).\n"
                            + " Expected:\n" + _infoMenu + "\n"
                            + " Found:\n" + _existingMenu);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsExplorePanelData = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                // Here siteId is the key. In ExploreActions below the same column carries position
                // 0, because that table keys on its own id.
                _columnsExplorePanelData.put("siteId", new androidx.room.util.TableInfo.Column("siteId", "INTEGER", true, 1, null, 1));
                _columnsExplorePanelData.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysExplorePanelData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesExplorePanelData = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoExplorePanelData = new androidx.room.util.TableInfo("ExplorePanelData", _columnsExplorePanelData, _foreignKeysExplorePanelData, _indicesExplorePanelData);
                final androidx.room.util.TableInfo _existingExplorePanelData = androidx.room.util.TableInfo.read(_db, "ExplorePanelData");
                if (! _infoExplorePanelData.equals(_existingExplorePanelData)) {
                    return new RoomOpenHelper.ValidationResult(false, "ExplorePanelData(com.prinelio.client.data.model.db.map.ExplorePanelData).\n"
                            + " Expected:\n" + _infoExplorePanelData + "\n"
                            + " Found:\n" + _existingExplorePanelData);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsExploreActions = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                // siteId is outside the key for ExploreActions, which lets many actions share one
                // site.
                _columnsExploreActions.put("siteId", new androidx.room.util.TableInfo.Column("siteId", "INTEGER", true, 0, null, 1));
                _columnsExploreActions.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                _columnsExploreActions.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsExploreActions.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsExploreActions.put("iconTintColor", new androidx.room.util.TableInfo.Column("iconTintColor", "TEXT", false, 0, null, 1));
                _columnsExploreActions.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysExploreActions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesExploreActions = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoExploreActions = new androidx.room.util.TableInfo("ExploreActions", _columnsExploreActions, _foreignKeysExploreActions, _indicesExploreActions);
                final androidx.room.util.TableInfo _existingExploreActions = androidx.room.util.TableInfo.read(_db, "ExploreActions");
                if (! _infoExploreActions.equals(_existingExploreActions)) {
                    return new RoomOpenHelper.ValidationResult(false, "ExploreActions(com.prinelio.client.data.model.db.map.ExploreAction).\n"
                            + " Expected:\n" + _infoExploreActions + "\n"
                            + " Found:\n" + _existingExploreActions);
                }
                // Capacity 18 matches the 18 LinkCards columns: the fourteen shared card columns
                // plus actionUrl, backgroundImageUrl, linePreTitle and linePostTitle.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLinkCards = new HashMap<String, androidx.room.util.TableInfo.Column>(18);
                // The key is TEXT, so ids are compared as strings; "7" and "07" would be different
                // cards.
                _columnsLinkCards.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsLinkCards.put("actionUrl", new androidx.room.util.TableInfo.Column("actionUrl", "TEXT", true, 0, null, 1));
                _columnsLinkCards.put("backgroundImageUrl", new androidx.room.util.TableInfo.Column("backgroundImageUrl", "TEXT", false, 0, null, 1));
                _columnsLinkCards.put("linePreTitle", new androidx.room.util.TableInfo.Column("linePreTitle", "TEXT", false, 0, null, 1));
                _columnsLinkCards.put("linePostTitle", new androidx.room.util.TableInfo.Column("linePostTitle", "TEXT", false, 0, null, 1));
                _columnsLinkCards.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsLinkCards.put("sortId", new androidx.room.util.TableInfo.Column("sortId", "INTEGER", true, 0, null, 1));
                _columnsLinkCards.put("visibilityRule", new androidx.room.util.TableInfo.Column("visibilityRule", "TEXT", false, 0, null, 1));
                // The time window columns are nullable INTEGERs, so a card may have no start, no
                // end, or neither.
                _columnsLinkCards.put("startTimeMillis", new androidx.room.util.TableInfo.Column("startTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsLinkCards.put("endTimeMillis", new androidx.room.util.TableInfo.Column("endTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsLinkCards.put("cardGroupStart", new androidx.room.util.TableInfo.Column("cardGroupStart", "INTEGER", true, 0, null, 1));
                _columnsLinkCards.put("dismissible", new androidx.room.util.TableInfo.Column("dismissible", "INTEGER", true, 0, null, 1));
                _columnsLinkCards.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsLinkCards.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsLinkCards.put("backgroundColor", new androidx.room.util.TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, 1));
                _columnsLinkCards.put("textColor", new androidx.room.util.TableInfo.Column("textColor", "INTEGER", true, 0, null, 1));
                _columnsLinkCards.put("height", new androidx.room.util.TableInfo.Column("height", "TEXT", false, 0, null, 1));
                _columnsLinkCards.put("layoutAlignment", new androidx.room.util.TableInfo.Column("layoutAlignment", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLinkCards = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesLinkCards = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoLinkCards = new androidx.room.util.TableInfo("LinkCards", _columnsLinkCards, _foreignKeysLinkCards, _indicesLinkCards);
                final androidx.room.util.TableInfo _existingLinkCards = androidx.room.util.TableInfo.read(_db, "LinkCards");
                if (! _infoLinkCards.equals(_existingLinkCards)) {
                    return new RoomOpenHelper.ValidationResult(false, "LinkCards(com.prinelio.client.data.model.db.dashboard.LinkCard).\n"
                            + " Expected:\n" + _infoLinkCards + "\n"
                            + " Found:\n" + _existingLinkCards);
                }
                // Capacity 16: the fourteen shared card columns plus waitTimeLabel and
                // showWaitTimeWhenCollapsed.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsExpandableWaitTimeCards = new HashMap<String, androidx.room.util.TableInfo.Column>(16);
                _columnsExpandableWaitTimeCards.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsExpandableWaitTimeCards.put("waitTimeLabel", new androidx.room.util.TableInfo.Column("waitTimeLabel", "TEXT", false, 0, null, 1));
                // showWaitTimeWhenCollapsed is INTEGER NOT NULL, so every card must store a value
                // for it.
                _columnsExpandableWaitTimeCards.put("showWaitTimeWhenCollapsed", new androidx.room.util.TableInfo.Column("showWaitTimeWhenCollapsed", "INTEGER", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("sortId", new androidx.room.util.TableInfo.Column("sortId", "INTEGER", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("visibilityRule", new androidx.room.util.TableInfo.Column("visibilityRule", "TEXT", false, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("startTimeMillis", new androidx.room.util.TableInfo.Column("startTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("endTimeMillis", new androidx.room.util.TableInfo.Column("endTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("cardGroupStart", new androidx.room.util.TableInfo.Column("cardGroupStart", "INTEGER", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("dismissible", new androidx.room.util.TableInfo.Column("dismissible", "INTEGER", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("backgroundColor", new androidx.room.util.TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("textColor", new androidx.room.util.TableInfo.Column("textColor", "INTEGER", true, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("height", new androidx.room.util.TableInfo.Column("height", "TEXT", false, 0, null, 1));
                _columnsExpandableWaitTimeCards.put("layoutAlignment", new androidx.room.util.TableInfo.Column("layoutAlignment", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysExpandableWaitTimeCards = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesExpandableWaitTimeCards = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoExpandableWaitTimeCards = new androidx.room.util.TableInfo("ExpandableWaitTimeCards", _columnsExpandableWaitTimeCards, _foreignKeysExpandableWaitTimeCards, _indicesExpandableWaitTimeCards);
                final androidx.room.util.TableInfo _existingExpandableWaitTimeCards = androidx.room.util.TableInfo.read(_db, "ExpandableWaitTimeCards");
                if (! _infoExpandableWaitTimeCards.equals(_existingExpandableWaitTimeCards)) {
                    return new RoomOpenHelper.ValidationResult(false, "ExpandableWaitTimeCards(com.prinelio.client.data.model.db.dashboard.ExpandableCard).\n"
                            + " Expected:\n" + _infoExpandableWaitTimeCards + "\n"
                            + " Found:\n" + _existingExpandableWaitTimeCards);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsExpandableWaitTimeCardDetail = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                // cardId and destId carry key positions 1 and 2, in the same order as PRIMARY
                // KEY(`cardId`, `destId`).
                _columnsExpandableWaitTimeCardDetail.put("cardId", new androidx.room.util.TableInfo.Column("cardId", "TEXT", true, 1, null, 1));
                _columnsExpandableWaitTimeCardDetail.put("destId", new androidx.room.util.TableInfo.Column("destId", "INTEGER", true, 2, null, 1));
                _columnsExpandableWaitTimeCardDetail.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                _columnsExpandableWaitTimeCardDetail.put("waitFeedId", new androidx.room.util.TableInfo.Column("waitFeedId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysExpandableWaitTimeCardDetail = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesExpandableWaitTimeCardDetail = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoExpandableWaitTimeCardDetail = new androidx.room.util.TableInfo("ExpandableWaitTimeCardDetail", _columnsExpandableWaitTimeCardDetail, _foreignKeysExpandableWaitTimeCardDetail, _indicesExpandableWaitTimeCardDetail);
                final androidx.room.util.TableInfo _existingExpandableWaitTimeCardDetail = androidx.room.util.TableInfo.read(_db, "ExpandableWaitTimeCardDetail");
                if (! _infoExpandableWaitTimeCardDetail.equals(_existingExpandableWaitTimeCardDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "ExpandableWaitTimeCardDetail(com.prinelio.client.data.model.db.dashboard.ExpandableCardPlaceDetail).\n"
                            + " Expected:\n" + _infoExpandableWaitTimeCardDetail + "\n"
                            + " Found:\n" + _existingExpandableWaitTimeCardDetail);
                }
                // CareCards expects exactly the fourteen shared card columns, with a TEXT id key.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCareCards = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
                _columnsCareCards.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsCareCards.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsCareCards.put("sortId", new androidx.room.util.TableInfo.Column("sortId", "INTEGER", true, 0, null, 1));
                _columnsCareCards.put("visibilityRule", new androidx.room.util.TableInfo.Column("visibilityRule", "TEXT", false, 0, null, 1));
                _columnsCareCards.put("startTimeMillis", new androidx.room.util.TableInfo.Column("startTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsCareCards.put("endTimeMillis", new androidx.room.util.TableInfo.Column("endTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsCareCards.put("cardGroupStart", new androidx.room.util.TableInfo.Column("cardGroupStart", "INTEGER", true, 0, null, 1));
                _columnsCareCards.put("dismissible", new androidx.room.util.TableInfo.Column("dismissible", "INTEGER", true, 0, null, 1));
                _columnsCareCards.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsCareCards.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsCareCards.put("backgroundColor", new androidx.room.util.TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, 1));
                _columnsCareCards.put("textColor", new androidx.room.util.TableInfo.Column("textColor", "INTEGER", true, 0, null, 1));
                _columnsCareCards.put("height", new androidx.room.util.TableInfo.Column("height", "TEXT", false, 0, null, 1));
                _columnsCareCards.put("layoutAlignment", new androidx.room.util.TableInfo.Column("layoutAlignment", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCareCards = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCareCards = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCareCards = new androidx.room.util.TableInfo("CareCards", _columnsCareCards, _foreignKeysCareCards, _indicesCareCards);
                final androidx.room.util.TableInfo _existingCareCards = androidx.room.util.TableInfo.read(_db, "CareCards");
                if (! _infoCareCards.equals(_existingCareCards)) {
                    return new RoomOpenHelper.ValidationResult(false, "CareCards(com.prinelio.client.data.model.db.dashboard.CareCard).\n"
                            + " Expected:\n" + _infoCareCards + "\n"
                            + " Found:\n" + _existingCareCards);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCareGroups = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
                _columnsCareGroups.put("cardId", new androidx.room.util.TableInfo.Column("cardId", "TEXT", true, 0, null, 1));
                _columnsCareGroups.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsCareGroups.put("textColor", new androidx.room.util.TableInfo.Column("textColor", "INTEGER", true, 0, null, 1));
                // Unlike the card tables, CareGroups requires iconImageUrl, while iconTintColor is
                // an optional INTEGER.
                _columnsCareGroups.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", true, 0, null, 1));
                _columnsCareGroups.put("iconTintColor", new androidx.room.util.TableInfo.Column("iconTintColor", "INTEGER", false, 0, null, 1));
                _columnsCareGroups.put("placeIds", new androidx.room.util.TableInfo.Column("placeIds", "TEXT", true, 0, null, 1));
                _columnsCareGroups.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCareGroups = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCareGroups = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCareGroups = new androidx.room.util.TableInfo("CareGroups", _columnsCareGroups, _foreignKeysCareGroups, _indicesCareGroups);
                final androidx.room.util.TableInfo _existingCareGroups = androidx.room.util.TableInfo.read(_db, "CareGroups");
                if (! _infoCareGroups.equals(_existingCareGroups)) {
                    return new RoomOpenHelper.ValidationResult(false, "CareGroups(com.prinelio.client.data.model.db.dashboard.CareGroup).\n"
                            + " Expected:\n" + _infoCareGroups + "\n"
                            + " Found:\n" + _existingCareGroups);
                }
                // EHRCards uses the same fourteen expected columns as CareCards. A change to one
                // block usually needs the same change in LinkCards, ExpandableWaitTimeCards,
                // CareCards and EHRCards.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsEHRCards = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
                _columnsEHRCards.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsEHRCards.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsEHRCards.put("sortId", new androidx.room.util.TableInfo.Column("sortId", "INTEGER", true, 0, null, 1));
                _columnsEHRCards.put("visibilityRule", new androidx.room.util.TableInfo.Column("visibilityRule", "TEXT", false, 0, null, 1));
                _columnsEHRCards.put("startTimeMillis", new androidx.room.util.TableInfo.Column("startTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsEHRCards.put("endTimeMillis", new androidx.room.util.TableInfo.Column("endTimeMillis", "INTEGER", false, 0, null, 1));
                _columnsEHRCards.put("cardGroupStart", new androidx.room.util.TableInfo.Column("cardGroupStart", "INTEGER", true, 0, null, 1));
                _columnsEHRCards.put("dismissible", new androidx.room.util.TableInfo.Column("dismissible", "INTEGER", true, 0, null, 1));
                _columnsEHRCards.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsEHRCards.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsEHRCards.put("backgroundColor", new androidx.room.util.TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, 1));
                _columnsEHRCards.put("textColor", new androidx.room.util.TableInfo.Column("textColor", "INTEGER", true, 0, null, 1));
                _columnsEHRCards.put("height", new androidx.room.util.TableInfo.Column("height", "TEXT", false, 0, null, 1));
                _columnsEHRCards.put("layoutAlignment", new androidx.room.util.TableInfo.Column("layoutAlignment", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysEHRCards = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesEHRCards = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoEHRCards = new androidx.room.util.TableInfo("EHRCards", _columnsEHRCards, _foreignKeysEHRCards, _indicesEHRCards);
                final androidx.room.util.TableInfo _existingEHRCards = androidx.room.util.TableInfo.read(_db, "EHRCards");
                if (! _infoEHRCards.equals(_existingEHRCards)) {
                    return new RoomOpenHelper.ValidationResult(false, "EHRCards(com.prinelio.client.data.model.db.dashboard.EHRCard).\n"
                            + " Expected:\n" + _infoEHRCards + "\n"
                            + " Found:\n" + _existingEHRCards);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsEHRCardLinks = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                _columnsEHRCardLinks.put("cardId", new androidx.room.util.TableInfo.Column("cardId", "TEXT", true, 0, null, 1));
                _columnsEHRCardLinks.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsEHRCardLinks.put("actionUrl", new androidx.room.util.TableInfo.Column("actionUrl", "TEXT", true, 0, null, 1));
                // iconUrl is required, while iconTint on the next line is a nullable INTEGER.
                _columnsEHRCardLinks.put("iconUrl", new androidx.room.util.TableInfo.Column("iconUrl", "TEXT", true, 0, null, 1));
                _columnsEHRCardLinks.put("iconTint", new androidx.room.util.TableInfo.Column("iconTint", "INTEGER", false, 0, null, 1));
                _columnsEHRCardLinks.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysEHRCardLinks = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesEHRCardLinks = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoEHRCardLinks = new androidx.room.util.TableInfo("EHRCardLinks", _columnsEHRCardLinks, _foreignKeysEHRCardLinks, _indicesEHRCardLinks);
                final androidx.room.util.TableInfo _existingEHRCardLinks = androidx.room.util.TableInfo.read(_db, "EHRCardLinks");
                if (! _infoEHRCardLinks.equals(_existingEHRCardLinks)) {
                    return new RoomOpenHelper.ValidationResult(false, "EHRCardLinks(com.prinelio.client.data.model.db.dashboard.EHRCardLink).\n"
                            + " Expected:\n" + _infoEHRCardLinks + "\n"
                            + " Found:\n" + _existingEHRCardLinks);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsEnvironments = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
                // label is the TEXT key for Environments, so each environment label appears at
                // most once.
                _columnsEnvironments.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 1, null, 1));
                _columnsEnvironments.put("dataUrl", new androidx.room.util.TableInfo.Column("dataUrl", "TEXT", true, 0, null, 1));
                _columnsEnvironments.put("searchUrl", new androidx.room.util.TableInfo.Column("searchUrl", "TEXT", true, 0, null, 1));
                _columnsEnvironments.put("versionUrl", new androidx.room.util.TableInfo.Column("versionUrl", "TEXT", true, 0, null, 1));
                _columnsEnvironments.put("networkUrl", new androidx.room.util.TableInfo.Column("networkUrl", "TEXT", true, 0, null, 1));
                _columnsEnvironments.put("bannerUrl", new androidx.room.util.TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                _columnsEnvironments.put("availabilityUrl", new androidx.room.util.TableInfo.Column("availabilityUrl", "TEXT", false, 0, null, 1));
                _columnsEnvironments.put("navisUrl", new androidx.room.util.TableInfo.Column("navisUrl", "TEXT", true, 0, null, 1));
                _columnsEnvironments.put("waitTimeFeedUrl", new androidx.room.util.TableInfo.Column("waitTimeFeedUrl", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysEnvironments = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesEnvironments = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoEnvironments = new androidx.room.util.TableInfo("Environments", _columnsEnvironments, _foreignKeysEnvironments, _indicesEnvironments);
                final androidx.room.util.TableInfo _existingEnvironments = androidx.room.util.TableInfo.read(_db, "Environments");
                if (! _infoEnvironments.equals(_existingEnvironments)) {
                    return new RoomOpenHelper.ValidationResult(false, "Environments(com.prinelio.client.data.model.db.environment.Environment).\n"
                            + " Expected:\n" + _infoEnvironments + "\n"
                            + " Found:\n" + _existingEnvironments);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsColors = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                _columnsColors.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 1, null, 1));
                // value is INTEGER NOT NULL, so every label in Colors needs a stored number.
                _columnsColors.put("value", new androidx.room.util.TableInfo.Column("value", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysColors = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesColors = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoColors = new androidx.room.util.TableInfo("Colors", _columnsColors, _foreignKeysColors, _indicesColors);
                final androidx.room.util.TableInfo _existingColors = androidx.room.util.TableInfo.read(_db, "Colors");
                if (! _infoColors.equals(_existingColors)) {
                    return new RoomOpenHelper.ValidationResult(false, "Colors(com.prinelio.client.data.model.db.brand.BrandColor).\n"
                            + " Expected:\n" + _infoColors + "\n"
                            + " Found:\n" + _existingColors);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPhysicians = new HashMap<String, androidx.room.util.TableInfo.Column>(12);
                // Physicians' id is key position 1 with no AUTOINCREMENT, so the caller supplies
                // it.
                _columnsPhysicians.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPhysicians.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsPhysicians.put("firstName", new androidx.room.util.TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
                _columnsPhysicians.put("lastName", new androidx.room.util.TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
                _columnsPhysicians.put("suffix", new androidx.room.util.TableInfo.Column("suffix", "TEXT", false, 0, null, 1));
                _columnsPhysicians.put("credentials", new androidx.room.util.TableInfo.Column("credentials", "TEXT", false, 0, null, 1));
                _columnsPhysicians.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsPhysicians.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
                // languages is NOT NULL while specialties on the next line may be NULL, matching
                // the CREATE statement.
                _columnsPhysicians.put("languages", new androidx.room.util.TableInfo.Column("languages", "TEXT", true, 0, null, 1));
                _columnsPhysicians.put("specialties", new androidx.room.util.TableInfo.Column("specialties", "TEXT", false, 0, null, 1));
                // rating is the only REAL column in Physicians and, like ratingCount, is optional.
                _columnsPhysicians.put("rating", new androidx.room.util.TableInfo.Column("rating", "REAL", false, 0, null, 1));
                _columnsPhysicians.put("ratingCount", new androidx.room.util.TableInfo.Column("ratingCount", "INTEGER", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPhysicians = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPhysicians = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPhysicians = new androidx.room.util.TableInfo("Physicians", _columnsPhysicians, _foreignKeysPhysicians, _indicesPhysicians);
                final androidx.room.util.TableInfo _existingPhysicians = androidx.room.util.TableInfo.read(_db, "Physicians");
                if (! _infoPhysicians.equals(_existingPhysicians)) {
                    return new RoomOpenHelper.ValidationResult(false, "Physicians(com.prinelio.client.data.model.db.physician.Physician).\n"
                            + " Expected:\n" + _infoPhysicians + "\n"
                            + " Found:\n" + _existingPhysicians);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPracticeLocations = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
                // physicianId is outside the key, so one physician can have many practice
                // locations.
                _columnsPracticeLocations.put("physicianId", new androidx.room.util.TableInfo.Column("physicianId", "INTEGER", true, 0, null, 1));
                _columnsPracticeLocations.put("isPrimary", new androidx.room.util.TableInfo.Column("isPrimary", "INTEGER", true, 0, null, 1));
                _columnsPracticeLocations.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsPracticeLocations.put("formattedAddress", new androidx.room.util.TableInfo.Column("formattedAddress", "TEXT", true, 0, null, 1));
                _columnsPracticeLocations.put("phone", new androidx.room.util.TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                _columnsPracticeLocations.put("placeId", new androidx.room.util.TableInfo.Column("placeId", "INTEGER", false, 0, null, 1));
                _columnsPracticeLocations.put("displayCoordinates", new androidx.room.util.TableInfo.Column("displayCoordinates", "TEXT", true, 0, null, 1));
                _columnsPracticeLocations.put("destinationCoordinates", new androidx.room.util.TableInfo.Column("destinationCoordinates", "TEXT", true, 0, null, 1));
                // The AUTOINCREMENT id is the key of PracticeLocations, expected at position 1.
                _columnsPracticeLocations.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPracticeLocations = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPracticeLocations = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPracticeLocations = new androidx.room.util.TableInfo("PracticeLocations", _columnsPracticeLocations, _foreignKeysPracticeLocations, _indicesPracticeLocations);
                final androidx.room.util.TableInfo _existingPracticeLocations = androidx.room.util.TableInfo.read(_db, "PracticeLocations");
                if (! _infoPracticeLocations.equals(_existingPracticeLocations)) {
                    return new RoomOpenHelper.ValidationResult(false, "PracticeLocations(com.prinelio.client.data.model.db.physician.PracticeLocation).\n"
                            + " Expected:\n" + _infoPracticeLocations + "\n"
                            + " Found:\n" + _existingPracticeLocations);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPhysicianActions = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
                // PhysicianActions adds physicianId and type, both NOT NULL, to the six action
                // columns.
                _columnsPhysicianActions.put("physicianId", new androidx.room.util.TableInfo.Column("physicianId", "INTEGER", true, 0, null, 1));
                _columnsPhysicianActions.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsPhysicianActions.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPhysicianActions.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                _columnsPhysicianActions.put("shortLabel", new androidx.room.util.TableInfo.Column("shortLabel", "TEXT", false, 0, null, 1));
                _columnsPhysicianActions.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsPhysicianActions.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsPhysicianActions.put("iconTintColor", new androidx.room.util.TableInfo.Column("iconTintColor", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPhysicianActions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPhysicianActions = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPhysicianActions = new androidx.room.util.TableInfo("PhysicianActions", _columnsPhysicianActions, _foreignKeysPhysicianActions, _indicesPhysicianActions);
                final androidx.room.util.TableInfo _existingPhysicianActions = androidx.room.util.TableInfo.read(_db, "PhysicianActions");
                if (! _infoPhysicianActions.equals(_existingPhysicianActions)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhysicianActions(com.prinelio.client.data.model.db.physician.PhysicianAction).\n"
                            + " Expected:\n" + _infoPhysicianActions + "\n"
                            + " Found:\n" + _existingPhysicianActions);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPhysicianSpecialties = new HashMap<String, androidx.room.util.TableInfo.Column>(1);
                // A single TEXT key column: the whole table is the set of specialty names.
                _columnsPhysicianSpecialties.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPhysicianSpecialties = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPhysicianSpecialties = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPhysicianSpecialties = new androidx.room.util.TableInfo("PhysicianSpecialties", _columnsPhysicianSpecialties, _foreignKeysPhysicianSpecialties, _indicesPhysicianSpecialties);
                final androidx.room.util.TableInfo _existingPhysicianSpecialties = androidx.room.util.TableInfo.read(_db, "PhysicianSpecialties");
                if (! _infoPhysicianSpecialties.equals(_existingPhysicianSpecialties)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhysicianSpecialties(com.prinelio.client.data.model.db.physician.PhysicianSpecialty).\n"
                            + " Expected:\n" + _infoPhysicianSpecialties + "\n"
                            + " Found:\n" + _existingPhysicianSpecialties);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPhysicianLanguages = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                // code is the key and label is required, so each code has exactly one label.
                _columnsPhysicianLanguages.put("code", new androidx.room.util.TableInfo.Column("code", "TEXT", true, 1, null, 1));
                _columnsPhysicianLanguages.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPhysicianLanguages = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPhysicianLanguages = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPhysicianLanguages = new androidx.room.util.TableInfo("PhysicianLanguages", _columnsPhysicianLanguages, _foreignKeysPhysicianLanguages, _indicesPhysicianLanguages);
                final androidx.room.util.TableInfo _existingPhysicianLanguages = androidx.room.util.TableInfo.read(_db, "PhysicianLanguages");
                if (! _infoPhysicianLanguages.equals(_existingPhysicianLanguages)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhysicianLanguages(com.prinelio.client.data.model.db.physician.PhysicianLanguage).\n"
                            + " Expected:\n" + _infoPhysicianLanguages + "\n"
                            + " Found:\n" + _existingPhysicianLanguages);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPhysicianMedia = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                // physicianId is not in the key, so one physician can have many media rows.
                _columnsPhysicianMedia.put("physicianId", new androidx.room.util.TableInfo.Column("physicianId", "INTEGER", true, 0, null, 1));
                _columnsPhysicianMedia.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPhysicianMedia.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
                _columnsPhysicianMedia.put("videoUrl", new androidx.room.util.TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPhysicianMedia = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPhysicianMedia = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPhysicianMedia = new androidx.room.util.TableInfo("PhysicianMedia", _columnsPhysicianMedia, _foreignKeysPhysicianMedia, _indicesPhysicianMedia);
                final androidx.room.util.TableInfo _existingPhysicianMedia = androidx.room.util.TableInfo.read(_db, "PhysicianMedia");
                if (! _infoPhysicianMedia.equals(_existingPhysicianMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhysicianMedia(com.prinelio.client.data.model.db.physician.PhysicianMedia).\n"
                            + " Expected:\n" + _infoPhysicianMedia + "\n"
                            + " Found:\n" + _existingPhysicianMedia);
                }
                // Capacity 43 equals the number of Sites columns listed below. Adding a column
                // means adding a put line and a matching CREATE column.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSites = new HashMap<String, androidx.room.util.TableInfo.Column>(43);
                _columnsSites.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSites.put("siteType", new androidx.room.util.TableInfo.Column("siteType", "TEXT", false, 0, null, 1));
                _columnsSites.put("mapEnabled", new androidx.room.util.TableInfo.Column("mapEnabled", "INTEGER", true, 0, null, 1));
                _columnsSites.put("defaultDestinationPlaceId", new androidx.room.util.TableInfo.Column("defaultDestinationPlaceId", "INTEGER", false, 0, null, 1));
                _columnsSites.put("destinationCoordinates", new androidx.room.util.TableInfo.Column("destinationCoordinates", "TEXT", false, 0, null, 1));
                _columnsSites.put("displayCoordinates", new androidx.room.util.TableInfo.Column("displayCoordinates", "TEXT", true, 0, null, 1));
                _columnsSites.put("formattedAddress", new androidx.room.util.TableInfo.Column("formattedAddress", "TEXT", true, 0, null, 1));
                _columnsSites.put("buildingsOnSite", new androidx.room.util.TableInfo.Column("buildingsOnSite", "TEXT", true, 0, null, 1));
                _columnsSites.put("parkingType", new androidx.room.util.TableInfo.Column("parkingType", "TEXT", true, 0, null, 1));
                _columnsSites.put("surfaceParkingPlaceIds", new androidx.room.util.TableInfo.Column("surfaceParkingPlaceIds", "TEXT", true, 0, null, 1));
                _columnsSites.put("parkingStrictArrival", new androidx.room.util.TableInfo.Column("parkingStrictArrival", "INTEGER", false, 0, null, 1));
                _columnsSites.put("navigationEnabled", new androidx.room.util.TableInfo.Column("navigationEnabled", "INTEGER", true, 0, null, 1));
                _columnsSites.put("outdoorNavigationEnabled", new androidx.room.util.TableInfo.Column("outdoorNavigationEnabled", "INTEGER", true, 0, null, 1));
                _columnsSites.put("navigationFallbackEnabled", new androidx.room.util.TableInfo.Column("navigationFallbackEnabled", "INTEGER", false, 0, null, 1));
                _columnsSites.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsSites.put("shortName", new androidx.room.util.TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsSites.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsSites.put("visibleOnMap", new androidx.room.util.TableInfo.Column("visibleOnMap", "TEXT", true, 0, null, 1));
                _columnsSites.put("searchable", new androidx.room.util.TableInfo.Column("searchable", "TEXT", true, 0, null, 1));
                _columnsSites.put("departmentIds", new androidx.room.util.TableInfo.Column("departmentIds", "TEXT", false, 0, null, 1));
                _columnsSites.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsSites.put("scheduleType", new androidx.room.util.TableInfo.Column("scheduleType", "TEXT", true, 0, null, 1));
                _columnsSites.put("mapSiteId", new androidx.room.util.TableInfo.Column("mapSiteId", "INTEGER", false, 0, null, 1));
                _columnsSites.put("mapBuildingId", new androidx.room.util.TableInfo.Column("mapBuildingId", "INTEGER", false, 0, null, 1));
                _columnsSites.put("mapFloorId", new androidx.room.util.TableInfo.Column("mapFloorId", "INTEGER", false, 0, null, 1));
                _columnsSites.put("mapKey", new androidx.room.util.TableInfo.Column("mapKey", "TEXT", false, 0, null, 1));
                // The five dashboard_action_ columns are all nullable here, as they are in
                // Buildings, Pois and Landmarks.
                _columnsSites.put("dashboard_action_label", new androidx.room.util.TableInfo.Column("dashboard_action_label", "TEXT", false, 0, null, 1));
                _columnsSites.put("dashboard_action_shortLabel", new androidx.room.util.TableInfo.Column("dashboard_action_shortLabel", "TEXT", false, 0, null, 1));
                _columnsSites.put("dashboard_action_url", new androidx.room.util.TableInfo.Column("dashboard_action_url", "TEXT", false, 0, null, 1));
                _columnsSites.put("dashboard_action_iconImageUrl", new androidx.room.util.TableInfo.Column("dashboard_action_iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsSites.put("dashboard_action_iconTintColor", new androidx.room.util.TableInfo.Column("dashboard_action_iconTintColor", "TEXT", false, 0, null, 1));
                // Address columns in Sites are NOT NULL except suite.
                _columnsSites.put("street", new androidx.room.util.TableInfo.Column("street", "TEXT", true, 0, null, 1));
                _columnsSites.put("suite", new androidx.room.util.TableInfo.Column("suite", "TEXT", false, 0, null, 1));
                _columnsSites.put("city", new androidx.room.util.TableInfo.Column("city", "TEXT", true, 0, null, 1));
                _columnsSites.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0, null, 1));
                _columnsSites.put("postalCode", new androidx.room.util.TableInfo.Column("postalCode", "TEXT", true, 0, null, 1));
                // center and radius are optional, while the five geo_ columns that follow are REAL
                // NOT NULL.
                _columnsSites.put("center", new androidx.room.util.TableInfo.Column("center", "TEXT", false, 0, null, 1));
                _columnsSites.put("radius", new androidx.room.util.TableInfo.Column("radius", "REAL", false, 0, null, 1));
                _columnsSites.put("geo_lat", new androidx.room.util.TableInfo.Column("geo_lat", "REAL", true, 0, null, 1));
                _columnsSites.put("geo_lon", new androidx.room.util.TableInfo.Column("geo_lon", "REAL", true, 0, null, 1));
                _columnsSites.put("geo_mapRotation", new androidx.room.util.TableInfo.Column("geo_mapRotation", "REAL", true, 0, null, 1));
                _columnsSites.put("geo_x", new androidx.room.util.TableInfo.Column("geo_x", "REAL", true, 0, null, 1));
                _columnsSites.put("geo_y", new androidx.room.util.TableInfo.Column("geo_y", "REAL", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSites = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesSites = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoSites = new androidx.room.util.TableInfo("Sites", _columnsSites, _foreignKeysSites, _indicesSites);
                final androidx.room.util.TableInfo _existingSites = androidx.room.util.TableInfo.read(_db, "Sites");
                if (! _infoSites.equals(_existingSites)) {
                    return new RoomOpenHelper.ValidationResult(false, "Sites(com.prinelio.client.data.model.db.place.Site).\n"
                            + " Expected:\n" + _infoSites + "\n"
                            + " Found:\n" + _existingSites);
                }
                // Capacity 33 equals the Buildings column count, ten fewer than Sites.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBuildings = new HashMap<String, androidx.room.util.TableInfo.Column>(33);
                _columnsBuildings.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // parentId is NOT NULL, so every building row carries a parent id value.
                _columnsBuildings.put("parentId", new androidx.room.util.TableInfo.Column("parentId", "INTEGER", true, 0, null, 1));
                _columnsBuildings.put("mapEnabled", new androidx.room.util.TableInfo.Column("mapEnabled", "INTEGER", true, 0, null, 1));
                _columnsBuildings.put("defaultMapFloorId", new androidx.room.util.TableInfo.Column("defaultMapFloorId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("defaultDestinationPlaceId", new androidx.room.util.TableInfo.Column("defaultDestinationPlaceId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("destinationCoordinates", new androidx.room.util.TableInfo.Column("destinationCoordinates", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("displayCoordinates", new androidx.room.util.TableInfo.Column("displayCoordinates", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("shortName", new androidx.room.util.TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("visibleOnMap", new androidx.room.util.TableInfo.Column("visibleOnMap", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("searchable", new androidx.room.util.TableInfo.Column("searchable", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("departmentIds", new androidx.room.util.TableInfo.Column("departmentIds", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("scheduleType", new androidx.room.util.TableInfo.Column("scheduleType", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("mapSiteId", new androidx.room.util.TableInfo.Column("mapSiteId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("mapBuildingId", new androidx.room.util.TableInfo.Column("mapBuildingId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("mapFloorId", new androidx.room.util.TableInfo.Column("mapFloorId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("mapKey", new androidx.room.util.TableInfo.Column("mapKey", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("dashboard_action_label", new androidx.room.util.TableInfo.Column("dashboard_action_label", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("dashboard_action_shortLabel", new androidx.room.util.TableInfo.Column("dashboard_action_shortLabel", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("dashboard_action_url", new androidx.room.util.TableInfo.Column("dashboard_action_url", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("dashboard_action_iconImageUrl", new androidx.room.util.TableInfo.Column("dashboard_action_iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("dashboard_action_iconTintColor", new androidx.room.util.TableInfo.Column("dashboard_action_iconTintColor", "TEXT", false, 0, null, 1));
                // The four indoorDisplay_ columns are optional and exist only in Buildings.
                _columnsBuildings.put("indoorDisplay_mapSiteId", new androidx.room.util.TableInfo.Column("indoorDisplay_mapSiteId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("indoorDisplay_mapBuildingId", new androidx.room.util.TableInfo.Column("indoorDisplay_mapBuildingId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("indoorDisplay_mapFloorId", new androidx.room.util.TableInfo.Column("indoorDisplay_mapFloorId", "INTEGER", false, 0, null, 1));
                _columnsBuildings.put("indoorDisplay_mapKey", new androidx.room.util.TableInfo.Column("indoorDisplay_mapKey", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("street", new androidx.room.util.TableInfo.Column("street", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("suite", new androidx.room.util.TableInfo.Column("suite", "TEXT", false, 0, null, 1));
                _columnsBuildings.put("city", new androidx.room.util.TableInfo.Column("city", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0, null, 1));
                _columnsBuildings.put("postalCode", new androidx.room.util.TableInfo.Column("postalCode", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBuildings = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesBuildings = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoBuildings = new androidx.room.util.TableInfo("Buildings", _columnsBuildings, _foreignKeysBuildings, _indicesBuildings);
                final androidx.room.util.TableInfo _existingBuildings = androidx.room.util.TableInfo.read(_db, "Buildings");
                if (! _infoBuildings.equals(_existingBuildings)) {
                    return new RoomOpenHelper.ValidationResult(false, "Buildings(com.prinelio.client.data.model.db.place.Building).\n"
                            + " Expected:\n" + _infoBuildings + "\n"
                            + " Found:\n" + _existingBuildings);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFloors = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                _columnsFloors.put("buildingId", new androidx.room.util.TableInfo.Column("buildingId", "INTEGER", true, 0, null, 1));
                _columnsFloors.put("mapFloorId", new androidx.room.util.TableInfo.Column("mapFloorId", "INTEGER", true, 0, null, 1));
                _columnsFloors.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsFloors.put("shortName", new androidx.room.util.TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsFloors.put("parkingPoiIds", new androidx.room.util.TableInfo.Column("parkingPoiIds", "TEXT", true, 0, null, 1));
                _columnsFloors.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFloors = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesFloors = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoFloors = new androidx.room.util.TableInfo("Floors", _columnsFloors, _foreignKeysFloors, _indicesFloors);
                final androidx.room.util.TableInfo _existingFloors = androidx.room.util.TableInfo.read(_db, "Floors");
                if (! _infoFloors.equals(_existingFloors)) {
                    return new RoomOpenHelper.ValidationResult(false, "Floors(com.prinelio.client.data.model.db.place.Floor).\n"
                            + " Expected:\n" + _infoFloors + "\n"
                            + " Found:\n" + _existingFloors);
                }
                // Capacity 32 equals the Pois column count.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPois = new HashMap<String, androidx.room.util.TableInfo.Column>(32);
                _columnsPois.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPois.put("parentId", new androidx.room.util.TableInfo.Column("parentId", "INTEGER", true, 0, null, 1));
                _columnsPois.put("displayCoordinates", new androidx.room.util.TableInfo.Column("displayCoordinates", "TEXT", true, 0, null, 1));
                // priority is INTEGER NOT NULL, so every point of interest carries a priority
                // value.
                _columnsPois.put("priority", new androidx.room.util.TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsPois.put("disclaimer", new androidx.room.util.TableInfo.Column("disclaimer", "TEXT", false, 0, null, 1));
                _columnsPois.put("arrivalImageUrl", new androidx.room.util.TableInfo.Column("arrivalImageUrl", "TEXT", false, 0, null, 1));
                _columnsPois.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsPois.put("shortName", new androidx.room.util.TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsPois.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsPois.put("visibleOnMap", new androidx.room.util.TableInfo.Column("visibleOnMap", "TEXT", true, 0, null, 1));
                _columnsPois.put("searchable", new androidx.room.util.TableInfo.Column("searchable", "TEXT", true, 0, null, 1));
                _columnsPois.put("departmentIds", new androidx.room.util.TableInfo.Column("departmentIds", "TEXT", false, 0, null, 1));
                _columnsPois.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsPois.put("scheduleType", new androidx.room.util.TableInfo.Column("scheduleType", "TEXT", true, 0, null, 1));
                _columnsPois.put("mapSiteId", new androidx.room.util.TableInfo.Column("mapSiteId", "INTEGER", false, 0, null, 1));
                _columnsPois.put("mapBuildingId", new androidx.room.util.TableInfo.Column("mapBuildingId", "INTEGER", false, 0, null, 1));
                _columnsPois.put("mapFloorId", new androidx.room.util.TableInfo.Column("mapFloorId", "INTEGER", false, 0, null, 1));
                _columnsPois.put("mapKey", new androidx.room.util.TableInfo.Column("mapKey", "TEXT", false, 0, null, 1));
                _columnsPois.put("dashboard_action_label", new androidx.room.util.TableInfo.Column("dashboard_action_label", "TEXT", false, 0, null, 1));
                _columnsPois.put("dashboard_action_shortLabel", new androidx.room.util.TableInfo.Column("dashboard_action_shortLabel", "TEXT", false, 0, null, 1));
                _columnsPois.put("dashboard_action_url", new androidx.room.util.TableInfo.Column("dashboard_action_url", "TEXT", false, 0, null, 1));
                _columnsPois.put("dashboard_action_iconImageUrl", new androidx.room.util.TableInfo.Column("dashboard_action_iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsPois.put("dashboard_action_iconTintColor", new androidx.room.util.TableInfo.Column("dashboard_action_iconTintColor", "TEXT", false, 0, null, 1));
                // Pois expects its five address columns to be nullable, unlike Sites and
                // Buildings, where street, city, state and postalCode are NOT NULL.
                _columnsPois.put("street", new androidx.room.util.TableInfo.Column("street", "TEXT", false, 0, null, 1));
                _columnsPois.put("suite", new androidx.room.util.TableInfo.Column("suite", "TEXT", false, 0, null, 1));
                _columnsPois.put("city", new androidx.room.util.TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsPois.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", false, 0, null, 1));
                _columnsPois.put("postalCode", new androidx.room.util.TableInfo.Column("postalCode", "TEXT", false, 0, null, 1));
                // The four nav_instruction_ columns are all optional. acceptOnly and
                // redirectPlaceId are INTEGER, imageUrl and message are TEXT.
                _columnsPois.put("nav_instruction_acceptOnly", new androidx.room.util.TableInfo.Column("nav_instruction_acceptOnly", "INTEGER", false, 0, null, 1));
                _columnsPois.put("nav_instruction_imageUrl", new androidx.room.util.TableInfo.Column("nav_instruction_imageUrl", "TEXT", false, 0, null, 1));
                _columnsPois.put("nav_instruction_message", new androidx.room.util.TableInfo.Column("nav_instruction_message", "TEXT", false, 0, null, 1));
                _columnsPois.put("nav_instruction_redirectPlaceId", new androidx.room.util.TableInfo.Column("nav_instruction_redirectPlaceId", "INTEGER", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPois = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPois = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPois = new androidx.room.util.TableInfo("Pois", _columnsPois, _foreignKeysPois, _indicesPois);
                final androidx.room.util.TableInfo _existingPois = androidx.room.util.TableInfo.read(_db, "Pois");
                if (! _infoPois.equals(_existingPois)) {
                    return new RoomOpenHelper.ValidationResult(false, "Pois(com.prinelio.client.data.model.db.place.Poi).\n"
                            + " Expected:\n" + _infoPois + "\n"
                            + " Found:\n" + _existingPois);
                }
                // Capacity 18: Landmarks has the id key plus the 17 place columns from name to
                // dashboard_action_iconTintColor.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLandmarks = new HashMap<String, androidx.room.util.TableInfo.Column>(18);
                _columnsLandmarks.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLandmarks.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsLandmarks.put("shortName", new androidx.room.util.TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsLandmarks.put("visibleOnMap", new androidx.room.util.TableInfo.Column("visibleOnMap", "TEXT", true, 0, null, 1));
                _columnsLandmarks.put("searchable", new androidx.room.util.TableInfo.Column("searchable", "TEXT", true, 0, null, 1));
                _columnsLandmarks.put("departmentIds", new androidx.room.util.TableInfo.Column("departmentIds", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("scheduleType", new androidx.room.util.TableInfo.Column("scheduleType", "TEXT", true, 0, null, 1));
                _columnsLandmarks.put("mapSiteId", new androidx.room.util.TableInfo.Column("mapSiteId", "INTEGER", false, 0, null, 1));
                _columnsLandmarks.put("mapBuildingId", new androidx.room.util.TableInfo.Column("mapBuildingId", "INTEGER", false, 0, null, 1));
                _columnsLandmarks.put("mapFloorId", new androidx.room.util.TableInfo.Column("mapFloorId", "INTEGER", false, 0, null, 1));
                _columnsLandmarks.put("mapKey", new androidx.room.util.TableInfo.Column("mapKey", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("dashboard_action_label", new androidx.room.util.TableInfo.Column("dashboard_action_label", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("dashboard_action_shortLabel", new androidx.room.util.TableInfo.Column("dashboard_action_shortLabel", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("dashboard_action_url", new androidx.room.util.TableInfo.Column("dashboard_action_url", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("dashboard_action_iconImageUrl", new androidx.room.util.TableInfo.Column("dashboard_action_iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsLandmarks.put("dashboard_action_iconTintColor", new androidx.room.util.TableInfo.Column("dashboard_action_iconTintColor", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLandmarks = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesLandmarks = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoLandmarks = new androidx.room.util.TableInfo("Landmarks", _columnsLandmarks, _foreignKeysLandmarks, _indicesLandmarks);
                final androidx.room.util.TableInfo _existingLandmarks = androidx.room.util.TableInfo.read(_db, "Landmarks");
                if (! _infoLandmarks.equals(_existingLandmarks)) {
                    return new RoomOpenHelper.ValidationResult(false, "Landmarks(com.prinelio.client.data.model.db.place.Landmark).\n"
                            + " Expected:\n" + _infoLandmarks + "\n"
                            + " Found:\n" + _existingLandmarks);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPlaceHoursExceptions = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                // The exception id is key position 1 and is supplied by the caller, since no
                // AUTOINCREMENT is declared.
                _columnsPlaceHoursExceptions.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPlaceHoursExceptions.put("placeId", new androidx.room.util.TableInfo.Column("placeId", "INTEGER", true, 0, null, 1));
                _columnsPlaceHoursExceptions.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                // Both date bounds are INTEGER NOT NULL, so every exception has a start and an
                // end.
                _columnsPlaceHoursExceptions.put("startDateMillis", new androidx.room.util.TableInfo.Column("startDateMillis", "INTEGER", true, 0, null, 1));
                _columnsPlaceHoursExceptions.put("endDateMillis", new androidx.room.util.TableInfo.Column("endDateMillis", "INTEGER", true, 0, null, 1));
                _columnsPlaceHoursExceptions.put("scheduleType", new androidx.room.util.TableInfo.Column("scheduleType", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPlaceHoursExceptions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPlaceHoursExceptions = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPlaceHoursExceptions = new androidx.room.util.TableInfo("PlaceHoursExceptions", _columnsPlaceHoursExceptions, _foreignKeysPlaceHoursExceptions, _indicesPlaceHoursExceptions);
                final androidx.room.util.TableInfo _existingPlaceHoursExceptions = androidx.room.util.TableInfo.read(_db, "PlaceHoursExceptions");
                if (! _infoPlaceHoursExceptions.equals(_existingPlaceHoursExceptions)) {
                    return new RoomOpenHelper.ValidationResult(false, "PlaceHoursExceptions(com.prinelio.client.data.model.db.place.HoursException).\n"
                            + " Expected:\n" + _infoPlaceHoursExceptions + "\n"
                            + " Found:\n" + _existingPlaceHoursExceptions);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPlaceHours = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                // PlaceHours has a three-column key: placeId 1, exceptionId 2, weekday 3. Only
                // hours is outside it.
                _columnsPlaceHours.put("placeId", new androidx.room.util.TableInfo.Column("placeId", "INTEGER", true, 1, null, 1));
                _columnsPlaceHours.put("exceptionId", new androidx.room.util.TableInfo.Column("exceptionId", "INTEGER", true, 2, null, 1));
                // weekday is TEXT and part of the key, so for a given place and exceptionId each
                // weekday string may occur once.
                _columnsPlaceHours.put("weekday", new androidx.room.util.TableInfo.Column("weekday", "TEXT", true, 3, null, 1));
                _columnsPlaceHours.put("hours", new androidx.room.util.TableInfo.Column("hours", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPlaceHours = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPlaceHours = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPlaceHours = new androidx.room.util.TableInfo("PlaceHours", _columnsPlaceHours, _foreignKeysPlaceHours, _indicesPlaceHours);
                final androidx.room.util.TableInfo _existingPlaceHours = androidx.room.util.TableInfo.read(_db, "PlaceHours");
                if (! _infoPlaceHours.equals(_existingPlaceHours)) {
                    return new RoomOpenHelper.ValidationResult(false, "PlaceHours(com.prinelio.client.data.model.db.place.DailySchedule).\n"
                            + " Expected:\n" + _infoPlaceHours + "\n"
                            + " Found:\n" + _existingPlaceHours);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPlaceMedia = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                // placeId is outside the key, so one place can have many media rows, each with its
                // own AUTOINCREMENT id.
                _columnsPlaceMedia.put("placeId", new androidx.room.util.TableInfo.Column("placeId", "INTEGER", true, 0, null, 1));
                _columnsPlaceMedia.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPlaceMedia.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
                _columnsPlaceMedia.put("videoUrl", new androidx.room.util.TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPlaceMedia = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPlaceMedia = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPlaceMedia = new androidx.room.util.TableInfo("PlaceMedia", _columnsPlaceMedia, _foreignKeysPlaceMedia, _indicesPlaceMedia);
                final androidx.room.util.TableInfo _existingPlaceMedia = androidx.room.util.TableInfo.read(_db, "PlaceMedia");
                if (! _infoPlaceMedia.equals(_existingPlaceMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "PlaceMedia(com.prinelio.client.data.model.db.place.PlaceMedia).\n"
                            + " Expected:\n" + _infoPlaceMedia + "\n"
                            + " Found:\n" + _existingPlaceMedia);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPlaceActions = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
                // placeId is outside the key, allowing many actions per place.
                _columnsPlaceActions.put("placeId", new androidx.room.util.TableInfo.Column("placeId", "INTEGER", true, 0, null, 1));
                _columnsPlaceActions.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPlaceActions.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                _columnsPlaceActions.put("shortLabel", new androidx.room.util.TableInfo.Column("shortLabel", "TEXT", false, 0, null, 1));
                _columnsPlaceActions.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsPlaceActions.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsPlaceActions.put("iconTintColor", new androidx.room.util.TableInfo.Column("iconTintColor", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPlaceActions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPlaceActions = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPlaceActions = new androidx.room.util.TableInfo("PlaceActions", _columnsPlaceActions, _foreignKeysPlaceActions, _indicesPlaceActions);
                final androidx.room.util.TableInfo _existingPlaceActions = androidx.room.util.TableInfo.read(_db, "PlaceActions");
                if (! _infoPlaceActions.equals(_existingPlaceActions)) {
                    return new RoomOpenHelper.ValidationResult(false, "PlaceActions(com.prinelio.client.data.model.db.place.PlaceAction).\n"
                            + " Expected:\n" + _infoPlaceActions + "\n"
                            + " Found:\n" + _existingPlaceActions);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTypeAhead = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                // The TypeAhead id is key position 1 and supplied by the caller.
                _columnsTypeAhead.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTypeAhead.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", true, 0, null, 1));
                _columnsTypeAhead.put("shortLabel", new androidx.room.util.TableInfo.Column("shortLabel", "TEXT", false, 0, null, 1));
                _columnsTypeAhead.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsTypeAhead.put("iconImageUrl", new androidx.room.util.TableInfo.Column("iconImageUrl", "TEXT", false, 0, null, 1));
                _columnsTypeAhead.put("iconTintColor", new androidx.room.util.TableInfo.Column("iconTintColor", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTypeAhead = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesTypeAhead = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoTypeAhead = new androidx.room.util.TableInfo("TypeAhead", _columnsTypeAhead, _foreignKeysTypeAhead, _indicesTypeAhead);
                final androidx.room.util.TableInfo _existingTypeAhead = androidx.room.util.TableInfo.read(_db, "TypeAhead");
                if (! _infoTypeAhead.equals(_existingTypeAhead)) {
                    return new RoomOpenHelper.ValidationResult(false, "TypeAhead(com.prinelio.client.data.model.db.action.TypeAheadSuggestion).\n"
                            + " Expected:\n" + _infoTypeAhead + "\n"
                            + " Found:\n" + _existingTypeAhead);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCuratedPlaces = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                // placeId and sectionId carry positions 1 and 2, matching PRIMARY KEY(`placeId`,
                // `sectionId`).
                _columnsCuratedPlaces.put("placeId", new androidx.room.util.TableInfo.Column("placeId", "INTEGER", true, 1, null, 1));
                _columnsCuratedPlaces.put("sectionId", new androidx.room.util.TableInfo.Column("sectionId", "INTEGER", true, 2, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCuratedPlaces = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCuratedPlaces = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCuratedPlaces = new androidx.room.util.TableInfo("CuratedPlaces", _columnsCuratedPlaces, _foreignKeysCuratedPlaces, _indicesCuratedPlaces);
                final androidx.room.util.TableInfo _existingCuratedPlaces = androidx.room.util.TableInfo.read(_db, "CuratedPlaces");
                if (! _infoCuratedPlaces.equals(_existingCuratedPlaces)) {
                    return new RoomOpenHelper.ValidationResult(false, "CuratedPlaces(com.prinelio.client.data.model.db.place.CuratedPlace).\n"
                            + " Expected:\n" + _infoCuratedPlaces + "\n"
                            + " Found:\n" + _existingCuratedPlaces);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCuratedSections = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsCuratedSections.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // parentId is required but outside the key.
                _columnsCuratedSections.put("parentId", new androidx.room.util.TableInfo.Column("parentId", "INTEGER", true, 0, null, 1));
                _columnsCuratedSections.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCuratedSections = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCuratedSections = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCuratedSections = new androidx.room.util.TableInfo("CuratedSections", _columnsCuratedSections, _foreignKeysCuratedSections, _indicesCuratedSections);
                final androidx.room.util.TableInfo _existingCuratedSections = androidx.room.util.TableInfo.read(_db, "CuratedSections");
                if (! _infoCuratedSections.equals(_existingCuratedSections)) {
                    return new RoomOpenHelper.ValidationResult(false, "CuratedSections(com.prinelio.client.data.model.db.place.CuratedSection).\n"
                            + " Expected:\n" + _infoCuratedSections + "\n"
                            + " Found:\n" + _existingCuratedSections);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCuratedList = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                // CuratedList is the smallest keyed table: an id key and a required name.
                _columnsCuratedList.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCuratedList.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCuratedList = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCuratedList = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCuratedList = new androidx.room.util.TableInfo("CuratedList", _columnsCuratedList, _foreignKeysCuratedList, _indicesCuratedList);
                final androidx.room.util.TableInfo _existingCuratedList = androidx.room.util.TableInfo.read(_db, "CuratedList");
                if (! _infoCuratedList.equals(_existingCuratedList)) {
                    return new RoomOpenHelper.ValidationResult(false, "CuratedList(com.prinelio.client.data.model.db.place.CuratedList).\n"
                            + " Expected:\n" + _infoCuratedList + "\n"
                            + " Found:\n" + _existingCuratedList);
                }
                // Reached only when all 37 tables match. The message is null because a passing
                // result has nothing to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a26b519b3b3e61f89b52a4d17cb84198", "33c2ce120f816e0c33653c8bb9952350");
        // The file name comes from the Room configuration. A null name gives an in-memory
        // database, which still goes through the same create and open callbacks.
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory comes from the configuration, so the kind of helper that actually opens
        // SQLite is chosen when the database is built, not here. RoomOpenHelper is passed as its
        // callback.
        final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * No auto-migrations are declared, so the spec map is ignored. Any version change must be
     * handled by migrations supplied elsewhere or by dropAllTables.
     */
    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(
            Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
        // Arrays.asList with no arguments returns an empty list whose size cannot change.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returns a new empty set, so no AutoMigrationSpec class has to be supplied when the
        // database is built.
        return new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Holds one entry per DAO interface returned by the accessors, 11 in all. Each value comes
        // from the implementation class that the matching accessor builds: BrandColorDao maps to
        // BrandColorDao_Impl, the class brandColorDao creates. A new DAO accessor needs a matching entry
        // here.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BrandColorDao.class, BrandColorDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ConfigDao.class, ConfigDao2.getRequiredConverters());
        // CuratedDaoImpl and EnvironmentDaoImpl expose their lists through requiredConverters,
        // while the others use getRequiredConverters. Each static call runs every time this method
        // runs.
        _typeConvertersMap.put(CuratedDao.class, CuratedDaoImpl.requiredConverters());
        _typeConvertersMap.put(DashboardCardDao.class, DashboardCardDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EnvironmentDao.class, EnvironmentDaoImpl.requiredConverters());
        _typeConvertersMap.put(ExploreDataStore.class, ExploreDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DrawerMenuStore.class, DrawerMenuDaoImpl.getRequiredConverters());
        // BottomNavDao supplies its list through getDependencies. The key is still the
        // BottomNavBarStore interface that bottomNavBarStore returns.
        _typeConvertersMap.put(BottomNavBarStore.class, BottomNavDao.getDependencies());
        _typeConvertersMap.put(PhysicianDao.class, PhysicianDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PlaceDataSource.class, PlaceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(TypeAheadDao.class, TypeAheadDaoImpl.getRequiredConverters());
        // Room reads these lists to match converter objects supplied when the database is built
        // with the DAOs that need them. Keys must be the interface types the accessors return,
        // such as ExploreDataStore, not the implementation classes.
        return _typeConvertersMap;
    }
}
