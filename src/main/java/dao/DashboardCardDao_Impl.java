/*
 * Persists four kinds of dashboard card in a Room-managed SQLite database and reads them back as
 * model objects: link cards, care cards with their care groups, EHR cards with their links, and
 * expandable wait-time cards with their place details. Writes go through one INSERT OR REPLACE
 * insertion adapter per table or one whole-table DELETE statement per table, and
 * CoroutinesRoom.execute runs each of them inside its own transaction. Reads turn each cursor row
 * into a card and rebuild the embedded DashboardCardDetail from thirteen shared columns. Card
 * types with children first gather the card ids into a map, fill one child list per id through a
 * __fetchRelationship helper, then pair cards with lists, all inside one transaction. The enum
 * fields height and layoutAlignment travel as their constant names through the four converters at
 * the end, while refresh, saveDashboardCards and getDashboardCards hand their work to the
 * interface's default bodies, the first two wrapped in withTransaction.
 */
package dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.StringConverters;
import app.data.place.DashboardCardDao;

import com.prinelio.client.data.model.cm.dashboard.AlignmentType;
import com.prinelio.client.data.model.cm.dashboard.CMDashboardCard;
import com.prinelio.client.data.model.cm.dashboard.CardHeight;
import com.prinelio.client.data.model.db.dashboard.CareCard;
import com.prinelio.client.data.model.db.dashboard.CareCardWithGroups;
import com.prinelio.client.data.model.db.dashboard.CareGroup;
import com.prinelio.client.data.model.db.dashboard.DashboardCard;
import com.prinelio.client.data.model.db.dashboard.DashboardCardDetail;
import com.prinelio.client.data.model.db.dashboard.EHRCard;
import com.prinelio.client.data.model.db.dashboard.EHRCardLink;
import com.prinelio.client.data.model.db.dashboard.EHRCardWithLinks;
import com.prinelio.client.data.model.db.dashboard.ExpandableCard;
import com.prinelio.client.data.model.db.dashboard.ExpandableCardPlaceDetail;
import com.prinelio.client.data.model.db.dashboard.ExpandableCardWithDetails;
import com.prinelio.client.data.model.db.dashboard.LinkCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements DashboardCardDao over a single RoomDatabase. All adapters, shared statements and the
 * converter object are created once in the constructor and then reused by every call. Each nested
 * Callable holds one pooled RoomSQLiteQuery and returns it to the pool in the finally block of
 * call(), so the query must not be touched after call() ends.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DashboardCardDao_Impl implements DashboardCardDao {
    // The database that every cursor, statement and transaction in this class uses. The nested
    // Callable classes reach it as DashboardCardDao_Impl.this.__db, which is why they are inner
    // classes rather than static ones.
    public final RoomDatabase __db;
    // One insertion adapter per table. Each pairs an INSERT OR REPLACE statement with a bind
    // method that writes one entity's fields into the statement's numbered placeholders. The save
    // methods pass whole lists to insert(), which binds and executes once per element.
    public final EntityInsertionAdapter<CareCard> __insertionAdapterOfCareCard;
    public final EntityInsertionAdapter<CareGroup> __insertionAdapterOfCareGroup;
    public final EntityInsertionAdapter<EHRCard> __insertionAdapterOfEHRCard;
    public final EntityInsertionAdapter<EHRCardLink> __insertionAdapterOfEHRCardLink;
    public final EntityInsertionAdapter<ExpandableCardPlaceDetail> __insertionAdapterOfExpandableCardPlaceDetail;
    // Writes ExpandableCard entities into the ExpandableWaitTimeCards table, the same table that
    // getExpandableCardsWithDetails reads back.
    public final EntityInsertionAdapter<ExpandableCard> __insertionAdapterOfExpandableWaitTimeCard;
    public final EntityInsertionAdapter<LinkCard> __insertionAdapterOfLinkCard;
    // One reusable compiled statement per table, each a DELETE without a WHERE clause, so running
    // it empties that table. A caller takes the statement with acquire() and must hand it back
    // with release(), which the delete methods do in their finally blocks.
    public final SharedSQLiteStatement __preparedStmtOfDeleteCareCards;
    public final SharedSQLiteStatement __preparedStmtOfDeleteCareGroups;
    public final SharedSQLiteStatement __preparedStmtOfDeleteEhrCardLinks;
    public final SharedSQLiteStatement __preparedStmtOfDeleteEhrCards;
    public final SharedSQLiteStatement __preparedStmtOfDeleteLinkCards;
    // Clears ExpandableWaitTimeCardDetail, the child table read by
    // __fetchRelationshipExpandableCardPlaceDetails. The parent table ExpandableWaitTimeCards is
    // cleared separately by the statement below.
    public final SharedSQLiteStatement __preparedStmtOfDeleteWaitTimeCardDetails;
    public final SharedSQLiteStatement __preparedStmtOfDeleteWaitTimeCards;
    // Converts CareGroup.placeIds between a List<Integer> and the single text column placeIds.
    // Only the CareGroup adapter and __fetchRelationshipCareGroups use it, so the two directions
    // must stay in step.
    public final StringConverters __stringConverters = new StringConverters();

    // Maps every row of a LinkCards query into a LinkCard array. Link cards have no child rows, so
    // unlike the other list readers this one opens no transaction and runs a single query.
    public class LinkCardsCallable implements Callable<LinkCard[]> {
        private final RoomSQLiteQuery statement;

        LinkCardsCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public LinkCard[] call() throws Exception {
            // The cursor is opened here and closed in the finally block below, together with the
            // release of the pooled query, so both happen even if a row fails to map.
            Cursor query = DBUtil.query(DashboardCardDao_Impl.this.__db, this.statement, false, null);
            try {
                // Column positions are looked up by name once, before the loop, and reused for
                // every row. getColumnIndexOrThrow throws when a name is absent, so a result set
                // missing any of these eighteen columns fails at once instead of yielding
                // half-filled cards.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "actionUrl");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "backgroundImageUrl");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "linePreTitle");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "linePostTitle");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "sortId");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "visibilityRule");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "startTimeMillis");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "endTimeMillis");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "cardGroupStart");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "dismissible");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "title");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "iconImageUrl");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "textColor");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "height");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "layoutAlignment");
                // The array is sized to the row count, and slot i is filled once per row. An empty
                // table therefore gives an empty array rather than null, and no slot is left null.
                LinkCard[] linkCards = new LinkCard[query.getCount()];
                int i = 0;
                while (query.moveToNext()) {
                    // Each text column is checked for NULL first, so a NULL cell becomes a null
                    // field without depending on what getString returns for NULL.
                    String id = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                    String actionUrl = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                    String backgroundImageUrl = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                    String linePreTitle = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                    String linePostTitle = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                    DashboardCardDetail dashboardCardDetail = null;
                    // The embedded detail stays null only when all thirteen of its columns are
                    // NULL, which is exactly how the LinkCard adapter stores a card whose detail
                    // is null. The adapter binds sortId, backgroundColor and textColor
                    // unconditionally whenever a detail is present, so a stored non-null detail
                    // always has numbers there and always reads back as a detail.
                    if (!(query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14) && query.isNull(columnIndexOrThrow15) && query.isNull(columnIndexOrThrow16) && query.isNull(columnIndexOrThrow17) && query.isNull(columnIndexOrThrow18))) {
                        String type = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        // height and layoutAlignment go through the name converters. A null string
                        // yields null, but any text other than the known constant names throws
                        // IllegalArgumentException and aborts the whole read, not just this row.
                        CardHeight height = DashboardCardDao_Impl.this.stringToCardHeight(query.getString(columnIndexOrThrow17));
                        AlignmentType layoutAlignment = DashboardCardDao_Impl.this.stringToAlignTypeString(query.getString(columnIndexOrThrow18));
                        // Booleans come back from the 1 or 0 the adapter stored, so any non-zero
                        // value reads as true. The two time columns are boxed only when non-NULL,
                        // which keeps a missing time distinct from a time of 0. sortId and the two
                        // colors are read as plain ints.
                        dashboardCardDetail = new DashboardCardDetail(type, query.getInt(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : Long.valueOf(query.getLong(columnIndexOrThrow9)), query.isNull(columnIndexOrThrow10) ? null : Long.valueOf(query.getLong(columnIndexOrThrow10)), query.getInt(columnIndexOrThrow11) != 0, query.getInt(columnIndexOrThrow12) != 0, query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13), query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14), query.getInt(columnIndexOrThrow15), query.getInt(columnIndexOrThrow16), height, layoutAlignment);
                    }
                    // The constructor takes id and detail first and the four link fields after
                    // them, an order that differs from the column order in the table.
                    linkCards[i] = new LinkCard(id, dashboardCardDetail, actionUrl, backgroundImageUrl, linePreTitle, linePostTitle);
                    i++;
                }
                return linkCards;
            } finally {
                query.close();
                this.statement.release();
            }
        }
    }

    // Reads care cards and attaches each card's CareGroup rows in three steps on one cursor. It
    // collects the distinct card ids as map keys, fills the map's lists with one IN query on
    // CareGroups, then walks the cursor again to pair each card with its list. The transaction
    // keeps both queries reading the same database state.
    class CareCardsWithGroupsCallable implements Callable<CareCardWithGroups[]> {
        private final RoomSQLiteQuery statement;

        CareCardsWithGroupsCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public CareCardWithGroups[] call() throws Exception {
            ArrayList<CareGroup> groups;
            // The transaction begins before the cursor opens and ends in the outer finally, after
            // the cursor is closed. If any step throws, setTransactionSuccessful is never reached
            // and endTransaction rolls the transaction back.
            DashboardCardDao_Impl.this.__db.beginTransaction();
            try {
                Cursor query = DBUtil.query(DashboardCardDao_Impl.this.__db, this.statement, true, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sortId");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "visibilityRule");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "startTimeMillis");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "endTimeMillis");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cardGroupStart");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "dismissible");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "iconImageUrl");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "textColor");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "height");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "layoutAlignment");
                    // Maps each card id to the list its groups will be added to. The first pass
                    // puts in one empty list per distinct id. For rows with ids a, b, a, the map
                    // ends with two keys, and both a rows later receive the same list object.
                    ArrayMap<String, ArrayList<CareGroup>> arrayMap = new ArrayMap<>();
                    while (query.moveToNext()) {
                        String key = query.getString(columnIndexOrThrow);
                        if (arrayMap.get(key) == null) {
                            arrayMap.put(key, new ArrayList<>());
                        }
                    }
                    // Rewinds to before the first row so the second loop's first moveToNext lands
                    // on row 0 again. Without it the cursor would still sit past the last row, the
                    // loop would not run, and the returned array would hold only nulls.
                    query.moveToPosition(-1);
                    // Fills the lists already stored in arrayMap in place. Nothing is returned, so
                    // the pairing loop below reads the results straight from the map.
                    DashboardCardDao_Impl.this.__fetchRelationshipCareGroups(arrayMap);
                    CareCardWithGroups[] careCardsWithGroups = new CareCardWithGroups[query.getCount()];
                    int i = 0;
                    while (query.moveToNext()) {
                        CareCard careCard = null;
                        // The CareCard itself is null only when every column, id included, is
                        // NULL. The nested check then decides separately whether its detail is
                        // null, using the thirteen detail columns alone.
                        if (!(query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14))) {
                            String id = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                            DashboardCardDetail dashboardCardDetail = null;
                            if (!(query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14))) {
                                String type = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                                CardHeight height = DashboardCardDao_Impl.this.stringToCardHeight(query.getString(columnIndexOrThrow13));
                                AlignmentType layoutAlignment = DashboardCardDao_Impl.this.stringToAlignTypeString(query.getString(columnIndexOrThrow14));
                                dashboardCardDetail = new DashboardCardDetail(type, query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5)), query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6)), query.getInt(columnIndexOrThrow7) != 0, query.getInt(columnIndexOrThrow8) != 0, query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.getInt(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), height, layoutAlignment);
                            }
                            careCard = new CareCard(id, dashboardCardDetail);
                        }
                        // Looks the groups up by the same id string used as the key in the first
                        // pass. If none is found, a fresh empty list is used, so every
                        // CareCardWithGroups gets a non-null list, possibly empty.
                        ArrayList<CareGroup> foundGroups = arrayMap.get(query.getString(columnIndexOrThrow));
                        if (foundGroups != null) {
                            groups = foundGroups;
                        } else {
                            groups = new ArrayList<>();
                        }
                        careCardsWithGroups[i] = new CareCardWithGroups(careCard, groups);
                        i++;
                    }
                    // Reached only after every row has been mapped, so a mapping failure ends the
                    // transaction without marking it successful.
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return careCardsWithGroups;
                } finally {
                    // Closes the cursor and returns the pooled query before the outer finally ends
                    // the transaction, so the cursor is never left open past the transaction.
                    query.close();
                    this.statement.release();
                }
            } finally {
                DashboardCardDao_Impl.this.__db.endTransaction();
            }
        }
    }

    // Reads at most one care card with its groups. It follows the same three steps as
    // CareCardsWithGroupsCallable but returns a single object, or null when the query matches no
    // row.
    class CareCardWithGroupsCallable implements Callable<CareCardWithGroups> {
        private final RoomSQLiteQuery statement;

        CareCardWithGroupsCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public CareCardWithGroups call() throws Exception {
            CareCardWithGroups careCardWithGroups;
            ArrayList<CareGroup> groups;
            DashboardCardDao_Impl.this.__db.beginTransaction();
            try {
                Cursor query = DBUtil.query(DashboardCardDao_Impl.this.__db, this.statement, true, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sortId");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "visibilityRule");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "startTimeMillis");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "endTimeMillis");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cardGroupStart");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "dismissible");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "iconImageUrl");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "textColor");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "height");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "layoutAlignment");
                    ArrayMap<String, ArrayList<CareGroup>> arrayMap = new ArrayMap<>();
                    while (query.moveToNext()) {
                        String key = query.getString(columnIndexOrThrow);
                        if (arrayMap.get(key) == null) {
                            arrayMap.put(key, new ArrayList<>());
                        }
                    }
                    query.moveToPosition(-1);
                    DashboardCardDao_Impl.this.__fetchRelationshipCareGroups(arrayMap);
                    // Called after the key pass and the rewind. moveToFirst returns false on an
                    // empty result, so the method returns null, and the transaction is still
                    // marked successful because nothing failed.
                    if (query.moveToFirst()) {
                        CareCard careCard = null;
                        if (!(query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14))) {
                            String id = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                            DashboardCardDetail dashboardCardDetail = null;
                            if (!(query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14))) {
                                String type = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                                CardHeight height = DashboardCardDao_Impl.this.stringToCardHeight(query.getString(columnIndexOrThrow13));
                                AlignmentType layoutAlignment = DashboardCardDao_Impl.this.stringToAlignTypeString(query.getString(columnIndexOrThrow14));
                                dashboardCardDetail = new DashboardCardDetail(type, query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5)), query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6)), query.getInt(columnIndexOrThrow7) != 0, query.getInt(columnIndexOrThrow8) != 0, query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.getInt(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), height, layoutAlignment);
                            }
                            careCard = new CareCard(id, dashboardCardDetail);
                        }
                        // As in the list reader, a card with no stored groups gets a new empty
                        // list rather than null.
                        ArrayList<CareGroup> foundGroups = arrayMap.get(query.getString(columnIndexOrThrow));
                        if (foundGroups != null) {
                            groups = foundGroups;
                        } else {
                            groups = new ArrayList<>();
                        }
                        careCardWithGroups = new CareCardWithGroups(careCard, groups);
                    } else {
                        careCardWithGroups = null;
                    }
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return careCardWithGroups;
                } finally {
                    query.close();
                    this.statement.release();
                }
            } finally {
                DashboardCardDao_Impl.this.__db.endTransaction();
            }
        }
    }

    // Reads at most one care card without its groups. Because it runs a single query, it opens no
    // transaction. An empty result gives null, and the detail is null only when all thirteen
    // detail columns are NULL.
    public class CareCardCallable implements Callable<CareCard> {
        private final RoomSQLiteQuery statement;

        CareCardCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public CareCard call() throws Exception {
            CareCard careCard;
            Cursor query = DBUtil.query(DashboardCardDao_Impl.this.__db, this.statement, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sortId");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "visibilityRule");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "startTimeMillis");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "endTimeMillis");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cardGroupStart");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "dismissible");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "iconImageUrl");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "textColor");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "height");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "layoutAlignment");
                // Only the first row is read. The query it is given carries LIMIT 1, so there is
                // at most one row in any case.
                if (query.moveToFirst()) {
                    String id = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                    DashboardCardDetail dashboardCardDetail = null;
                    if (!(query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14))) {
                        String type = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        CardHeight height = DashboardCardDao_Impl.this.stringToCardHeight(query.getString(columnIndexOrThrow13));
                        AlignmentType layoutAlignment = DashboardCardDao_Impl.this.stringToAlignTypeString(query.getString(columnIndexOrThrow14));
                        dashboardCardDetail = new DashboardCardDetail(type, query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5)), query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6)), query.getInt(columnIndexOrThrow7) != 0, query.getInt(columnIndexOrThrow8) != 0, query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.getInt(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), height, layoutAlignment);
                    }
                    careCard = new CareCard(id, dashboardCardDetail);
                } else {
                    careCard = null;
                }
                return careCard;
            } finally {
                query.close();
                this.statement.release();
            }
        }
    }

    // Reads expandable cards and attaches each card's ExpandableCardPlaceDetail rows, using the
    // same collect-ids, fetch-children, pair-up sequence as the care card reader. Its rows carry
    // sixteen columns: id, waitTimeLabel and showWaitTimeWhenCollapsed, followed by the thirteen
    // detail columns.
    class ExpandableCardsWithDetailsCallable implements Callable<ExpandableCardWithDetails[]> {
        private final RoomSQLiteQuery statement;

        ExpandableCardsWithDetailsCallable(RoomSQLiteQuery statement) {
            this.statement = statement;
        }

        @Override
        public ExpandableCardWithDetails[] call() throws Exception {
            ArrayList<ExpandableCardPlaceDetail> details;
            DashboardCardDao_Impl.this.__db.beginTransaction();
            try {
                Cursor query = DBUtil.query(DashboardCardDao_Impl.this.__db, this.statement, true, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "waitTimeLabel");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "showWaitTimeWhenCollapsed");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "sortId");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "visibilityRule");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "startTimeMillis");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "endTimeMillis");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "cardGroupStart");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "dismissible");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "iconImageUrl");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "textColor");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "height");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "layoutAlignment");
                    ArrayMap<String, ArrayList<ExpandableCardPlaceDetail>> arrayMap = new ArrayMap<>();
                    while (query.moveToNext()) {
                        String key = query.getString(columnIndexOrThrow);
                        if (arrayMap.get(key) == null) {
                            arrayMap.put(key, new ArrayList<>());
                        }
                    }
                    query.moveToPosition(-1);
                    DashboardCardDao_Impl.this.__fetchRelationshipExpandableCardPlaceDetails(arrayMap);
                    ExpandableCardWithDetails[] expandableCardsWithDetails = new ExpandableCardWithDetails[query.getCount()];
                    int i = 0;
                    while (query.moveToNext()) {
                        ExpandableCard expandableCard = null;
                        // The card is null only if all sixteen columns are NULL. The detail check
                        // below leaves out id, waitTimeLabel and showWaitTimeWhenCollapsed.
                        if (!(query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14) && query.isNull(columnIndexOrThrow15) && query.isNull(columnIndexOrThrow16))) {
                            String id = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                            String waitTimeLabel = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                            // The adapter stores this as 1 or 0, and any non-zero value reads back
                            // as true.
                            boolean showWaitTimeWhenCollapsed = query.getInt(columnIndexOrThrow3) != 0;
                            DashboardCardDetail dashboardCardDetail = null;
                            if (!(query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14) && query.isNull(columnIndexOrThrow15) && query.isNull(columnIndexOrThrow16))) {
                                String type = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                                CardHeight height = DashboardCardDao_Impl.this.stringToCardHeight(query.getString(columnIndexOrThrow15));
                                AlignmentType layoutAlignment = DashboardCardDao_Impl.this.stringToAlignTypeString(query.getString(columnIndexOrThrow16));
                                dashboardCardDetail = new DashboardCardDetail(type, query.getInt(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : Long.valueOf(query.getLong(columnIndexOrThrow7)), query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8)), query.getInt(columnIndexOrThrow9) != 0, query.getInt(columnIndexOrThrow10) != 0, query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13), query.getInt(columnIndexOrThrow14), height, layoutAlignment);
                            }
                            // The constructor takes id and detail before the two wait-time fields,
                            // which is not the column order.
                            expandableCard = new ExpandableCard(id, dashboardCardDetail, waitTimeLabel, showWaitTimeWhenCollapsed);
                        }
                        // A card with no detail rows gets a new empty list, so details is never
                        // null.
                        ArrayList<ExpandableCardPlaceDetail> foundDetails = arrayMap.get(query.getString(columnIndexOrThrow));
                        if (foundDetails != null) {
                            details = foundDetails;
                        } else {
                            details = new ArrayList<>();
                        }
                        expandableCardsWithDetails[i] = new ExpandableCardWithDetails(expandableCard, details);
                        i++;
                    }
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return expandableCardsWithDetails;
                } finally {
                    query.close();
                    this.statement.release();
                }
            } finally {
                DashboardCardDao_Impl.this.__db.endTransaction();
            }
        }
    }

    // Builds every adapter and shared statement against the same database. Each bind method fills
    // placeholders in exactly the column order of its createQuery text, and the readers expect the
    // same column names. A column change therefore has to be made in the bind method, the INSERT
    // text and the matching reader together.
    public DashboardCardDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Binds a LinkCard into placeholders 1 to 18: five link columns, then thirteen detail
        // columns. Every nullable reference is checked and bound as NULL when null, so bindString
        // only ever receives non-null values here.
        this.__insertionAdapterOfLinkCard = new EntityInsertionAdapter<LinkCard>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, LinkCard linkCard) {
                if (linkCard.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, linkCard.getId());
                }
                if (linkCard.getActionUrl() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, linkCard.getActionUrl());
                }
                if (linkCard.getBackgroundImageUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, linkCard.getBackgroundImageUrl());
                }
                if (linkCard.getLinePreTitle() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, linkCard.getLinePreTitle());
                }
                if (linkCard.getLinePostTitle() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, linkCard.getLinePostTitle());
                }
                // With a detail present, all thirteen detail placeholders get values. With none,
                // the else branch binds NULL to all thirteen, which is the single pattern the
                // reader turns back into a null detail.
                DashboardCardDetail detail = linkCard.getDetail();
                if (detail != null) {
                    if (detail.getType() == null) {
                        supportSQLiteStatement.bindNull(6);
                    } else {
                        supportSQLiteStatement.bindString(6, detail.getType());
                    }
                    supportSQLiteStatement.bindLong(7, detail.getSortId());
                    if (detail.getVisibilityRule() == null) {
                        supportSQLiteStatement.bindNull(8);
                    } else {
                        supportSQLiteStatement.bindString(8, detail.getVisibilityRule());
                    }
                    if (detail.getStartTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(9);
                    } else {
                        supportSQLiteStatement.bindLong(9, detail.getStartTimeMillis().longValue());
                    }
                    if (detail.getEndTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(10);
                    } else {
                        supportSQLiteStatement.bindLong(10, detail.getEndTimeMillis().longValue());
                    }
                    // Booleans are stored as 1 or 0, and the readers turn any non-zero value back
                    // into true.
                    supportSQLiteStatement.bindLong(11, detail.getCardGroupStart() ? 1L : 0L);
                    supportSQLiteStatement.bindLong(12, detail.getDismissible() ? 1L : 0L);
                    if (detail.getTitle() == null) {
                        supportSQLiteStatement.bindNull(13);
                    } else {
                        supportSQLiteStatement.bindString(13, detail.getTitle());
                    }
                    if (detail.getIconImageUrl() == null) {
                        supportSQLiteStatement.bindNull(14);
                    } else {
                        supportSQLiteStatement.bindString(14, detail.getIconImageUrl());
                    }
                    supportSQLiteStatement.bindLong(15, detail.getBackgroundColor());
                    supportSQLiteStatement.bindLong(16, detail.getTextColor());
                    if (detail.getHeight() == null) {
                        supportSQLiteStatement.bindNull(17);
                    } else {
                        // Enums are stored as their constant names through cardHeightToString and
                        // alignTypeToStringString; for example, CardHeight.MEDIUM is written as
                        // the text MEDIUM.
                        supportSQLiteStatement.bindString(17, DashboardCardDao_Impl.this.cardHeightToString(detail.getHeight()));
                    }
                    if (detail.getLayoutAlignment() == null) {
                        supportSQLiteStatement.bindNull(18);
                    } else {
                        supportSQLiteStatement.bindString(18, DashboardCardDao_Impl.this.alignTypeToStringString(detail.getLayoutAlignment()));
                    }
                } else {
                    supportSQLiteStatement.bindNull(6);
                    supportSQLiteStatement.bindNull(7);
                    supportSQLiteStatement.bindNull(8);
                    supportSQLiteStatement.bindNull(9);
                    supportSQLiteStatement.bindNull(10);
                    supportSQLiteStatement.bindNull(11);
                    supportSQLiteStatement.bindNull(12);
                    supportSQLiteStatement.bindNull(13);
                    supportSQLiteStatement.bindNull(14);
                    supportSQLiteStatement.bindNull(15);
                    supportSQLiteStatement.bindNull(16);
                    supportSQLiteStatement.bindNull(17);
                    supportSQLiteStatement.bindNull(18);
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that collides with an existing one on a unique or
                // primary key replace that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `LinkCards` (`id`,`actionUrl`,`backgroundImageUrl`,`linePreTitle`,`linePostTitle`,`type`,`sortId`,`visibilityRule`,`startTimeMillis`,`endTimeMillis`,`cardGroupStart`,`dismissible`,`title`,`iconImageUrl`,`backgroundColor`,`textColor`,`height`,`layoutAlignment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds an ExpandableCard into placeholders 1 to 16: id, waitTimeLabel and
        // showWaitTimeWhenCollapsed, then the thirteen detail columns starting at placeholder 4.
        this.__insertionAdapterOfExpandableWaitTimeCard = new EntityInsertionAdapter<ExpandableCard>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ExpandableCard expandableCard) {
                if (expandableCard.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, expandableCard.getId());
                }
                if (expandableCard.getWaitTimeLabel() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, expandableCard.getWaitTimeLabel());
                }
                // showWaitTimeWhenCollapsed is a primitive, so it is always bound as 1 or 0, even
                // when the detail is null.
                supportSQLiteStatement.bindLong(3, expandableCard.getShowWaitTimeWhenCollapsed() ? 1L : 0L);
                DashboardCardDetail detail = expandableCard.getDetail();
                if (detail != null) {
                    if (detail.getType() == null) {
                        supportSQLiteStatement.bindNull(4);
                    } else {
                        supportSQLiteStatement.bindString(4, detail.getType());
                    }
                    supportSQLiteStatement.bindLong(5, detail.getSortId());
                    if (detail.getVisibilityRule() == null) {
                        supportSQLiteStatement.bindNull(6);
                    } else {
                        supportSQLiteStatement.bindString(6, detail.getVisibilityRule());
                    }
                    if (detail.getStartTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(7);
                    } else {
                        supportSQLiteStatement.bindLong(7, detail.getStartTimeMillis().longValue());
                    }
                    if (detail.getEndTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(8);
                    } else {
                        supportSQLiteStatement.bindLong(8, detail.getEndTimeMillis().longValue());
                    }
                    supportSQLiteStatement.bindLong(9, detail.getCardGroupStart() ? 1L : 0L);
                    supportSQLiteStatement.bindLong(10, detail.getDismissible() ? 1L : 0L);
                    if (detail.getTitle() == null) {
                        supportSQLiteStatement.bindNull(11);
                    } else {
                        supportSQLiteStatement.bindString(11, detail.getTitle());
                    }
                    if (detail.getIconImageUrl() == null) {
                        supportSQLiteStatement.bindNull(12);
                    } else {
                        supportSQLiteStatement.bindString(12, detail.getIconImageUrl());
                    }
                    supportSQLiteStatement.bindLong(13, detail.getBackgroundColor());
                    supportSQLiteStatement.bindLong(14, detail.getTextColor());
                    if (detail.getHeight() == null) {
                        supportSQLiteStatement.bindNull(15);
                    } else {
                        supportSQLiteStatement.bindString(15, DashboardCardDao_Impl.this.cardHeightToString(detail.getHeight()));
                    }
                    if (detail.getLayoutAlignment() == null) {
                        supportSQLiteStatement.bindNull(16);
                    } else {
                        supportSQLiteStatement.bindString(16, DashboardCardDao_Impl.this.alignTypeToStringString(detail.getLayoutAlignment()));
                    }
                } else {
                    supportSQLiteStatement.bindNull(4);
                    supportSQLiteStatement.bindNull(5);
                    supportSQLiteStatement.bindNull(6);
                    supportSQLiteStatement.bindNull(7);
                    supportSQLiteStatement.bindNull(8);
                    supportSQLiteStatement.bindNull(9);
                    supportSQLiteStatement.bindNull(10);
                    supportSQLiteStatement.bindNull(11);
                    supportSQLiteStatement.bindNull(12);
                    supportSQLiteStatement.bindNull(13);
                    supportSQLiteStatement.bindNull(14);
                    supportSQLiteStatement.bindNull(15);
                    supportSQLiteStatement.bindNull(16);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ExpandableWaitTimeCards` (`id`,`waitTimeLabel`,`showWaitTimeWhenCollapsed`,`type`,`sortId`,`visibilityRule`,`startTimeMillis`,`endTimeMillis`,`cardGroupStart`,`dismissible`,`title`,`iconImageUrl`,`backgroundColor`,`textColor`,`height`,`layoutAlignment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds an ExpandableCardPlaceDetail into four placeholders: cardId, destId, label and
        // waitFeedId. destId and waitFeedId are ints and always bound. cardId is the value that
        // __fetchRelationshipExpandableCardPlaceDetails later matches against card ids.
        this.__insertionAdapterOfExpandableCardPlaceDetail = new EntityInsertionAdapter<ExpandableCardPlaceDetail>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ExpandableCardPlaceDetail expandableCardPlaceDetail) {
                if (expandableCardPlaceDetail.getCardId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, expandableCardPlaceDetail.getCardId());
                }
                supportSQLiteStatement.bindLong(2, expandableCardPlaceDetail.getDestId());
                if (expandableCardPlaceDetail.getLabel() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, expandableCardPlaceDetail.getLabel());
                }
                supportSQLiteStatement.bindLong(4, expandableCardPlaceDetail.getWaitFeedId());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ExpandableWaitTimeCardDetail` (`cardId`,`destId`,`label`,`waitFeedId`) VALUES (?,?,?,?)";
            }
        };
        // Binds a CareCard into placeholders 1 to 14: id, then the thirteen detail columns. The
        // layout is the same as in the EHRCard adapter below; only the table differs.
        this.__insertionAdapterOfCareCard = new EntityInsertionAdapter<CareCard>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CareCard careCard) {
                if (careCard.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, careCard.getId());
                }
                DashboardCardDetail detail = careCard.getDetail();
                if (detail != null) {
                    if (detail.getType() == null) {
                        supportSQLiteStatement.bindNull(2);
                    } else {
                        supportSQLiteStatement.bindString(2, detail.getType());
                    }
                    supportSQLiteStatement.bindLong(3, detail.getSortId());
                    if (detail.getVisibilityRule() == null) {
                        supportSQLiteStatement.bindNull(4);
                    } else {
                        supportSQLiteStatement.bindString(4, detail.getVisibilityRule());
                    }
                    if (detail.getStartTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(5);
                    } else {
                        supportSQLiteStatement.bindLong(5, detail.getStartTimeMillis().longValue());
                    }
                    if (detail.getEndTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(6);
                    } else {
                        supportSQLiteStatement.bindLong(6, detail.getEndTimeMillis().longValue());
                    }
                    supportSQLiteStatement.bindLong(7, detail.getCardGroupStart() ? 1L : 0L);
                    supportSQLiteStatement.bindLong(8, detail.getDismissible() ? 1L : 0L);
                    if (detail.getTitle() == null) {
                        supportSQLiteStatement.bindNull(9);
                    } else {
                        supportSQLiteStatement.bindString(9, detail.getTitle());
                    }
                    if (detail.getIconImageUrl() == null) {
                        supportSQLiteStatement.bindNull(10);
                    } else {
                        supportSQLiteStatement.bindString(10, detail.getIconImageUrl());
                    }
                    supportSQLiteStatement.bindLong(11, detail.getBackgroundColor());
                    supportSQLiteStatement.bindLong(12, detail.getTextColor());
                    if (detail.getHeight() == null) {
                        supportSQLiteStatement.bindNull(13);
                    } else {
                        supportSQLiteStatement.bindString(13, DashboardCardDao_Impl.this.cardHeightToString(detail.getHeight()));
                    }
                    if (detail.getLayoutAlignment() == null) {
                        supportSQLiteStatement.bindNull(14);
                    } else {
                        supportSQLiteStatement.bindString(14, DashboardCardDao_Impl.this.alignTypeToStringString(detail.getLayoutAlignment()));
                    }
                } else {
                    supportSQLiteStatement.bindNull(2);
                    supportSQLiteStatement.bindNull(3);
                    supportSQLiteStatement.bindNull(4);
                    supportSQLiteStatement.bindNull(5);
                    supportSQLiteStatement.bindNull(6);
                    supportSQLiteStatement.bindNull(7);
                    supportSQLiteStatement.bindNull(8);
                    supportSQLiteStatement.bindNull(9);
                    supportSQLiteStatement.bindNull(10);
                    supportSQLiteStatement.bindNull(11);
                    supportSQLiteStatement.bindNull(12);
                    supportSQLiteStatement.bindNull(13);
                    supportSQLiteStatement.bindNull(14);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CareCards` (`id`,`type`,`sortId`,`visibilityRule`,`startTimeMillis`,`endTimeMillis`,`cardGroupStart`,`dismissible`,`title`,`iconImageUrl`,`backgroundColor`,`textColor`,`height`,`layoutAlignment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds a CareGroup into seven placeholders. cardId ties the group to its card and is the
        // column __fetchRelationshipCareGroups filters on. The group's own id goes last, in the
        // seventh placeholder.
        this.__insertionAdapterOfCareGroup = new EntityInsertionAdapter<CareGroup>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CareGroup careGroup) {
                if (careGroup.getCardId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, careGroup.getCardId());
                }
                if (careGroup.getTitle() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, careGroup.getTitle());
                }
                supportSQLiteStatement.bindLong(3, careGroup.getTextColor());
                if (careGroup.getIconImageUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, careGroup.getIconImageUrl());
                }
                // iconTintColor is a boxed Integer, so null is stored as NULL. textColor is a
                // primitive and is always bound.
                if (careGroup.getIconTintColor() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindLong(5, careGroup.getIconTintColor().intValue());
                }
                // The shared converter object turns placeIds into one text value. If the converter
                // returns null, the column is stored as NULL.
                String formatIntList = DashboardCardDao_Impl.this.__stringConverters.formatIntList(careGroup.getPlaceIds());
                if (formatIntList == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, formatIntList);
                }
                supportSQLiteStatement.bindLong(7, careGroup.getId());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL and leaves any other id unchanged;
                // for example, id 0 is inserted as NULL, while id 7 is inserted as 7.
                return "INSERT OR REPLACE INTO `CareGroups` (`cardId`,`title`,`textColor`,`iconImageUrl`,`iconTintColor`,`placeIds`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }
        };
        // Binds an EHRCard into placeholders 1 to 14 with the same layout as the CareCard adapter:
        // id, then the thirteen detail columns, with NULL throughout the detail when it is null.
        this.__insertionAdapterOfEHRCard = new EntityInsertionAdapter<EHRCard>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EHRCard ehrCard) {
                if (ehrCard.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, ehrCard.getId());
                }
                DashboardCardDetail detail = ehrCard.getDetail();
                if (detail != null) {
                    if (detail.getType() == null) {
                        supportSQLiteStatement.bindNull(2);
                    } else {
                        supportSQLiteStatement.bindString(2, detail.getType());
                    }
                    supportSQLiteStatement.bindLong(3, detail.getSortId());
                    if (detail.getVisibilityRule() == null) {
                        supportSQLiteStatement.bindNull(4);
                    } else {
                        supportSQLiteStatement.bindString(4, detail.getVisibilityRule());
                    }
                    if (detail.getStartTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(5);
                    } else {
                        supportSQLiteStatement.bindLong(5, detail.getStartTimeMillis().longValue());
                    }
                    if (detail.getEndTimeMillis() == null) {
                        supportSQLiteStatement.bindNull(6);
                    } else {
                        supportSQLiteStatement.bindLong(6, detail.getEndTimeMillis().longValue());
                    }
                    supportSQLiteStatement.bindLong(7, detail.getCardGroupStart() ? 1L : 0L);
                    supportSQLiteStatement.bindLong(8, detail.getDismissible() ? 1L : 0L);
                    if (detail.getTitle() == null) {
                        supportSQLiteStatement.bindNull(9);
                    } else {
                        supportSQLiteStatement.bindString(9, detail.getTitle());
                    }
                    if (detail.getIconImageUrl() == null) {
                        supportSQLiteStatement.bindNull(10);
                    } else {
                        supportSQLiteStatement.bindString(10, detail.getIconImageUrl());
                    }
                    supportSQLiteStatement.bindLong(11, detail.getBackgroundColor());
                    supportSQLiteStatement.bindLong(12, detail.getTextColor());
                    if (detail.getHeight() == null) {
                        supportSQLiteStatement.bindNull(13);
                    } else {
                        supportSQLiteStatement.bindString(13, DashboardCardDao_Impl.this.cardHeightToString(detail.getHeight()));
                    }
                    if (detail.getLayoutAlignment() == null) {
                        supportSQLiteStatement.bindNull(14);
                    } else {
                        supportSQLiteStatement.bindString(14, DashboardCardDao_Impl.this.alignTypeToStringString(detail.getLayoutAlignment()));
                    }
                } else {
                    supportSQLiteStatement.bindNull(2);
                    supportSQLiteStatement.bindNull(3);
                    supportSQLiteStatement.bindNull(4);
                    supportSQLiteStatement.bindNull(5);
                    supportSQLiteStatement.bindNull(6);
                    supportSQLiteStatement.bindNull(7);
                    supportSQLiteStatement.bindNull(8);
                    supportSQLiteStatement.bindNull(9);
                    supportSQLiteStatement.bindNull(10);
                    supportSQLiteStatement.bindNull(11);
                    supportSQLiteStatement.bindNull(12);
                    supportSQLiteStatement.bindNull(13);
                    supportSQLiteStatement.bindNull(14);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `EHRCards` (`id`,`type`,`sortId`,`visibilityRule`,`startTimeMillis`,`endTimeMillis`,`cardGroupStart`,`dismissible`,`title`,`iconImageUrl`,`backgroundColor`,`textColor`,`height`,`layoutAlignment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds an EHRCardLink into six placeholders: cardId, title, actionUrl, iconUrl, a
        // nullable iconTint, and the id last. cardId is the column __fetchRelationshipEhrCardLinks
        // filters on.
        this.__insertionAdapterOfEHRCardLink = new EntityInsertionAdapter<EHRCardLink>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EHRCardLink ehrCardLink) {
                if (ehrCardLink.getCardId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, ehrCardLink.getCardId());
                }
                if (ehrCardLink.getTitle() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, ehrCardLink.getTitle());
                }
                if (ehrCardLink.getActionUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, ehrCardLink.getActionUrl());
                }
                if (ehrCardLink.getIconUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, ehrCardLink.getIconUrl());
                }
                if (ehrCardLink.getIconTint() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindLong(5, ehrCardLink.getIconTint().intValue());
                }
                supportSQLiteStatement.bindLong(6, ehrCardLink.getId());
            }

            @Override
            public String createQuery() {
                // As for CareGroups, an id of 0 is written as NULL through nullif, and any other
                // id is written as given.
                return "INSERT OR REPLACE INTO `EHRCardLinks` (`cardId`,`title`,`actionUrl`,`iconUrl`,`iconTint`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }
        };
        // Each shared statement below deletes every row of one table. Parent and child tables are
        // cleared by separate statements, so clearing a card type fully takes both its card delete
        // and its child delete.
        this.__preparedStmtOfDeleteWaitTimeCards = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ExpandableWaitTimeCards";
            }
        };
        this.__preparedStmtOfDeleteWaitTimeCardDetails = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ExpandableWaitTimeCardDetail";
            }
        };
        this.__preparedStmtOfDeleteCareCards = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM CareCards";
            }
        };
        this.__preparedStmtOfDeleteCareGroups = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM CareGroups";
            }
        };
        this.__preparedStmtOfDeleteLinkCards = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LinkCards";
            }
        };
        this.__preparedStmtOfDeleteEhrCards = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM EHRCards";
            }
        };
        this.__preparedStmtOfDeleteEhrCardLinks = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM EHRCardLinks";
            }
        };
    }

    // Lists the type converter classes the database must supply to this DAO. It lists none; the
    // StringConverters instance used here is created directly as a field.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Runs the interface's default refresh body with this DAO as receiver. refresh below calls it
    // from inside withTransaction, so whatever that body does happens in one transaction.
    private Object deleteAllInTransaction(Continuation continuation) {
        return DashboardCardDao.DefaultImpls.refresh(this, continuation);
    }

    // Runs the interface's default saveDashboardCards body for the given cards. saveDashboardCards
    // below calls it from inside withTransaction.
    private Object insertCardsInTransaction(CMDashboardCard[] cards, Continuation continuation) {
        return DashboardCardDao.DefaultImpls.saveDashboardCards(this, cards, continuation);
    }

    // Wraps the default refresh body in RoomDatabaseKt.withTransaction, so the DAO calls it makes
    // share one transaction: either all commit or, if the block throws, all roll back. The lambda
    // receives the continuation that withTransaction supplies for its block.
    @Override
    public Object refresh(Continuation<? super Unit> continuation) {
        DashboardCardDao_Impl dashboardCardDao_Impl = this;
        return RoomDatabaseKt.withTransaction(dashboardCardDao_Impl.__db, continuation1 -> dashboardCardDao_Impl.deleteAllInTransaction(continuation1), continuation);
    }

    // Empties ExpandableWaitTimeCardDetail. Like every delete here, it acquires the shared
    // statement, begins a transaction, executes, and marks success. It then ends the transaction
    // and releases the statement in the finally block, so the statement is handed back even if the
    // delete throws.
    @Override
    public Object deleteExpandableCardPlaceDetails(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = DashboardCardDao_Impl.this.__preparedStmtOfDeleteWaitTimeCardDetails.acquire();
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                    DashboardCardDao_Impl.this.__preparedStmtOfDeleteWaitTimeCardDetails.release(statement);
                }
            }
        }, continuation);
    }

    // Runs the default saveDashboardCards body inside withTransaction, so every write it performs
    // for the given array commits together or not at all.
    @Override
    public Object saveDashboardCards(CMDashboardCard[] cards, Continuation<? super Unit> continuation) {
        DashboardCardDao_Impl dashboardCardDao_Impl = this;
        return RoomDatabaseKt.withTransaction(dashboardCardDao_Impl.__db, continuation1 -> dashboardCardDao_Impl.insertCardsInTransaction(cards, continuation1), continuation);
    }

    // Inserts the whole list in one transaction. If any row fails, endTransaction runs without
    // success being set, and none of the rows are kept. An empty list writes nothing.
    @Override
    public Object saveEhrCardLinks(final List<EHRCardLink> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    DashboardCardDao_Impl.this.__insertionAdapterOfEHRCardLink.insert(list);
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Empties EHRCards only. The rows in EHRCardLinks stay until deleteEhrCardLinks runs.
    @Override
    public Object deleteEhrCards(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = DashboardCardDao_Impl.this.__preparedStmtOfDeleteEhrCards.acquire();
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                    DashboardCardDao_Impl.this.__preparedStmtOfDeleteEhrCards.release(statement);
                }
            }
        }, continuation);
    }

    // Empties LinkCards. Link cards have no child table, so this alone clears them.
    @Override
    public Object deleteLinkCards(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = DashboardCardDao_Impl.this.__preparedStmtOfDeleteLinkCards.acquire();
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                    DashboardCardDao_Impl.this.__preparedStmtOfDeleteLinkCards.release(statement);
                }
            }
        }, continuation);
    }

    // Inserts the place detail rows in one transaction; a failing row leaves none of the list
    // stored.
    @Override
    public Object saveExpandableCardPlaceDetails(final List<ExpandableCardPlaceDetail> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    DashboardCardDao_Impl.this.__insertionAdapterOfExpandableCardPlaceDetail.insert(list);
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Inserts the cards into ExpandableWaitTimeCards in one transaction. Rows that collide with
    // stored ones on a key replace them.
    @Override
    public Object saveExpandableCards(final List<ExpandableCard> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    DashboardCardDao_Impl.this.__insertionAdapterOfExpandableWaitTimeCard.insert(list);
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Empties ExpandableWaitTimeCards only. Their detail rows stay until
    // deleteExpandableCardPlaceDetails runs.
    @Override
    public Object deleteExpandableCards(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = DashboardCardDao_Impl.this.__preparedStmtOfDeleteWaitTimeCards.acquire();
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                    DashboardCardDao_Impl.this.__preparedStmtOfDeleteWaitTimeCards.release(statement);
                }
            }
        }, continuation);
    }

    // Inserts EHR cards in one transaction. Their links are saved separately by saveEhrCardLinks.
    @Override
    public Object saveEhrCards(final List<EHRCard> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    DashboardCardDao_Impl.this.__insertionAdapterOfEHRCard.insert(list);
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Empties EHRCardLinks, the child table read by __fetchRelationshipEhrCardLinks.
    @Override
    public Object deleteEhrCardLinks(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = DashboardCardDao_Impl.this.__preparedStmtOfDeleteEhrCardLinks.acquire();
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                    DashboardCardDao_Impl.this.__preparedStmtOfDeleteEhrCardLinks.release(statement);
                }
            }
        }, continuation);
    }

    // Empties CareGroups. The care cards themselves stay until deleteCareCards runs.
    @Override
    public Object deleteCareGroups(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = DashboardCardDao_Impl.this.__preparedStmtOfDeleteCareGroups.acquire();
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                    DashboardCardDao_Impl.this.__preparedStmtOfDeleteCareGroups.release(statement);
                }
            }
        }, continuation);
    }

    // Inserts care groups in one transaction. A group with id 0 is stored with a NULL id through
    // the adapter's nullif.
    @Override
    public Object saveCareGroups(final List<CareGroup> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    DashboardCardDao_Impl.this.__insertionAdapterOfCareGroup.insert(list);
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Inserts link cards in one transaction, binding each card's optional detail as described in
    // the LinkCard adapter.
    @Override
    public Object saveLinkCards(final List<LinkCard> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    DashboardCardDao_Impl.this.__insertionAdapterOfLinkCard.insert(list);
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Returns whatever the interface's default getDashboardCards body produces. Unlike refresh and
    // saveDashboardCards, it is not wrapped in withTransaction here.
    @Override
    public Object getDashboardCards(Continuation<? super DashboardCard[]> continuation) {
        return DashboardCardDao.DefaultImpls.getDashboardCards(this, continuation);
    }

    // Empties CareCards only. CareGroups rows stay until deleteCareGroups runs.
    @Override
    public Object deleteCareCards(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = DashboardCardDao_Impl.this.__preparedStmtOfDeleteCareCards.acquire();
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                    DashboardCardDao_Impl.this.__preparedStmtOfDeleteCareCards.release(statement);
                }
            }
        }, continuation);
    }

    // Inserts care cards in one transaction. Their groups go in separately through saveCareGroups.
    @Override
    public Object saveCareCards(final List<CareCard> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    DashboardCardDao_Impl.this.__insertionAdapterOfCareCard.insert(list);
                    DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Takes a pooled query with no arguments and hands it to LinkCardsCallable, which releases it.
    // The second argument, false, marks the call as not needing a transaction, matching the
    // callable's single query. The cancellation signal lets the library cancel the query if the
    // coroutine is cancelled.
    @Override
    public Object getLinkCards(Continuation<? super LinkCard[]> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM LinkCards", 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new LinkCardsCallable(statement), continuation);
    }

    // Passes true because CareCardsWithGroupsCallable reads both CareCards and CareGroups inside
    // its own transaction.
    @Override
    public Object getCareCardsWithGroups(Continuation<? super CareCardWithGroups[]> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM CareCards", 0);
        return CoroutinesRoom.execute(this.__db, true, DBUtil.createCancellationSignal(), new CareCardsWithGroupsCallable(statement), continuation);
    }

    @Override
    public Object getCareCardWithGroups(String str, Continuation<? super CareCardWithGroups> continuation) {
        // Uses IS rather than =, so a null argument bound as NULL matches a row whose id is NULL;
        // with =, a comparison against NULL never matches. LIMIT 1 keeps the result to at most one
        // row.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM CareCards WHERE id IS ? LIMIT 1", 1);
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The callable reads the card and its groups in one transaction and returns null when no
        // card matches.
        return CoroutinesRoom.execute(this.__db, true, DBUtil.createCancellationSignal(), new CareCardWithGroupsCallable(statement), continuation);
    }

    // Reads EHR cards with their links in one transaction, in the same three steps as the care
    // card reader: collect the ids, fill one link list per id, then pair each card with its list.
    @Override
    public Object getEhrCardsWithLinks(Continuation<? super EHRCardWithLinks[]> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM EHRCards", 0);
        return CoroutinesRoom.execute(this.__db, true, DBUtil.createCancellationSignal(), new Callable<EHRCardWithLinks[]>() {
            @Override
            public EHRCardWithLinks[] call() throws Exception {
                ArrayList<EHRCardLink> links;
                // The transaction spans both the EHRCards read and the EHRCardLinks read, so the
                // links match the cards seen.
                DashboardCardDao_Impl.this.__db.beginTransaction();
                try {
                    Cursor query = DBUtil.query(DashboardCardDao_Impl.this.__db, statement, true, null);
                    try {
                        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
                        int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sortId");
                        int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "visibilityRule");
                        int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "startTimeMillis");
                        int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "endTimeMillis");
                        int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cardGroupStart");
                        int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "dismissible");
                        int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "title");
                        int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "iconImageUrl");
                        int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "backgroundColor");
                        int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "textColor");
                        int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "height");
                        int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "layoutAlignment");
                        ArrayMap<String, ArrayList<EHRCardLink>> arrayMap = new ArrayMap<>();
                        while (query.moveToNext()) {
                            String key = query.getString(columnIndexOrThrow);
                            if (arrayMap.get(key) == null) {
                                arrayMap.put(key, new ArrayList<>());
                            }
                        }
                        // Rewinds the cursor after the key pass so the mapping loop starts again
                        // at row 0.
                        query.moveToPosition(-1);
                        DashboardCardDao_Impl.this.__fetchRelationshipEhrCardLinks(arrayMap);
                        EHRCardWithLinks[] ehrCardsWithLinks = new EHRCardWithLinks[query.getCount()];
                        int i = 0;
                        while (query.moveToNext()) {
                            EHRCard ehrCard = null;
                            // The card is null only when all fourteen columns are NULL. The detail
                            // inside it is null only when its thirteen detail columns are.
                            if (!(query.isNull(columnIndexOrThrow) && query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14))) {
                                String id = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                                DashboardCardDetail dashboardCardDetail = null;
                                if (!(query.isNull(columnIndexOrThrow2) && query.isNull(columnIndexOrThrow3) && query.isNull(columnIndexOrThrow4) && query.isNull(columnIndexOrThrow5) && query.isNull(columnIndexOrThrow6) && query.isNull(columnIndexOrThrow7) && query.isNull(columnIndexOrThrow8) && query.isNull(columnIndexOrThrow9) && query.isNull(columnIndexOrThrow10) && query.isNull(columnIndexOrThrow11) && query.isNull(columnIndexOrThrow12) && query.isNull(columnIndexOrThrow13) && query.isNull(columnIndexOrThrow14))) {
                                    String type = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                                    CardHeight height = DashboardCardDao_Impl.this.stringToCardHeight(query.getString(columnIndexOrThrow13));
                                    AlignmentType layoutAlignment = DashboardCardDao_Impl.this.stringToAlignTypeString(query.getString(columnIndexOrThrow14));
                                    dashboardCardDetail = new DashboardCardDetail(type, query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5)), query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6)), query.getInt(columnIndexOrThrow7) != 0, query.getInt(columnIndexOrThrow8) != 0, query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.getInt(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), height, layoutAlignment);
                                }
                                ehrCard = new EHRCard(id, dashboardCardDetail);
                            }
                            // A card whose id has no links gets a new empty list, so every result
                            // carries a non-null list.
                            ArrayList<EHRCardLink> foundLinks = arrayMap.get(query.getString(columnIndexOrThrow));
                            if (foundLinks != null) {
                                links = foundLinks;
                            } else {
                                links = new ArrayList<>();
                            }
                            ehrCardsWithLinks[i] = new EHRCardWithLinks(ehrCard, links);
                            i++;
                        }
                        // Marked successful only after all rows are mapped. An exception earlier
                        // leaves it unmarked, and endTransaction rolls it back.
                        DashboardCardDao_Impl.this.__db.setTransactionSuccessful();
                        return ehrCardsWithLinks;
                    } finally {
                        // Closes the cursor and releases the pooled query even on failure.
                        // statement is the local captured by this anonymous class.
                        query.close();
                        statement.release();
                    }
                } finally {
                    DashboardCardDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    // Reads one care card without its groups. The query is the same IS-based lookup as in
    // getCareCardWithGroups, but it runs without a transaction because it reads one table.
    @Override
    public Object getCareCard(String str, Continuation<? super CareCard> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM CareCards WHERE id IS ? LIMIT 1", 1);
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new CareCardCallable(statement), continuation);
    }

    // Transactional because ExpandableCardsWithDetailsCallable reads the cards and their place
    // details in one transaction.
    @Override
    public Object getExpandableCardsWithDetails(Continuation<? super ExpandableCardWithDetails[]> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ExpandableWaitTimeCards", 0);
        return CoroutinesRoom.execute(this.__db, true, DBUtil.createCancellationSignal(), new ExpandableCardsWithDetailsCallable(statement), continuation);
    }

    // Appends to each list in arrayMap the EHRCardLink rows whose cardId equals that list's key.
    // It returns nothing: results exist only as additions to lists the caller already holds. An
    // empty map returns at once without a query.
    public final void __fetchRelationshipEhrCardLinks(ArrayMap<String, ArrayList<EHRCardLink>> arrayMap) {
        Set<String> keySet = arrayMap.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // With 2000 keys, the loop below sends three batches of 999, 999 and 2 keys, each within
        // 999 bound parameters, SQLite's long-standing default limit. Each batch map holds the
        // same list objects as arrayMap, so links added while handling a batch land in the
        // caller's lists. The recursive calls see at most 999 keys and take the single-query path.
        if (arrayMap.size() > 999) {
            // Query the keys in batches of 999.
            ArrayMap<String, ArrayList<EHRCardLink>> batch = new ArrayMap<>(999);
            int size = arrayMap.size();
            int i = 0;
            int batchSize = 0;
            while (i < size) {
                batch.put(arrayMap.keyAt(i), arrayMap.valueAt(i));
                i++;
                batchSize++;
                if (batchSize == 999) {
                    __fetchRelationshipEhrCardLinks(batch);
                    batch = new ArrayMap<>(999);
                    batchSize = 0;
                }
            }
            // Sends the last partial batch, for example the final 2 keys out of 2000. A key count
            // that is an exact multiple of 999 leaves nothing over, so no extra call is made.
            if (batchSize > 0) {
                __fetchRelationshipEhrCardLinks(batch);
            }
            return;
        }
        // Builds one IN list with a placeholder per key. For keys a, b and c, the clause ends in
        // IN (?,?,?), and the query is acquired with three arguments.
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT `cardId`,`title`,`actionUrl`,`iconUrl`,`iconTint`,`id` FROM `EHRCardLinks` WHERE `cardId` IN (");
        int size2 = keySet.size();
        StringUtil.appendPlaceholders(newStringBuilder, size2);
        newStringBuilder.append(")");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size2 + 0);
        int argIndex = 1;
        // Binds the keys in the same iteration order the placeholders were counted from. A null
        // key is bound as NULL, and because an IN comparison with NULL is never true, it matches
        // no row.
        for (String str : keySet) {
            if (str == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, str);
            }
            argIndex++;
        }
        // Runs inside the caller's transaction, since each caller invokes this helper between
        // beginTransaction and endTransaction.
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            // If the result has no cardId column, the method returns without adding anything and
            // leaves every list empty; the finally block still closes the cursor.
            int columnIndex = CursorUtil.getColumnIndex(query, "cardId");
            if (columnIndex == -1) {
                return;
            }
            while (query.moveToNext()) {
                // The row's cardId picks its target list. A cardId with no matching key is
                // skipped.
                ArrayList<EHRCardLink> links = arrayMap.get(query.getString(columnIndex));
                if (links != null) {
                    // Reads positions 0 to 4, which works only because the SELECT above lists
                    // cardId, title, actionUrl, iconUrl and iconTint in that order. The id at
                    // position 5 is applied through setId because the constructor does not take
                    // it.
                    EHRCardLink link = new EHRCardLink(query.isNull(0) ? null : query.getString(0), query.isNull(1) ? null : query.getString(1), query.isNull(2) ? null : query.getString(2), query.isNull(3) ? null : query.getString(3), query.isNull(4) ? null : Integer.valueOf(query.getInt(4)));
                    link.setId(query.getInt(5));
                    links.add(link);
                }
            }
        } finally {
            query.close();
        }
    }

    // Appends to each list in arrayMap the CareGroup rows whose cardId equals that key. It uses
    // the same empty check, 999-key batching and single IN query as the EHR link fetch.
    public final void __fetchRelationshipCareGroups(ArrayMap<String, ArrayList<CareGroup>> arrayMap) {
        Set<String> keySet = arrayMap.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // Batches share list objects with arrayMap, so groups added for any batch reach the
        // caller; for example, 1000 keys run as one batch of 999 and one of 1.
        if (arrayMap.size() > 999) {
            // Query the keys in batches of 999.
            ArrayMap<String, ArrayList<CareGroup>> batch = new ArrayMap<>(999);
            int size = arrayMap.size();
            int i = 0;
            int batchSize = 0;
            while (i < size) {
                batch.put(arrayMap.keyAt(i), arrayMap.valueAt(i));
                i++;
                batchSize++;
                if (batchSize == 999) {
                    __fetchRelationshipCareGroups(batch);
                    batch = new ArrayMap<>(999);
                    batchSize = 0;
                }
            }
            if (batchSize > 0) {
                __fetchRelationshipCareGroups(batch);
            }
            return;
        }
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        // The column order in this SELECT fixes the positions 0 to 6 read below, ending with id at
        // position 6.
        newStringBuilder.append("SELECT `cardId`,`title`,`textColor`,`iconImageUrl`,`iconTintColor`,`placeIds`,`id` FROM `CareGroups` WHERE `cardId` IN (");
        int size2 = keySet.size();
        StringUtil.appendPlaceholders(newStringBuilder, size2);
        newStringBuilder.append(")");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size2 + 0);
        int argIndex = 1;
        for (String str : keySet) {
            if (str == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, str);
            }
            argIndex++;
        }
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            // A result without a cardId column returns early and leaves the lists empty.
            int columnIndex = CursorUtil.getColumnIndex(query, "cardId");
            if (columnIndex == -1) {
                return;
            }
            while (query.moveToNext()) {
                ArrayList<CareGroup> groups = arrayMap.get(query.getString(columnIndex));
                if (groups != null) {
                    String cardId = query.isNull(0) ? null : query.getString(0);
                    String title = query.isNull(1) ? null : query.getString(1);
                    int textColor = query.getInt(2);
                    String iconImageUrl = query.isNull(3) ? null : query.getString(3);
                    Integer iconTintColor = query.isNull(4) ? null : Integer.valueOf(query.getInt(4));
                    String placeIds = query.isNull(5) ? null : query.getString(5);
                    // The placeIds text goes back through the same converter object that formatted
                    // it on insert. A NULL column reaches parseIntList as null.
                    List<Integer> placeIdList = this.__stringConverters.parseIntList(placeIds);
                    CareGroup group = new CareGroup(cardId, title, textColor, iconImageUrl, iconTintColor, placeIdList);
                    // id is set after construction because the constructor takes only the six
                    // other fields.
                    group.setId(query.getInt(6));
                    groups.add(group);
                }
            }
        } finally {
            query.close();
        }
    }

    // Appends to each list in arrayMap the ExpandableCardPlaceDetail rows whose cardId matches its
    // key. It uses the same empty check, batching and single IN query as the other two fetch
    // helpers.
    public final void __fetchRelationshipExpandableCardPlaceDetails(ArrayMap<String, ArrayList<ExpandableCardPlaceDetail>> arrayMap) {
        Set<String> keySet = arrayMap.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // As in the other helpers, batch maps reuse arrayMap's lists, so details found for a batch
        // reach the caller.
        if (arrayMap.size() > 999) {
            // Query the keys in batches of 999.
            ArrayMap<String, ArrayList<ExpandableCardPlaceDetail>> batch = new ArrayMap<>(999);
            int size = arrayMap.size();
            int i = 0;
            int batchSize = 0;
            while (i < size) {
                batch.put(arrayMap.keyAt(i), arrayMap.valueAt(i));
                i++;
                batchSize++;
                if (batchSize == 999) {
                    __fetchRelationshipExpandableCardPlaceDetails(batch);
                    batch = new ArrayMap<>(999);
                    batchSize = 0;
                }
            }
            if (batchSize > 0) {
                __fetchRelationshipExpandableCardPlaceDetails(batch);
            }
            return;
        }
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        // Selects cardId, destId, label and waitFeedId in the order the constructor below reads
        // them, by positions 0 to 3.
        newStringBuilder.append("SELECT `cardId`,`destId`,`label`,`waitFeedId` FROM `ExpandableWaitTimeCardDetail` WHERE `cardId` IN (");
        int size2 = keySet.size();
        StringUtil.appendPlaceholders(newStringBuilder, size2);
        newStringBuilder.append(")");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size2 + 0);
        int argIndex = 1;
        for (String str : keySet) {
            if (str == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, str);
            }
            argIndex++;
        }
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndex(query, "cardId");
            if (columnIndex == -1) {
                return;
            }
            while (query.moveToNext()) {
                ArrayList<ExpandableCardPlaceDetail> details = arrayMap.get(query.getString(columnIndex));
                if (details != null) {
                    // destId and waitFeedId are read with getInt and passed as plain ints. cardId
                    // and label become null when their columns are NULL.
                    details.add(new ExpandableCardPlaceDetail(query.isNull(0) ? null : query.getString(0), query.getInt(1), query.isNull(2) ? null : query.getString(2), query.getInt(3)));
                }
            }
        } finally {
            query.close();
        }
    }

    // Stores an AlignmentType by its constant name; for example, CENTER becomes the text CENTER.
    // null maps to null, which the adapters never pass because they check for null first. Any
    // constant other than CENTER and LEFT throws IllegalArgumentException.
    public final String alignTypeToStringString(AlignmentType alignmentType) {
        if (alignmentType == null) {
            return null;
        }
        switch (alignmentType) {
            case CENTER:
                return "CENTER";
            case LEFT:
                return "LEFT";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + alignmentType);
        }
    }

    // The inverse of alignTypeToStringString: the exact, case-sensitive texts LEFT and CENTER map
    // back to their constants, and null maps to null. Anything else, such as left in lower case,
    // throws IllegalArgumentException, which aborts the read that called it.
    public final AlignmentType stringToAlignTypeString(String str) {
        if (str == null) {
            return null;
        }
        switch (str) {
            case "LEFT":
                return AlignmentType.LEFT;
            case "CENTER":
                return AlignmentType.CENTER;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + str);
        }
    }

    // Stores a CardHeight by its constant name; for example, LARGE becomes the text LARGE. null
    // maps to null, and any constant other than SMALL, MEDIUM and LARGE throws.
    public final String cardHeightToString(CardHeight cardHeight) {
        if (cardHeight == null) {
            return null;
        }
        switch (cardHeight) {
            case SMALL:
                return "SMALL";
            case MEDIUM:
                return "MEDIUM";
            case LARGE:
                return "LARGE";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + cardHeight);
        }
    }

    // Reads back the names written by cardHeightToString; for example, the text SMALL gives
    // CardHeight.SMALL. Matching is exact and case-sensitive. null gives null, and any other text
    // throws IllegalArgumentException, which the readers here do not catch.
    public final CardHeight stringToCardHeight(String str) {
        if (str == null) {
            return null;
        }
        switch (str) {
            case "MEDIUM":
                return CardHeight.MEDIUM;
            case "LARGE":
                return CardHeight.LARGE;
            case "SMALL":
                return CardHeight.SMALL;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + str);
        }
    }
}
