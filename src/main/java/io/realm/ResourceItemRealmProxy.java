/*
 * Backs the ResourceItem model with one row of class_ResourceItem: accessors read and write that
 * row's columns instead of Java fields, and static helpers create, check, fill and copy the table.
 * Column positions live in ResourceItemColumnInfo, resolved by name and handed to each new proxy
 * through BaseRealm's thread-local object context, which callers set just before construction and
 * clear right after. Data enters from JSON objects and streams, object copies and bulk native
 * inserts, and leaves through createDetachedCopy. Linked ImageItem and PayInfoItem objects go to
 * their own proxy classes with a shared identity cache, so a source object reached twice maps to
 * one row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.LorreLio.potobase.postcard2.model.ImageItem;
import com.LorreLio.potobase.postcard2.model.PayInfoItem;
import com.LorreLio.potobase.shop.model.ResourceItem;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one row of class_ResourceItem and keeps no field values of its own: it
 * holds only the shared column positions, a per-object ProxyState with its Realm and row, and two
 * list wrappers that are built on first use.
 */
public class ResourceItemRealmProxy extends ResourceItem
        implements ResourceItemRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the table position of each of the 21 columns. Positions are resolved by column name,
     * so they stay right even when a file's column order differs from the order initTable creates.
     * One instance can serve every proxy of this class, since nothing in it is per row.
     */
    static final class ResourceItemColumnInfo extends ColumnInfo implements Cloneable {
        /**
         * Each index is a column position in class_ResourceItem. The map built below is keyed by
         * the stored column names, so iapItemIdIndex is found under IAPItemId and
         * iapPriceFloatIndex under IAPPriceFloat, not under the Java-style spelling of the field.
         */
        public long idIndex;
        public long iapItemIdIndex;
        public long iapPriceFloatIndex;
        public long binaryDataIndex;
        public long bundleIdIndex;
        public long colorfulIndex;
        public long detailDescriptionIndex;
        public long detailmagesIndex;
        public long displayNameIndex;
        public long iconIndex;
        public long iconValueIndex;
        public long isNewIndex;
        public long isVipIndex;
        public long mainCoverIndex;
        public long payInfoIndex;
        public long payitemsIndex;
        public long previewBackgroundColorIndex;
        public long typeIndex;
        public long verIndex;
        public long unlockTypeIndex;
        public long absolutePathIndex;

        /**
         * Resolves all 21 columns when the object is built, so the accessors never search by name.
         * Both the typed fields and the name map are filled from the same lookups, which keeps
         * them in step.
         */
        ResourceItemColumnInfo(String path, Table table) {
            // Initial capacity 21 matches the number of entries put below; the keys are stored
            // column names.
            final Map<String, Long> indices = new HashMap<String, Long>(21);
            // Each lookup is given the Realm file path and the class name along with the stored
            // column name; the result goes to the typed field read by the accessors and then into
            // the name map.
            this.idIndex = getValidColumnIndex(path, table, "ResourceItem", "id");
            indices.put("id", this.idIndex);
            this.iapItemIdIndex = getValidColumnIndex(path, table, "ResourceItem", "IAPItemId");
            indices.put("IAPItemId", this.iapItemIdIndex);
            this.iapPriceFloatIndex = getValidColumnIndex(path, table, "ResourceItem", "IAPPriceFloat");
            indices.put("IAPPriceFloat", this.iapPriceFloatIndex);
            this.binaryDataIndex = getValidColumnIndex(path, table, "ResourceItem", "binaryData");
            indices.put("binaryData", this.binaryDataIndex);
            this.bundleIdIndex = getValidColumnIndex(path, table, "ResourceItem", "bundleId");
            indices.put("bundleId", this.bundleIdIndex);
            this.colorfulIndex = getValidColumnIndex(path, table, "ResourceItem", "colorful");
            indices.put("colorful", this.colorfulIndex);
            this.detailDescriptionIndex = getValidColumnIndex(path, table, "ResourceItem", "detailDescription");
            indices.put("detailDescription", this.detailDescriptionIndex);
            // detailmages and payInfo are link-list columns and mainCover a single link column;
            // their positions are looked up exactly like plain columns, while their link targets
            // are checked separately in validateTable.
            this.detailmagesIndex = getValidColumnIndex(path, table, "ResourceItem", "detailmages");
            indices.put("detailmages", this.detailmagesIndex);
            this.displayNameIndex = getValidColumnIndex(path, table, "ResourceItem", "displayName");
            indices.put("displayName", this.displayNameIndex);
            this.iconIndex = getValidColumnIndex(path, table, "ResourceItem", "icon");
            indices.put("icon", this.iconIndex);
            this.iconValueIndex = getValidColumnIndex(path, table, "ResourceItem", "iconValue");
            indices.put("iconValue", this.iconValueIndex);
            this.isNewIndex = getValidColumnIndex(path, table, "ResourceItem", "isNew");
            indices.put("isNew", this.isNewIndex);
            this.isVipIndex = getValidColumnIndex(path, table, "ResourceItem", "isVip");
            indices.put("isVip", this.isVipIndex);
            this.mainCoverIndex = getValidColumnIndex(path, table, "ResourceItem", "mainCover");
            indices.put("mainCover", this.mainCoverIndex);
            this.payInfoIndex = getValidColumnIndex(path, table, "ResourceItem", "payInfo");
            indices.put("payInfo", this.payInfoIndex);
            this.payitemsIndex = getValidColumnIndex(path, table, "ResourceItem", "payitems");
            indices.put("payitems", this.payitemsIndex);
            this.previewBackgroundColorIndex = getValidColumnIndex(path, table, "ResourceItem", "previewBackgroundColor");
            indices.put("previewBackgroundColor", this.previewBackgroundColorIndex);
            this.typeIndex = getValidColumnIndex(path, table, "ResourceItem", "type");
            indices.put("type", this.typeIndex);
            this.verIndex = getValidColumnIndex(path, table, "ResourceItem", "ver");
            indices.put("ver", this.verIndex);
            this.unlockTypeIndex = getValidColumnIndex(path, table, "ResourceItem", "unlockType");
            indices.put("unlockType", this.unlockTypeIndex);
            this.absolutePathIndex = getValidColumnIndex(path, table, "ResourceItem", "absolutePath");
            indices.put("absolutePath", this.absolutePathIndex);

            // Publishes the name-to-index map through the base class, so code that looks a field
            // up by name gets the same positions as the typed fields above.
            setIndicesMap(indices);
        }

        /**
         * Overwrites every index in place from another instance, so proxies already holding this
         * object pick up new positions without being rebuilt. The cast throws ClassCastException
         * if otherInfo is some other ColumnInfo subclass, so both sides must belong to
         * ResourceItem.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo otherInfo) {
            final ResourceItemRealmProxy.ResourceItemColumnInfo src = (ResourceItemRealmProxy.ResourceItemColumnInfo) otherInfo;
            this.idIndex = src.idIndex;
            this.iapItemIdIndex = src.iapItemIdIndex;
            this.iapPriceFloatIndex = src.iapPriceFloatIndex;
            this.binaryDataIndex = src.binaryDataIndex;
            this.bundleIdIndex = src.bundleIdIndex;
            this.colorfulIndex = src.colorfulIndex;
            this.detailDescriptionIndex = src.detailDescriptionIndex;
            this.detailmagesIndex = src.detailmagesIndex;
            this.displayNameIndex = src.displayNameIndex;
            this.iconIndex = src.iconIndex;
            this.iconValueIndex = src.iconValueIndex;
            this.isNewIndex = src.isNewIndex;
            this.isVipIndex = src.isVipIndex;
            this.mainCoverIndex = src.mainCoverIndex;
            this.payInfoIndex = src.payInfoIndex;
            this.payitemsIndex = src.payitemsIndex;
            this.previewBackgroundColorIndex = src.previewBackgroundColorIndex;
            this.typeIndex = src.typeIndex;
            this.verIndex = src.verIndex;
            this.unlockTypeIndex = src.unlockTypeIndex;
            this.absolutePathIndex = src.absolutePathIndex;

            // The name map is taken from the source too; copying only the typed fields would leave
            // lookups by name pointing at the old positions.
            setIndicesMap(src.getIndicesMap());
        }

        /**
         * Shallow copy through Object.clone; each long index is copied by value, so changing an
         * index in the copy does not touch the original.
         */
        @Override
        public final ResourceItemRealmProxy.ResourceItemColumnInfo clone() {
            // CloneNotSupportedException cannot occur while this class implements Cloneable, so it
            // is rethrown as an AssertionError rather than declared.
            try { return (ResourceItemRealmProxy.ResourceItemColumnInfo) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * Stored column names in schema order, wrapped as unmodifiable in the static block so callers
     * of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Shared column positions for this class, taken from the thread's object context by
     * injectObjectContext; every getter and setter indexes the row through it.
     */
    private ResourceItemRealmProxy.ResourceItemColumnInfo columnInfo;
    /**
     * Links this object to its Realm, row, default-value policy and excluded fields. It is filled
     * lazily, which is why each accessor tests it for null before its first use.
     */
    private ProxyState<ResourceItem> proxyState;
    /**
     * Wrapper over the row's detailmages link list, built by the first realmGet$detailmages call
     * and returned by every later one; it wraps the LinkView of the row rather than a copied list.
     */
    private RealmList<ImageItem> detailmagesRealmList;
    /**
     * Same caching for the payInfo link list, built by the first realmGet$payInfo call.
     */
    private RealmList<PayInfoItem> payInfoRealmList;

    static {
        // The order follows the column order initTable creates and uses the stored names,
        // including the upper-case IAPItemId and IAPPriceFloat.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("IAPItemId");
        fieldNames.add("IAPPriceFloat");
        fieldNames.add("binaryData");
        fieldNames.add("bundleId");
        fieldNames.add("colorful");
        fieldNames.add("detailDescription");
        fieldNames.add("detailmages");
        fieldNames.add("displayName");
        fieldNames.add("icon");
        fieldNames.add("iconValue");
        fieldNames.add("isNew");
        fieldNames.add("isVip");
        fieldNames.add("mainCover");
        fieldNames.add("payInfo");
        fieldNames.add("payitems");
        fieldNames.add("previewBackgroundColor");
        fieldNames.add("type");
        fieldNames.add("ver");
        fieldNames.add("unlockType");
        fieldNames.add("absolutePath");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * A proxy can be built only while BaseRealm.objectContext holds a Realm, a row and
     * ResourceItem column info; copyOrUpdate and createOrUpdateUsingJsonObject set that context
     * right before new and clear it in a finally block.
     */
    ResourceItemRealmProxy() {
        // Setter calls made from the superclass constructor run before this body and may already
        // have injected the context, so it is loaded here only if still missing.
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction window: from here on setters write straight to the row and ignore
        // acceptDefaultValue, and realmSet$id throws instead of silently returning.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the current thread context into this proxy. It must run while that context is set;
     * since the references are copied out, the caller may clear the context as soon as the
     * constructor returns.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.objectContext.get();
        // The cast assumes the context was prepared with ResourceItemColumnInfo; a context filled
        // for another model class would fail here with ClassCastException.
        this.columnInfo = (ResourceItemRealmProxy.ResourceItemColumnInfo) threadContext.getColumnInfo();
        this.proxyState = new ProxyState<>(ResourceItem.class, this);
        proxyState.setRealm$realm(threadContext.getRealm());
        proxyState.setRow$realm(threadContext.getRow());
        // acceptDefaultValue decides whether setter calls made during construction reach the row;
        // excludeFields lists link fields whose construction-time writes are dropped so a later
        // step can fill them.
        proxyState.setAcceptDefaultValue$realm(threadContext.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(threadContext.getExcludeFields());
    }

    /**
     * Reads the primary key. The row stores 64-bit integers, so the cast keeps only the low 32
     * bits: a stored 4294967297 would read back as 1. Values written through this class come from
     * an int and fit.
     */
    @Override
    public  int realmGet$id() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // checkIfValid throws when the Realm instance behind this proxy can no longer be used, so
        // a stale proxy fails here before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * The primary key is set only when the row is created, by createObjectInternal or
     * addEmptyRowWithPrimaryKey. A call during construction returns without effect; any later call
     * throws RealmException, even with the current value.
     */
    @Override
    public  void realmSet$id(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs before the throw, so a proxy of a closed or unusable Realm
        // reports that problem instead of the primary-key error.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Returns null when the cell is null, since IAPItemId is stored in a nullable string column.
     */
    @Override
    public  String realmGet$IAPItemId() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.iapItemIdIndex);
    }

    /**
     * Construction-time calls follow the context: without acceptDefaultValue the value is dropped,
     * so model field defaults cannot overwrite the row; with it, the value is written through the
     * table with the trailing flag true. Afterwards the value goes through the row after a
     * validity check.
     */
    @Override
    public  void realmSet$IAPItemId(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Under construction the row may still be in the middle of being filled, so the write goes
        // through the table by row index and returns before the validity check below.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null is written with setNull and any other value with setString, so an empty string
            // and null stay distinct in the column.
            if (value == null) {
                row.getTable().setNull(columnInfo.iapItemIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.iapItemIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Ordinary writes first confirm the Realm is still usable.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.iapItemIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.iapItemIdIndex, value);
        }
    }

    /**
     * IAPPriceFloat sits in a required FLOAT column, so there is no null case on read.
     */
    @Override
    public  float realmGet$IAPPriceFloat() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.iapPriceFloatIndex);
    }

    /**
     * Same construction rules as the string setters, but with no null branch: a primitive float
     * cannot be null and the column is not nullable.
     */
    @Override
    public  void realmSet$IAPPriceFloat(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The table-level write passes true as its trailing flag, the same form every setter
            // uses inside the construction window.
            row.getTable().setFloat(columnInfo.iapPriceFloatIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.iapPriceFloatIndex, value);
    }

    /**
     * binaryData is kept in a nullable STRING column, not a binary one, so the value comes back as
     * text exactly as it was written.
     */
    @Override
    public  String realmGet$binaryData() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.binaryDataIndex);
    }

    /**
     * Follows the common string pattern: dropped during construction without acceptDefaultValue,
     * written through the table with the trailing flag true when allowed, and written through the
     * row after a validity check once construction is over.
     */
    @Override
    public  void realmSet$binaryData(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null clears the cell; any other value, including an empty string, is stored as text.
            if (value == null) {
                row.getTable().setNull(columnInfo.binaryDataIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.binaryDataIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.binaryDataIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.binaryDataIndex, value);
        }
    }

    /**
     * bundleId is a nullable string column; a null cell reads back as null, not as an empty
     * string.
     */
    @Override
    public  String realmGet$bundleId() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bundleIdIndex);
    }

    /**
     * Same steps as the other string setters, writing to columnInfo.bundleIdIndex.
     */
    @Override
    public  void realmSet$bundleId(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bundleIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.bundleIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // After construction null goes through setNull, which the nullable column accepts.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bundleIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.bundleIdIndex, value);
        }
    }

    /**
     * colorful is an INTEGER column read as long and narrowed to int; values written by
     * realmSet$colorful come from an int and so always fit.
     */
    @Override
    public  int realmGet$colorful() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.colorfulIndex);
    }

    /**
     * The int is widened to long by setLong; as a required column it has no null path.
     */
    @Override
    public  void realmSet$colorful(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Inside the construction window the value reaches the row only when
            // acceptDefaultValue was set by the creator.
            row.getTable().setLong(columnInfo.colorfulIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.colorfulIndex, value);
    }

    /**
     * detailDescription is read as stored from its nullable string column.
     */
    @Override
    public  String realmGet$detailDescription() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.detailDescriptionIndex);
    }

    /**
     * Same steps as the other string setters; only the column index differs, so any change to the
     * shared pattern has to be repeated in each of them.
     */
    @Override
    public  void realmSet$detailDescription(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.detailDescriptionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.detailDescriptionIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.detailDescriptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.detailDescriptionIndex, value);
        }
    }

    /**
     * For a managed object this never returns null: the first call wraps the row's link list in a
     * RealmList bound to this Realm, and later calls return that same wrapper, so adding to or
     * clearing it changes the row.
     */
    @Override
    public  RealmList<ImageItem> realmGet$detailmages() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // The validity check runs on every call, including those served from the cached wrapper.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (detailmagesRealmList != null) {
            return detailmagesRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.detailmagesIndex);
            detailmagesRealmList = new RealmList<>(ImageItem.class, linkView, proxyState.getRealm$realm());
            return detailmagesRealmList;
        }
    }

    /**
     * Replaces the whole detailmages link list. During construction it honours acceptDefaultValue
     * and excludeFields and copies unmanaged elements into the Realm; unlike the scalar setters it
     * does not return there, but falls through to the link writing below.
     */
    @Override
    public  void realmSet$detailmages(RealmList<ImageItem> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject lists detailmages here when its JSON carries that key,
            // because it fills the list itself once construction is over.
            if (proxyState.getExcludeFields$realm().contains("detailmages")) {
                return;
            }
            // Only an unmanaged list needs the copy pass; a managed list already holds rows and
            // goes straight to the checks below. Null elements and elements that are already
            // managed are kept as they are.
            if (value != null && !value.isManaged()) {
                // The cast assumes a typed Realm; copyToRealm returns the managed copy that is
                // added to the new list, while the caller's list and objects stay unmanaged.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ImageItem> original = value;
                value = new RealmList<>();
                for (ImageItem item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached both after construction and after the construction-time copy pass above.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.detailmagesIndex);
        // Links are cleared before the null test, so passing null empties the stored list instead
        // of leaving it unchanged.
        links.clear();
        if (value == null) {
            return;
        }
        // Each element must be a valid managed object of this very Realm instance; the check
        // compares instances, not file paths. An element that fails throws once the earlier
        // elements have already been linked.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Links are stored as row indices of the target table, appended in list order, so
            // repeated elements become repeated links.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * displayName is read from its nullable string column.
     */
    @Override
    public  String realmGet$displayName() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.displayNameIndex);
    }

    /**
     * Standard string setter for displayName: the construction-time write depends on
     * acceptDefaultValue, and later writes check validity first.
     */
    @Override
    public  void realmSet$displayName(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null and non-null values take separate table calls, as in the other string setters.
            if (value == null) {
                row.getTable().setNull(columnInfo.displayNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.displayNameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.displayNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.displayNameIndex, value);
        }
    }

    /**
     * icon is read as stored; a null cell gives null.
     */
    @Override
    public  String realmGet$icon() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.iconIndex);
    }

    /**
     * Same steps as the other string setters, writing to columnInfo.iconIndex.
     */
    @Override
    public  void realmSet$icon(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The construction-time branch writes through the table with the trailing flag true
            // and returns without the validity check.
            if (value == null) {
                row.getTable().setNull(columnInfo.iconIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.iconIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.iconIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.iconIndex, value);
        }
    }

    /**
     * iconValue has its own nullable string column, separate from icon.
     */
    @Override
    public  String realmGet$iconValue() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.iconValueIndex);
    }

    /**
     * Same steps as the other string setters, writing to columnInfo.iconValueIndex.
     */
    @Override
    public  void realmSet$iconValue(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.iconValueIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.iconValueIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // After construction null goes to setNull and any other value to setString.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.iconValueIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.iconValueIndex, value);
        }
    }

    /**
     * isNew is kept as an int in a required INTEGER column rather than as a boolean, so any int
     * value, not only 0 and 1, is stored and read back unchanged.
     */
    @Override
    public  int realmGet$isNew() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.isNewIndex);
    }

    /**
     * Same construction rules as the other int setters: dropped without acceptDefaultValue,
     * otherwise written through the table with the trailing flag true.
     */
    @Override
    public  void realmSet$isNew(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.isNewIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.isNewIndex, value);
    }

    /**
     * isVip, like isNew, is a required INTEGER column read back through the long-to-int narrowing.
     */
    @Override
    public  int realmGet$isVip() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.isVipIndex);
    }

    /**
     * No null branch: both the Java field and the column are non-nullable.
     */
    @Override
    public  void realmSet$isVip(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.isVipIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.isVipIndex, value);
    }

    /**
     * A null link yields null. Otherwise the target row index is read and Realm.get builds an
     * ImageItem for that row with no excluded fields; nothing is cached here, unlike the two list
     * wrappers.
     */
    @Override
    public  ImageItem realmGet$mainCover() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.mainCoverIndex)) {
            return null;
        }
        return (ImageItem) proxyState.getRealm$realm().get(ImageItem.class, proxyState.getRow$realm().getLink(columnInfo.mainCoverIndex), false, Collections.<String>emptyList());
    }

    /**
     * Sets or clears the single mainCover link. During construction an unmanaged ImageItem is
     * first copied into this Realm so the link has a row to point at; after construction only
     * managed objects of this same Realm instance are accepted.
     */
    @Override
    public  void realmSet$mainCover(ImageItem value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Skipped when createOrUpdateUsingJsonObject listed mainCover, because it writes that
            // link from the JSON after construction.
            if (proxyState.getExcludeFields$realm().contains("mainCover")) {
                return;
            }
            // copyToRealm returns the managed copy, which replaces value here; the caller's object
            // itself stays unmanaged.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            // Inside the construction window null clears the link with nullifyLink on the row.
            if (value == null) {
                row.nullifyLink(columnInfo.mainCoverIndex);
            } else {
                // The freshly copied value passes these checks; they matter for a value that was
                // already managed when passed in.
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                // The link is stored as the target's row index and written through the table with
                // the trailing flag true.
                row.getTable().setLink(columnInfo.mainCoverIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // After construction null removes the link with nullifyLink; the linked ImageItem row
        // itself stays in the table.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.mainCoverIndex);
        } else {
            // An unmanaged ImageItem is rejected here instead of copied, so callers such as copy
            // and update pass the managed result of ImageItemRealmProxy.copyOrUpdate.
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // Realm instances are compared by identity, so an object from another instance of the
            // same file is rejected too.
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.mainCoverIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same caching as realmGet$detailmages, for the payInfo list of PayInfoItem rows.
     */
    @Override
    public  RealmList<PayInfoItem> realmGet$payInfo() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (payInfoRealmList != null) {
            return payInfoRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.payInfoIndex);
            payInfoRealmList = new RealmList<>(PayInfoItem.class, linkView, proxyState.getRealm$realm());
            return payInfoRealmList;
        }
    }

    /**
     * Mirrors realmSet$detailmages for PayInfoItem: construction gates, copying of unmanaged
     * elements, then clearing and relinking every element.
     */
    @Override
    public  void realmSet$payInfo(RealmList<PayInfoItem> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Skipped when the JSON path listed payInfo, since that path fills the list itself
            // after construction.
            if (proxyState.getExcludeFields$realm().contains("payInfo")) {
                return;
            }
            // A managed list is used as is; an unmanaged one is rebuilt with each unmanaged
            // element replaced by its managed copy.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<PayInfoItem> original = value;
                value = new RealmList<>();
                for (PayInfoItem item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.payInfoIndex);
        // Clearing comes before the null test, so null leaves an empty list.
        links.clear();
        if (value == null) {
            return;
        }
        // Each element is checked for being valid, managed and owned by this Realm instance, then
        // linked by row index in list order.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * payitems is a plain nullable string column, separate from the payInfo link list.
     */
    @Override
    public  String realmGet$payitems() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.payitemsIndex);
    }

    /**
     * Same steps as the other string setters, writing to columnInfo.payitemsIndex.
     */
    @Override
    public  void realmSet$payitems(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.payitemsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.payitemsIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.payitemsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.payitemsIndex, value);
        }
    }

    /**
     * previewBackgroundColor is kept as text exactly as written; no colour parsing happens here.
     */
    @Override
    public  String realmGet$previewBackgroundColor() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.previewBackgroundColorIndex);
    }

    /**
     * Same steps as the other string setters, writing to columnInfo.previewBackgroundColorIndex.
     */
    @Override
    public  void realmSet$previewBackgroundColor(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.previewBackgroundColorIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.previewBackgroundColorIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.previewBackgroundColorIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.previewBackgroundColorIndex, value);
        }
    }

    /**
     * type is a nullable string column read as stored.
     */
    @Override
    public  String realmGet$type() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeIndex);
    }

    /**
     * Same steps as the other string setters, writing to columnInfo.typeIndex.
     */
    @Override
    public  void realmSet$type(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.typeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.typeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.typeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.typeIndex, value);
        }
    }

    /**
     * ver is a required INTEGER column narrowed to int on read.
     */
    @Override
    public  int realmGet$ver() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.verIndex);
    }

    /**
     * Same construction rules as the other int setters; outside construction the value is written
     * after a validity check.
     */
    @Override
    public  void realmSet$ver(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.verIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.verIndex, value);
    }

    /**
     * unlockType is a required integer column read through the same long-to-int narrowing as the
     * other int fields.
     */
    @Override
    public  int realmGet$unlockType() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.unlockTypeIndex);
    }

    /**
     * Same steps as the other int setters, writing to columnInfo.unlockTypeIndex.
     */
    @Override
    public  void realmSet$unlockType(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.unlockTypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.unlockTypeIndex, value);
    }

    /**
     * absolutePath is read from its nullable string column; no path handling happens here.
     */
    @Override
    public  String realmGet$absolutePath() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.absolutePathIndex);
    }

    /**
     * Same steps as the other string setters, writing to columnInfo.absolutePathIndex.
     */
    @Override
    public  void realmSet$absolutePath(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.absolutePathIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.absolutePathIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.absolutePathIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.absolutePathIndex, value);
        }
    }

    /**
     * Adds the ResourceItem class to the schema when it is absent and returns it; when a class of
     * that name exists, it is returned without checking its properties. A link property needs its
     * target class first, so ImageItem and PayInfoItem are created on demand just before the
     * properties that point at them.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        final RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("ResourceItem")) {
            realmObjectSchema = realmSchema.create("ResourceItem");
            // id is the only property marked primary key, indexed and required; strings are added
            // as optional and primitives as required, matching the nullable flags initTable uses.
            realmObjectSchema.add(new Property("id", RealmFieldType.INTEGER, Property.PRIMARY_KEY, Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("IAPItemId", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("IAPPriceFloat", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("binaryData", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("bundleId", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("colorful", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("detailDescription", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            // ImageItem must exist before detailmages can refer to it; its own proxy class builds
            // that schema.
            if (!realmSchema.contains("ImageItem")) {
                ImageItemRealmProxy.createRealmObjectSchema(realmSchema);
            }
            // List and object properties take the target class instead of key, index and required
            // flags.
            realmObjectSchema.add(new Property("detailmages", RealmFieldType.LIST, realmSchema.get("ImageItem")));
            realmObjectSchema.add(new Property("displayName", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("icon", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("iconValue", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("isNew", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("isVip", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            // By now ImageItem exists from the block before detailmages, so this check finds it
            // and nothing is created a second time.
            if (!realmSchema.contains("ImageItem")) {
                ImageItemRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("mainCover", RealmFieldType.OBJECT, realmSchema.get("ImageItem")));
            // PayInfoItem is created here if needed, before payInfo refers to it.
            if (!realmSchema.contains("PayInfoItem")) {
                PayInfoItemRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("payInfo", RealmFieldType.LIST, realmSchema.get("PayInfoItem")));
            realmObjectSchema.add(new Property("payitems", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("previewBackgroundColor", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("type", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("ver", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("unlockType", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("absolutePath", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            return realmObjectSchema;
        }
        return realmSchema.get("ResourceItem");
    }

    /**
     * Creates class_ResourceItem with its 21 columns when the file lacks it, and returns the table
     * in either case; an existing table is returned untouched. The boolean passed to addColumn is
     * nullability: true for each string column, false for the int and float ones.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_ResourceItem")) {
            Table table = sharedRealm.getTable("class_ResourceItem");
            // Column creation order sets the positions for new files; ResourceItemColumnInfo finds
            // them by name, so reordering here does not break the accessors.
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.STRING, "IAPItemId", true);
            table.addColumn(RealmFieldType.FLOAT, "IAPPriceFloat", false);
            table.addColumn(RealmFieldType.STRING, "binaryData", true);
            table.addColumn(RealmFieldType.STRING, "bundleId", true);
            table.addColumn(RealmFieldType.INTEGER, "colorful", false);
            table.addColumn(RealmFieldType.STRING, "detailDescription", true);
            // A link column needs its target table, so class_ImageItem is created first when
            // missing.
            if (!sharedRealm.hasTable("class_ImageItem")) {
                ImageItemRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "detailmages", sharedRealm.getTable("class_ImageItem"));
            table.addColumn(RealmFieldType.STRING, "displayName", true);
            table.addColumn(RealmFieldType.STRING, "icon", true);
            table.addColumn(RealmFieldType.STRING, "iconValue", true);
            table.addColumn(RealmFieldType.INTEGER, "isNew", false);
            table.addColumn(RealmFieldType.INTEGER, "isVip", false);
            // class_ImageItem already exists from the step before detailmages, so this check finds
            // it.
            if (!sharedRealm.hasTable("class_ImageItem")) {
                ImageItemRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "mainCover", sharedRealm.getTable("class_ImageItem"));
            // class_PayInfoItem must exist before the payInfo link list can point at it.
            if (!sharedRealm.hasTable("class_PayInfoItem")) {
                PayInfoItemRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "payInfo", sharedRealm.getTable("class_PayInfoItem"));
            table.addColumn(RealmFieldType.STRING, "payitems", true);
            table.addColumn(RealmFieldType.STRING, "previewBackgroundColor", true);
            table.addColumn(RealmFieldType.STRING, "type", true);
            table.addColumn(RealmFieldType.INTEGER, "ver", false);
            table.addColumn(RealmFieldType.INTEGER, "unlockType", false);
            table.addColumn(RealmFieldType.STRING, "absolutePath", true);
            // The search index and primary key are set only after every column exists; the primary
            // key is given by name.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return sharedRealm.getTable("class_ResourceItem");
    }

    /**
     * Checks an existing file against this class and returns the resolved column positions, or
     * throws RealmMigrationNeededException describing the first mismatch. Fields are checked one
     * by one in schema order, so a file with several problems reports only the earliest.
     */
    public static ResourceItemRealmProxy.ResourceItemColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_ResourceItem")) {
            // A missing table means the file predates this class.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'ResourceItem' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_ResourceItem");
        final long columnCount = table.getColumnCount();
        // Exactly 21 columns are expected. Fewer always fail; more fail unless allowExtraColumns
        // is true, in which case a warning is logged and checking goes on. For example 23 columns
        // with the flag set pass this step, while 20 throw whatever the flag.
        if (columnCount != 21) {
            if (columnCount < 21) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 21 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.warn("Field count is more than expected - expected 21 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 21 but was " + columnCount);
            }
        }
        // Name-to-type lookup for the checks below.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is read, by position, so an expected field pushed to position 21 or later by
        // an extra column is still found.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks; the checks below use its positions to test
        // nullability, key and link targets.
        final ResourceItemRealmProxy.ResourceItemColumnInfo columnInfo = new ResourceItemRealmProxy.ResourceItemColumnInfo(sharedRealm.getPath(), table);

        // Each plain field gets up to three checks: present, right type, right nullability.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'id' in existing Realm file.");
        }
        // A nullable id column fails only when it really holds a null, and then with
        // IllegalStateException rather than a migration exception; a nullable id column without
        // nulls passes this check.
        if (table.isColumnNullable(columnInfo.idIndex) && table.findFirstNull(columnInfo.idIndex) != Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'id'. Either maintain the same type for primary key field 'id', or remove the object with null value before migration.");
        }
        // getPrimaryKey returns a column index, compared with the index of the id column.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        // The id column must also carry a search index, matching what initTable adds.
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("IAPItemId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'IAPItemId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("IAPItemId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'IAPItemId' in existing Realm file.");
        }
        // String fields must be stored as nullable columns: the setters write null through
        // setNull, so a non-nullable IAPItemId column is rejected.
        if (!table.isColumnNullable(columnInfo.iapItemIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'IAPItemId' is required. Either set @Required to field 'IAPItemId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("IAPPriceFloat")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'IAPPriceFloat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("IAPPriceFloat") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'IAPPriceFloat' in existing Realm file.");
        }
        // Primitive fields need the opposite: a nullable IAPPriceFloat column is rejected, since a
        // null cell could not be returned as a float.
        if (table.isColumnNullable(columnInfo.iapPriceFloatIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'IAPPriceFloat' does support null values in the existing Realm file. Use corresponding boxed type for field 'IAPPriceFloat' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("binaryData")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'binaryData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("binaryData") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'binaryData' in existing Realm file.");
        }
        // binaryData is checked as a nullable STRING, matching how it is stored.
        if (!table.isColumnNullable(columnInfo.binaryDataIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'binaryData' is required. Either set @Required to field 'binaryData' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("bundleId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bundleId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bundleId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'bundleId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.bundleIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'bundleId' is required. Either set @Required to field 'bundleId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("colorful")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'colorful' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("colorful") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'colorful' in existing Realm file.");
        }
        // colorful, like every int field, must be stored as a non-nullable column.
        if (table.isColumnNullable(columnInfo.colorfulIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'colorful' does support null values in the existing Realm file. Use corresponding boxed type for field 'colorful' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("detailDescription")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'detailDescription' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("detailDescription") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'detailDescription' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.detailDescriptionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'detailDescription' is required. Either set @Required to field 'detailDescription' or migrate using RealmObjectSchema.setNullable().");
        }
        // Link lists are checked by type and by their target table; their missing-field message is
        // shorter than the one for plain columns.
        if (!columnTypes.containsKey("detailmages")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'detailmages'");
        }
        if (columnTypes.get("detailmages") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'ImageItem' for field 'detailmages'");
        }
        // The target table must exist before the link can be compared with it.
        if (!sharedRealm.hasTable("class_ImageItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_ImageItem' for field 'detailmages'");
        }
        Table detailmagesTable = sharedRealm.getTable("class_ImageItem");
        // The column's link target must have the same schema as class_ImageItem, or the list would
        // hand out objects of the wrong shape.
        if (!table.getLinkTarget(columnInfo.detailmagesIndex).hasSameSchema(detailmagesTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'detailmages': '" + table.getLinkTarget(columnInfo.detailmagesIndex).getName() + "' expected - was '" + detailmagesTable.getName() + "'");
        }
        if (!columnTypes.containsKey("displayName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'displayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("displayName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'displayName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.displayNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'displayName' is required. Either set @Required to field 'displayName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("icon")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'icon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("icon") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'icon' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.iconIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'icon' is required. Either set @Required to field 'icon' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("iconValue")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'iconValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("iconValue") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'iconValue' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.iconValueIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'iconValue' is required. Either set @Required to field 'iconValue' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isNew")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isNew' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isNew") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'isNew' in existing Realm file.");
        }
        // isNew and isVip are checked as non-nullable integers, not as booleans.
        if (table.isColumnNullable(columnInfo.isNewIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isNew' does support null values in the existing Realm file. Use corresponding boxed type for field 'isNew' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isVip")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isVip' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isVip") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'isVip' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isVipIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isVip' does support null values in the existing Realm file. Use corresponding boxed type for field 'isVip' or migrate using RealmObjectSchema.setNullable().");
        }
        // mainCover is a single OBJECT link; its target is checked against class_ImageItem the
        // same way as the list.
        if (!columnTypes.containsKey("mainCover")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mainCover' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mainCover") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'ImageItem' for field 'mainCover'");
        }
        if (!sharedRealm.hasTable("class_ImageItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_ImageItem' for field 'mainCover'");
        }
        Table mainCoverTable = sharedRealm.getTable("class_ImageItem");
        if (!table.getLinkTarget(columnInfo.mainCoverIndex).hasSameSchema(mainCoverTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'mainCover': '" + table.getLinkTarget(columnInfo.mainCoverIndex).getName() + "' expected - was '" + mainCoverTable.getName() + "'");
        }
        // payInfo is a LIST whose target is checked against class_PayInfoItem.
        if (!columnTypes.containsKey("payInfo")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'payInfo'");
        }
        if (columnTypes.get("payInfo") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'PayInfoItem' for field 'payInfo'");
        }
        if (!sharedRealm.hasTable("class_PayInfoItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_PayInfoItem' for field 'payInfo'");
        }
        Table payInfoTable = sharedRealm.getTable("class_PayInfoItem");
        if (!table.getLinkTarget(columnInfo.payInfoIndex).hasSameSchema(payInfoTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'payInfo': '" + table.getLinkTarget(columnInfo.payInfoIndex).getName() + "' expected - was '" + payInfoTable.getName() + "'");
        }
        // payitems is a plain string column and is checked as one, separate from payInfo.
        if (!columnTypes.containsKey("payitems")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'payitems' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("payitems") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'payitems' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.payitemsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'payitems' is required. Either set @Required to field 'payitems' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("previewBackgroundColor")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'previewBackgroundColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("previewBackgroundColor") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'previewBackgroundColor' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.previewBackgroundColorIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'previewBackgroundColor' is required. Either set @Required to field 'previewBackgroundColor' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("type") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'type' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.typeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'type' is required. Either set @Required to field 'type' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("ver")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ver' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ver") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'ver' in existing Realm file.");
        }
        // ver and unlockType follow the same non-nullable integer rule.
        if (table.isColumnNullable(columnInfo.verIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ver' does support null values in the existing Realm file. Use corresponding boxed type for field 'ver' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("unlockType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'unlockType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("unlockType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'unlockType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.unlockTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'unlockType' does support null values in the existing Realm file. Use corresponding boxed type for field 'unlockType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("absolutePath")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'absolutePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("absolutePath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'absolutePath' in existing Realm file.");
        }
        // absolutePath is the last field in schema order, so a file passing this check has passed
        // them all.
        if (!table.isColumnNullable(columnInfo.absolutePathIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'absolutePath' is required. Either set @Required to field 'absolutePath' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every field passes; the caller gets the positions resolved earlier.
        return columnInfo;
    }

    /**
     * Stored table names carry the class_ prefix; this must match the name used by initTable and
     * validateTable.
     */
    public static String getTableName() {
        return "class_ResourceItem";
    }

    /**
     * Returns the shared unmodifiable list; every caller gets the same instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed ResourceItem from a JSONObject. Only keys present in the JSON
     * are written, so on update an absent field keeps its stored value. The id is required when a
     * row has to be created; with update true an existing row with the same id is reused instead.
     */
    @SuppressWarnings("cast")
    public static ResourceItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Link fields present in the JSON go into this list so construction skips them; their
        // values are written from the JSON further down.
        List<String> excludeFields = new ArrayList<String>(3);
        ResourceItemRealmProxy obj = null;
        if (update) {
            final Table table = realm.getTable(ResourceItem.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true for a missing key as well as for JSON null, so without a
            // usable id the lookup is skipped and the create path below runs.
            if (!json.isNull("id")) {
                // getLong reads the id for a search in the primary-key column.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is set only around the constructor call and cleared in finally, so
                // an exception does not leave it on the thread for the next proxy.
                final BaseRealm.RealmObjectContext threadContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false, so setter calls made during construction cannot
                    // overwrite the row that was found.
                    threadContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(ResourceItem.class), false, Collections.<String> emptyList());
                    obj = new ResourceItemRealmProxy();
                } finally {
                    threadContext.clear();
                }
            }
        }
        // Reached on create, and on update when no row matched the id.
        if (obj == null) {
            if (json.has("detailmages")) {
                excludeFields.add("detailmages");
            }
            if (json.has("mainCover")) {
                excludeFields.add("mainCover");
            }
            if (json.has("payInfo")) {
                excludeFields.add("payInfo");
            }
            // A present but null id is passed to createObjectInternal as null; a missing id
            // throws. For example {id: null} takes the first branch, while {} fails with
            // IllegalArgumentException.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (ResourceItemRealmProxy) realm.createObjectInternal(ResourceItem.class, null, true, excludeFields);
                } else {
                    // getInt narrows the JSON number to int, the type of the id field.
                    obj = (ResourceItemRealmProxy) realm.createObjectInternal(ResourceItem.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // Nullable string fields take JSON null as a null cell and any other value through
        // getString.
        if (json.has("IAPItemId")) {
            if (json.isNull("IAPItemId")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$IAPItemId(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$IAPItemId((String) json.getString("IAPItemId"));
            }
        }
        // Primitive fields reject JSON null with IllegalArgumentException instead of writing a
        // default; on the create path the row already exists by then.
        if (json.has("IAPPriceFloat")) {
            if (json.isNull("IAPPriceFloat")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'IAPPriceFloat' to null.");
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$IAPPriceFloat((float) json.getDouble("IAPPriceFloat"));
            }
        }
        // binaryData is set as text through getString, like the other string fields.
        if (json.has("binaryData")) {
            if (json.isNull("binaryData")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$binaryData(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$binaryData((String) json.getString("binaryData"));
            }
        }
        if (json.has("bundleId")) {
            if (json.isNull("bundleId")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$bundleId(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$bundleId((String) json.getString("bundleId"));
            }
        }
        // colorful is read with getInt; JSON null throws as for the other primitives.
        if (json.has("colorful")) {
            if (json.isNull("colorful")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'colorful' to null.");
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$colorful((int) json.getInt("colorful"));
            }
        }
        if (json.has("detailDescription")) {
            if (json.isNull("detailDescription")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$detailDescription(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$detailDescription((String) json.getString("detailDescription"));
            }
        }
        // JSON null clears the list through the setter. An array first clears the existing list
        // and then appends each element in array order, so the stored list ends up matching the
        // array.
        if (json.has("detailmages")) {
            if (json.isNull("detailmages")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$detailmages(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmGet$detailmages().clear();
                // getJSONArray throws JSONException when the value is not an array.
                JSONArray array = json.getJSONArray("detailmages");
                for (int i = 0; i < array.length(); i++) {
                    // Each element goes to ImageItemRealmProxy with the same update flag, so
                    // nested objects follow the same create-or-update choice.
                    ImageItem item = ImageItemRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ResourceItemRealmProxyInterface) obj).realmGet$detailmages().add(item);
                }
            }
        }
        if (json.has("displayName")) {
            if (json.isNull("displayName")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$displayName(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$displayName((String) json.getString("displayName"));
            }
        }
        if (json.has("icon")) {
            if (json.isNull("icon")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$icon(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$icon((String) json.getString("icon"));
            }
        }
        if (json.has("iconValue")) {
            if (json.isNull("iconValue")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$iconValue(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$iconValue((String) json.getString("iconValue"));
            }
        }
        // isNew and isVip are read as ints; null throws.
        if (json.has("isNew")) {
            if (json.isNull("isNew")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isNew' to null.");
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$isNew((int) json.getInt("isNew"));
            }
        }
        if (json.has("isVip")) {
            if (json.isNull("isVip")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isVip' to null.");
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$isVip((int) json.getInt("isVip"));
            }
        }
        // JSON null clears the link; an object is created or updated by ImageItemRealmProxy and
        // the managed result is linked.
        if (json.has("mainCover")) {
            if (json.isNull("mainCover")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$mainCover(null);
            } else {
                // getJSONObject throws JSONException when the value is not an object.
                ImageItem mainCoverObj = ImageItemRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mainCover"), update);
                ((ResourceItemRealmProxyInterface) obj).realmSet$mainCover(mainCoverObj);
            }
        }
        // payInfo follows the same clear-then-append steps as detailmages, using
        // PayInfoItemRealmProxy.
        if (json.has("payInfo")) {
            if (json.isNull("payInfo")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$payInfo(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmGet$payInfo().clear();
                JSONArray array = json.getJSONArray("payInfo");
                for (int i = 0; i < array.length(); i++) {
                    // Each PayInfoItem is created or updated with the same flag as this call.
                    PayInfoItem item = PayInfoItemRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ResourceItemRealmProxyInterface) obj).realmGet$payInfo().add(item);
                }
            }
        }
        if (json.has("payitems")) {
            if (json.isNull("payitems")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$payitems(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$payitems((String) json.getString("payitems"));
            }
        }
        if (json.has("previewBackgroundColor")) {
            if (json.isNull("previewBackgroundColor")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$previewBackgroundColor(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$previewBackgroundColor((String) json.getString("previewBackgroundColor"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$type(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$type((String) json.getString("type"));
            }
        }
        // ver and unlockType reject null like the other primitive fields.
        if (json.has("ver")) {
            if (json.isNull("ver")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ver' to null.");
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$ver((int) json.getInt("ver"));
            }
        }
        if (json.has("unlockType")) {
            if (json.isNull("unlockType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'unlockType' to null.");
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$unlockType((int) json.getInt("unlockType"));
            }
        }
        if (json.has("absolutePath")) {
            if (json.isNull("absolutePath")) {
                ((ResourceItemRealmProxyInterface) obj).realmSet$absolutePath(null);
            } else {
                ((ResourceItemRealmProxyInterface) obj).realmSet$absolutePath((String) json.getString("absolutePath"));
            }
        }
        // Returns the managed object: the proxy found on update or the one createObjectInternal
        // built.
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged ResourceItem and then copies it into the Realm, so
     * the table is written only after the whole object has been read. Unknown names are skipped;
     * id must be present and non-null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static ResourceItem createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // A plain ResourceItem, not a proxy, so the setters below only fill its fields.
        ResourceItem obj = new ResourceItem();
        boolean hasId = false;
        // The reader must be positioned at the start of an object.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null token is consumed before the exception is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$id((int) reader.nextInt());
                    // Recorded so the check after endObject can reject an object with no id,
                    // whatever the key order.
                    hasId = true;
                }
            }
            else if (name.equals("IAPItemId")) {
                // Nullable string fields take a null token as null and otherwise read a string.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$IAPItemId(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$IAPItemId((String) reader.nextString());
                }
            }
            else if (name.equals("IAPPriceFloat")) {
                // Float fields are read as double and narrowed, so precision beyond float is lost.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'IAPPriceFloat' to null.");
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$IAPPriceFloat((float) reader.nextDouble());
                }
            }
            else if (name.equals("binaryData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$binaryData(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$binaryData((String) reader.nextString());
                }
            }
            else if (name.equals("bundleId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$bundleId(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$bundleId((String) reader.nextString());
                }
            }
            else if (name.equals("colorful")) {
                // colorful is read with nextInt; a null token throws.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'colorful' to null.");
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$colorful((int) reader.nextInt());
                }
            }
            else if (name.equals("detailDescription")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$detailDescription(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$detailDescription((String) reader.nextString());
                }
            }
            else if (name.equals("detailmages")) {
                // A fresh unmanaged list replaces the field before the array is read; each element
                // is parsed by ImageItemRealmProxy.createUsingJsonStream and appended in array
                // order.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$detailmages(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$detailmages(new RealmList<ImageItem>());
                    // beginArray and endArray must pair around the loop, leaving the reader after
                    // the array.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ImageItem item = ImageItemRealmProxy.createUsingJsonStream(realm, reader);
                        ((ResourceItemRealmProxyInterface) obj).realmGet$detailmages().add(item);
                    }
                    reader.endArray();
                }
            }
            else if (name.equals("displayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$displayName(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$displayName((String) reader.nextString());
                }
            }
            else if (name.equals("icon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$icon(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$icon((String) reader.nextString());
                }
            }
            else if (name.equals("iconValue")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$iconValue(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$iconValue((String) reader.nextString());
                }
            }
            else if (name.equals("isNew")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isNew' to null.");
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$isNew((int) reader.nextInt());
                }
            }
            else if (name.equals("isVip")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isVip' to null.");
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$isVip((int) reader.nextInt());
                }
            }
            else if (name.equals("mainCover")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$mainCover(null);
                } else {
                    // The nested object is parsed from the same reader, which ends up positioned
                    // after it.
                    ImageItem mainCoverObj = ImageItemRealmProxy.createUsingJsonStream(realm, reader);
                    ((ResourceItemRealmProxyInterface) obj).realmSet$mainCover(mainCoverObj);
                }
            }
            else if (name.equals("payInfo")) {
                // payInfo is read the same way as detailmages, element by element through
                // PayInfoItemRealmProxy.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$payInfo(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$payInfo(new RealmList<PayInfoItem>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PayInfoItem item = PayInfoItemRealmProxy.createUsingJsonStream(realm, reader);
                        ((ResourceItemRealmProxyInterface) obj).realmGet$payInfo().add(item);
                    }
                    reader.endArray();
                }
            }
            else if (name.equals("payitems")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$payitems(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$payitems((String) reader.nextString());
                }
            }
            else if (name.equals("previewBackgroundColor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$previewBackgroundColor(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$previewBackgroundColor((String) reader.nextString());
                }
            }
            else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$type(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$type((String) reader.nextString());
                }
            }
            else if (name.equals("ver")) {
                // ver and unlockType reject a null token like the other primitives.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ver' to null.");
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$ver((int) reader.nextInt());
                }
            }
            else if (name.equals("unlockType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'unlockType' to null.");
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$unlockType((int) reader.nextInt());
                }
            }
            else if (name.equals("absolutePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ResourceItemRealmProxyInterface) obj).realmSet$absolutePath(null);
                } else {
                    ((ResourceItemRealmProxyInterface) obj).realmSet$absolutePath((String) reader.nextString());
                }
            }
            else {
                // Names without a matching field are skipped together with their whole value,
                // including nested objects and arrays.
                reader.skipValue();
            }
        }
        // Closes the object before the id check, so the reader is past the object even when the id
        // was missing.
        reader.endObject();
        if (!hasId) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealm writes the unmanaged object and its links and returns the managed result.
        return realm.copyToRealm(obj);
    }

    /**
     * Turns a ResourceItem into a managed object of realm. Objects already in a Realm with the
     * same path are returned as they are, objects of another thread's Realm are rejected, and
     * objects met earlier in this copy come from the cache; otherwise update true reuses a row
     * with the same id and all other cases create a row.
     */
    public static ResourceItem copyOrUpdate(Realm realm, ResourceItem object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only proxies that have a Realm are checked; unmanaged objects skip both tests.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same file path, not the same instance, counts as already stored.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts across the whole copy, so
        // shared or cyclic references end up at one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ResourceItem)cachedRealmObject;
        }

        ResourceItem realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ResourceItem.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks up the row by the source object's id.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((ResourceItemRealmProxyInterface)object).realmGet$id());
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // The context is set only for this constructor call and cleared in finally, as
                    // in the JSON path.
                    threadContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(ResourceItem.class), false, Collections.<String> emptyList());
                    realmObject = new ResourceItemRealmProxy();
                    // Cached before update runs, so links leading back to this object during the
                    // update resolve to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    threadContext.clear();
                }
            } else {
                // No row with this id, so the object is copied instead, creating the row.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source id and copies every other field. The new managed
     * object is cached before any link is followed, so a cycle back to the source returns it
     * instead of creating a second row.
     */
    public static ResourceItem copy(Realm realm, ResourceItem newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ResourceItem) cachedRealmObject;
        } else {
            // acceptDefaultValue is false and nothing is excluded, so model field defaults are not
            // written; every field is set explicitly below.
            ResourceItem realmObject = realm.createObjectInternal(ResourceItem.class, ((ResourceItemRealmProxyInterface)newObject).realmGet$id(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$IAPItemId(((ResourceItemRealmProxyInterface) newObject).realmGet$IAPItemId());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$IAPPriceFloat(((ResourceItemRealmProxyInterface) newObject).realmGet$IAPPriceFloat());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$binaryData(((ResourceItemRealmProxyInterface) newObject).realmGet$binaryData());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$bundleId(((ResourceItemRealmProxyInterface) newObject).realmGet$bundleId());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$colorful(((ResourceItemRealmProxyInterface) newObject).realmGet$colorful());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$detailDescription(((ResourceItemRealmProxyInterface) newObject).realmGet$detailDescription());
            // The new row's list starts empty, so items are appended in source order; each comes
            // from the cache or is copied with the same update flag.
            RealmList<ImageItem> detailmagesList = ((ResourceItemRealmProxyInterface) newObject).realmGet$detailmages();
            if (detailmagesList != null) {
                RealmList<ImageItem> detailmagesRealmList = ((ResourceItemRealmProxyInterface) realmObject).realmGet$detailmages();
                for (int i = 0; i < detailmagesList.size(); i++) {
                    ImageItem detailmagesItem = detailmagesList.get(i);
                    ImageItem cacheimages = (ImageItem) cache.get(detailmagesItem);
                    // A cached item is linked as is, so an object listed twice becomes two links
                    // to one row.
                    if (cacheimages != null) {
                        detailmagesRealmList.add(cacheimages);
                    } else {
                        detailmagesRealmList.add(ImageItemRealmProxy.copyOrUpdate(realm, detailmagesItem, update, cache));
                    }
                }
            }
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$displayName(((ResourceItemRealmProxyInterface) newObject).realmGet$displayName());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$icon(((ResourceItemRealmProxyInterface) newObject).realmGet$icon());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$iconValue(((ResourceItemRealmProxyInterface) newObject).realmGet$iconValue());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$isNew(((ResourceItemRealmProxyInterface) newObject).realmGet$isNew());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$isVip(((ResourceItemRealmProxyInterface) newObject).realmGet$isVip());

            // A null mainCover is written as a cleared link; otherwise the cached or newly copied
            // ImageItem is linked.
            ImageItem mainCoverObj = ((ResourceItemRealmProxyInterface) newObject).realmGet$mainCover();
            if (mainCoverObj != null) {
                ImageItem cachemainCover = (ImageItem) cache.get(mainCoverObj);
                if (cachemainCover != null) {
                    ((ResourceItemRealmProxyInterface) realmObject).realmSet$mainCover(cachemainCover);
                } else {
                    ((ResourceItemRealmProxyInterface) realmObject).realmSet$mainCover(ImageItemRealmProxy.copyOrUpdate(realm, mainCoverObj, update, cache));
                }
            } else {
                ((ResourceItemRealmProxyInterface) realmObject).realmSet$mainCover(null);
            }
            // payInfo is filled like detailmages, through PayInfoItemRealmProxy.copyOrUpdate.
            RealmList<PayInfoItem> payInfoList = ((ResourceItemRealmProxyInterface) newObject).realmGet$payInfo();
            if (payInfoList != null) {
                RealmList<PayInfoItem> payInfoRealmList = ((ResourceItemRealmProxyInterface) realmObject).realmGet$payInfo();
                for (int i = 0; i < payInfoList.size(); i++) {
                    PayInfoItem payInfoItem = payInfoList.get(i);
                    PayInfoItem cachepayInfo = (PayInfoItem) cache.get(payInfoItem);
                    if (cachepayInfo != null) {
                        payInfoRealmList.add(cachepayInfo);
                    } else {
                        payInfoRealmList.add(PayInfoItemRealmProxy.copyOrUpdate(realm, payInfoItem, update, cache));
                    }
                }
            }
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$payitems(((ResourceItemRealmProxyInterface) newObject).realmGet$payitems());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$previewBackgroundColor(((ResourceItemRealmProxyInterface) newObject).realmGet$previewBackgroundColor());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$type(((ResourceItemRealmProxyInterface) newObject).realmGet$type());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$ver(((ResourceItemRealmProxyInterface) newObject).realmGet$ver());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$unlockType(((ResourceItemRealmProxyInterface) newObject).realmGet$unlockType());
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$absolutePath(((ResourceItemRealmProxyInterface) newObject).realmGet$absolutePath());
            // Returns the managed proxy created above, already registered in the cache.
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the native table without building proxies and returns its
     * row index. An object already stored in this Realm returns its own row; an id already in the
     * table throws through throwDuplicatePrimaryKeyException. Null strings are skipped, so those
     * cells keep the new row's initial values.
     */
    public static long insert(Realm realm, ResourceItem object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ResourceItem.class);
        // Raw table pointer for the static native setters below, which write without a Java Row
        // object.
        long tableNativePtr = table.getNativeTablePointer();
        ResourceItemRealmProxy.ResourceItemColumnInfo columnInfo = (ResourceItemRealmProxy.ResourceItemColumnInfo) realm.schema.getColumnInfo(ResourceItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        Object primaryKeyValue = ((ResourceItemRealmProxyInterface)object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ResourceItemRealmProxyInterface)object).realmGet$id());
        }
        // A new id creates the row with its key already set; a match means the id is taken.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(Integer.valueOf(((ResourceItemRealmProxyInterface)object).realmGet$id()), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before links are followed, so a nested object that points back here reuses this
        // row index.
        cache.put(object, rowIndex);
        String realmGet$IAPItemId = ((ResourceItemRealmProxyInterface)object).realmGet$IAPItemId();
        if (realmGet$IAPItemId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iapItemIdIndex, rowIndex, realmGet$IAPItemId, false);
        }
        // Primitive columns are always written; only strings and links are checked for null.
        Table.nativeSetFloat(tableNativePtr, columnInfo.iapPriceFloatIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$IAPPriceFloat(), false);
        String realmGet$binaryData = ((ResourceItemRealmProxyInterface)object).realmGet$binaryData();
        if (realmGet$binaryData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.binaryDataIndex, rowIndex, realmGet$binaryData, false);
        }
        String realmGet$bundleId = ((ResourceItemRealmProxyInterface)object).realmGet$bundleId();
        if (realmGet$bundleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bundleIdIndex, rowIndex, realmGet$bundleId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.colorfulIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$colorful(), false);
        String realmGet$detailDescription = ((ResourceItemRealmProxyInterface)object).realmGet$detailDescription();
        if (realmGet$detailDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailDescriptionIndex, rowIndex, realmGet$detailDescription, false);
        }
        RealmList<ImageItem> detailmagesList = ((ResourceItemRealmProxyInterface)object).realmGet$detailmages();
        if (detailmagesList != null) {
            // Opens a native link view for this row's list; each item is linked by row index,
            // inserted through ImageItemRealmProxy.insert first when not already cached.
            long detailmagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailmagesIndex, rowIndex);
            for (ImageItem detailmagesItem : detailmagesList) {
                Long cacheItemIndexdetailmages = cache.get(detailmagesItem);
                if (cacheItemIndexdetailmages == null) {
                    cacheItemIndexdetailmages = ImageItemRealmProxy.insert(realm, detailmagesItem, cache);
                }
                LinkView.nativeAdd(detailmagesNativeLinkViewPtr, cacheItemIndexdetailmages);
            }
            // Closing releases the native handle taken by nativeGetLinkView.
            LinkView.nativeClose(detailmagesNativeLinkViewPtr);
        }
        String realmGet$displayName = ((ResourceItemRealmProxyInterface)object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        }
        String realmGet$icon = ((ResourceItemRealmProxyInterface)object).realmGet$icon();
        if (realmGet$icon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
        }
        String realmGet$iconValue = ((ResourceItemRealmProxyInterface)object).realmGet$iconValue();
        if (realmGet$iconValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconValueIndex, rowIndex, realmGet$iconValue, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isNewIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isNew(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isVipIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isVip(), false);

        // A null cover is left unset, since a freshly added row has no link to clear.
        ImageItem mainCoverObj = ((ResourceItemRealmProxyInterface)object).realmGet$mainCover();
        if (mainCoverObj != null) {
            Long cacheItemIndexmainCover = cache.get(mainCoverObj);
            if (cacheItemIndexmainCover == null) {
                cacheItemIndexmainCover = ImageItemRealmProxy.insert(realm, mainCoverObj, cache);
            }
            // The cover is linked by the row index returned from the cache or from
            // ImageItemRealmProxy.insert.
            Table.nativeSetLink(tableNativePtr, columnInfo.mainCoverIndex, rowIndex, cacheItemIndexmainCover, false);
        }
        RealmList<PayInfoItem> payInfoList = ((ResourceItemRealmProxyInterface)object).realmGet$payInfo();
        if (payInfoList != null) {
            // payInfo is linked the same way through PayInfoItemRealmProxy.insert, and its view is
            // closed after the loop.
            long payInfoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.payInfoIndex, rowIndex);
            for (PayInfoItem payInfoItem : payInfoList) {
                Long cacheItemIndexpayInfo = cache.get(payInfoItem);
                if (cacheItemIndexpayInfo == null) {
                    cacheItemIndexpayInfo = PayInfoItemRealmProxy.insert(realm, payInfoItem, cache);
                }
                LinkView.nativeAdd(payInfoNativeLinkViewPtr, cacheItemIndexpayInfo);
            }
            LinkView.nativeClose(payInfoNativeLinkViewPtr);
        }
        String realmGet$payitems = ((ResourceItemRealmProxyInterface)object).realmGet$payitems();
        if (realmGet$payitems != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.payitemsIndex, rowIndex, realmGet$payitems, false);
        }
        String realmGet$previewBackgroundColor = ((ResourceItemRealmProxyInterface)object).realmGet$previewBackgroundColor();
        if (realmGet$previewBackgroundColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.previewBackgroundColorIndex, rowIndex, realmGet$previewBackgroundColor, false);
        }
        String realmGet$type = ((ResourceItemRealmProxyInterface)object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.verIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$ver(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.unlockTypeIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$unlockType(), false);
        String realmGet$absolutePath = ((ResourceItemRealmProxyInterface)object).realmGet$absolutePath();
        if (realmGet$absolutePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.absolutePathIndex, rowIndex, realmGet$absolutePath, false);
        }
        // Returns the index of the row just written.
        return rowIndex;
    }

    /**
     * Runs the single insert's writes for each object from the iterator, fetching the table, its
     * pointer, the column info and the key column once for the whole batch. Objects already in the
     * cache are skipped, and objects already stored in this Realm are only recorded with their row
     * index; nothing is returned.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ResourceItem.class);
        long tableNativePtr = table.getNativeTablePointer();
        ResourceItemRealmProxy.ResourceItemColumnInfo columnInfo = (ResourceItemRealmProxy.ResourceItemColumnInfo) realm.schema.getColumnInfo(ResourceItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        ResourceItem object = null;
        while (objects.hasNext()) {
            object = (ResourceItem) objects.next();
            // Skips objects written earlier in this batch or reached through another object's
            // links.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Recording the existing row lets later objects link to it without writing it
                    // again.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Object primaryKeyValue = ((ResourceItemRealmProxyInterface)object).realmGet$id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ResourceItemRealmProxyInterface)object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(Integer.valueOf(((ResourceItemRealmProxyInterface)object).realmGet$id()), false);
                } else {
                    // As in the single insert, an id already in the table throws.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before links so back references in the same batch resolve to this row.
                cache.put(object, rowIndex);
                String realmGet$IAPItemId = ((ResourceItemRealmProxyInterface)object).realmGet$IAPItemId();
                if (realmGet$IAPItemId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iapItemIdIndex, rowIndex, realmGet$IAPItemId, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.iapPriceFloatIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$IAPPriceFloat(), false);
                String realmGet$binaryData = ((ResourceItemRealmProxyInterface)object).realmGet$binaryData();
                if (realmGet$binaryData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.binaryDataIndex, rowIndex, realmGet$binaryData, false);
                }
                String realmGet$bundleId = ((ResourceItemRealmProxyInterface)object).realmGet$bundleId();
                if (realmGet$bundleId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bundleIdIndex, rowIndex, realmGet$bundleId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.colorfulIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$colorful(), false);
                String realmGet$detailDescription = ((ResourceItemRealmProxyInterface)object).realmGet$detailDescription();
                if (realmGet$detailDescription != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.detailDescriptionIndex, rowIndex, realmGet$detailDescription, false);
                }
                RealmList<ImageItem> detailmagesList = ((ResourceItemRealmProxyInterface)object).realmGet$detailmages();
                if (detailmagesList != null) {
                    // Link lists are opened, filled and closed per object.
                    long detailmagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailmagesIndex, rowIndex);
                    for (ImageItem detailmagesItem : detailmagesList) {
                        Long cacheItemIndexdetailmages = cache.get(detailmagesItem);
                        if (cacheItemIndexdetailmages == null) {
                            cacheItemIndexdetailmages = ImageItemRealmProxy.insert(realm, detailmagesItem, cache);
                        }
                        LinkView.nativeAdd(detailmagesNativeLinkViewPtr, cacheItemIndexdetailmages);
                    }
                    LinkView.nativeClose(detailmagesNativeLinkViewPtr);
                }
                String realmGet$displayName = ((ResourceItemRealmProxyInterface)object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                }
                String realmGet$icon = ((ResourceItemRealmProxyInterface)object).realmGet$icon();
                if (realmGet$icon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
                }
                String realmGet$iconValue = ((ResourceItemRealmProxyInterface)object).realmGet$iconValue();
                if (realmGet$iconValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iconValueIndex, rowIndex, realmGet$iconValue, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isNewIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isNew(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isVipIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isVip(), false);

                ImageItem mainCoverObj = ((ResourceItemRealmProxyInterface)object).realmGet$mainCover();
                if (mainCoverObj != null) {
                    // A cached cover row is reused; otherwise the cover is inserted first.
                    Long cacheItemIndexmainCover = cache.get(mainCoverObj);
                    if (cacheItemIndexmainCover == null) {
                        cacheItemIndexmainCover = ImageItemRealmProxy.insert(realm, mainCoverObj, cache);
                    }
                    table.setLink(columnInfo.mainCoverIndex, rowIndex, cacheItemIndexmainCover, false);
                }
                RealmList<PayInfoItem> payInfoList = ((ResourceItemRealmProxyInterface)object).realmGet$payInfo();
                if (payInfoList != null) {
                    // payInfo items are linked in list order by row index.
                    long payInfoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.payInfoIndex, rowIndex);
                    for (PayInfoItem payInfoItem : payInfoList) {
                        Long cacheItemIndexpayInfo = cache.get(payInfoItem);
                        if (cacheItemIndexpayInfo == null) {
                            cacheItemIndexpayInfo = PayInfoItemRealmProxy.insert(realm, payInfoItem, cache);
                        }
                        LinkView.nativeAdd(payInfoNativeLinkViewPtr, cacheItemIndexpayInfo);
                    }
                    LinkView.nativeClose(payInfoNativeLinkViewPtr);
                }
                String realmGet$payitems = ((ResourceItemRealmProxyInterface)object).realmGet$payitems();
                if (realmGet$payitems != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.payitemsIndex, rowIndex, realmGet$payitems, false);
                }
                String realmGet$previewBackgroundColor = ((ResourceItemRealmProxyInterface)object).realmGet$previewBackgroundColor();
                if (realmGet$previewBackgroundColor != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.previewBackgroundColorIndex, rowIndex, realmGet$previewBackgroundColor, false);
                }
                String realmGet$type = ((ResourceItemRealmProxyInterface)object).realmGet$type();
                if (realmGet$type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.verIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$ver(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.unlockTypeIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$unlockType(), false);
                String realmGet$absolutePath = ((ResourceItemRealmProxyInterface)object).realmGet$absolutePath();
                if (realmGet$absolutePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.absolutePathIndex, rowIndex, realmGet$absolutePath, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten instead of rejected. Every
     * field is written, including nulls and empty links, because the row may still hold old
     * values; a new row is created only when no match is found.
     */
    public static long insertOrUpdate(Realm realm, ResourceItem object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ResourceItem.class);
        long tableNativePtr = table.getNativeTablePointer();
        ResourceItemRealmProxy.ResourceItemColumnInfo columnInfo = (ResourceItemRealmProxy.ResourceItemColumnInfo) realm.schema.getColumnInfo(ResourceItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        Object primaryKeyValue = ((ResourceItemRealmProxyInterface)object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ResourceItemRealmProxyInterface)object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // No row with this id, so one is added with the key set; otherwise the found row is
            // overwritten.
            rowIndex = table.addEmptyRowWithPrimaryKey(Integer.valueOf(((ResourceItemRealmProxyInterface)object).realmGet$id()), false);
        }
        cache.put(object, rowIndex);
        String realmGet$IAPItemId = ((ResourceItemRealmProxyInterface)object).realmGet$IAPItemId();
        if (realmGet$IAPItemId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iapItemIdIndex, rowIndex, realmGet$IAPItemId, false);
        } else {
            // An explicit null here, where insert leaves the cell alone, so an old value cannot
            // survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.iapItemIdIndex, rowIndex, false);
        }
        Table.nativeSetFloat(tableNativePtr, columnInfo.iapPriceFloatIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$IAPPriceFloat(), false);
        String realmGet$binaryData = ((ResourceItemRealmProxyInterface)object).realmGet$binaryData();
        if (realmGet$binaryData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.binaryDataIndex, rowIndex, realmGet$binaryData, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.binaryDataIndex, rowIndex, false);
        }
        String realmGet$bundleId = ((ResourceItemRealmProxyInterface)object).realmGet$bundleId();
        if (realmGet$bundleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bundleIdIndex, rowIndex, realmGet$bundleId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bundleIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.colorfulIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$colorful(), false);
        String realmGet$detailDescription = ((ResourceItemRealmProxyInterface)object).realmGet$detailDescription();
        if (realmGet$detailDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailDescriptionIndex, rowIndex, realmGet$detailDescription, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.detailDescriptionIndex, rowIndex, false);
        }
        // The list is cleared before refilling, even when the source list is null, so the stored
        // list ends up equal to the source or empty.
        long detailmagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailmagesIndex, rowIndex);
        LinkView.nativeClear(detailmagesNativeLinkViewPtr);
        RealmList<ImageItem> detailmagesList = ((ResourceItemRealmProxyInterface)object).realmGet$detailmages();
        if (detailmagesList != null) {
            for (ImageItem detailmagesItem : detailmagesList) {
                Long cacheItemIndexdetailmages = cache.get(detailmagesItem);
                if (cacheItemIndexdetailmages == null) {
                    // Nested items use insertOrUpdate too, matching this method's mode.
                    cacheItemIndexdetailmages = ImageItemRealmProxy.insertOrUpdate(realm, detailmagesItem, cache);
                }
                LinkView.nativeAdd(detailmagesNativeLinkViewPtr, cacheItemIndexdetailmages);
            }
        }
        // The view is closed whether or not the source list was null.
        LinkView.nativeClose(detailmagesNativeLinkViewPtr);
        String realmGet$displayName = ((ResourceItemRealmProxyInterface)object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
        }
        String realmGet$icon = ((ResourceItemRealmProxyInterface)object).realmGet$icon();
        if (realmGet$icon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.iconIndex, rowIndex, false);
        }
        String realmGet$iconValue = ((ResourceItemRealmProxyInterface)object).realmGet$iconValue();
        if (realmGet$iconValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconValueIndex, rowIndex, realmGet$iconValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.iconValueIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.isNewIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isNew(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isVipIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isVip(), false);

        ImageItem mainCoverObj = ((ResourceItemRealmProxyInterface)object).realmGet$mainCover();
        if (mainCoverObj != null) {
            Long cacheItemIndexmainCover = cache.get(mainCoverObj);
            if (cacheItemIndexmainCover == null) {
                cacheItemIndexmainCover = ImageItemRealmProxy.insertOrUpdate(realm, mainCoverObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mainCoverIndex, rowIndex, cacheItemIndexmainCover, false);
        } else {
            // A null cover removes any link the existing row held.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.mainCoverIndex, rowIndex);
        }
        long payInfoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.payInfoIndex, rowIndex);
        // payInfo is cleared and refilled like detailmages.
        LinkView.nativeClear(payInfoNativeLinkViewPtr);
        RealmList<PayInfoItem> payInfoList = ((ResourceItemRealmProxyInterface)object).realmGet$payInfo();
        if (payInfoList != null) {
            for (PayInfoItem payInfoItem : payInfoList) {
                Long cacheItemIndexpayInfo = cache.get(payInfoItem);
                if (cacheItemIndexpayInfo == null) {
                    cacheItemIndexpayInfo = PayInfoItemRealmProxy.insertOrUpdate(realm, payInfoItem, cache);
                }
                LinkView.nativeAdd(payInfoNativeLinkViewPtr, cacheItemIndexpayInfo);
            }
        }
        LinkView.nativeClose(payInfoNativeLinkViewPtr);
        String realmGet$payitems = ((ResourceItemRealmProxyInterface)object).realmGet$payitems();
        if (realmGet$payitems != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.payitemsIndex, rowIndex, realmGet$payitems, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.payitemsIndex, rowIndex, false);
        }
        String realmGet$previewBackgroundColor = ((ResourceItemRealmProxyInterface)object).realmGet$previewBackgroundColor();
        if (realmGet$previewBackgroundColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.previewBackgroundColorIndex, rowIndex, realmGet$previewBackgroundColor, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.previewBackgroundColorIndex, rowIndex, false);
        }
        String realmGet$type = ((ResourceItemRealmProxyInterface)object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.typeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.verIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$ver(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.unlockTypeIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$unlockType(), false);
        String realmGet$absolutePath = ((ResourceItemRealmProxyInterface)object).realmGet$absolutePath();
        if (realmGet$absolutePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.absolutePathIndex, rowIndex, realmGet$absolutePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.absolutePathIndex, rowIndex, false);
        }
        // Returns the row written, found or newly added.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: existing ids are overwritten in place and new ones added, with
     * the table data fetched once and cached or already-stored objects skipped as in the batch
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ResourceItem.class);
        long tableNativePtr = table.getNativeTablePointer();
        ResourceItemRealmProxy.ResourceItemColumnInfo columnInfo = (ResourceItemRealmProxy.ResourceItemColumnInfo) realm.schema.getColumnInfo(ResourceItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        ResourceItem object = null;
        while (objects.hasNext()) {
            object = (ResourceItem) objects.next();
            // Objects met earlier in the batch, directly or through links, are not written twice.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Objects already in this Realm are recorded with their row and not rewritten.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Object primaryKeyValue = ((ResourceItemRealmProxyInterface)object).realmGet$id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ResourceItemRealmProxyInterface)object).realmGet$id());
                }
                // Unlike the batch insert, a found id is no error; its row is overwritten.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(Integer.valueOf(((ResourceItemRealmProxyInterface)object).realmGet$id()), false);
                }
                cache.put(object, rowIndex);
                String realmGet$IAPItemId = ((ResourceItemRealmProxyInterface)object).realmGet$IAPItemId();
                if (realmGet$IAPItemId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iapItemIdIndex, rowIndex, realmGet$IAPItemId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.iapItemIdIndex, rowIndex, false);
                }
                Table.nativeSetFloat(tableNativePtr, columnInfo.iapPriceFloatIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$IAPPriceFloat(), false);
                String realmGet$binaryData = ((ResourceItemRealmProxyInterface)object).realmGet$binaryData();
                if (realmGet$binaryData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.binaryDataIndex, rowIndex, realmGet$binaryData, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.binaryDataIndex, rowIndex, false);
                }
                String realmGet$bundleId = ((ResourceItemRealmProxyInterface)object).realmGet$bundleId();
                if (realmGet$bundleId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bundleIdIndex, rowIndex, realmGet$bundleId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bundleIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.colorfulIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$colorful(), false);
                String realmGet$detailDescription = ((ResourceItemRealmProxyInterface)object).realmGet$detailDescription();
                if (realmGet$detailDescription != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.detailDescriptionIndex, rowIndex, realmGet$detailDescription, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.detailDescriptionIndex, rowIndex, false);
                }
                long detailmagesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailmagesIndex, rowIndex);
                // Cleared first so a null or shorter source list leaves no old links behind.
                LinkView.nativeClear(detailmagesNativeLinkViewPtr);
                RealmList<ImageItem> detailmagesList = ((ResourceItemRealmProxyInterface)object).realmGet$detailmages();
                if (detailmagesList != null) {
                    for (ImageItem detailmagesItem : detailmagesList) {
                        Long cacheItemIndexdetailmages = cache.get(detailmagesItem);
                        if (cacheItemIndexdetailmages == null) {
                            cacheItemIndexdetailmages = ImageItemRealmProxy.insertOrUpdate(realm, detailmagesItem, cache);
                        }
                        LinkView.nativeAdd(detailmagesNativeLinkViewPtr, cacheItemIndexdetailmages);
                    }
                }
                LinkView.nativeClose(detailmagesNativeLinkViewPtr);
                String realmGet$displayName = ((ResourceItemRealmProxyInterface)object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
                }
                String realmGet$icon = ((ResourceItemRealmProxyInterface)object).realmGet$icon();
                if (realmGet$icon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.iconIndex, rowIndex, false);
                }
                String realmGet$iconValue = ((ResourceItemRealmProxyInterface)object).realmGet$iconValue();
                if (realmGet$iconValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.iconValueIndex, rowIndex, realmGet$iconValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.iconValueIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.isNewIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isNew(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isVipIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$isVip(), false);

                ImageItem mainCoverObj = ((ResourceItemRealmProxyInterface)object).realmGet$mainCover();
                if (mainCoverObj != null) {
                    Long cacheItemIndexmainCover = cache.get(mainCoverObj);
                    if (cacheItemIndexmainCover == null) {
                        cacheItemIndexmainCover = ImageItemRealmProxy.insertOrUpdate(realm, mainCoverObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.mainCoverIndex, rowIndex, cacheItemIndexmainCover, false);
                } else {
                    // Clears the cover link when the source has none.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.mainCoverIndex, rowIndex);
                }
                long payInfoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.payInfoIndex, rowIndex);
                // payInfo is cleared before being refilled from the source list.
                LinkView.nativeClear(payInfoNativeLinkViewPtr);
                RealmList<PayInfoItem> payInfoList = ((ResourceItemRealmProxyInterface)object).realmGet$payInfo();
                if (payInfoList != null) {
                    for (PayInfoItem payInfoItem : payInfoList) {
                        Long cacheItemIndexpayInfo = cache.get(payInfoItem);
                        if (cacheItemIndexpayInfo == null) {
                            cacheItemIndexpayInfo = PayInfoItemRealmProxy.insertOrUpdate(realm, payInfoItem, cache);
                        }
                        LinkView.nativeAdd(payInfoNativeLinkViewPtr, cacheItemIndexpayInfo);
                    }
                }
                LinkView.nativeClose(payInfoNativeLinkViewPtr);
                String realmGet$payitems = ((ResourceItemRealmProxyInterface)object).realmGet$payitems();
                if (realmGet$payitems != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.payitemsIndex, rowIndex, realmGet$payitems, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.payitemsIndex, rowIndex, false);
                }
                String realmGet$previewBackgroundColor = ((ResourceItemRealmProxyInterface)object).realmGet$previewBackgroundColor();
                if (realmGet$previewBackgroundColor != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.previewBackgroundColorIndex, rowIndex, realmGet$previewBackgroundColor, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.previewBackgroundColorIndex, rowIndex, false);
                }
                String realmGet$type = ((ResourceItemRealmProxyInterface)object).realmGet$type();
                if (realmGet$type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.typeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.verIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$ver(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.unlockTypeIndex, rowIndex, ((ResourceItemRealmProxyInterface)object).realmGet$unlockType(), false);
                String realmGet$absolutePath = ((ResourceItemRealmProxyInterface)object).realmGet$absolutePath();
                if (realmGet$absolutePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.absolutePathIndex, rowIndex, realmGet$absolutePath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.absolutePathIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed ResourceItem, following links up to maxDepth. The
     * object sits at currentDepth and its list items and mainCover at currentDepth + 1; anything
     * past maxDepth becomes null. With currentDepth 0 and maxDepth 0 all plain fields are copied,
     * both lists are set to null and mainCover becomes null.
     */
    public static ResourceItem createDetachedCopy(ResourceItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source yields null, which is how a missing mainCover stays null in the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        ResourceItem unmanagedObject;
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ResourceItem)cachedObject.object;
            }
            unmanagedObject = (ResourceItem)cachedObject.object;
            // minDepth is lowered before refilling, so later encounters at this depth or deeper
            // reuse the result.
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new ResourceItem();
            // Cached before fields and links are copied, so a cycle back to this object returns
            // the same unmanaged instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$id(((ResourceItemRealmProxyInterface) realmObject).realmGet$id());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$IAPItemId(((ResourceItemRealmProxyInterface) realmObject).realmGet$IAPItemId());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$IAPPriceFloat(((ResourceItemRealmProxyInterface) realmObject).realmGet$IAPPriceFloat());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$binaryData(((ResourceItemRealmProxyInterface) realmObject).realmGet$binaryData());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$bundleId(((ResourceItemRealmProxyInterface) realmObject).realmGet$bundleId());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$colorful(((ResourceItemRealmProxyInterface) realmObject).realmGet$colorful());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$detailDescription(((ResourceItemRealmProxyInterface) realmObject).realmGet$detailDescription());

        // Deep copy of detailmages
        if (currentDepth == maxDepth) {
            ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$detailmages(null);
        } else {
            // A new unmanaged list replaces the field. This branch runs only when currentDepth is
            // below maxDepth, so nextDepth never exceeds maxDepth and each item is copied at least
            // at its top level.
            RealmList<ImageItem> managedcompetitecore = ((ResourceItemRealmProxyInterface) realmObject).realmGet$detailmages();
            RealmList<ImageItem> unmanagedcompetitecore = new RealmList<ImageItem>();
            ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$detailmages(unmanagedcompetitecore);
            int nextDepth = currentDepth + 1;
            int size = managedcompetitecore.size();
            for (int i = 0; i < size; i++) {
                ImageItem item = ImageItemRealmProxy.createDetachedCopy(managedcompetitecore.get(i), nextDepth, maxDepth, cache);
                unmanagedcompetitecore.add(item);
            }
        }

        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$displayName(((ResourceItemRealmProxyInterface) realmObject).realmGet$displayName());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$icon(((ResourceItemRealmProxyInterface) realmObject).realmGet$icon());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$iconValue(((ResourceItemRealmProxyInterface) realmObject).realmGet$iconValue());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$isNew(((ResourceItemRealmProxyInterface) realmObject).realmGet$isNew());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$isVip(((ResourceItemRealmProxyInterface) realmObject).realmGet$isVip());

        // Deep copy of mainCover
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$mainCover(ImageItemRealmProxy.createDetachedCopy(((ResourceItemRealmProxyInterface) realmObject).realmGet$mainCover(), currentDepth + 1, maxDepth, cache));

        // Deep copy of payInfo
        if (currentDepth == maxDepth) {
            ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$payInfo(null);
        } else {
            // payInfo is copied the same way through PayInfoItemRealmProxy.createDetachedCopy.
            RealmList<PayInfoItem> managedcompetitecore = ((ResourceItemRealmProxyInterface) realmObject).realmGet$payInfo();
            RealmList<PayInfoItem> unmanagedcompetitecore = new RealmList<PayInfoItem>();
            ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$payInfo(unmanagedcompetitecore);
            int nextDepth = currentDepth + 1;
            int size = managedcompetitecore.size();
            for (int i = 0; i < size; i++) {
                PayInfoItem item = PayInfoItemRealmProxy.createDetachedCopy(managedcompetitecore.get(i), nextDepth, maxDepth, cache);
                unmanagedcompetitecore.add(item);
            }
        }

        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$payitems(((ResourceItemRealmProxyInterface) realmObject).realmGet$payitems());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$previewBackgroundColor(((ResourceItemRealmProxyInterface) realmObject).realmGet$previewBackgroundColor());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$type(((ResourceItemRealmProxyInterface) realmObject).realmGet$type());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$ver(((ResourceItemRealmProxyInterface) realmObject).realmGet$ver());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$unlockType(((ResourceItemRealmProxyInterface) realmObject).realmGet$unlockType());
        ((ResourceItemRealmProxyInterface) unmanagedObject).realmSet$absolutePath(((ResourceItemRealmProxyInterface) realmObject).realmGet$absolutePath());
        // Returns the unmanaged copy, which is also the object held in the cache.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed realmObject with the values from newObject, leaving
     * the id alone. Both lists are cleared and rebuilt in source order, and linked objects are
     * taken from the cache or passed to their copyOrUpdate with update set to true.
     */
    static ResourceItem update(Realm realm, ResourceItem realmObject, ResourceItem newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$IAPItemId(((ResourceItemRealmProxyInterface) newObject).realmGet$IAPItemId());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$IAPPriceFloat(((ResourceItemRealmProxyInterface) newObject).realmGet$IAPPriceFloat());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$binaryData(((ResourceItemRealmProxyInterface) newObject).realmGet$binaryData());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$bundleId(((ResourceItemRealmProxyInterface) newObject).realmGet$bundleId());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$colorful(((ResourceItemRealmProxyInterface) newObject).realmGet$colorful());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$detailDescription(((ResourceItemRealmProxyInterface) newObject).realmGet$detailDescription());
        RealmList<ImageItem> detailmagesList = ((ResourceItemRealmProxyInterface) newObject).realmGet$detailmages();
        RealmList<ImageItem> detailmagesRealmList = ((ResourceItemRealmProxyInterface) realmObject).realmGet$detailmages();
        // Cleared even when newObject's list is null, so a null source list leaves the stored list
        // empty.
        detailmagesRealmList.clear();
        if (detailmagesList != null) {
            for (int i = 0; i < detailmagesList.size(); i++) {
                ImageItem detailmagesItem = (ImageItem) detailmagesList.get(i);
                // An item already copied in this call is linked again rather than copied twice.
                ImageItem cacheimages = (ImageItem) cache.get(detailmagesItem);
                if (cacheimages != null) {
                    detailmagesRealmList.add(cacheimages);
                } else {
                    detailmagesRealmList.add(ImageItemRealmProxy.copyOrUpdate(realm, detailmagesItem, true, cache));
                }
            }
        }
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$displayName(((ResourceItemRealmProxyInterface) newObject).realmGet$displayName());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$icon(((ResourceItemRealmProxyInterface) newObject).realmGet$icon());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$iconValue(((ResourceItemRealmProxyInterface) newObject).realmGet$iconValue());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$isNew(((ResourceItemRealmProxyInterface) newObject).realmGet$isNew());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$isVip(((ResourceItemRealmProxyInterface) newObject).realmGet$isVip());

        // A null source cover clears the link; otherwise the cached or copied ImageItem is linked.
        ImageItem mainCoverObj = ((ResourceItemRealmProxyInterface) newObject).realmGet$mainCover();
        if (mainCoverObj != null) {
            ImageItem cachemainCover = (ImageItem) cache.get(mainCoverObj);
            if (cachemainCover != null) {
                ((ResourceItemRealmProxyInterface) realmObject).realmSet$mainCover(cachemainCover);
            } else {
                ((ResourceItemRealmProxyInterface) realmObject).realmSet$mainCover(ImageItemRealmProxy.copyOrUpdate(realm, mainCoverObj, true, cache));
            }
        } else {
            ((ResourceItemRealmProxyInterface) realmObject).realmSet$mainCover(null);
        }
        RealmList<PayInfoItem> payInfoList = ((ResourceItemRealmProxyInterface) newObject).realmGet$payInfo();
        RealmList<PayInfoItem> payInfoRealmList = ((ResourceItemRealmProxyInterface) realmObject).realmGet$payInfo();
        // payInfo is cleared and refilled like detailmages.
        payInfoRealmList.clear();
        if (payInfoList != null) {
            for (int i = 0; i < payInfoList.size(); i++) {
                PayInfoItem payInfoItem = (PayInfoItem) payInfoList.get(i);
                PayInfoItem cachepayInfo = (PayInfoItem) cache.get(payInfoItem);
                if (cachepayInfo != null) {
                    payInfoRealmList.add(cachepayInfo);
                } else {
                    payInfoRealmList.add(PayInfoItemRealmProxy.copyOrUpdate(realm, payInfoItem, true, cache));
                }
            }
        }
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$payitems(((ResourceItemRealmProxyInterface) newObject).realmGet$payitems());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$previewBackgroundColor(((ResourceItemRealmProxyInterface) newObject).realmGet$previewBackgroundColor());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$type(((ResourceItemRealmProxyInterface) newObject).realmGet$type());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$ver(((ResourceItemRealmProxyInterface) newObject).realmGet$ver());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$unlockType(((ResourceItemRealmProxyInterface) newObject).realmGet$unlockType());
        ((ResourceItemRealmProxyInterface) realmObject).realmSet$absolutePath(((ResourceItemRealmProxyInterface) newObject).realmGet$absolutePath());
        // Returns the same managed object it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Summarises the row for logging; an object that is no longer valid prints Invalid object
     * instead of reading its row.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ResourceItem = [");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IAPItemId:");
        stringBuilder.append(realmGet$IAPItemId() != null ? realmGet$IAPItemId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{IAPPriceFloat:");
        stringBuilder.append(realmGet$IAPPriceFloat());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{binaryData:");
        stringBuilder.append(realmGet$binaryData() != null ? realmGet$binaryData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bundleId:");
        stringBuilder.append(realmGet$bundleId() != null ? realmGet$bundleId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{colorful:");
        stringBuilder.append(realmGet$colorful());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{detailDescription:");
        stringBuilder.append(realmGet$detailDescription() != null ? realmGet$detailDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{detailmages:");
        // Lists appear only as element type and size, and mainCover only as ImageItem or null, so
        // printing never walks into linked objects.
        stringBuilder.append("RealmList<ImageItem>[").append(realmGet$detailmages().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayName:");
        stringBuilder.append(realmGet$displayName() != null ? realmGet$displayName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{icon:");
        stringBuilder.append(realmGet$icon() != null ? realmGet$icon() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iconValue:");
        stringBuilder.append(realmGet$iconValue() != null ? realmGet$iconValue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isNew:");
        stringBuilder.append(realmGet$isNew());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isVip:");
        stringBuilder.append(realmGet$isVip());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mainCover:");
        stringBuilder.append(realmGet$mainCover() != null ? "ImageItem" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{payInfo:");
        stringBuilder.append("RealmList<PayInfoItem>[").append(realmGet$payInfo().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{payitems:");
        stringBuilder.append(realmGet$payitems() != null ? realmGet$payitems() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{previewBackgroundColor:");
        stringBuilder.append(realmGet$previewBackgroundColor() != null ? realmGet$previewBackgroundColor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ver:");
        stringBuilder.append(realmGet$ver());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unlockType:");
        stringBuilder.append(realmGet$unlockType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{absolutePath:");
        stringBuilder.append(realmGet$absolutePath() != null ? realmGet$absolutePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives other proxies and the static helpers access to this object's Realm and row.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three parts equals compares: Realm path, table name and row index, combined
     * with seed 17 and factor 31. The 64-bit row index is folded by xoring its halves, so row 5
     * contributes 5 and row 4294967296 contributes 1.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in a Realm
     * file with the same path, whatever their field values; a plain ResourceItem never equals a
     * proxy because the classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResourceItemRealmProxy aResourceItem = (ResourceItemRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aResourceItem.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aResourceItem.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aResourceItem.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
