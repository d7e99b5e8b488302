/*
 * Each SvgCircle record is stored as one row of a table named class_SvgCircle, with five required
 * fields: weight as an integer and x, y, rx and ry as floats. The proxy's accessors read and write
 * that row directly, using column indices held in the nested column-info class and a realm and row
 * taken from BaseRealm's object context, either at construction or on first access. Static helpers
 * build or check the schema and table, create objects from JSON, copy unmanaged objects into a
 * realm, add rows in bulk through native table calls, and make detached unmanaged copies. A
 * per-call cache in the copy, insert and detach helpers ensures that one source object produces
 * one result.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.caverock.androidsvg.SvgCircle;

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
 * A subclass of SvgCircle that overrides each realmGet$ and realmSet$ accessor to work on one
 * stored row. The columnInfo and proxyState fields are filled by injectObjectContext, so every
 * accessor first fills them if proxyState is still null.
 */
public class SvgCircleRealmProxy extends SvgCircle
    implements RealmObjectProxy, SvgCircleRealmInterface {

    /**
     * Holds the column index of each of the five fields for one table. When built from a table,
     * each index is looked up by name. When copied from another instance, each index is copied
     * field by field. The same name-to-index pairs are also handed to setIndicesMap, for lookups
     * by field name.
     */
    static final class SvgCircleColumnInfo extends ColumnInfo
            implements Cloneable {
        public long weightIndex;
        public long xIndex;
        public long yIndex;
        public long rxIndex;
        public long ryIndex;

        /**
         * b() and clone() both return copyColumnInfo(), which calls the superclass b() and casts
         * the result back to this class.
         */
        @Override
        public ColumnInfo b() {
            return copyColumnInfo();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copyColumnInfo();
        }

        /**
         * Looks up all five columns by name in the given table, in the order weight, x, y, rx, ry.
         * It passes the realm path and the class name SvgCircle with each lookup, and stores each
         * index both in its field and in a map sized for five entries.
         */
        SvgCircleColumnInfo(String path, Table table) {
            Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            this.weightIndex = this.getValidColumnIndex(path, table, "SvgCircle", "weight");
            indicesMap.put("weight", this.weightIndex);
            this.xIndex = this.getValidColumnIndex(path, table, "SvgCircle", "x");
            indicesMap.put("x", this.xIndex);
            this.yIndex = this.getValidColumnIndex(path, table, "SvgCircle", "y");
            indicesMap.put("y", this.yIndex);
            this.rxIndex = this.getValidColumnIndex(path, table, "SvgCircle", "rx");
            indicesMap.put("rx", this.rxIndex);
            this.ryIndex = this.getValidColumnIndex(path, table, "SvgCircle", "ry");
            indicesMap.put("ry", this.ryIndex);

            this.setIndicesMap(indicesMap);
        }

        /**
         * The argument must be an SvgCircleColumnInfo, or the cast throws ClassCastException. All
         * five indices are overwritten, and the other instance's map is passed to setIndicesMap,
         * so this instance then describes the same column layout.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final SvgCircleColumnInfo otherInfo = (SvgCircleColumnInfo) other;
            this.weightIndex = otherInfo.weightIndex;
            this.xIndex = otherInfo.xIndex;
            this.yIndex = otherInfo.yIndex;
            this.rxIndex = otherInfo.rxIndex;
            this.ryIndex = otherInfo.ryIndex;

            this.setIndicesMap(otherInfo.getIndicesMap());
        }

        public final SvgCircleColumnInfo copyColumnInfo() {
            return (SvgCircleColumnInfo) super.b();
        }
    }
    /**
     * Both fields stay null until injectObjectContext runs. After that, columnInfo supplies the
     * column indices and proxyState supplies the realm and row that every accessor uses.
     */
    private SvgCircleColumnInfo columnInfo;
    private ProxyState<SvgCircle> proxyState;
    /**
     * Lists the five field names in declaration order. getFieldNames returns this same
     * unmodifiable list, so callers cannot add or remove names.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("weight");
        fieldNames.add("x");
        fieldNames.add("y");
        fieldNames.add("rx");
        fieldNames.add("ry");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState may already be set when this body runs. Accessors overridden here can run during
     * the superclass constructor and inject the context first, and these fields have no
     * initializers that would reset them. Marking construction finished last is what switches the
     * setters from the construction branch to direct row writes.
     */
    SvgCircleRealmProxy() {
        if (this.proxyState == null) {
            injectObjectContext();
        }
        this.proxyState.setConstructionFinished();
    }

    /**
     * Copies five things from the current BaseRealm object context into a new ProxyState: the
     * column info, the realm, the row, the accept-default-value flag and the excluded fields.
     * Accessors call this method lazily, so it must not depend on the constructor having finished.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        this.columnInfo = (SvgCircleColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SvgCircle>(SvgCircle.class, this);
        this.proxyState.setRealm$realm(context.getRealm());
        this.proxyState.setRow$realm(context.getRow());
        this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        this.proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * The weight column is read as a long and narrowed to int. A stored value outside int range
     * wraps; for example, 4294967301 (2^32 + 5) reads back as 5.
     */
    @Override
    public int realmGet$weight() {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.weightIndex);
    }

    @Override
    public void realmSet$weight(int value) {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        // In this branch the value is written only when getAcceptDefaultValue$realm() also holds; otherwise the call does
        // nothing and no error is raised.
        if (this.proxyState.isUnderConstruction()) {
            if (this.proxyState.getAcceptDefaultValue$realm()) {
                final Row row = this.proxyState.getRow$realm();
                // The construction-time write goes through the row's table with the row's index
                // and a trailing true argument, instead of through the Row setter used after
                // construction.
                row.getTable().setLong(this.columnInfo.weightIndex, row.getIndex(), value, true);
            }
        }
        else {
            // After construction, each write first checks that the realm is still valid. The int
            // then widens to long without loss.
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.weightIndex, (long) value);
        }
    }

    /**
     * Uses the same lazy injection and validity check as the weight getter. The float is returned
     * as stored, with no conversion.
     */
    @Override
    public float realmGet$x() {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getFloat(this.columnInfo.xIndex);
    }

    /**
     * Follows the same two-branch rule as the weight setter, applied to the x column.
     */
    @Override
    public void realmSet$x(float value) {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if (this.proxyState.getAcceptDefaultValue$realm()) {
                final Row row = this.proxyState.getRow$realm();
                row.getTable().setFloat(this.columnInfo.xIndex, row.getIndex(), value, true);
            }
        }
        else {
            this.proxyState.getRealm$realm().checkIfValid();
            // The (float) cast changes nothing, because value is already a float.
            this.proxyState.getRow$realm().setFloat(this.columnInfo.xIndex, (float) value);
        }
    }

    /**
     * Reads the y column after the same lazy injection and validity check as the other getters.
     */
    @Override
    public float realmGet$y() {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getFloat(this.columnInfo.yIndex);
    }

    /**
     * During construction, the y value is written only when default values are accepted. Otherwise
     * it goes straight to the row after a validity check.
     */
    @Override
    public void realmSet$y(float value) {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if (this.proxyState.getAcceptDefaultValue$realm()) {
                final Row row = this.proxyState.getRow$realm();
                row.getTable().setFloat(this.columnInfo.yIndex, row.getIndex(), value, true);
            }
        }
        else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setFloat(this.columnInfo.yIndex, (float) value);
        }
    }

    /**
     * Reads the rx column after the same lazy injection and validity check as the other getters.
     */
    @Override
    public float realmGet$rx() {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getFloat(this.columnInfo.rxIndex);
    }

    /**
     * Writes the rx column under the same construction rule as the other setters.
     */
    @Override
    public void realmSet$rx(float value) {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if (this.proxyState.getAcceptDefaultValue$realm()) {
                final Row row = this.proxyState.getRow$realm();
                row.getTable().setFloat(this.columnInfo.rxIndex, row.getIndex(), value, true);
            }
        }
        else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setFloat(this.columnInfo.rxIndex, (float) value);
        }
    }

    /**
     * Reads the ry column after the same lazy injection and validity check as the other getters.
     */
    @Override
    public float realmGet$ry() {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getFloat(this.columnInfo.ryIndex);
    }

    /**
     * Writes the ry column under the same construction rule as the other setters.
     */
    @Override
    public void realmSet$ry(float value) {
        if(this.proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if (this.proxyState.getAcceptDefaultValue$realm()) {
                final Row row = this.proxyState.getRow$realm();
                row.getTable().setFloat(this.columnInfo.ryIndex, row.getIndex(), value, true);
            }
        }
        else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setFloat(this.columnInfo.ryIndex, (float) value);
        }
    }

    /**
     * Creates the SvgCircle schema only when it is absent. Each of the five properties is
     * required, not indexed and not a primary key. An existing schema is returned as found, and
     * its properties are not compared with these five.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("SvgCircle")) {
            realmObjectSchema = realmSchema.create("SvgCircle");
            realmObjectSchema.add(new Property("weight", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("x", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("y", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("rx", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("ry", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
        }
        else {
            realmObjectSchema = realmSchema.get("SvgCircle");
        }
        return realmObjectSchema;
    }

    /**
     * The table is fetched with getTable in both branches. Only when hasTable reported it absent
     * are the five columns added, in the same order the column-info class resolves them, and
     * setPrimaryKey called. Each column is added with false as its last argument.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_SvgCircle")) {
            table = sharedRealm.getTable("class_SvgCircle");
            table.addColumn(RealmFieldType.INTEGER, "weight", false);
            table.addColumn(RealmFieldType.FLOAT, "x", false);
            table.addColumn(RealmFieldType.FLOAT, "y", false);
            table.addColumn(RealmFieldType.FLOAT, "rx", false);
            table.addColumn(RealmFieldType.FLOAT, "ry", false);
            table.setPrimaryKey("");
        }
        else {
            table = sharedRealm.getTable("class_SvgCircle");
        }
        return table;
    }

    /**
     * Checks an existing file against the five expected fields and returns their resolved column
     * info. It throws RealmMigrationNeededException, carrying the realm path, at the first
     * mismatch it finds.
     */
    public static SvgCircleColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_SvgCircle")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SvgCircle' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_SvgCircle");
        final long columnCount = table.getColumnCount();
        // With fewer than 5 columns, the check always fails. With more than 5, it only logs a
        // warning when allowExtraColumns is true. For example, 7 columns with allowExtraColumns
        // false throws with "expected 5 but was 7".
        if (columnCount != 5) {
            if (columnCount < 5) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 5 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.warn("Field count is more than expected - expected 5 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 5 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is examined, so when extra columns are allowed, a field stored at a later
        // position is still found.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks below, so the nullability tests read the indices this
        // object resolved by name.
        final SvgCircleColumnInfo columnInfo = new SvgCircleColumnInfo(sharedRealm.getPath(), table);

        // Each field passes three checks in order: it is present, it has the right type, and it is
        // not nullable. The first failed check decides the message, so a wrong type is reported
        // before any nullability problem.
        if (!columnTypes.containsKey("weight")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'weight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // get cannot return null here, because containsKey just passed. The != test compares enum
        // constants by identity.
        if (columnTypes.get("weight") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'weight' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.weightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'weight' does support null values in the existing Realm file. Use corresponding boxed type for field 'weight' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("x")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'x' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("x") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'x' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.xIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'x' does support null values in the existing Realm file. Use corresponding boxed type for field 'x' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("y")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'y' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("y") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'y' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.yIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'y' does support null values in the existing Realm file. Use corresponding boxed type for field 'y' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("rx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'rx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rx") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'rx' in existing Realm file.");
        }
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
        return columnInfo;
    }

    /**
     * Returns the same stored table name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_SvgCircle";
    }

    /**
     * Returns the shared unmodifiable list of field names, in declaration order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object first, then sets each field whose key is present in the JSON. A
     * missing key leaves that column at whatever value the new row holds. An explicit JSON null
     * throws IllegalArgumentException after the object has already been created.
     */
    @SuppressWarnings("cast")
    public static SvgCircle createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final SvgCircle obj = realm.createObjectInternal(SvgCircle.class, true, Collections.<String>emptyList());
        final SvgCircleRealmInterface objProxy = (SvgCircleRealmInterface) obj;
        if (json.has("weight")) {
            if (json.isNull("weight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'weight' to null.");
            } else {
                // getInt throws JSONException when the value cannot be read as an int.
                objProxy.realmSet$weight((int) json.getInt("weight"));
            }
        }
        if (json.has("x")) {
            if (json.isNull("x")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'x' to null.");
            } else {
                // getDouble's result is narrowed to float, which keeps about seven significant
                // digits. For example, 1.23456789 is stored as roughly 1.2345679.
                objProxy.realmSet$x((float) json.getDouble("x"));
            }
        }
        if (json.has("y")) {
            if (json.isNull("y")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'y' to null.");
            } else {
                objProxy.realmSet$y((float) json.getDouble("y"));
            }
        }
        if (json.has("rx")) {
            if (json.isNull("rx")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'rx' to null.");
            } else {
                objProxy.realmSet$rx((float) json.getDouble("rx"));
            }
        }
        if (json.has("ry")) {
            if (json.isNull("ry")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ry' to null.");
            } else {
                objProxy.realmSet$ry((float) json.getDouble("ry"));
            }
        }
        return obj;
    }

    /**
     * Fills an unmanaged SvgCircle from one streamed JSON object, then copies it into the realm in
     * a single call at the end. Keys may arrive in any order, unknown keys are skipped, and a
     * repeated key overwrites the earlier value. The reader must be positioned at the start of an
     * object.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SvgCircle createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain SvgCircle, not a proxy, so these setters only change fields in memory. The cast
        // requires SvgCircle to implement SvgCircleRealmInterface.
        final SvgCircle obj = new SvgCircle();
        final SvgCircleRealmInterface objProxy = (SvgCircleRealmInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("weight")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the exception is thrown. Because the realm
                    // copy happens only at the end, nothing has reached the realm at this point.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'weight' to null.");
                } else {
                    objProxy.realmSet$weight((int) reader.nextInt());
                }
            } else if (name.equals("x")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'x' to null.");
                } else {
                    objProxy.realmSet$x((float) reader.nextDouble());
                }
            } else if (name.equals("y")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'y' to null.");
                } else {
                    objProxy.realmSet$y((float) reader.nextDouble());
                }
            } else if (name.equals("rx")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'rx' to null.");
                } else {
                    objProxy.realmSet$rx((float) reader.nextDouble());
                }
            } else if (name.equals("ry")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ry' to null.");
                } else {
                    objProxy.realmSet$ry((float) reader.nextDouble());
                }
            } else {
                // skipValue discards the whole value of an unknown key, including any nested
                // object or array.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Only now does the parsed object enter the realm. The returned object comes from
        // copyToRealm, not the unmanaged obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Objects managed on another thread are rejected first. An object already managed by a realm
     * with the same path is returned unchanged. Anything else is looked up in the cache and copied
     * only when no copy exists yet.
     */
    public static SvgCircle copyOrUpdate(Realm realm, SvgCircle object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        SvgCircle realmObject = null;
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            realmObject = (SvgCircle) cachedRealmObject;
        } else {
            realmObject = copy(realm, object, update, cache);
        }
        return realmObject;
    }

    /**
     * Makes a new managed object and copies all five fields from the source through the accessor
     * interface. The source must implement SvgCircleRealmInterface.
     */
    public static SvgCircle copy(Realm realm, SvgCircle newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SvgCircle) cachedRealmObject;
        } else {
            final SvgCircle realmObject = realm.createObjectInternal(SvgCircle.class, false, Collections.<String>emptyList());
            // The new object is cached before its fields are copied. A later lookup of the same
            // source during this operation then returns this copy instead of creating a second
            // row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            final SvgCircleRealmInterface realmObjectSource = (SvgCircleRealmInterface) newObject;
            final SvgCircleRealmInterface realmObjectCopy = (SvgCircleRealmInterface) realmObject;

            realmObjectCopy.realmSet$weight(realmObjectSource.realmGet$weight());
            realmObjectCopy.realmSet$x(realmObjectSource.realmGet$x());
            realmObjectCopy.realmSet$y(realmObjectSource.realmGet$y());
            realmObjectCopy.realmSet$rx(realmObjectSource.realmGet$rx());
            realmObjectCopy.realmSet$ry(realmObjectSource.realmGet$ry());
            return realmObject;
        }
    }

    /**
     * Writes one object directly through native table calls and returns its row index. An object
     * already managed by this realm returns its existing index with no write. This overload does
     * not consult the cache before adding a row, so calling it twice with the same unmanaged
     * object adds two rows.
     */
    public static long insert(Realm realm, SvgCircle object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        final Table table = realm.getTable(SvgCircle.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final SvgCircleColumnInfo columnInfo = (SvgCircleColumnInfo) realm.schema.getColumnInfo(SvgCircle.class);
        // Adds exactly one row. The returned value is used as that row's index both in the cache
        // and in each of the five writes below.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$weight(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.xIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$x(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.yIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$y(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$rx(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$ry(), false);
        return rowIndex;
    }

    /**
     * Resolves the table pointer and column info once for the whole batch. Each element must be an
     * SvgCircle, or the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        final Table table = realm.getTable(SvgCircle.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final SvgCircleColumnInfo columnInfo = (SvgCircleColumnInfo) realm.schema.getColumnInfo(SvgCircle.class);
        SvgCircle object = null;
        while (objects.hasNext()) {
            object = (SvgCircle) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator produces one row.
            if (!cache.containsKey(object)) {
                // An object already managed by this realm is recorded with its existing row index
                // instead of getting a new row, so it is also skipped if it comes again.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$weight(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.xIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$x(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.yIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$y(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$rx(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$ry(), false);
            }
        }
    }

    /**
     * Takes the same steps as the single-object insert: objects managed by this realm return their
     * current index, and any other object gets a new row with all five fields written.
     */
    public static long insertOrUpdate(Realm realm, SvgCircle object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        final Table table = realm.getTable(SvgCircle.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final SvgCircleColumnInfo columnInfo = (SvgCircleColumnInfo) realm.schema.getColumnInfo(SvgCircle.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$weight(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.xIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$x(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.yIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$y(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$rx(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$ry(), false);
        return rowIndex;
    }

    /**
     * Uses the batch rules of insert, written with early continues. Cached objects are skipped,
     * objects managed here are recorded with their existing index, and all others get one new row
     * each.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        final Table table = realm.getTable(SvgCircle.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final SvgCircleColumnInfo columnInfo = (SvgCircleColumnInfo) realm.schema.getColumnInfo(SvgCircle.class);
        SvgCircle object = null;
        while (objects.hasNext()) {
            object = (SvgCircle) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$weight(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.xIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$x(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.yIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$y(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.rxIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$rx(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.ryIndex, rowIndex, ((SvgCircleRealmInterface) object).realmGet$ry(), false);
        }
    }

    /**
     * Returns null beyond maxDepth or for null input. The cache maps each source to one unmanaged
     * copy, and minDepth records the shallowest depth at which the source was reached. For
     * example, if a source is first seen at depth 3 and later at depth 1, the same copy is
     * refilled and minDepth becomes 1. A visit after that at depth 2 returns the copy without
     * refilling it.
     */
    public static SvgCircle createDetachedCopy(SvgCircle realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SvgCircle unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (SvgCircle) cachedObject.object;
            } else {
                unmanagedObject = (SvgCircle) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new SvgCircle();
            // The new copy is cached with the current depth before its fields are filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        final SvgCircleRealmInterface unmanagedCopy = (SvgCircleRealmInterface) unmanagedObject;
        final SvgCircleRealmInterface realmSource = (SvgCircleRealmInterface) realmObject;

        // Deep copy of weight
        unmanagedCopy.realmSet$weight(realmSource.realmGet$weight());

        // Deep copy of x
        unmanagedCopy.realmSet$x(realmSource.realmGet$x());

        // Deep copy of y
        unmanagedCopy.realmSet$y(realmSource.realmGet$y());

        // Deep copy of rx
        unmanagedCopy.realmSet$rx(realmSource.realmGet$rx());

        // Deep copy of ry
        unmanagedCopy.realmSet$ry(realmSource.realmGet$ry());

        // Always a plain SvgCircle, never a proxy, so reading it needs no realm.
        return unmanagedObject;
    }

    /**
     * Combines the realm path, table name and row index using the 17/31 scheme. Two proxies for
     * the same row of the same file therefore hash alike, whatever their field values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index into an int by XOR-ing its high and low halves. For example, index
        // 5 contributes 5, and index 2^32 + 5 contributes 1 XOR 5, which is 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two objects are equal only when both are this exact proxy class and refer to the same file
     * path, table name and row index. Field values are not compared, so two rows holding identical
     * values are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SvgCircleRealmProxy aSvgCircle = (SvgCircleRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSvgCircle.proxyState.getRealm$realm().getPath();
        // A null path on both sides counts as a match. A null path on only one side does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSvgCircle.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last because the row index only identifies a row within the same file and table.
        if (proxyState.getRow$realm().getIndex() != aSvgCircle.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
