/*
 * Maps the SvgRect model onto a Realm table named class_SvgRect with seven non-null columns: one
 * int weight and six floats. SvgRectColumnInfo resolves each column's index once, and the
 * accessors and bulk insert methods then read and write rows through those indexes. A proxy reads
 * its Realm, row and column info from BaseRealm.objectContext on first use, so that context must
 * be filled before a proxy is built or touched. Objects reach the table from JSON, through
 * copyOrUpdate/copy, or through the insert methods writing native rows directly.
 * createDetachedCopy turns a row back into a plain SvgRect.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.caverock.androidsvg.SvgRect;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.ColumnInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed SvgRect whose seven realmGet$/realmSet$ accessors work on a table row instead of Java
 * fields. Equality and hashing are based on Realm path, table name and row index.
 */
public class SvgRectRealmProxy extends com.caverock.androidsvg.SvgRect
    implements RealmObjectProxy, SvgRectRealmProxyInterface {

    /**
     * Holds the column index of each SvgRect field in one table. The accessors and insert methods
     * use these indexes so no column is looked up by name on each read or write.
     */
    static final class SvgRectColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Each index is the position of the same-named column in class_SvgRect, filled by the
         * constructor or by copyColumnInfoFrom.
         */
        public long weightIndex;
        public long rxIndex;
        public long ryIndex;
        public long leftIndex;
        public long rightIndex;
        public long topIndex;
        public long bottomIndex;

        /**
         * Resolves all seven columns of the given table by name and records each index both in its
         * field and in a name-to-index map. The path is passed to getValidColumnIndex along with
         * the class and field names.
         */
        SvgRectColumnInfo(String path, Table table) {
            // The capacity of 7 matches the seven fields put into the map below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            indicesMap.put("weight", weightIndex = getValidColumnIndex(path, table, "SvgRect", "weight"));
            indicesMap.put("rx", rxIndex = getValidColumnIndex(path, table, "SvgRect", "rx"));
            indicesMap.put("ry", ryIndex = getValidColumnIndex(path, table, "SvgRect", "ry"));
            indicesMap.put("left", leftIndex = getValidColumnIndex(path, table, "SvgRect", "left"));
            indicesMap.put("right", rightIndex = getValidColumnIndex(path, table, "SvgRect", "right"));
            indicesMap.put("top", topIndex = getValidColumnIndex(path, table, "SvgRect", "top"));
            indicesMap.put("bottom", bottomIndex = getValidColumnIndex(path, table, "SvgRect", "bottom"));

            // The map is registered with the ColumnInfo base so callers can look indexes up by
            // field name as well as through the typed fields.
            setIndicesMap(indicesMap);
        }

        /**
         * Makes this instance match another SvgRectColumnInfo, so holders of this object see the
         * other's indexes without being handed a new object.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // A ColumnInfo of any other subclass makes this cast throw ClassCastException before
            // any field changes.
            final SvgRectColumnInfo src = (SvgRectColumnInfo) other;
            this.weightIndex = src.weightIndex;
            this.rxIndex = src.rxIndex;
            this.ryIndex = src.ryIndex;
            this.leftIndex = src.leftIndex;
            this.rightIndex = src.rightIndex;
            this.topIndex = src.topIndex;
            this.bottomIndex = src.bottomIndex;

            // Hands setIndicesMap the map returned by src instead of building a new one, so the
            // name lookups match the typed index fields copied above.
            setIndicesMap(src.getIndicesMap());
        }

        /**
         * Returns a field-by-field copy with the same seven indexes; the class implements
         * Cloneable, so the checked exception is turned into an AssertionError instead of being
         * declared.
         */
        @Override
        public final SvgRectColumnInfo clone() {
            try { return (SvgRectColumnInfo) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
        }
    }
    /**
     * Column indexes for this proxy's table; null until injectObjectContext runs.
     */
    private SvgRectColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm and row and holds the construction flags; every accessor
     * checks it for null and fills it first.
     */
    private ProxyState proxyState;
    /**
     * Field names in the same order as the columns added by initTable and createRealmObjectSchema;
     * the list cannot be modified.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("weight");
        fieldNames.add("rx");
        fieldNames.add("ry");
        fieldNames.add("left");
        fieldNames.add("right");
        fieldNames.add("top");
        fieldNames.add("bottom");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Fills the proxy from the current object context, then marks construction finished. Until
     * that call, setters take the under-construction path and do not write through the row.
     */
    SvgRectRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column info and the default-value and excluded-field settings from
     * the context in BaseRealm.objectContext. The context must already be filled for this object,
     * or the proxy is tied to whatever row it currently holds.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context holds SvgRect column info; any other ColumnInfo type throws
        // ClassCastException here.
        this.columnInfo = (SvgRectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.caverock.androidsvg.SvgRect>(com.caverock.androidsvg.SvgRect.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads weight from the row. The Realm is checked for validity first, so reads only reach the
     * row while checkIfValid lets them through.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$weight() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The INTEGER column holds a long that is narrowed to int, keeping the low 32 bits: a
        // stored 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.weightIndex);
    }

    /**
     * Writes weight. While the proxy is still being constructed, the value is written only if
     * default values are accepted, and it then goes through the Table with true as the last
     * argument. Once construction is done, it is written straight to the row after the validity
     * check.
     */
    @Override
    public void realmSet$weight(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // During construction the row may not be ready for normal writes, so this branch always
        // returns without reaching the checked write below.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                // The write goes through the Table with the row's index, not through the Row, and
                // passes true where the insert methods pass false.
                row.getTable().setLong(columnInfo.weightIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Widening int to long cannot lose information, so any weight round-trips through the
        // getter unchanged.
        proxyState.getRow$realm().setLong(columnInfo.weightIndex, (long) value);
    }

    /**
     * Reads rx with the same lazy context fill and validity check as the weight getter.
     */
    @Override
    @SuppressWarnings("cast")
    public float realmGet$rx() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // getFloat already returns a float, so the cast leaves the value unchanged.
        return (float) proxyState.getRow$realm().getFloat(columnInfo.rxIndex);
    }

    /**
     * Writes rx by the same rules as the weight setter: a conditional default write while
     * constructing, a checked row write afterwards.
     */
    @Override
    public void realmSet$rx(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setFloat(columnInfo.rxIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.rxIndex, (float) value);
    }

    /**
     * Reads ry; same pattern as the rx getter but through ryIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public float realmGet$ry() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.ryIndex);
    }

    /**
     * Writes ry through ryIndex, using the same construction-time rule as the other setters.
     */
    @Override
    public void realmSet$ry(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setFloat(columnInfo.ryIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.ryIndex, (float) value);
    }

    /**
     * Reads left; a wrong index from copyColumnInfoFrom would make this return another column's
     * value.
     */
    @Override
    @SuppressWarnings("cast")
    public float realmGet$left() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.leftIndex);
    }

    /**
     * Writes left; outside construction the Realm must still be valid, or checkIfValid stops the
     * write.
     */
    @Override
    public void realmSet$left(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setFloat(columnInfo.leftIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.leftIndex, (float) value);
    }

    /**
     * Reads right through rightIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public float realmGet$right() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.rightIndex);
    }

    /**
     * Writes right; during construction with default values turned off, the value is dropped.
     */
    @Override
    public void realmSet$right(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setFloat(columnInfo.rightIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.rightIndex, (float) value);
    }

    /**
     * Reads top through topIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public float realmGet$top() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.topIndex);
    }

    /**
     * Writes top by the same two-phase rule as the other setters.
     */
    @Override
    public void realmSet$top(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setFloat(columnInfo.topIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.topIndex, (float) value);
    }

    /**
     * Reads bottom through bottomIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public float realmGet$bottom() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.bottomIndex);
    }

    /**
     * Writes bottom; the last of the seven setters, all of which share the construction rule.
     */
    @Override
    public void realmSet$bottom(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setFloat(columnInfo.bottomIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.bottomIndex, (float) value);
    }

    /**
     * Returns the schema entry for SvgRect and creates it with all seven properties if it is
     * missing. An existing entry is returned as it is, without comparing its properties.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("SvgRect")) {
            realmObjectSchema = realmSchema.create("SvgRect");
            // Every property is REQUIRED, matching the primitive int and float accessors, which
            // have no way to represent null; none is a primary key or indexed.
            realmObjectSchema.add(new Property("weight", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("rx", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("ry", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("left", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("right", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("top", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("bottom", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            return realmObjectSchema;
        }
        return realmSchema.get("SvgRect");
    }

    /**
     * Opens class_SvgRect and creates its seven columns if the table does not exist yet. An
     * existing table is returned without changes, and validateTable is what checks its layout.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_SvgRect")) {
            Table table = sharedRealm.getTable("class_SvgRect");
            // The third argument false makes each column non-nullable, which validateTable later
            // requires.
            table.addColumn(RealmFieldType.INTEGER, "weight", false);
            table.addColumn(RealmFieldType.FLOAT, "rx", false);
            table.addColumn(RealmFieldType.FLOAT, "ry", false);
            table.addColumn(RealmFieldType.FLOAT, "left", false);
            table.addColumn(RealmFieldType.FLOAT, "right", false);
            table.addColumn(RealmFieldType.FLOAT, "top", false);
            table.addColumn(RealmFieldType.FLOAT, "bottom", false);
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_SvgRect");
    }

    /**
     * Checks that an existing class_SvgRect matches this model and returns the resolved column
     * info. Any mismatch throws RealmMigrationNeededException naming the file path.
     */
    public static SvgRectColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_SvgRect")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SvgRect' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_SvgRect");
        final long columnCount = table.getColumnCount();
        // Too few columns always fails. Too many only logs a warning when allowExtraColumns is
        // set: with 8 columns, true logs and continues, false throws; with 6 columns, both throw.
        if (columnCount != 7) {
            if (columnCount < 7) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 7 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.warn("Field count is more than expected - expected 7 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 7 but was " + columnCount);
            }
        }
        final Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is read, so an expected field is found wherever it sits. When extra columns
        // are allowed, columns with other names are gathered but never checked.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column info is built before the checks below, so its indexes are ready for the
        // nullability tests. Its constructor resolves every field name through
        // getValidColumnIndex.
        final SvgRectColumnInfo columnInfo = new SvgRectColumnInfo(sharedRealm.getPath(), table);

        // Each field goes through three checks in order: present, expected type, not nullable. The
        // first failing check throws, so later fields are not examined.
        if (!columnTypes.containsKey("weight")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'weight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("weight") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'weight' in existing Realm file.");
        }
        // A nullable column cannot back a primitive int, because a stored null would have no value
        // to return.
        if (table.isColumnNullable(columnInfo.weightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'weight' does support null values in the existing Realm file. Use corresponding boxed type for field 'weight' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("rx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'rx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rx") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'rx' in existing Realm file.");
        }
        // Same nullability rule for the float rx; the float fields below repeat these three
        // checks.
        if (table.isColumnNullable(columnInfo.rxIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'rx' does support null values in the existing Realm file. Use corresponding boxed type for field 'rx' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("ry")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ry' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ry") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'ry' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ryIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ry' does support null values in the existing Realm file. Use corresponding boxed type for field 'ry' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("left")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'left' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("left") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'left' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.leftIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'left' does support null values in the existing Realm file. Use corresponding boxed type for field 'left' or migrate using RealmObjectSchema.setNullable().");
        }

        // Checks for right, in the same present, type and nullability order.
        if (!columnTypes.containsKey("right")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'right' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("right") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'right' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.rightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'right' does support null values in the existing Realm file. Use corresponding boxed type for field 'right' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("top")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'top' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("top") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'top' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.topIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'top' does support null values in the existing Realm file. Use corresponding boxed type for field 'top' or migrate using RealmObjectSchema.setNullable().");
        }

        // Checks for bottom, the last field; passing these means all seven checks succeeded.
        if (!columnTypes.containsKey("bottom")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bottom' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bottom") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'bottom' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.bottomIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'bottom' does support null values in the existing Realm file. Use corresponding boxed type for field 'bottom' or migrate using RealmObjectSchema.setNullable().");
        }

        // Returned only after all seven fields pass; extra columns allowed above are not listed in
        // it.
        return columnInfo;
    }

    /**
     * Table name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_SvgRect";
    }

    /**
     * Returns the shared unmodifiable list; callers cannot add or remove names.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed SvgRect, with default values accepted, and copies in each of the seven
     * keys present in the JSON. Absent keys leave the value the row got when it was created. The
     * update flag is not read here.
     */
    public static com.caverock.androidsvg.SvgRect createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {

        // The object is created before any key is read, so a JSON null or a bad value later throws
        // after the row already exists.
        final com.caverock.androidsvg.SvgRect obj = realm.createObjectInternal(com.caverock.androidsvg.SvgRect.class, true, Collections.<String>emptyList());
        // A key that is present but null is rejected, because every column is non-null; a missing
        // key is simply skipped.
        if (json.has("weight")) {
            if (json.isNull("weight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'weight' to null.");
            } else {
                ((SvgRectRealmProxyInterface) obj).realmSet$weight((int) json.getInt("weight"));
            }
        }
        if (json.has("rx")) {
            if (json.isNull("rx")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'rx' to null.");
            } else {
                ((SvgRectRealmProxyInterface) obj).realmSet$rx((float) json.getDouble("rx"));
            }
        }
        if (json.has("ry")) {
            if (json.isNull("ry")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ry' to null.");
            } else {
                ((SvgRectRealmProxyInterface) obj).realmSet$ry((float) json.getDouble("ry"));
            }
        }
        if (json.has("left")) {
            if (json.isNull("left")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'left' to null.");
            } else {
                ((SvgRectRealmProxyInterface) obj).realmSet$left((float) json.getDouble("left"));
            }
        }
        if (json.has("right")) {
            if (json.isNull("right")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'right' to null.");
            } else {
                ((SvgRectRealmProxyInterface) obj).realmSet$right((float) json.getDouble("right"));
            }
        }
        if (json.has("top")) {
            if (json.isNull("top")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'top' to null.");
            } else {
                ((SvgRectRealmProxyInterface) obj).realmSet$top((float) json.getDouble("top"));
            }
        }
        if (json.has("bottom")) {
            if (json.isNull("bottom")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bottom' to null.");
            } else {
                ((SvgRectRealmProxyInterface) obj).realmSet$bottom((float) json.getDouble("bottom"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain SvgRect, then copies it into the Realm
     * with copyToRealm. Unknown names are skipped, and keys that are not present keep the SvgRect
     * constructor's values.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static com.caverock.androidsvg.SvgRect createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {

        // A plain SvgRect is filled first, so a failure part way through leaves no row behind from
        // this method.
        final com.caverock.androidsvg.SvgRect obj = new com.caverock.androidsvg.SvgRect();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("weight")) {
                // A null is consumed with skipValue before throwing, so the reader is past the
                // value; the enclosing object is still left open.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'weight' to null.");
                } else {
                    ((SvgRectRealmProxyInterface) obj).realmSet$weight((int) reader.nextInt());
                }
            } else if (name.equals("rx")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'rx' to null.");
                } else {
                    ((SvgRectRealmProxyInterface) obj).realmSet$rx((float) reader.nextDouble());
                }
            } else if (name.equals("ry")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ry' to null.");
                } else {
                    ((SvgRectRealmProxyInterface) obj).realmSet$ry((float) reader.nextDouble());
                }
            } else if (name.equals("left")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'left' to null.");
                } else {
                    ((SvgRectRealmProxyInterface) obj).realmSet$left((float) reader.nextDouble());
                }
            } else if (name.equals("right")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'right' to null.");
                } else {
                    ((SvgRectRealmProxyInterface) obj).realmSet$right((float) reader.nextDouble());
                }
            } else if (name.equals("top")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'top' to null.");
                } else {
                    ((SvgRectRealmProxyInterface) obj).realmSet$top((float) reader.nextDouble());
                }
            } else if (name.equals("bottom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bottom' to null.");
                } else {
                    ((SvgRectRealmProxyInterface) obj).realmSet$bottom((float) reader.nextDouble());
                }
            } else {
                // Unrecognised names are consumed with skipValue so the loop stays on the next
                // name.
                reader.skipValue();
            }
        }
        // Closes the object before copying; an exception above skips both this call and the copy.
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed SvgRect in this Realm for the given object. An object already managed by a
     * Realm at the same path is returned unchanged, one already in the cache is reused, and
     * anything else is passed to copy.
     */
    public static com.caverock.androidsvg.SvgRect copyOrUpdate(Realm realm, com.caverock.androidsvg.SvgRect object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed on another thread is rejected before any other check.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException(
                "Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Matching by file path means an object from another Realm instance of the same file
        // counts as already present and is not copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies, so an object reached twice in one
        // operation is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.caverock.androidsvg.SvgRect) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and copies all seven field values from newObject. A cached copy,
     * if present, is returned instead.
     */
    public static com.caverock.androidsvg.SvgRect copy(Realm realm, com.caverock.androidsvg.SvgRect newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.caverock.androidsvg.SvgRect) cachedRealmObject;
        } else {
            // Created without accepting default values.
            com.caverock.androidsvg.SvgRect realmObject = realm.createObjectInternal(com.caverock.androidsvg.SvgRect.class, false, Collections.<String>emptyList());
            // The new object is cached before its fields are set, so a later lookup during the
            // same operation finds it even if a setter below throws.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((SvgRectRealmProxyInterface) realmObject).realmSet$weight(((SvgRectRealmProxyInterface) newObject).realmGet$weight());
            ((SvgRectRealmProxyInterface) realmObject).realmSet$rx(((SvgRectRealmProxyInterface) newObject).realmGet$rx());
            ((SvgRectRealmProxyInterface) realmObject).realmSet$ry(((SvgRectRealmProxyInterface) newObject).realmGet$ry());
            ((SvgRectRealmProxyInterface) realmObject).realmSet$left(((SvgRectRealmProxyInterface) newObject).realmGet$left());
            ((SvgRectRealmProxyInterface) realmObject).realmSet$right(((SvgRectRealmProxyInterface) newObject).realmGet$right());
            ((SvgRectRealmProxyInterface) realmObject).realmSet$top(((SvgRectRealmProxyInterface) newObject).realmGet$top());
            ((SvgRectRealmProxyInterface) realmObject).realmSet$bottom(((SvgRectRealmProxyInterface) newObject).realmGet$bottom());
            // All seven fields now hold newObject's values.
            return realmObject;
        }
    }

    /**
     * Writes one object as a new native row and returns its index. An object already managed by a
     * Realm at the same path returns its current row index and nothing is written.
     */
    public static long insert(Realm realm, com.caverock.androidsvg.SvgRect object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.caverock.androidsvg.SvgRect.class);
        long tableNativePtr = table.getNativeTablePointer();
        SvgRectColumnInfo columnInfo = (SvgRectColumnInfo) realm.schema.getColumnInfo(com.caverock.androidsvg.SvgRect.class);
        // Adds exactly one empty row; the returned index is used for every column write below.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // The index is cached before the columns are written, so callers can map this object to
        // its row.
        cache.put(object, rowIndex);
        // Values are written through the native table pointer with false as the last argument,
        // unlike the proxy setters' construction-time writes, which pass true.
        Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$weight(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$rx(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$ry(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$left(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$right(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$top(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$bottom(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, native pointer and column info are fetched once for the
     * whole iterator. Objects already in the cache are skipped, so an object listed twice gets one
     * row. Each element is cast to SvgRect, and any other type throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.caverock.androidsvg.SvgRect.class);
        long tableNativePtr = table.getNativeTablePointer();
        SvgRectColumnInfo columnInfo = (SvgRectColumnInfo) realm.schema.getColumnInfo(com.caverock.androidsvg.SvgRect.class);
        com.caverock.androidsvg.SvgRect object = null;
        while (objects.hasNext()) {
            object = (com.caverock.androidsvg.SvgRect) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // An object already managed at this path is recorded with its current row and
                    // not written again.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // One new row per unmanaged object, written in the same column order as the
                // single-object insert.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$weight(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$rx(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$ry(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$left(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$right(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$top(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$bottom(), false);
            }
        }
    }

    /**
     * Follows the same steps as insert: an object managed at this path returns its row index, and
     * any other object gets a newly added row with no search for an existing row.
     */
    public static long insertOrUpdate(Realm realm, com.caverock.androidsvg.SvgRect object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.caverock.androidsvg.SvgRect.class);
        long tableNativePtr = table.getNativeTablePointer();
        SvgRectColumnInfo columnInfo = (SvgRectColumnInfo) realm.schema.getColumnInfo(com.caverock.androidsvg.SvgRect.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // As in insert, the cache gets the new row index before the columns are filled.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$weight(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$rx(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$ry(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$left(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$right(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$top(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$bottom(), false);
        return rowIndex;
    }

    /**
     * Batch form with the same behaviour as the batch insert: cached objects are skipped, objects
     * managed at this path are recorded with their current row, and every other object gets a new
     * row.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.caverock.androidsvg.SvgRect.class);
        long tableNativePtr = table.getNativeTablePointer();
        SvgRectColumnInfo columnInfo = (SvgRectColumnInfo) realm.schema.getColumnInfo(com.caverock.androidsvg.SvgRect.class);
        com.caverock.androidsvg.SvgRect object = null;
        while (objects.hasNext()) {
            object = (com.caverock.androidsvg.SvgRect) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Rows are added and filled one object at a time, so if a cast or read throws,
                // earlier objects have already been written.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$weight(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$rx(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$ry(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$left(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$right(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$top(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SvgRectRealmProxyInterface)object).realmGet$bottom(), false);
            }
        }
    }

    /**
     * Builds an unmanaged SvgRect holding this object's seven values, within a depth limit. The
     * cache, shared across one detach operation, maps each managed object to its copy and to the
     * lowest depth at which it was seen.
     */
    public static com.caverock.androidsvg.SvgRect createDetachedCopy(com.caverock.androidsvg.SvgRect realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Depth past the limit, or a null object, gives null. With maxDepth 0, depth 0 is copied
        // and depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        com.caverock.androidsvg.SvgRect unmanagedObject;
        final RealmObjectProxy.CacheData<com.caverock.androidsvg.SvgRect> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            }
            unmanagedObject = cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new com.caverock.androidsvg.SvgRect();
            // A new copy is cached at its current depth before its fields are filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SvgRectRealmProxyInterface) unmanagedObject).realmSet$weight(((SvgRectRealmProxyInterface) realmObject).realmGet$weight());
        ((SvgRectRealmProxyInterface) unmanagedObject).realmSet$rx(((SvgRectRealmProxyInterface) realmObject).realmGet$rx());
        ((SvgRectRealmProxyInterface) unmanagedObject).realmSet$ry(((SvgRectRealmProxyInterface) realmObject).realmGet$ry());
        ((SvgRectRealmProxyInterface) unmanagedObject).realmSet$left(((SvgRectRealmProxyInterface) realmObject).realmGet$left());
        ((SvgRectRealmProxyInterface) unmanagedObject).realmSet$right(((SvgRectRealmProxyInterface) realmObject).realmGet$right());
        ((SvgRectRealmProxyInterface) unmanagedObject).realmSet$top(((SvgRectRealmProxyInterface) realmObject).realmGet$top());
        ((SvgRectRealmProxyInterface) unmanagedObject).realmSet$bottom(((SvgRectRealmProxyInterface) realmObject).realmGet$bottom());
        // The copy has no link to the Realm, so later changes to the row are not seen in it.
        return unmanagedObject;
    }

    /**
     * Returns the state set by injectObjectContext; null if no accessor or constructor has run it
     * yet.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm path, table name and row index, so two proxies for the same row hash alike.
     * The row index is folded into an int by XOR-ing its high and low halves: index 5 gives 5, and
     * index 4294967297 (high 1, low 1) gives 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Starts at 17 and multiplies by 31 before adding each part, so the parts' order affects
        // the result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class, Realm path, table name and row index,
     * even if they are different Java objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a plain SvgRect never equals a proxy even if its values
        // match.
        if (o == null || getClass() != o.getClass()) return false;

        SvgRectRealmProxy aSvgRect = (SvgRectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSvgRect.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, while null against a
        // non-null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSvgRect.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indexes are compared last, once the path and table already match.
        if (proxyState.getRow$realm().getIndex() != aSvgRect.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
