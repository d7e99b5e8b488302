/*
 * Binds the LayoutConfig model to one row of a Realm table: each realmGet$/realmSet$ accessor
 * reads or writes one column of the row held in proxyState, using the column indexes kept in
 * LayoutConfigColumnInfo. Static members define and check the table's shape
 * (createRealmObjectSchema, initTable, validateTable). Other static members move data in and out
 * of rows: from JSON objects and streams, by copying or updating model objects, through
 * native-level insert and insertOrUpdate, and by making detached copies. A proxy takes its realm,
 * row and column info from the per-thread BaseRealm.objectContext, which callers fill right before
 * construction and clear afterwards. The id column is a nullable string primary key, size is a
 * list of links to FuckReamlFloat rows and svg is a single link to a SimpleSVG row. The copy and
 * insert paths recurse into those classes' proxies and share one cache map, so a source object met
 * twice in one call maps to one row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import cn.beltevo.serialization.entity.LayoutConfig;

import com.caverock.androidsvg.SimpleSVG;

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
 * Every accessor starts with the same null check on proxyState and calls injectObjectContext()
 * when it is null, so columnInfo and proxyState are both set before any column is touched. After
 * that, columnInfo supplies the column index and proxyState supplies the realm, the row and the
 * construction flags.
 */
public class LayoutConfigRealmProxy extends LayoutConfig
        implements RealmObjectProxy, LayoutConfigRealmProxyInterface {

    /**
     * Column indexes of the six LayoutConfig fields, each also stored under its field name in the
     * map passed to setIndicesMap(...).
     */
    static final class LayoutConfigColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * These indexes are positions in the stored table, not in FIELD_NAMES. The accessors and
         * the native insert paths read them directly, so copyColumnInfoFrom must keep all six in
         * step with the indices map.
         */
        public long idIndex;
        public long typeIndex;
        public long supportSpaceIndex;
        public long keepRatioIndex;
        public long sizeIndex;
        public long svgIndex;

        /**
         * Resolves each field name against table, passing path and the class name "LayoutConfig",
         * in the same order as FIELD_NAMES. Each result is kept twice: in its typed field and in
         * the map under the field name.
         */
        LayoutConfigColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.idIndex = getValidColumnIndex(path, table, "LayoutConfig", "id");
            indicesMap.put("id", idIndex);
            this.typeIndex = getValidColumnIndex(path, table, "LayoutConfig", "type");
            indicesMap.put("type", typeIndex);
            this.supportSpaceIndex = getValidColumnIndex(path, table, "LayoutConfig", "supportSpace");
            indicesMap.put("supportSpace", supportSpaceIndex);
            this.keepRatioIndex = getValidColumnIndex(path, table, "LayoutConfig", "keepRatio");
            indicesMap.put("keepRatio", keepRatioIndex);
            this.sizeIndex = getValidColumnIndex(path, table, "LayoutConfig", "size");
            indicesMap.put("size", sizeIndex);
            this.svgIndex = getValidColumnIndex(path, table, "LayoutConfig", "svg");
            indicesMap.put("svg", svgIndex);

            // setIndicesMap is called only after all six entries are in the map, so it never
            // receives a partial map.
            setIndicesMap(indicesMap);
        }

        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final LayoutConfigColumnInfo otherInfo = (LayoutConfigColumnInfo) other;
            this.idIndex = otherInfo.idIndex;
            this.typeIndex = otherInfo.typeIndex;
            this.supportSpaceIndex = otherInfo.supportSpaceIndex;
            this.keepRatioIndex = otherInfo.keepRatioIndex;
            this.sizeIndex = otherInfo.sizeIndex;
            this.svgIndex = otherInfo.svgIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Casts the result of super.b() to this type. b() and clone() below both return copy(), so
         * all three produce the same result.
         */
        public final LayoutConfigColumnInfo copy() {
            return (LayoutConfigColumnInfo) super.b();
        }

        @Override
        public ColumnInfo b() {
            return copy();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

    }

    /**
     * Assigned only in injectObjectContext, from the context's column info. It stays null until
     * the first construction or accessor call fills it.
     */
    private LayoutConfigColumnInfo columnInfo;
    /**
     * Holds the realm, the row, the construction flag and the default/exclude settings taken from
     * the context. hashCode and equals read it without the null check the accessors make.
     */
    private ProxyState proxyState;
    /**
     * Built lazily by realmGet$size, then returned as the same object on later calls.
     * realmSet$size writes through a fresh LinkView and never resets this field.
     */
    private RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeRealmList;
    /**
     * Kept in the same order as the columns added in initTable. Wrapping the list as unmodifiable
     * lets getFieldNames return the shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("type");
        fieldNames.add("supportSpace");
        fieldNames.add("keepRatio");
        fieldNames.add("size");
        fieldNames.add("svg");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Construction reads its row and column info from the per-thread object context, so callers
     * fill that context right before `new` and release it with clear() in a finally block, as
     * createOrUpdateUsingJsonObject and copyOrUpdate do.
     */
    LayoutConfigRealmProxy() {
        // proxyState is null here unless it was set earlier, so the context is read exactly once
        // per instance. setConstructionFinished then moves every setter from its construction-time
        // branch to its normal branch.
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Copies five values from the per-thread context: realm, row, column info, the accept-default
     * flag and the exclude list. The cast requires the context's column info to belong to
     * LayoutConfig, so a context prepared for another class fails here.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (LayoutConfigColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LayoutConfig>(LayoutConfig.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }



    /**
     * Reads the row's id column after checkIfValid. The id column is nullable, so null comes back
     * as null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    /**
     * The primary key is fixed once the row exists: while proxyState.isUnderConstruction() is true the call returns
     * without writing anything, and otherwise it always throws. The id reaches the row only
     * through the realm.createObjectInternal(...) call that creates it.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            // The primary key may only be assigned while the object is still under construction.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * The column holds a long and the (int) cast keeps only its low 32 bits. For example, a stored
     * 4294967297 reads back as 1.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$type() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeIndex);
    }

    /**
     * Narrowing never loses data in this direction: (long) widening is exact for every int value.
     */
    @Override
    public void realmSet$type(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        // While proxyState.isUnderConstruction() is true the value is written only when proxyState.getAcceptDefaultValue$realm() is also true,
        // through the table with a final true argument; when getAcceptDefaultValue$realm() is false the value is dropped
        // without error.
        if (proxyState.isUnderConstruction()) {    // Object is still under construction
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.typeIndex, row.getIndex(), (long) value, true);
            } 
        } else {
            // Outside construction the value goes through the Row, after checkIfValid, with no
            // final flag.
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.typeIndex, (long) value);
        }
    }

    /**
     * Reads the row's boolean column after checkIfValid. The column is non-nullable, as
     * validateTable checks.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$supportSpace() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.supportSpaceIndex);
    }

    /**
     * Follows the same construction rule as realmSet$type. The value is written through the table
     * with the final true argument only when default values are accepted. After construction it
     * goes through the Row.
     */
    @Override
    public void realmSet$supportSpace(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {    // Object is still under construction
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setBoolean(columnInfo.supportSpaceIndex, row.getIndex(), value, true);
            } 
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.supportSpaceIndex, value);
        }
    }

    /**
     * Same pattern as realmGet$supportSpace, using keepRatioIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$keepRatio() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.keepRatioIndex);
    }

    /**
     * Same construction and normal-use branches as realmSet$supportSpace, applied to the keepRatio
     * column.
     */
    @Override
    public void realmSet$keepRatio(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {    // Object is still under construction
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setBoolean(columnInfo.keepRatioIndex, row.getIndex(), value, true);
            } 
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.keepRatioIndex, value);
        }
    }

    /**
     * Validity is checked on every call, even when the cached list is returned.
     */
    @Override
    public RealmList<com.caverock.androidsvg.FuckReamlFloat> realmGet$size() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (sizeRealmList != null) {
            return sizeRealmList;
        } else {
            // The RealmList wraps the row's LinkView, so changes made through the returned list go
            // straight to the stored links.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.sizeIndex);
            sizeRealmList = new RealmList<com.caverock.androidsvg.FuckReamlFloat>(com.caverock.androidsvg.FuckReamlFloat.class, linkView, proxyState.getRealm$realm());
            return sizeRealmList;
        }
    }

    /**
     * Every path that reaches the write replaces the whole stored list. Nothing is appended to the
     * existing links.
     */
    @Override
    public void realmSet$size(RealmList<com.caverock.androidsvg.FuckReamlFloat> value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {    // Object is still under construction
            // Returns without writing when proxyState.getAcceptDefaultValue$realm() is false or when "size" is in
            // proxyState.getExcludeFields$realm(); the stored list is then left as it was.
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("size")) {
                return;
            }
            // Unmanaged elements are replaced by the result of realm.copyToRealm(item) in a fresh list;
            // managed elements and nulls are kept as they are, and the caller's list is not
            // modified.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.caverock.androidsvg.FuckReamlFloat> original = value;
                value = new RealmList<com.caverock.androidsvg.FuckReamlFloat>();
                for (Iterator<com.caverock.androidsvg.FuckReamlFloat> it = original.iterator(); it.hasNext();) {
                    com.caverock.androidsvg.FuckReamlFloat item = it.next();
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        // Both phases reach this write: construction with defaults accepted and not excluded, and
        // normal use after construction.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.sizeIndex);
        // links.clear() runs before the null check, so a null value returns right after it.
        links.clear();
        if (value == null) {
            return;
        }
        Iterator<com.caverock.androidsvg.FuckReamlFloat> linkListIterator = value.iterator();
        // Elements go to links.add one by one, so when an element fails a check, the earlier
        // elements have already been added when the exception leaves.
        while (linkListIterator.hasNext()) {
            RealmModel linkedObject = linkListIterator.next();
            // Outside construction unmanaged elements are not copied, so a plain unmanaged list
            // passed to a finished proxy throws at its first unmanaged element.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realm instances are compared by reference, so an element whose proxy holds a
            // different Realm object fails this check even if it has the same path.
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            Row linkedRow = ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm();
            // Only the element's row index is stored, because the link list holds rows of the
            // target table.
            links.add(linkedRow.getIndex());
        }
    }

    /**
     * Unlike size, nothing is cached here: every call reads the link again through getLink and
     * asks the realm for the object at that row, passing false and an empty exclude list.
     */
    @Override
    @SuppressWarnings("cast")
    public SimpleSVG realmGet$svg() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.svgIndex)) {
            return null;
        }
        return (SimpleSVG) proxyState.getRealm$realm().get(SimpleSVG.class, proxyState.getRow$realm().getLink(columnInfo.svgIndex), false, Collections.<String>emptyList());
    }

    /**
     * Both phases check that a managed value is valid and belongs to the same Realm instance
     * before linking it. Only the construction phase copies an unmanaged value into the realm
     * first.
     */
    @Override
    public void realmSet$svg(SimpleSVG value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        // During construction, nothing is written when default values are not accepted or when
        // "svg" is in the exclude list.
        if (proxyState.isUnderConstruction()) {    // Object is still under construction
            if (proxyState.getAcceptDefaultValue$realm()) {
                if (proxyState.getExcludeFields$realm().contains("svg")) {
                    return;
                }
                // An unmanaged value is passed to realm.copyToRealm first so the link points at a row of
                // this Realm; a managed value is used as it is and must then pass the validity and
                // same-instance checks.
                if (value != null && !RealmObject.isManaged(value)) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    value = (SimpleSVG) realm.copyToRealm(value);
                }

                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.svgIndex);
                } else {
                    if (!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("'value' is not a valid managed object.");
                    }
                    if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                        throw new IllegalArgumentException("'value' belongs to a different Realm.");
                    }
                    // As the scalar setters do in this phase, the link goes through the table with
                    // the final true argument instead of through the Row.
                    row.getTable().setLink(columnInfo.svgIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
                }
            } 
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // After construction, a null value clears the link and returns without any further
            // checks.
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.svgIndex);
                return;
            }
            // In this branch an unmanaged value is not copied and is rejected, the opposite of the
            // construction branch.
            if (!(RealmObject.isManaged(value) && RealmObject.isValid(value))) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.svgIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * When LayoutConfig is already in realmSchema it is returned unchanged, and its properties are
     * not compared with the ones below.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("LayoutConfig")) {
            realmObjectSchema = realmSchema.create("LayoutConfig");
            // id is both primary key and indexed but not required, which matches the nullable id
            // column in initTable. The three scalar properties are required.
            realmObjectSchema.add(new Property("id", RealmFieldType.STRING, Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("type", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("supportSpace", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("keepRatio", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            // The link properties take their target from realmSchema.get(...) of the target name, so
            // each target class is created first when missing.
            if (!realmSchema.contains("FuckReamlFloat")) {
                FuckReamlFloatRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("size", RealmFieldType.LIST, realmSchema.get("FuckReamlFloat")));
            if (!realmSchema.contains("SimpleSVG")) {
                SimpleSVGRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("svg", RealmFieldType.OBJECT, realmSchema.get("SimpleSVG")));
        } else {
            realmObjectSchema = realmSchema.get("LayoutConfig");
        }
        return realmObjectSchema;
    }

    /**
     * An existing class_LayoutConfig table is returned untouched, so its columns are never added
     * or checked here. validateTable does the checking.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_LayoutConfig")) {
            table = sharedRealm.getTable("class_LayoutConfig");
            // id is added with true and the other scalars with false; validateTable later checks
            // table.isColumnNullable(...) against exactly these flags.
            table.addColumn(RealmFieldType.STRING, "id", true);
            // The three scalar columns are created non-nullable, matching the REQUIRED flag in
            // createRealmObjectSchema.
            table.addColumn(RealmFieldType.INTEGER, "type", false);
            table.addColumn(RealmFieldType.BOOLEAN, "supportSpace", false);
            table.addColumn(RealmFieldType.BOOLEAN, "keepRatio", false);
            // The target table is set up through the other proxy's initTable before addColumnLink
            // takes it from sharedRealm.getTable as the link target.
            if (!sharedRealm.hasTable("class_FuckReamlFloat")) {
                FuckReamlFloatRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "size", sharedRealm.getTable("class_FuckReamlFloat"));
            if (!sharedRealm.hasTable("class_SimpleSVG")) {
                SimpleSVGRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "svg", sharedRealm.getTable("class_SimpleSVG"));
            // The search index is added before setPrimaryKey. validateTable later requires both
            // the index and the primary key on id.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
        } else {
            table = sharedRealm.getTable("class_LayoutConfig");
        }
        return table;
    }

    /**
     * Checks the stored table against this class and returns column info for it. Every mismatch
     * throws RealmMigrationNeededException carrying sharedRealm.getPath().
     */
    public static LayoutConfigColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.hasTable("class_LayoutConfig")) {
            Table table = sharedRealm.getTable("class_LayoutConfig");
            final long columnCount = table.getColumnCount();
            // With 7 columns and allowExtraColumns true, only a warning is logged and validation
            // goes on. With 5 columns it throws whatever the flag is.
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
            // Types are looked up by name rather than by position, so columns in any order pass as
            // long as names and types match.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Every column position is read into columnTypes, keyed by column name.
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Column info is built before the per-field checks, from the table's real column
            // positions, so the returned indexes follow the file and not FIELD_NAMES order.
            final LayoutConfigColumnInfo columnInfo = new LayoutConfigColumnInfo(sharedRealm.getPath(), table);

            // The fields are checked in this order: presence, then type, then nullability, and for
            // id also primary key and index. The first failure ends validation.
            if (!columnTypes.containsKey("id")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("id") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'id' in existing Realm file.");
            }
            // For id this throws when table.isColumnNullable is false; for the three scalar columns below it
            // throws when table.isColumnNullable is true. Both match the flags passed for these columns in
            // initTable.
            if (!table.isColumnNullable(columnInfo.idIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'id' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
            }
            // id must be the column returned by table.getPrimaryKey() and must also pass table.hasSearchIndex(...).
            if (table.getPrimaryKey() != table.getColumnIndex("id")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            // type must be an INTEGER column and must not be nullable, since realmGet$type reads
            // it as a primitive int.
            if (!columnTypes.containsKey("type")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("type") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'type' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.typeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'type' does support null values in the existing Realm file. Use corresponding boxed type for field 'type' or migrate using RealmObjectSchema.setNullable().");
            }
            // supportSpace follows the same three checks as type, but must be BOOLEAN.
            if (!columnTypes.containsKey("supportSpace")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'supportSpace' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("supportSpace") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'supportSpace' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.supportSpaceIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'supportSpace' does support null values in the existing Realm file. Use corresponding boxed type for field 'supportSpace' or migrate using RealmObjectSchema.setNullable().");
            }
            // keepRatio follows the same three checks, also BOOLEAN.
            if (!columnTypes.containsKey("keepRatio")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'keepRatio' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("keepRatio") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'keepRatio' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.keepRatioIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'keepRatio' does support null values in the existing Realm file. Use corresponding boxed type for field 'keepRatio' or migrate using RealmObjectSchema.setNullable().");
            }
            // size must be a LIST column. Its target table is checked next.
            if (!columnTypes.containsKey("size")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'size'");
            }
            if (columnTypes.get("size") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'FuckReamlFloat' for field 'size'");
            }
            // For each link column the target table must exist and table.getLinkTarget(index).hasSameSchema(targetTable)
            // must hold.
            if (!sharedRealm.hasTable("class_FuckReamlFloat")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_FuckReamlFloat' for field 'size'");
            }
            Table sizeTargetTable = sharedRealm.getTable("class_FuckReamlFloat");
            if (!table.getLinkTarget(columnInfo.sizeIndex).hasSameSchema(sizeTargetTable)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'size': '" + table.getLinkTarget(columnInfo.sizeIndex).getName() + "' expected - was '" + sizeTargetTable.getName() + "'");
            }
            // svg must be an OBJECT column. Its target table is checked the same way as the one
            // for size.
            if (!columnTypes.containsKey("svg")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'svg' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("svg") != RealmFieldType.OBJECT) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'SimpleSVG' for field 'svg'");
            }
            if (!sharedRealm.hasTable("class_SimpleSVG")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_SimpleSVG' for field 'svg'");
            }
            Table svgTargetTable = sharedRealm.getTable("class_SimpleSVG");
            if (!table.getLinkTarget(columnInfo.svgIndex).hasSameSchema(svgTargetTable)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'svg': '" + table.getLinkTarget(columnInfo.svgIndex).getName() + "' expected - was '" + svgTargetTable.getName() + "'");
            }
            // Reached only when all six fields pass. A table with extra columns that were allowed
            // still returns indexes for just these six.
            return columnInfo;
        } else {
            // A missing table throws whatever allowExtraColumns is.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'LayoutConfig' class is missing from the schema for this Realm.");
        }
    }

    /**
     * Matches the table name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_LayoutConfig";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static LayoutConfig createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // size and svg are listed here when the JSON has them, and the list is passed to realm.createObjectInternal
        // when a new row is created.
        final List<String> excludeFields = new ArrayList<String>(2);
        LayoutConfig obj = null;
        // With update true, the JSON id picks an existing row. A JSON null id searches for a null
        // key, any other value uses findFirstString, and -1 means no match, which falls through to
        // creating a row.
        if (update) {
            final Table table = realm.getTable(LayoutConfig.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // With org.json, isNull is also true when the key is absent, so with update true a
            // JSON without id looks for the row whose id is null.
            if (json.isNull("id")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("id"));
            }
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context gets false for accept-default and an empty exclude list, so the
                    // proxy leaves construction ready for normal writes. clear() in finally
                    // releases the context even when construction throws.
                    objectContext.set(
                            realm,
                            table.getUncheckedRow(rowIndex),
                            realm.schema.getColumnInfo(LayoutConfig.class),
                            false,
                            Collections.<String> emptyList());
                    obj = new LayoutConfigRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // For a new row, listing size and svg makes the construction-time branches of
        // realmSet$size and realmSet$svg return without writing. Only the JSON values set below
        // then reach those columns.
        if (obj == null) {
            if (json.has("size")) {
                excludeFields.add("size");
            }
            if (json.has("svg")) {
                excludeFields.add("svg");
            }
            // This id check runs only when no existing row was found, so with update true and a
            // match the absence of id is never reported.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            if (json.isNull("id")) {
                obj = (LayoutConfigRealmProxy) realm.createObjectInternal(LayoutConfig.class, null, true, excludeFields);
            } else {
                obj = (LayoutConfigRealmProxy) realm.createObjectInternal(LayoutConfig.class, json.getString("id"), true, excludeFields);
            }
        }
        // Absent keys leave the row's current value, and a present null for a primitive column
        // throws. For example, {"id":"a","type":3} with update true and an existing row "a" writes
        // only type, and supportSpace, keepRatio, size and svg keep their stored values.
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                ((LayoutConfigRealmProxyInterface) obj).realmSet$type((int) json.getInt("type"));
            }
        }
        if (json.has("supportSpace")) {
            if (json.isNull("supportSpace")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'supportSpace' to null.");
            } else {
                ((LayoutConfigRealmProxyInterface) obj).realmSet$supportSpace((boolean) json.getBoolean("supportSpace"));
            }
        }
        if (json.has("keepRatio")) {
            if (json.isNull("keepRatio")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'keepRatio' to null.");
            } else {
                ((LayoutConfigRealmProxyInterface) obj).realmSet$keepRatio((boolean) json.getBoolean("keepRatio"));
            }
        }
        // A JSON array replaces the whole list: existing entries are cleared, then the items from
        // FuckReamlFloatRealmProxy.createOrUpdateUsingJsonObject(...) are appended in array order; an empty array leaves the list empty.
        if (json.has("size")) {
            // A JSON null calls realmSet$size(null), which clears the stored links.
            if (json.isNull("size")) {
                ((LayoutConfigRealmProxyInterface) obj).realmSet$size(null);
            } else {
                ((LayoutConfigRealmProxyInterface) obj).realmGet$size().clear();
                JSONArray array = json.getJSONArray("size");
                for (int i = 0; i < array.length(); i++) {
                    // Each array entry must be a JSON object. The same update flag is passed down
                    // to the nested proxy.
                    com.caverock.androidsvg.FuckReamlFloat item = FuckReamlFloatRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((LayoutConfigRealmProxyInterface) obj).realmGet$size().add(item);
                }
            }
        }
        // Same three cases as size: absent leaves the link, null clears it, and an object is
        // created or updated through the SimpleSVG proxy and then linked.
        if (json.has("svg")) {
            if (json.isNull("svg")) {
                ((LayoutConfigRealmProxyInterface) obj).realmSet$svg(null);
            } else {
                SimpleSVG svgObj = SimpleSVGRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("svg"), update);
                ((LayoutConfigRealmProxyInterface) obj).realmSet$svg(svgObj);
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static LayoutConfig createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The stream path fills an unmanaged LayoutConfig and hands it to realm.copyToRealm only at the end,
        // so fields may appear in any order and unknown names are skipped.
        boolean jsonHasPrimaryKey = false;
        // obj is a plain unmanaged LayoutConfig, so the realmSet$ calls below store values on the
        // object, not on a row.
        final LayoutConfig obj = new LayoutConfig();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null id is accepted and counts as present. Only a missing id key throws, after
                // the whole object is read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$id(null);
                } else {
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("type")) {
                // skipValue consumes the null token before the exception, so the reader is left
                // after the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                } else {
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$type((int) reader.nextInt());
                }
            } else if (name.equals("supportSpace")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'supportSpace' to null.");
                } else {
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$supportSpace((boolean) reader.nextBoolean());
                }
            } else if (name.equals("keepRatio")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'keepRatio' to null.");
                } else {
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$keepRatio((boolean) reader.nextBoolean());
                }
            } else if (name.equals("size")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$size(null);
                } else {
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$size(new RealmList<com.caverock.androidsvg.FuckReamlFloat>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each call must consume exactly one array entry, or the hasNext loop
                        // would never advance to endArray.
                        com.caverock.androidsvg.FuckReamlFloat item = FuckReamlFloatRealmProxy.createUsingJsonStream(realm, reader);
                        ((LayoutConfigRealmProxyInterface) obj).realmGet$size().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("svg")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$svg(null);
                } else {
                    SimpleSVG svgObj = SimpleSVGRealmProxy.createUsingJsonStream(realm, reader);
                    ((LayoutConfigRealmProxyInterface) obj).realmSet$svg(svgObj);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The id check runs only after every field has been read, so a stream without id still
        // reads and builds the nested size and svg objects before this throws.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The filled unmanaged object is handed to copyToRealm, and the managed result is
        // returned.
        return realm.copyToRealm(obj);
    }

    /**
     * A source from another thread throws. A source already in the same Realm file is returned as
     * it is. Otherwise the result comes either from update() on the row matching the id or from
     * copy() into a new row.
     */
    public static LayoutConfig copyOrUpdate(Realm realm, LayoutConfig object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // A managed source must share threadId with the target realm, otherwise it throws.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        // An object already managed by a Realm with the same getPath() is returned unchanged, with no
        // copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.objectContext.get();
        // cache maps source objects to the proxies already produced in this run. A hit returns
        // that proxy without writing again, which also ends recursion through objects reached
        // twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LayoutConfig) cachedRealmObject;
        } else {
            LayoutConfig realmObject = null;
            // canUpdate starts as update and drops to false when no row has the id, so update=true
            // with an unknown id still creates a row through copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(LayoutConfig.class);
                long pkColumnIndex = table.getPrimaryKey();
                String value = ((LayoutConfigRealmProxyInterface) object).realmGet$id();
                long rowIndex = -1L;
                // A null id is looked up with table.findFirstNull, a string id with table.findFirstString.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        // The context is filled the same way as in createOrUpdateUsingJsonObject:
                        // not accepting defaults, with no excluded fields.
                        threadContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(LayoutConfig.class), false, Collections.<String> emptyList());
                        realmObject = new LayoutConfigRealmProxy();
                        // The proxy is cached before update() runs, so nested objects that link
                        // back to this source resolve to it instead of copying again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        threadContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row keyed by the source id and caches it before any link is copied, so a cycle
     * back to newObject finds the new row in cache instead of creating a second one.
     */
    public static LayoutConfig copy(Realm realm, LayoutConfig newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LayoutConfig) cachedRealmObject;
        } else {
            LayoutConfig realmObject = realm.createObjectInternal(LayoutConfig.class, ((LayoutConfigRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((LayoutConfigRealmProxyInterface) realmObject).realmSet$type(((LayoutConfigRealmProxyInterface) newObject).realmGet$type());
            ((LayoutConfigRealmProxyInterface) realmObject).realmSet$supportSpace(((LayoutConfigRealmProxyInterface) newObject).realmGet$supportSpace());
            ((LayoutConfigRealmProxyInterface) realmObject).realmSet$keepRatio(((LayoutConfigRealmProxyInterface) newObject).realmGet$keepRatio());
            RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeList = ((LayoutConfigRealmProxyInterface) newObject).realmGet$size();
            // A null source list leaves the new row's list as it was created, with no clear call.
            if (sizeList != null) {
                RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeRealmList = ((LayoutConfigRealmProxyInterface) realmObject).realmGet$size();
                // Each element comes from the cache when it was already copied, otherwise it is
                // copied with FuckReamlFloatRealmProxy.copyOrUpdate(...) and the same update flag; list order is kept.
                for (int i = 0; i < sizeList.size(); i++) {
                    com.caverock.androidsvg.FuckReamlFloat item = (com.caverock.androidsvg.FuckReamlFloat) cache.get((com.caverock.androidsvg.FuckReamlFloat) sizeList.get(i));
                    if (item != null) {
                        sizeRealmList.add(item);
                    } else {
                        sizeRealmList.add(FuckReamlFloatRealmProxy.copyOrUpdate(realm, (com.caverock.androidsvg.FuckReamlFloat) sizeList.get(i), update, cache));
                    }
                }
            }
            SimpleSVG svgObj = ((LayoutConfigRealmProxyInterface) newObject).realmGet$svg();
            // A cached svg proxy is linked directly. Otherwise the nested copyOrUpdate gets the
            // same update flag. A null svg nullifies the link explicitly.
            if (svgObj != null) {
                SimpleSVG cachesvg = (SimpleSVG) cache.get(svgObj);
                if (cachesvg != null) {
                    ((LayoutConfigRealmProxyInterface) realmObject).realmSet$svg(cachesvg);
                } else {
                    ((LayoutConfigRealmProxyInterface) realmObject).realmSet$svg(SimpleSVGRealmProxy.copyOrUpdate(realm, svgObj, update, cache));
                }
            } else {
                ((LayoutConfigRealmProxyInterface) realmObject).realmSet$svg(null);
            }
            return realmObject;
        }
    }

    /**
     * Writes object into a row and returns its row index; an object already managed by a Realm
     * with the same getPath() returns its own row index without writing.
     */
    public static long insert(Realm realm, LayoutConfig object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The row is written through the native table pointer and static Table and LinkView calls
        // rather than through a proxy.
        Table table = realm.getTable(LayoutConfig.class);
        long tableNativePtr = table.getNativeTablePointer();
        LayoutConfigColumnInfo columnInfo = (LayoutConfigColumnInfo) realm.schema.getColumnInfo(LayoutConfig.class);
        long pkColumnIndex = table.getPrimaryKey();
        String value = ((LayoutConfigRealmProxyInterface) object).realmGet$id();
        long rowIndex = -1L;
        if (value == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
        }
        // -1 means no row has this id yet, so a new one is created with table.addEmptyRowWithPrimaryKey(value, false).
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(value, false);
        } else {
            // A row that already has this id goes to Table.throwDuplicatePrimaryKeyException
            // instead of being written over.
            Table.throwDuplicatePrimaryKeyException((Object) value);
        }
        // The row index is cached before the links are written, so nested inserts that reach this
        // object reuse rowIndex.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.supportSpaceIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$supportSpace(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.keepRatioIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$keepRatio(), false);
        RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeList = ((LayoutConfigRealmProxyInterface) object).realmGet$size();
        if (sizeList != null) {
            // The link view is taken only for a non-null source list, and elements are appended in
            // list order. An element already in cache reuses its row index, and any other element
            // is inserted first.
            long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.sizeIndex, rowIndex);
            for (com.caverock.androidsvg.FuckReamlFloat sizeItem : sizeList) {
                Long cacheItemIndexsize = cache.get(sizeItem);
                if (cacheItemIndexsize == null) {
                    cacheItemIndexsize = FuckReamlFloatRealmProxy.insert(realm, sizeItem, cache);
                }
                LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexsize);
            }
            // Closes the link view handle taken by nativeGetLinkView before the svg link is
            // written.
            LinkView.nativeClose(linkViewNativePtr);
        }
        SimpleSVG svgObj = ((LayoutConfigRealmProxyInterface) object).realmGet$svg();
        // When svg is null nothing is written, so the new row's link keeps its initial state.
        if (svgObj != null) {
            Long cacheItemIndex =  cache.get(svgObj);
            if (cacheItemIndex == null) {
                cacheItemIndex = SimpleSVGRealmProxy.insert(realm, svgObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.svgIndex, rowIndex, cacheItemIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, the native pointer, the column info and the key column are
     * looked up once for all objects. Objects already in cache are skipped entirely, so a
     * duplicate in the iterator is written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(LayoutConfig.class);
        long tableNativePtr = table.getNativeTablePointer();
        LayoutConfigColumnInfo columnInfo = (LayoutConfigColumnInfo) realm.schema.getColumnInfo(LayoutConfig.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            LayoutConfig object = (LayoutConfig) objects.next();
            if (!cache.containsKey(object)) {
                // A managed object from the same Realm file only records its row index and is not
                // written again.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String value = ((LayoutConfigRealmProxyInterface) object).realmGet$id();
                long rowIndex = -1L;
                if (value == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
                }
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(value, false);
                } else {
                    // As in the single-object form, a row that already has the id goes to the
                    // duplicate-key path.
                    Table.throwDuplicatePrimaryKeyException((Object) value);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.supportSpaceIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$supportSpace(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.keepRatioIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$keepRatio(), false);
                RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeList = ((LayoutConfigRealmProxyInterface) object).realmGet$size();
                if (sizeList != null) {
                    long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.sizeIndex, rowIndex);
                    for (com.caverock.androidsvg.FuckReamlFloat sizeItem : sizeList) {
                        Long cacheItemIndexsize = cache.get(sizeItem);
                        if (cacheItemIndexsize == null) {
                            cacheItemIndexsize = FuckReamlFloatRealmProxy.insert(realm, sizeItem, cache);
                        }
                        LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexsize);
                    }
                    LinkView.nativeClose(linkViewNativePtr);
                }
                SimpleSVG svgObj = ((LayoutConfigRealmProxyInterface) object).realmGet$svg();
                if (svgObj != null) {
                    Long cacheItemIndex =  cache.get(svgObj);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = SimpleSVGRealmProxy.insert(realm, svgObj, cache);
                    }
                    // The svg link is only set when svg is non-null. A null svg leaves the new
                    // row's link unchanged.
                    table.setLink(columnInfo.svgIndex, rowIndex, cacheItemIndex, false);
                }
            }
        }
    }

    /**
     * Same flow as insert, except that a row with the same id is reused and overwritten instead of
     * being rejected.
     */
    public static long insertOrUpdate(Realm realm, LayoutConfig object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(LayoutConfig.class);
        long tableNativePtr = table.getNativeTablePointer();
        LayoutConfigColumnInfo columnInfo = (LayoutConfigColumnInfo) realm.schema.getColumnInfo(LayoutConfig.class);
        long pkColumnIndex = table.getPrimaryKey();
        String value = ((LayoutConfigRealmProxyInterface) object).realmGet$id();
        long rowIndex = -1L;
        if (value == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
        }
        // Only a missing row is created, so an existing row keeps its index and has every column
        // below rewritten.
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(value, false);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.supportSpaceIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$supportSpace(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.keepRatioIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$keepRatio(), false);
        // The link view is taken and cleared even when the source list is null, so a null list
        // empties the stored list. insert leaves the list untouched in that case.
        long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.sizeIndex, rowIndex);
        LinkView.nativeClear(linkViewNativePtr);
        RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeList = ((LayoutConfigRealmProxyInterface) object).realmGet$size();
        if (sizeList != null) {
            for (com.caverock.androidsvg.FuckReamlFloat sizeItem : sizeList) {
                Long cacheItemIndexsize = cache.get(sizeItem);
                if (cacheItemIndexsize == null) {
                    // Nested elements also go through insertOrUpdate, so their rows are matched
                    // and overwritten by their own keys rather than rejected.
                    cacheItemIndexsize = FuckReamlFloatRealmProxy.insertOrUpdate(realm, sizeItem, cache);
                }
                LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexsize);
            }
        }
        LinkView.nativeClose(linkViewNativePtr);
        SimpleSVG svgObj = ((LayoutConfigRealmProxyInterface) object).realmGet$svg();
        if (svgObj != null) {
            Long cacheItemIndex =  cache.get(svgObj);
            if (cacheItemIndex == null) {
                cacheItemIndex = SimpleSVGRealmProxy.insertOrUpdate(realm, svgObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.svgIndex, rowIndex, cacheItemIndex, false);
        } else {
            // A null svg nullifies the link, because an existing row may still point at an old
            // SimpleSVG row.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.svgIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: setup is done once, cached objects are skipped, and each
     * remaining object is matched or added by id and then fully rewritten.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(LayoutConfig.class);
        long tableNativePtr = table.getNativeTablePointer();
        LayoutConfigColumnInfo columnInfo = (LayoutConfigColumnInfo) realm.schema.getColumnInfo(LayoutConfig.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            LayoutConfig object = (LayoutConfig) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String value = ((LayoutConfigRealmProxyInterface) object).realmGet$id();
                long rowIndex = -1L;
                if (value == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
                }
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(value, false);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.supportSpaceIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$supportSpace(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.keepRatioIndex, rowIndex, ((LayoutConfigRealmProxyInterface) object).realmGet$keepRatio(), false);
                // The stored list is cleared for every written object, whether or not its size
                // list is null.
                long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.sizeIndex, rowIndex);
                LinkView.nativeClear(linkViewNativePtr);
                RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeList = ((LayoutConfigRealmProxyInterface) object).realmGet$size();
                if (sizeList != null) {
                    for (com.caverock.androidsvg.FuckReamlFloat sizeItem : sizeList) {
                        Long cacheItemIndexsize = cache.get(sizeItem);
                        if (cacheItemIndexsize == null) {
                            cacheItemIndexsize = FuckReamlFloatRealmProxy.insertOrUpdate(realm, sizeItem, cache);
                        }
                        LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexsize);
                    }
                }
                LinkView.nativeClose(linkViewNativePtr);
                SimpleSVG svgObj = ((LayoutConfigRealmProxyInterface) object).realmGet$svg();
                if (svgObj != null) {
                    Long cacheItemIndex =  cache.get(svgObj);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = SimpleSVGRealmProxy.insertOrUpdate(realm, svgObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.svgIndex, rowIndex, cacheItemIndex, false);
                } else {
                    // As in the single-object form, a null svg clears any link left from before.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.svgIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Returns an unmanaged LayoutConfig that mirrors realmObject and follows links down to
     * maxDepth. For example, with currentDepth 0 and maxDepth 0 the scalars are copied, size is
     * set to null, and svg becomes null because the nested call at depth 1 is past maxDepth.
     */
    public static LayoutConfig createDetachedCopy(LayoutConfig realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LayoutConfig unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (LayoutConfig) cachedObject.object;
            } else {
                unmanagedObject = (LayoutConfig) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new LayoutConfig();
            // The copy is cached before its fields are filled, so a link cycle back to realmObject
            // returns this instance instead of recursing without end.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((LayoutConfigRealmProxyInterface) unmanagedObject).realmSet$id(((LayoutConfigRealmProxyInterface) realmObject).realmGet$id());
        ((LayoutConfigRealmProxyInterface) unmanagedObject).realmSet$type(((LayoutConfigRealmProxyInterface) realmObject).realmGet$type());
        ((LayoutConfigRealmProxyInterface) unmanagedObject).realmSet$supportSpace(((LayoutConfigRealmProxyInterface) realmObject).realmGet$supportSpace());
        ((LayoutConfigRealmProxyInterface) unmanagedObject).realmSet$keepRatio(((LayoutConfigRealmProxyInterface) realmObject).realmGet$keepRatio());

        // Deep copy of size
        if (currentDepth == maxDepth) {
            ((LayoutConfigRealmProxyInterface) unmanagedObject).realmSet$size(null);
        } else {
            RealmList<com.caverock.androidsvg.FuckReamlFloat> managedsizeList = ((LayoutConfigRealmProxyInterface) realmObject).realmGet$size();
            RealmList<com.caverock.androidsvg.FuckReamlFloat> unmanagedsizeList = new RealmList<com.caverock.androidsvg.FuckReamlFloat>();
            ((LayoutConfigRealmProxyInterface) unmanagedObject).realmSet$size(unmanagedsizeList);
            // List elements are copied one level deeper than this object, in list order.
            int nextDepth = currentDepth + 1;
            int size = managedsizeList.size();
            for (int i = 0; i < size; i++) {
                com.caverock.androidsvg.FuckReamlFloat item = FuckReamlFloatRealmProxy.createDetachedCopy(managedsizeList.get(i), nextDepth, maxDepth, cache);
                unmanagedsizeList.add(item);
            }
        }

        // Deep copy of svg
        ((LayoutConfigRealmProxyInterface) unmanagedObject).realmSet$svg(SimpleSVGRealmProxy.createDetachedCopy(((LayoutConfigRealmProxyInterface) realmObject).realmGet$svg(), currentDepth + 1, maxDepth, cache));
        return unmanagedObject;
    }

    /**
     * Overwrites every column except the primary key on realmObject with newObject's values.
     * Nested size and svg objects are always passed true for update, whatever flag the caller
     * started with.
     */
    static LayoutConfig update(Realm realm, LayoutConfig realmObject, LayoutConfig newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((LayoutConfigRealmProxyInterface) realmObject).realmSet$type(((LayoutConfigRealmProxyInterface) newObject).realmGet$type());
        ((LayoutConfigRealmProxyInterface) realmObject).realmSet$supportSpace(((LayoutConfigRealmProxyInterface) newObject).realmGet$supportSpace());
        ((LayoutConfigRealmProxyInterface) realmObject).realmSet$keepRatio(((LayoutConfigRealmProxyInterface) newObject).realmGet$keepRatio());
        RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeList = ((LayoutConfigRealmProxyInterface) newObject).realmGet$size();
        RealmList<com.caverock.androidsvg.FuckReamlFloat> sizeRealmList = ((LayoutConfigRealmProxyInterface) realmObject).realmGet$size();
        // The list is cleared before the null check, so a null source list leaves the stored list
        // empty.
        sizeRealmList.clear();
        if (sizeList != null) {
            for (int i = 0; i < sizeList.size(); i++) {
                com.caverock.androidsvg.FuckReamlFloat item = (com.caverock.androidsvg.FuckReamlFloat) cache.get((com.caverock.androidsvg.FuckReamlFloat) sizeList.get(i));
                if (item != null) {
                    sizeRealmList.add(item);
                } else {
                    // Elements not already produced in this run are copied or updated recursively
                    // with update forced to true.
                    sizeRealmList.add(FuckReamlFloatRealmProxy.copyOrUpdate(realm, (com.caverock.androidsvg.FuckReamlFloat) sizeList.get(i), true, cache));
                }
            }
        }
        SimpleSVG svgObj = ((LayoutConfigRealmProxyInterface) newObject).realmGet$svg();
        if (svgObj != null) {
            SimpleSVG cachesvg = (SimpleSVG) cache.get(svgObj);
            if (cachesvg != null) {
                ((LayoutConfigRealmProxyInterface) realmObject).realmSet$svg(cachesvg);
            } else {
                ((LayoutConfigRealmProxyInterface) realmObject).realmSet$svg(SimpleSVGRealmProxy.copyOrUpdate(realm, svgObj, true, cache));
            }
        } else {
            ((LayoutConfigRealmProxyInterface) realmObject).realmSet$svg(null);
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints "Invalid object", and no column is read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Only the list size and whether svg is set are shown, not their contents. For example:
        // LayoutConfig =
        // [{id:a},{type:3},{supportSpace:true},{keepRatio:false},{size:RealmList<FuckReamlFloat>[2]},{svg:null}].
        StringBuilder stringBuilder = new StringBuilder("LayoutConfig = [");
        stringBuilder.append("{id:");
        // realmGet$id() is called twice, once for the null test and once for the value.
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{supportSpace:");
        stringBuilder.append(realmGet$supportSpace());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{keepRatio:");
        stringBuilder.append(realmGet$keepRatio());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{size:");
        // Reading the size this way goes through realmGet$size(), which builds and caches the list
        // on first use.
        stringBuilder.append("RealmList<FuckReamlFloat>[").append(realmGet$size().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{svg:");
        stringBuilder.append(realmGet$svg() != null ? "SimpleSVG" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the field directly, with no context injection.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Built from the same three values equals compares, proxyState.getRealm$realm().getPath(), the table name and the
     * row index, so equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its high and low halves. For example,
        // index 5 gives 5, and 4294967297 gives 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they point at the same row index, in tables of the same
     * name, in Realms with the same path. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass() comparison, an unmanaged LayoutConfig never equals a proxy,
        // even when it holds the same values.
        if (o == null || getClass() != o.getClass()) return false;

        LayoutConfigRealmProxy aLayoutConfig = (LayoutConfigRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLayoutConfig.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLayoutConfig.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, after the path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aLayoutConfig.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }


}
