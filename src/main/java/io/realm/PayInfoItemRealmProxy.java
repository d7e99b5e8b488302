/*
 * Binds the PayInfoItem model to rows of a Realm table. Each accessor checks that the Realm is
 * still valid, then reads or writes the current row by the column indices held in
 * PayInfoItemColumnInfo. Static methods build the schema and table, check an existing table
 * against the six expected columns, create objects from a JSONObject or a JsonReader, copy
 * unmanaged objects into a Realm, insert rows in bulk through native table calls, and make
 * detached copies down to a depth limit. IAPjson is a link list to IAPItem rows, and every path
 * that fills it passes each element to the matching IAPItemRealmProxy method with the shared cache
 * map. A proxy takes its Realm, row and column info from BaseRealm.objectContext for the current
 * thread when it is first constructed or accessed.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.LorreLio.potobase.postcard2.model.IAPItem;
import com.LorreLio.potobase.postcard2.model.PayInfoItem;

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
 * Subclass of PayInfoItem whose accessors go to a Realm row instead of to the model's own fields.
 * An instance can be used only once proxyState is set, and the constructor and every accessor
 * arrange that through injectObjectContext. equals, hashCode and toString also work from the row,
 * not from field values.
 */
public class PayInfoItemRealmProxy extends PayInfoItem
        implements RealmObjectProxy, PayInfoItemRealmProxyInterface {

    /**
     * Holds the column index of each of the six PayInfoItem fields, so that accessors address
     * columns by index rather than by name. One instance is shared by every proxy that
     * injectObjectContext sets up from the same context.
     */
    static final class PayInfoItemColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Column index of the IAPjson link list. It is set by the constructor and overwritten by
         * copyColumnInfoFrom, like the five indices below it.
         */
        public long IAPjsonIndex;
        public long iconIndex;
        public long iconColorIndex;
        public long nameIndex;
        public long payitemIdIndex;
        public long typeIndex;

        /**
         * Both this override and clone return copy(). copy() calls the superclass b() directly, so
         * the call never comes back into this override and does not loop.
         */
        @Override
        public ColumnInfo b() {
            return copy();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Resolves each of the six column indices by name in table, passing path and the class
         * name to getValidColumnIndex. The same values go into indicesMap, sized for six entries,
         * which is handed to setIndicesMap only after every lookup has been made.
         */
        PayInfoItemColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.IAPjsonIndex = getValidColumnIndex(path, table, "PayInfoItem", "IAPjson");
            indicesMap.put("IAPjson", this.IAPjsonIndex);
            this.iconIndex = getValidColumnIndex(path, table, "PayInfoItem", "icon");
            indicesMap.put("icon", this.iconIndex);
            this.iconColorIndex = getValidColumnIndex(path, table, "PayInfoItem", "iconColor");
            indicesMap.put("iconColor", this.iconColorIndex);
            this.nameIndex = getValidColumnIndex(path, table, "PayInfoItem", "name");
            indicesMap.put("name", this.nameIndex);
            this.payitemIdIndex = getValidColumnIndex(path, table, "PayInfoItem", "payitemId");
            indicesMap.put("payitemId", this.payitemIdIndex);
            this.typeIndex = getValidColumnIndex(path, table, "PayInfoItem", "type");
            indicesMap.put("type", this.typeIndex);
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites all six indices and the indices map with those of src. src must be a
         * PayInfoItemColumnInfo, or the cast throws ClassCastException before any field changes.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo src) {

            final PayInfoItemColumnInfo srcCast = (PayInfoItemColumnInfo) src;
            this.IAPjsonIndex = srcCast.IAPjsonIndex;
            this.iconIndex = srcCast.iconIndex;
            this.iconColorIndex = srcCast.iconColorIndex;
            this.nameIndex = srcCast.nameIndex;
            this.payitemIdIndex = srcCast.payitemIdIndex;
            this.typeIndex = srcCast.typeIndex;
            setIndicesMap(srcCast.getIndicesMap());
        }

        /**
         * Casts the result of the superclass b() to this type so callers get the typed index
         * fields without a cast of their own.
         */
        public final PayInfoItemColumnInfo copy() {
            return (PayInfoItemColumnInfo) super.b();
        }
    }

    /**
     * Assigned together with proxyState by injectObjectContext. It is cast from the context, so a
     * context prepared for another model class fails there with ClassCastException.
     */
    private PayInfoItemColumnInfo columnInfo;
    /**
     * Holds this object's Realm and row. It stays null until injectObjectContext runs, which is
     * why each accessor checks it first and never dereferences it before that.
     */
    private ProxyState<PayInfoItem> proxyState;
    /**
     * Lazily built wrapper over the IAPjson link list. Once realmGet$IAPjson creates it, every
     * later call returns this same instance.
     */
    private RealmList<IAPItem> IAPjsonRealmList;
    /**
     * Field names in the order initTable adds the columns. The list is wrapped read-only, so
     * getFieldNames can hand out this one shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("IAPjson");
        fieldNames.add("icon");
        fieldNames.add("iconColor");
        fieldNames.add("name");
        fieldNames.add("payitemId");
        fieldNames.add("type");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * An accessor run from PayInfoItem's constructor may already have injected the context. The
     * null check keeps that state, and setConstructionFinished is called on whichever ProxyState
     * is in place.
     */
    PayInfoItemRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Reads the RealmObjectContext stored for the current thread and copies its Realm, row,
     * default-value flag and exclude list into a new ProxyState bound to this object. Every
     * accessor depends on this state, so the context must be set on this thread before a proxy is
     * made or first used.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (PayInfoItemColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PayInfoItem>(PayInfoItem.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<IAPItem> realmGet$IAPjson() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // The validity check runs before the cache is consulted, so even a cached list is not
        // handed out from a Realm that fails checkIfValid.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (IAPjsonRealmList != null) {
            return IAPjsonRealmList;
        } else {
            // The link list of this row's IAPjson column is wrapped in a RealmList tied to this
            // object's Realm, and the wrapper is cached for later calls.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.IAPjsonIndex);
            IAPjsonRealmList = new RealmList<IAPItem>(IAPItem.class, linkView, proxyState.getRealm$realm());
            return IAPjsonRealmList;
        }
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$IAPjson(RealmList<IAPItem> value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // On this path the call returns without change unless proxyState.getAcceptDefaultValue$realm() holds. It also
            // returns when "IAPjson" is listed in proxyState.getExcludeFields$realm().
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("IAPjson")) {
                return;
            }
            // A list for which value.isManaged() is false is not stored as given. A new RealmList is built
            // that keeps null and managed items and passes every other item through realm.copyToRealm(item).
            // The caller's list is left as it was.
            if (value != null && !value.isManaged()) {
                // The cast to Realm is needed because copyToRealm is called on it below to store
                // unmanaged elements.
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<IAPItem> original = value;
                value = new RealmList<IAPItem>();
                for (IAPItem item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        // The link list is fetched from this row's IAPjson column. Clearing and refilling it
        // replaces the stored links as a whole, so the links this method leaves are exactly the
        // elements of value.
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.IAPjsonIndex);
        // links.clear() runs before the null check, so a null value still goes through it and then
        // returns with no link added.
        links.clear();
        if (value == null) {
            return;
        }
        // Each element must be managed, valid and belong to the same proxyState.getRealm$realm() as this
        // object, compared by reference; otherwise IllegalArgumentException is thrown. Links for
        // the elements before the rejected one have already been added by then.
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // A link is stored as the element's row index in its own table, taken from the
            // element's ProxyState.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$icon() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The icon column is nullable, so a stored null comes back as null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.iconIndex);
    }

    @Override
    public void realmSet$icon(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // On this path the write goes through the table directly, and the call returns silently
        // when proxyState.getAcceptDefaultValue$realm() is false. icon is created nullable in initTable, so null is stored
        // as null rather than rejected.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.iconIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.iconIndex, row.getIndex(), value, true);
            }
        } else {
            // On this path proxyState.getRealm$realm().checkIfValid() runs before the write, as it does in every getter.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.iconIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.iconIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$iconColor() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // iconColor is nullable as well, so this can return null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.iconColorIndex);
    }

    @Override
    public void realmSet$iconColor(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Takes the same two paths as realmSet$icon: during construction it writes through the
        // row's table and returns silently when default values are not accepted; otherwise it
        // checks validity and writes through the row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.iconColorIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.iconColorIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.iconColorIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.iconColorIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$name() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // name is a nullable column, so null is a possible result.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Same two paths and null handling as realmSet$icon, here applied to the name column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$payitemId() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The column holds a long, and the cast keeps only its low 32 bits. For example, a stored
        // 4294967297 (2^32 + 1) reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.payitemIdIndex);
    }

    @Override
    public void realmSet$payitemId(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // There is no null branch because the value is a primitive int. It is widened to long on
        // both paths, so every int is stored exactly.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.payitemIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.payitemIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$type() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // type is a nullable column, so this may return null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeIndex);
    }

    @Override
    public void realmSet$type(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Same two paths and null handling as realmSet$icon, here for the type column.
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
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.typeIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.typeIndex, value);
            }
        }
    }

    /**
     * Adds the PayInfoItem schema entry only when it is absent, and returns an existing entry
     * without checking its properties. IAPItem is created first when missing, because the IAPjson
     * list property is built from realmSchema.get("IAPItem").
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("PayInfoItem")) {
            realmObjectSchema = realmSchema.create("PayInfoItem");
            if (!realmSchema.contains("IAPItem")) {
                IAPItemRealmProxy.createRealmObjectSchema(realmSchema);
            }
            // The list property refers to the IAPItem schema object, which the branch above makes
            // sure exists.
            realmObjectSchema.add(new Property("IAPjson", RealmFieldType.LIST, realmSchema.get("IAPItem")));
            realmObjectSchema.add(new Property("icon", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("iconColor", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("name", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            // payitemId is the only property marked REQUIRED, which matches the primitive int
            // field and the non-nullable column created in initTable. The four string properties
            // are not required.
            realmObjectSchema.add(new Property("payitemId", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("type", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            return realmObjectSchema;
        }
        return realmSchema.get("PayInfoItem");
    }

    /**
     * Creates class_PayInfoItem with its six columns only when the table is missing. An existing
     * table is returned as it is, without any check of its columns; validateTable does that.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_PayInfoItem")) {
            table = sharedRealm.getTable("class_PayInfoItem");
            // The IAPItem table is created first when absent, so the link column added next has a
            // target table.
            if (!sharedRealm.hasTable("class_IAPItem")) {
                IAPItemRealmProxy.initTable(sharedRealm);
            }
            // IAPjson is a LIST link column that points into class_IAPItem.
            table.addColumnLink(RealmFieldType.LIST, "IAPjson", sharedRealm.getTable("class_IAPItem"));
            // The last argument marks the column nullable. The four string columns pass true and
            // payitemId passes false, which matches the nullability checks in validateTable.
            table.addColumn(RealmFieldType.STRING, "icon", true);
            table.addColumn(RealmFieldType.STRING, "iconColor", true);
            table.addColumn(RealmFieldType.STRING, "name", true);
            table.addColumn(RealmFieldType.INTEGER, "payitemId", false);
            table.addColumn(RealmFieldType.STRING, "type", true);
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_PayInfoItem");
    }

    /**
     * Checks the stored table against this model and throws RealmMigrationNeededException at the
     * first mismatch found. The order is: table present, column count, then for each field its
     * presence, its type and its nullability or link target. It returns the resolved column
     * indices only when every check passes.
     */
    public static PayInfoItemColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_PayInfoItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'PayInfoItem' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_PayInfoItem");
        final long columnCount = table.getColumnCount();
        // Worked case: with 7 columns and allowExtraColumns true, a warning is logged and the
        // checks go on; with 7 columns and allowExtraColumns false, it throws; with 5 columns it
        // always throws, whatever the flag.
        if (columnCount != 6) {
            if (columnCount < 6) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 6 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.warn("Field count is more than expected - expected 6 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 6 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is read. So when extra columns are allowed, each expected field may sit
        // anywhere among them.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved by name before the per-field checks, because isColumnNullable and
        // getLinkTarget below need column indices, not names.
        final PayInfoItemColumnInfo columnInfo = new PayInfoItemColumnInfo(sharedRealm.getPath(), table);

        if (!columnTypes.containsKey("IAPjson")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'IAPjson'");
        }
        if (columnTypes.get("IAPjson") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'IAPItem' for field 'IAPjson'");
        }
        // The link target must exist as a table of its own, and its schema must match the IAPjson
        // column's target.
        if (!sharedRealm.hasTable("class_IAPItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_IAPItem' for field 'IAPjson'");
        }
        Table linkedTable = sharedRealm.getTable("class_IAPItem");
        // hasSameSchema compares the column's actual target with class_IAPItem, so a link into
        // some other table is rejected even when the column type is LIST.
        if (!table.getLinkTarget(columnInfo.IAPjsonIndex).hasSameSchema(linkedTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(),
                    "Invalid RealmList type for field 'IAPjson': '" + table.getLinkTarget(columnInfo.IAPjsonIndex).getName() + "' expected - was '" + linkedTable.getName() + "'");
        }

        if (!columnTypes.containsKey("icon")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'icon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("icon") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'icon' in existing Realm file.");
        }

        // Each string field must be nullable in the file to match the nullable columns that
        // initTable creates. A non-nullable string column throws here.
        if (!table.isColumnNullable(columnInfo.iconIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'icon' is required. Either set @Required to field 'icon' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("iconColor")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'iconColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("iconColor") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'iconColor' in existing Realm file.");
        }

        if (!table.isColumnNullable(columnInfo.iconColorIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'iconColor' is required. Either set @Required to field 'iconColor' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }

        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("payitemId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'payitemId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("payitemId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'payitemId' in existing Realm file.");
        }

        // The reverse rule applies to payitemId: a nullable integer column throws, because the int
        // field cannot hold null.
        if (table.isColumnNullable(columnInfo.payitemIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'payitemId' does support null values in the existing Realm file. Use corresponding boxed type for field 'payitemId' or migrate using RealmObjectSchema.setNullable().");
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

        // Reached only after all six fields passed every check.
        return columnInfo;
    }

    /**
     * The same table name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_PayInfoItem";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed PayInfoItem and applies the JSON keys to it one field at a time. It
     * must run where the Realm allows writes, because each setter writes to the new row.
     */
    @SuppressWarnings("cast")
    public static PayInfoItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // When the JSON carries IAPjson, that name goes into excludeFields for realm.createObjectInternal, and the
        // list is filled from the array below.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("IAPjson")) {
            excludeFields.add("IAPjson");
        }
        // update is not consulted for this object; it only reaches IAPItemRealmProxy.createOrUpdateUsingJsonObject for list
        // elements.
        PayInfoItem obj = realm.createObjectInternal(PayInfoItem.class, true, excludeFields);

        // A JSON null sets the list to null. An array clears the current list and appends each
        // element in array order. Keys missing from the JSON leave their fields as they were on
        // the object realm.createObjectInternal returned.
        if (json.has("IAPjson")) {
            if (json.isNull("IAPjson")) {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$IAPjson(null);
            } else {
                ((PayInfoItemRealmProxyInterface) obj).realmGet$IAPjson().clear();
                // getJSONArray throws JSONException when the value is not an array, and
                // getJSONObject(i) throws when an element is not an object.
                JSONArray array = json.getJSONArray("IAPjson");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is created through IAPItemRealmProxy with the same update flag
                    // and appended in array order. For example, an array of three objects yields
                    // three links at positions 0, 1 and 2.
                    IAPItem item = IAPItemRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((PayInfoItemRealmProxyInterface) obj).realmGet$IAPjson().add(item);
                }
            }
        }
        if (json.has("icon")) {
            if (json.isNull("icon")) {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$icon(null);
            } else {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$icon((String) json.getString("icon"));
            }
        }
        if (json.has("iconColor")) {
            if (json.isNull("iconColor")) {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$iconColor(null);
            } else {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$iconColor((String) json.getString("iconColor"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        // A JSON null for payitemId throws IllegalArgumentException. By then the object has
        // already been created and any fields handled above have been set.
        if (json.has("payitemId")) {
            if (json.isNull("payitemId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'payitemId' to null.");
            } else {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$payitemId((int) json.getInt("payitemId"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$type(null);
            } else {
                ((PayInfoItemRealmProxyInterface) obj).realmSet$type((String) json.getString("type"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from reader and returns the managed copy made by realm.copyToRealm.
     * The returned object is not the obj built here.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PayInfoItem createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The object is built unmanaged, filled field by field, and only handed to realm.copyToRealm at the
        // end. A key repeated in the stream overwrites the earlier value; for IAPjson a fresh list
        // replaces the earlier one.
        PayInfoItem obj = new PayInfoItem();
        // Keys are handled in stream order. Any key that is not one of the six fields is consumed
        // by skipValue, so the reader stays aligned on the next name.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("IAPjson")) {
                // The null token must be consumed with skipValue before moving on, or the next
                // nextName call would find a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$IAPjson(null);
                } else {
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$IAPjson(new RealmList<IAPItem>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read by IAPItemRealmProxy from the same reader, so
                        // that call must consume exactly one element for hasNext and endArray to
                        // line up.
                        IAPItem item = IAPItemRealmProxy.createUsingJsonStream(realm, reader);
                        ((PayInfoItemRealmProxyInterface) obj).realmGet$IAPjson().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("icon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$icon(null);
                } else {
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$icon((String) reader.nextString());
                }
            } else if (name.equals("iconColor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$iconColor(null);
                } else {
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$iconColor((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("payitemId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed and then the call throws. obj is still unmanaged at
                    // this point, so this PayInfoItem has not been copied into the Realm.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'payitemId' to null.");
                } else {
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$payitemId((int) reader.nextInt());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$type(null);
                } else {
                    ((PayInfoItemRealmProxyInterface) obj).realmSet$type((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm is called only after endObject has consumed the closing brace, so a
        // malformed stream throws before anything of this object is stored.
        return realm.copyToRealm(obj);
    }

    public static PayInfoItem copyOrUpdate(Realm realm, PayInfoItem object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The thread check runs first, so an object from another thread's Realm is rejected even
        // when it would match by realm.getPath().
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already in a Realm with the same getPath() value is returned as is; nothing is
        // copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source object already copied during this pass returns its earlier copy, so an object
        // reached twice is stored once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PayInfoItem) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Builds a new managed row from an object not yet in this Realm and records the pair in cache
     * before touching the list.
     */
    @SuppressWarnings("cast")
    public static PayInfoItem copy(Realm realm, PayInfoItem newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PayInfoItem) cachedRealmObject;
        } else {
            // The row is created with an empty exclude list, and its fields are then filled from
            // newObject below.
            PayInfoItem realmObject = realm.createObjectInternal(PayInfoItem.class, false, Collections.<String>emptyList());
            // Registering the copy before the list is walked means any later lookup of newObject
            // in this pass, including one reached through the list elements, returns this copy
            // rather than making a second one.
            cache.put(newObject, (RealmObjectProxy) realmObject);

            // Copy the IAPjson list, reusing elements that were already copied
            RealmList<IAPItem> IAPjsonList = ((PayInfoItemRealmProxyInterface) newObject).realmGet$IAPjson();
            // A null source list leaves the new object's list as realm.createObjectInternal created it.
            if (IAPjsonList != null) {
                RealmList<IAPItem> IAPjsonRealmList = ((PayInfoItemRealmProxyInterface) realmObject).realmGet$IAPjson();
                for (int i = 0; i < IAPjsonList.size(); i++) {
                    IAPItem IAPjsonItem = IAPjsonList.get(i);
                    // An element already present in cache is linked without being copied again.
                    // Otherwise it goes through IAPItemRealmProxy.copyOrUpdate with the same cache
                    // and update flag.
                    IAPItem cacheIAPjson = (IAPItem) cache.get(IAPjsonItem);
                    if (cacheIAPjson != null) {
                        IAPjsonRealmList.add(cacheIAPjson);
                    } else {
                        IAPjsonRealmList.add(IAPItemRealmProxy.copyOrUpdate(realm, IAPjsonList.get(i), update, cache));
                    }
                }
            }
            
            // The scalar fields are copied after the list, and each value is read through the
            // source's getters, so a null string stays null.
            PayInfoItemRealmProxyInterface realmObjectCopy = (PayInfoItemRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$icon(((PayInfoItemRealmProxyInterface) newObject).realmGet$icon());
            realmObjectCopy.realmSet$iconColor(((PayInfoItemRealmProxyInterface) newObject).realmGet$iconColor());
            realmObjectCopy.realmSet$name(((PayInfoItemRealmProxyInterface) newObject).realmGet$name());
            realmObjectCopy.realmSet$payitemId(((PayInfoItemRealmProxyInterface) newObject).realmGet$payitemId());
            realmObjectCopy.realmSet$type(((PayInfoItemRealmProxyInterface) newObject).realmGet$type());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls and returns its row index.
     * The object is recorded in cache right after the row is added, so later references to it map
     * to this row.
     */
    public static long insert(Realm realm, PayInfoItem object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm with the same getPath() value is not inserted again; its
        // existing row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The native table pointer and column indices are looked up once per call and used for
        // every write below.
        final long tableNativePtr = realm.getTable(PayInfoItem.class).getNativeTablePointer();
        final PayInfoItemColumnInfo columnInfo = (PayInfoItemColumnInfo) realm.schema.getColumnInfo(PayInfoItem.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);

        RealmList<IAPItem> IAPjsonList = ((PayInfoItemRealmProxyInterface) object).realmGet$IAPjson();
        // A null list adds no links, leaving the new row's link list empty.
        if (IAPjsonList != null) {
            // The native link view is opened once, filled, and closed after the loop. It is closed
            // only inside this branch, where it was opened.
            long IAPjsonNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.IAPjsonIndex, rowIndex);
            for (IAPItem IAPjsonItem : IAPjsonList) {
                Long cacheItemIndexIAPjson = cache.get(IAPjsonItem);
                // An element not yet in cache is inserted first, and its new row index is linked.
                // A cached element reuses its earlier row index, so one IAPItem listed twice
                // yields two links to a single row.
                if (cacheItemIndexIAPjson == null) {
                    cacheItemIndexIAPjson = IAPItemRealmProxy.insert(realm, IAPjsonItem, cache);
                }
                LinkView.nativeAdd(IAPjsonNativeLinkViewPtr, cacheItemIndexIAPjson);
            }
            LinkView.nativeClose(IAPjsonNativeLinkViewPtr);
        }
        
        String realmGet$icon = ((PayInfoItemRealmProxyInterface) object).realmGet$icon();
        // A null string is not written, so that column keeps whatever value the new empty row was
        // given.
        if (realmGet$icon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
        }
        
        String realmGet$iconColor = ((PayInfoItemRealmProxyInterface) object).realmGet$iconColor();
        if (realmGet$iconColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconColorIndex, rowIndex, realmGet$iconColor, false);
        }
        
        String realmGet$name = ((PayInfoItemRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        // payitemId is always written because an int cannot be null.
        Table.nativeSetLong(tableNativePtr, columnInfo.payitemIdIndex, rowIndex, ((PayInfoItemRealmProxyInterface) object).realmGet$payitemId(), false);
        String realmGet$type = ((PayInfoItemRealmProxyInterface) object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
        }
        return rowIndex;
    }

    /**
     * Inserts a stream of objects through the same native steps as the single-object insert. An
     * object already in cache is skipped, so one appearing twice in the iterator gets only one
     * row. An object already in this Realm records its existing row index instead of getting a new
     * row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        final long tableNativePtr = realm.getTable(PayInfoItem.class).getNativeTablePointer();
        final PayInfoItemColumnInfo columnInfo = (PayInfoItemColumnInfo) realm.schema.getColumnInfo(PayInfoItem.class);
        PayInfoItem object = null;
        while (objects.hasNext()) {
            // Each element is cast to PayInfoItem, so an element of any other model type throws
            // ClassCastException.
            object = (PayInfoItem) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    // From here on the steps match the single-object insert: add a row, cache it,
                    // link the list elements, then write the non-null strings and payitemId.
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, rowIndex);

                    RealmList<IAPItem> IAPjsonList = ((PayInfoItemRealmProxyInterface) object).realmGet$IAPjson();
                    if (IAPjsonList != null) {
                        long IAPjsonNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.IAPjsonIndex, rowIndex);
                        for (IAPItem IAPjsonItem : IAPjsonList) {
                            Long cacheItemIndexIAPjson = cache.get(IAPjsonItem);
                            if (cacheItemIndexIAPjson == null) {
                                cacheItemIndexIAPjson = IAPItemRealmProxy.insert(realm, IAPjsonItem, cache);
                            }
                            LinkView.nativeAdd(IAPjsonNativeLinkViewPtr, cacheItemIndexIAPjson);
                        }
                        LinkView.nativeClose(IAPjsonNativeLinkViewPtr);
                    }
                    
                    String realmGet$icon = ((PayInfoItemRealmProxyInterface) object).realmGet$icon();
                    if (realmGet$icon != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
                    }
                    
                    String realmGet$iconColor = ((PayInfoItemRealmProxyInterface) object).realmGet$iconColor();
                    if (realmGet$iconColor != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.iconColorIndex, rowIndex, realmGet$iconColor, false);
                    }
                    
                    String realmGet$name = ((PayInfoItemRealmProxyInterface) object).realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.payitemIdIndex, rowIndex, ((PayInfoItemRealmProxyInterface) object).realmGet$payitemId(), false);
                    String realmGet$type = ((PayInfoItemRealmProxyInterface) object).realmGet$type();
                    if (realmGet$type != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
                    }
                }
            }
        }
    }

    /**
     * No existing row is looked up here: every object not already in this Realm gets a new row.
     * Unlike insert, the link list is cleared even when the source list is null, null strings are
     * written as null, and list elements go through IAPItemRealmProxy.insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, PayInfoItem object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        final long tableNativePtr = realm.getTable(PayInfoItem.class).getNativeTablePointer();
        final PayInfoItemColumnInfo columnInfo = (PayInfoItemColumnInfo) realm.schema.getColumnInfo(PayInfoItem.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);

        // The link view is opened and cleared before the null check, so it is cleared and closed
        // for each new row whether or not the source list is null.
        long IAPjsonNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.IAPjsonIndex, rowIndex);
        LinkView.nativeClear(IAPjsonNativeLinkViewPtr);
        RealmList<IAPItem> IAPjsonList = ((PayInfoItemRealmProxyInterface) object).realmGet$IAPjson();
        if (IAPjsonList != null) {
            for (IAPItem IAPjsonItem : IAPjsonList) {
                Long cacheItemIndexIAPjson = cache.get(IAPjsonItem);
                if (cacheItemIndexIAPjson == null) {
                    // Elements go through IAPItemRealmProxy.insertOrUpdate rather than insert,
                    // sharing the same cache.
                    cacheItemIndexIAPjson = IAPItemRealmProxy.insertOrUpdate(realm, IAPjsonItem, cache);
                }
                LinkView.nativeAdd(IAPjsonNativeLinkViewPtr, cacheItemIndexIAPjson);
            }
        }
        LinkView.nativeClose(IAPjsonNativeLinkViewPtr);
        
        String realmGet$icon = ((PayInfoItemRealmProxyInterface) object).realmGet$icon();
        if (realmGet$icon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
        } else {
            // A null string is written as an explicit null rather than skipped, unlike in insert.
            Table.nativeSetNull(tableNativePtr, columnInfo.iconIndex, rowIndex, false);
        }
        
        String realmGet$iconColor = ((PayInfoItemRealmProxyInterface) object).realmGet$iconColor();
        if (realmGet$iconColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.iconColorIndex, rowIndex, realmGet$iconColor, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.iconColorIndex, rowIndex, false);
        }
        
        String realmGet$name = ((PayInfoItemRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        // payitemId is written unconditionally, as in insert.
        Table.nativeSetLong(tableNativePtr, columnInfo.payitemIdIndex, rowIndex, ((PayInfoItemRealmProxyInterface) object).realmGet$payitemId(), false);
        String realmGet$type = ((PayInfoItemRealmProxyInterface) object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.typeIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It skips objects already in cache, records the existing row
     * for objects already in this Realm, and otherwise follows the single-object steps.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        final long tableNativePtr = realm.getTable(PayInfoItem.class).getNativeTablePointer();
        final PayInfoItemColumnInfo columnInfo = (PayInfoItemColumnInfo) realm.schema.getColumnInfo(PayInfoItem.class);
        PayInfoItem object = null;
        while (objects.hasNext()) {
            object = (PayInfoItem) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    cache.put(object, rowIndex);

                    // As in the single-object form, the link view is cleared and closed even when
                    // the source list is null.
                    long IAPjsonNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.IAPjsonIndex, rowIndex);
                    LinkView.nativeClear(IAPjsonNativeLinkViewPtr);
                    RealmList<IAPItem> IAPjsonList = ((PayInfoItemRealmProxyInterface) object).realmGet$IAPjson();
                    if (IAPjsonList != null) {
                        for (IAPItem IAPjsonItem : IAPjsonList) {
                            Long cacheItemIndexIAPjson = cache.get(IAPjsonItem);
                            if (cacheItemIndexIAPjson == null) {
                                cacheItemIndexIAPjson = IAPItemRealmProxy.insertOrUpdate(realm, IAPjsonItem, cache);
                            }
                            LinkView.nativeAdd(IAPjsonNativeLinkViewPtr, cacheItemIndexIAPjson);
                        }
                    }
                    LinkView.nativeClose(IAPjsonNativeLinkViewPtr);
                    
                    String realmGet$icon = ((PayInfoItemRealmProxyInterface) object).realmGet$icon();
                    if (realmGet$icon != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.iconIndex, rowIndex, false);
                    }
                    
                    String realmGet$iconColor = ((PayInfoItemRealmProxyInterface) object).realmGet$iconColor();
                    if (realmGet$iconColor != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.iconColorIndex, rowIndex, realmGet$iconColor, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.iconColorIndex, rowIndex, false);
                    }
                    
                    String realmGet$name = ((PayInfoItemRealmProxyInterface) object).realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.payitemIdIndex, rowIndex, ((PayInfoItemRealmProxyInterface) object).realmGet$payitemId(), false);
                    String realmGet$type = ((PayInfoItemRealmProxyInterface) object).realmGet$type();
                    if (realmGet$type != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.typeIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject, following the IAPjson list down to maxDepth levels.
     * Scalar fields are copied at every depth. For example, with maxDepth 1 and currentDepth 0,
     * the list is copied and each IAPItem is copied at depth 1; with maxDepth 0 the copy's list is
     * set to null.
     */
    public static PayInfoItem createDetachedCopy(PayInfoItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, the result is null. A list element copied
        // past the limit would therefore be added to the list as null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        PayInfoItem standaloneObject;
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PayInfoItem) cachedObject.object;
            }
            // The earlier copy is reused and refilled from this shallower depth, and minDepth is
            // lowered so that later visits at this depth or deeper take the early return above.
            standaloneObject = (PayInfoItem) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new PayInfoItem();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        }
        // Deep value copy of all fields, including lists and linked objects.
        if (currentDepth == maxDepth) {
            // This object is at maximum depth, so the list is dropped
            ((PayInfoItemRealmProxyInterface) standaloneObject).realmSet$IAPjson(null);
        } else {
            RealmList<IAPItem> managedIAPjsonList = ((PayInfoItemRealmProxyInterface) realmObject).realmGet$IAPjson();
            // A fresh unmanaged list is attached before the elements are copied, and the elements
            // are added to it in the source order.
            RealmList<IAPItem> standaloneIAPjsonList = new RealmList<IAPItem>();
            ((PayInfoItemRealmProxyInterface) standaloneObject).realmSet$IAPjson(standaloneIAPjsonList);
            // Next level is not at maximum depth, so copy all elements from original list
            int nextDepth = currentDepth + 1;
            // The size is read once before the loop, and each element is copied one level deeper
            // with the same cache.
            int size = managedIAPjsonList.size();
            for (int i = 0; i < size; i++) {
                IAPItem item = IAPItemRealmProxy.createDetachedCopy(managedIAPjsonList.get(i), nextDepth, maxDepth, cache);
                standaloneIAPjsonList.add(item);
            }
        }
        ((PayInfoItemRealmProxyInterface) standaloneObject).realmSet$icon(((PayInfoItemRealmProxyInterface) realmObject).realmGet$icon());
        ((PayInfoItemRealmProxyInterface) standaloneObject).realmSet$iconColor(((PayInfoItemRealmProxyInterface) realmObject).realmGet$iconColor());
        ((PayInfoItemRealmProxyInterface) standaloneObject).realmSet$name(((PayInfoItemRealmProxyInterface) realmObject).realmGet$name());
        ((PayInfoItemRealmProxyInterface) standaloneObject).realmSet$payitemId(((PayInfoItemRealmProxyInterface) realmObject).realmGet$payitemId());
        ((PayInfoItemRealmProxyInterface) standaloneObject).realmSet$type(((PayInfoItemRealmProxyInterface) realmObject).realmGet$type());
        // Every field has been overwritten by this point, including the fields of a cached copy
        // that is being refilled.
        return standaloneObject;
    }

    /**
     * Formats all six fields in column order. The list shows only its size and null strings print
     * as the word null, for example {IAPjson:RealmList<IAPItem>[2]},{icon:null}.
     */
    @Override
    @SuppressWarnings("cast")
    public String toString() {
        // An object whose row is no longer valid returns a fixed text instead of reading any
        // column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PayInfoItem = [");
        stringBuilder.append("{IAPjson:");
        stringBuilder.append("RealmList<IAPItem>[").append(realmGet$IAPjson().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{icon:");
        stringBuilder.append(realmGet$icon() != null ? realmGet$icon() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iconColor:");
        stringBuilder.append(realmGet$iconColor() != null ? realmGet$iconColor() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{payitemId:");
        // payitemId is a primitive and is appended directly, with no null check.
        stringBuilder.append(realmGet$payitemId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the field as it is, without the lazy injection that the accessors perform.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three values that equals compares, which are the Realm path, table name and
     * row index, so equal proxies get equal hashes. It starts from 17 and multiplies by 31 at each
     * step.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded into an int by XOR of its high and low halves. For example,
        // row 5 contributes 5 and row 2^32 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal without reading any state.
        if (this == o) return true;
        // Only another PayInfoItemRealmProxy can be equal, so a plain PayInfoItem never equals a
        // proxy. Equal means the same getPath() value, the same table name and the same row index.
        if (o == null || getClass() != o.getClass()) return false;

        PayInfoItemRealmProxy aPayInfoItem = (PayInfoItemRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aPayInfoItem.proxyState.getRealm$realm().getPath();
        // This comparison is null-safe: two null paths count as equal, and a null compared with a
        // non-null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPayInfoItem.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Rows are compared by index only after path and table name match, so equal indices in
        // different tables or files never make two objects equal.
        if (proxyState.getRow$realm().getIndex() != aPayInfoItem.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
