/*
 * Maps SimpleSVG objects, which hold four float bounds and three link lists of SvgRect, SvgCircle
 * and SvgPath objects, onto rows of the class_SimpleSVG table. The static side creates or checks
 * that table and its schema, and resolves column positions by name into a SimpleSVGColumnInfo that
 * proxy instances then use to address their row. Each instance takes its Realm, row, column info
 * and construction flags from the per-thread object context. Its realmGet$/realmSet$ accessors
 * read and write that row, and each link list is exposed as a RealmList built on first use. Plain
 * objects enter the Realm through copy, insert, insertOrUpdate or the two JSON readers, all of
 * which recurse into the element proxies; copy and the insert methods record handled objects in a
 * caller-supplied cache, so an object already in it is not written again when reached through a
 * link. createDetachedCopy goes the other way and builds plain objects down to a depth limit.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.caverock.androidsvg.SimpleSVG;
import com.caverock.androidsvg.SvgCircle;
import com.caverock.androidsvg.SvgPath;
import com.caverock.androidsvg.SvgRect;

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
 * Subclass of SimpleSVG whose field accessors work on a database row instead of the superclass's
 * own state. An instance is usable only after injectObjectContext has bound it, which the
 * constructor and every field accessor trigger on demand. Equality and hashing go by Realm path,
 * table name and row index, not by field values.
 */
public class SimpleSVGRealmProxy extends SimpleSVG implements RealmObjectProxy, SimpleSVGRealmProxyInterface {

    /**
     * Holds the column position of each of the seven persisted fields, looked up by name once per
     * table, so that every accessor can address a cell by a long index. The same positions are
     * also kept in the name map handed to setIndicesMap.
     */
    static final class SimpleSVGColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Positions of the four float columns. They come from a lookup in the table by name, so
         * they need not be 0 to 3, because validateTable accepts a table with surplus columns when
         * its flag argument is true.
         */
        public long leftIndex;
        public long rightIndex;
        public long topIndex;
        public long bottomIndex;
        /**
         * Positions of the three link-list columns, whose targets are the SvgRect, SvgCircle and
         * SvgPath tables respectively.
         */
        public long mSvgRectsIndex;
        public long mSvgCirclesIndex;
        public long mSvgPathsIndex;

        /**
         * Returns self(), so a caller going through the ColumnInfo type gets back an object that
         * is a SimpleSVGColumnInfo.
         */
        @Override
        public ColumnInfo b() {
            return self();
        }

        /**
         * Does not use Object.clone; it hands back self(), and because self() declares no checked
         * exceptions, the declared CloneNotSupportedException is never thrown from this method.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return self();
        }

        /**
         * Each column index is stored both in its own field and in the name map passed to setIndicesMap(Map).
         */
        SimpleSVGColumnInfo(String path, Table table) {
            // Sized for the seven entries put below, one per persisted field.
            final Map<String, Long> columnIndicesMap = new HashMap<>(7);
            // Each lookup passes the Realm path, the table, the class name and the field name; the
            // fields are resolved in declaration order, the same order as FIELD_NAMES.
            this.leftIndex = getValidColumnIndex(path, table, "SimpleSVG", "left");
            columnIndicesMap.put("left", leftIndex);
            this.rightIndex = getValidColumnIndex(path, table, "SimpleSVG", "right");
            columnIndicesMap.put("right", rightIndex);
            this.topIndex = getValidColumnIndex(path, table, "SimpleSVG", "top");
            columnIndicesMap.put("top", topIndex);
            this.bottomIndex = getValidColumnIndex(path, table, "SimpleSVG", "bottom");
            columnIndicesMap.put("bottom", bottomIndex);
            this.mSvgRectsIndex = getValidColumnIndex(path, table, "SimpleSVG", "mSvgRects");
            columnIndicesMap.put("mSvgRects", mSvgRectsIndex);
            this.mSvgCirclesIndex = getValidColumnIndex(path, table, "SimpleSVG", "mSvgCircles");
            columnIndicesMap.put("mSvgCircles", mSvgCirclesIndex);
            this.mSvgPathsIndex = getValidColumnIndex(path, table, "SimpleSVG", "mSvgPaths");
            columnIndicesMap.put("mSvgPaths", mSvgPathsIndex);
            // Installed only once every index is known; copyColumnInfoFrom later replaces it with
            // the map of the source object.
            setIndicesMap(columnIndicesMap);
        }

        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // The cast throws ClassCastException if other is a different ColumnInfo subtype. All
            // seven indexes are copied together with the map from src.getIndicesMap().
            final SimpleSVGColumnInfo src = (SimpleSVGColumnInfo) other;
            this.leftIndex = src.leftIndex;
            this.rightIndex = src.rightIndex;
            this.topIndex = src.topIndex;
            this.bottomIndex = src.bottomIndex;
            this.mSvgRectsIndex = src.mSvgRectsIndex;
            this.mSvgCirclesIndex = src.mSvgCirclesIndex;
            this.mSvgPathsIndex = src.mSvgPathsIndex;

            setIndicesMap(src.getIndicesMap());
        }

        /**
         * Casts the result of super.b() back to this class; b() and clone() both return through
         * here, and a result of another type ends in ClassCastException.
         */
        public final SimpleSVGColumnInfo self() {
            return (SimpleSVGColumnInfo) super.b();
        }
    }
    /**
     * Column positions for this proxy's table, taken from the object context; every field accessor
     * reads its index from here.
     */
    private SimpleSVGColumnInfo columnInfo;
    /**
     * Binds this proxy to its Realm and row plus the construction flags. It is null until
     * injectObjectContext runs, which is why every field accessor tests it first.
     */
    private ProxyState<SimpleSVG> proxyState;
    /**
     * RealmList wrappers built by the first call to the matching getter and reused afterwards; the
     * setters write through the row's link list and never replace these fields.
     */
    private RealmList<SvgRect> mSvgRectsRealmList;
    private RealmList<SvgCircle> mSvgCirclesRealmList;
    private RealmList<SvgPath> mSvgPathsRealmList;
    /**
     * Read-only list of the seven persisted field names, in the same order as the properties are
     * declared in createRealmObjectSchema and the columns in initTable.
     */
    private static final List<String> FIELD_NAMES;

    static {
        final List<String> fieldNames = new ArrayList<>();
        fieldNames.add("left");
        fieldNames.add("right");
        fieldNames.add("top");
        fieldNames.add("bottom");
        fieldNames.add("mSvgRects");
        fieldNames.add("mSvgCircles");
        fieldNames.add("mSvgPaths");
        // Because the list is wrapped with unmodifiableList, any caller of getFieldNames that
        // tries to change it gets UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * If the SimpleSVG constructor, which runs before this body, calls one of the overridden
     * accessors, that accessor finds proxyState null and injects the context itself; the null test
     * here then prevents a second injection. setConstructionFinished runs last, after any setter
     * calls made during construction.
     */
    SimpleSVGRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // proxyState is always null when the constructor starts, so the context is always injected
        // before setConstructionFinished() runs.
        proxyState.setConstructionFinished();
    }

    // Binds this proxy to the object context stored for the current thread.
    private void injectObjectContext() {
        // The object context must have been set for this thread before a proxy is created; if it
        // is absent, context is null and the next line throws NullPointerException.
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // Throws ClassCastException if the context carries column info for a different class.
        columnInfo = (SimpleSVGColumnInfo) context.getColumnInfo();
        // Each proxy gets a fresh ProxyState; the four values stored into it below all come from
        // the same context.
        proxyState = new ProxyState<>(SimpleSVG.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag and the exclude list are read only by setters, and only inside
        // their isUnderConstruction branch.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public float realmGet$left() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // checkIfValid() on proxyState.getRealm$realm() runs before every read; getters have no isUnderConstruction() branch like the
        // setters.
        proxyState.getRealm$realm().checkIfValid();
        // The index was resolved by field name in SimpleSVGColumnInfo, so the read works whatever
        // position the left column has in the table.
        return (float) proxyState.getRow$realm().getFloat(columnInfo.leftIndex);
    }

    @Override
    public void realmSet$left(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // In this branch nothing is written unless proxyState.getAcceptDefaultValue$realm() holds, and the value goes
            // through the row's table rather than through setFloat.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The table-level setFloat is given the column index, the row's index, the value and a
            // trailing true flag; the managed path below uses the Row's own setFloat instead.
            row.getTable().setFloat(columnInfo.leftIndex, row.getIndex(), value, true);
            return;
        }
        // Outside the isUnderConstruction() branch, checkIfValid() on proxyState.getRealm$realm() runs before the row is written.
        proxyState.getRealm$realm().checkIfValid();
        // A float argument is stored as given, including NaN or infinity; the JSON readers narrow
        // doubles before they reach this setter.
        proxyState.getRow$realm().setFloat(columnInfo.leftIndex, value);
    }

    /**
     * Same validity check and row read as realmGet$left, on rightIndex.
     */
    @Override
    public float realmGet$right() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.rightIndex);
    }

    /**
     * Same two write paths as realmSet$left, on rightIndex: during construction the write happens
     * only when defaults are accepted, otherwise the Realm is checked first.
     */
    @Override
    public void realmSet$right(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.rightIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.rightIndex, value);
    }

    /**
     * Same validity check and row read as realmGet$left, on topIndex.
     */
    @Override
    public float realmGet$top() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.topIndex);
    }

    /**
     * Same two write paths as realmSet$left, on topIndex.
     */
    @Override
    public void realmSet$top(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.topIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.topIndex, value);
    }

    /**
     * Same validity check and row read as realmGet$left, on bottomIndex.
     */
    @Override
    public float realmGet$bottom() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.bottomIndex);
    }

    /**
     * Same two write paths as realmSet$left, on bottomIndex.
     */
    @Override
    public void realmSet$bottom(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.bottomIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.bottomIndex, value);
    }

    /**
     * Returns a live RealmList over the row's mSvgRects link list. Once it is built, the same
     * instance is returned on later calls, but the Realm validity check still runs on every call.
     */
    @Override
    public RealmList<SvgRect> realmGet$mSvgRects() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (this.mSvgRectsRealmList != null) {
            return this.mSvgRectsRealmList;
        }
        else {
            final Class elementClass = SvgRect.class;
            // The LinkView is fetched only when the cached list is absent, so this happens at most
            // once per proxy.
            final LinkView link = proxyState.getRow$realm().getLinkList(columnInfo.mSvgRectsIndex);
            this.mSvgRectsRealmList = new RealmList<SvgRect>(elementClass, link, proxyState.getRealm$realm());
            return this.mSvgRectsRealmList;
        }
    }

    /**
     * Replaces the whole mSvgRects link list with the rows of value's elements, in value's order.
     * During construction unmanaged elements may first be copied into the Realm; after that, every
     * element must be managed, valid and from this proxy's Realm.
     */
    @Override
    public void realmSet$mSvgRects(RealmList<SvgRect> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // In this branch the setter returns without writing unless proxyState.getAcceptDefaultValue$realm() holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // In this branch the setter does nothing when proxyState.getExcludeFields$realm() contains the field name.
            if (proxyState.getExcludeFields$realm().contains("mSvgRects")) {
                return;
            }
            // Unmanaged elements are copied into the Realm before they are linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<SvgRect> original = value;
                // A new list is built instead of editing the caller's list. Null and already
                // managed items are kept as they are; every other item is replaced by what realm.copyToRealm
                // returns for it.
                value = new RealmList<SvgRect>();
                for (final SvgRect item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        // The construction path, after any copying, and the ordinary path both reach this write.
        proxyState.getRealm$realm().checkIfValid();
        final LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.mSvgRectsIndex);
        // Clearing comes before the null test, so passing null leaves an empty list; for value =
        // [a, b] the list ends holding a's row index then b's.
        links.clear();
        if (value == null) {
            return;
        }
        for (final RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            // Elements that are unmanaged or no longer valid are rejected with
            // IllegalArgumentException.
            if (!(RealmObject.isManaged((RealmModel) linkedObject) && RealmObject.isValid((RealmModel) linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realm instances are compared by reference, so an element from another instance of
            // the same file is rejected as well.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Only the element's row index is stored; the target table is fixed by the column,
            // here SvgRect.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same caching as realmGet$mSvgRects: one RealmList per proxy over the mSvgCircles link list,
     * built on first call.
     */
    @Override
    public RealmList<SvgCircle> realmGet$mSvgCircles() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (this.mSvgCirclesRealmList != null) {
            return this.mSvgCirclesRealmList;
        }
        else {
            final Class elementClass = SvgCircle.class;
            final LinkView link = proxyState.getRow$realm().getLinkList(columnInfo.mSvgCirclesIndex);
            this.mSvgCirclesRealmList = new RealmList<SvgCircle>(elementClass, link, proxyState.getRealm$realm());
            return this.mSvgCirclesRealmList;
        }
    }

    /**
     * Same replacement rules as realmSet$mSvgRects, applied to the mSvgCircles column and
     * SvgCircle elements.
     */
    @Override
    public void realmSet$mSvgCircles(RealmList<SvgCircle> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write is skipped when the exclude list names mSvgCircles,
            // which the JSON-object reader arranges when its input has that key.
            if (proxyState.getExcludeFields$realm().contains("mSvgCircles")) {
                return;
            }
            // Unmanaged elements are copied into the Realm before they are linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<SvgCircle> original = value;
                value = new RealmList<SvgCircle>();
                for (final SvgCircle item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        final LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.mSvgCirclesIndex);
        // Cleared before the null test, so null leaves the circle list empty.
        links.clear();
        if (value == null) {
            return;
        }
        for (final RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged((RealmModel) linkedObject) && RealmObject.isValid((RealmModel) linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Reference comparison again: the element must come from this very Realm instance.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same caching as realmGet$mSvgRects, over the mSvgPaths link list.
     */
    @Override
    public RealmList<SvgPath> realmGet$mSvgPaths() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (this.mSvgPathsRealmList != null) {
            return this.mSvgPathsRealmList;
        }
        else {
            final Class elementClass = SvgPath.class;
            final LinkView link = proxyState.getRow$realm().getLinkList(columnInfo.mSvgPathsIndex);
            this.mSvgPathsRealmList = new RealmList<SvgPath>(elementClass, link, proxyState.getRealm$realm());
            return this.mSvgPathsRealmList;
        }
    }

    /**
     * Same replacement rules as realmSet$mSvgRects, applied to the mSvgPaths column and SvgPath
     * elements.
     */
    @Override
    public void realmSet$mSvgPaths(RealmList<SvgPath> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write is skipped when the exclude list names mSvgPaths.
            if (proxyState.getExcludeFields$realm().contains("mSvgPaths")) {
                return;
            }
            // Unmanaged elements are copied into the Realm before they are linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<SvgPath> original = value;
                value = new RealmList<SvgPath>();
                for (final SvgPath item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        final LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.mSvgPathsIndex);
        // Cleared before the null test, so null leaves the path list empty.
        links.clear();
        if (value == null) {
            return;
        }
        for (final RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged((RealmModel) linkedObject) && RealmObject.isValid((RealmModel) linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The element's Realm must be the same instance as this proxy's, not only the same
            // file.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Adds the SimpleSVG class to realmSchema if it is absent and returns it. A class that already
     * exists is returned as found, without its properties being checked.
     */
    public static RealmObjectSchema createRealmObjectSchema(final RealmSchema realmSchema) {
        final RealmObjectSchema obj;
        if (!realmSchema.contains("SimpleSVG")) {
            obj = realmSchema.create("SimpleSVG");
            // The four bounds are declared as required floats that are neither primary key nor
            // indexed, which matches the non-nullable columns initTable creates.
            obj.add(new Property("left", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            obj.add(new Property("right", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            obj.add(new Property("top", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            obj.add(new Property("bottom", RealmFieldType.FLOAT, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            // Referenced classes are created first, because realmSchema.get must find them when the
            // list property is added.
            if (!realmSchema.contains("SvgRect")) {
                SvgRectRealmProxy.createRealmObjectSchema(realmSchema);
            }
            // The list property refers to the SvgRect class that the call above made sure exists.
            obj.add(new Property("mSvgRects", RealmFieldType.LIST, realmSchema.get("SvgRect")));
            if (!realmSchema.contains("SvgCircle")) {
                SvgCircleRealmProxy.createRealmObjectSchema(realmSchema);
            }
            // Same order for circles: the SvgCircle class exists before the list property that
            // points at it.
            obj.add(new Property("mSvgCircles", RealmFieldType.LIST, realmSchema.get("SvgCircle")));
            if (!realmSchema.contains("SvgPath")) {
                SvgPathRealmProxy.createRealmObjectSchema(realmSchema);
            }
            // Same order for paths: the SvgPath class exists before the list property that points
            // at it.
            obj.add(new Property("mSvgPaths", RealmFieldType.LIST, realmSchema.get("SvgPath")));
        }
        else {
            obj = realmSchema.get("SimpleSVG");
        }
        return obj;
    }

    /**
     * Returns the class_SimpleSVG table, adding its seven columns only when hasTable reports the
     * table absent; a table that exists is returned unchanged.
     */
    public static Table initTable(final SharedRealm sharedRealm) {
        final Table table;
        if (!sharedRealm.hasTable("class_SimpleSVG")) {
            // getTable is called for a name that hasTable just reported missing, and the columns
            // are then added to the table it returns.
            table = sharedRealm.getTable("class_SimpleSVG");
            // The false argument keeps the float columns non-nullable, which validateTable later
            // requires through isColumnNullable.
            table.addColumn(RealmFieldType.FLOAT, "left", false);
            table.addColumn(RealmFieldType.FLOAT, "right", false);
            table.addColumn(RealmFieldType.FLOAT, "top", false);
            table.addColumn(RealmFieldType.FLOAT, "bottom", false);
            // Each target table is set up before the link column that refers to it, because
            // addColumnLink needs the target Table object.
            if (!sharedRealm.hasTable("class_SvgRect")) {
                SvgRectRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "mSvgRects", sharedRealm.getTable("class_SvgRect"));
            if (!sharedRealm.hasTable("class_SvgCircle")) {
                SvgCircleRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "mSvgCircles", sharedRealm.getTable("class_SvgCircle"));
            if (!sharedRealm.hasTable("class_SvgPath")) {
                SvgPathRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "mSvgPaths", sharedRealm.getTable("class_SvgPath"));
            table.setPrimaryKey("");
        }
        else {
            table = sharedRealm.getTable("class_SimpleSVG");
        }
        return table;
    }

    /**
     * Checks an existing class_SimpleSVG table against the seven expected fields and returns their
     * resolved column positions. Every mismatch throws RealmMigrationNeededException carrying the
     * Realm path; the flag b only decides whether surplus columns are tolerated.
     */
    public static SimpleSVGColumnInfo validateTable(final SharedRealm sharedRealm, final boolean b) {
        if (sharedRealm.hasTable("class_SimpleSVG")) {
            final Table table = sharedRealm.getTable("class_SimpleSVG");
            // d is the table's column count. With d = 6 the call fails; with d = 8 it logs a
            // warning and goes on when b is true, and fails when b is false; with d = 7 it goes
            // straight to the field checks.
            final long d = table.getColumnCount();
            if (d != 7L) {
                if (d < 7L) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 7 but was " + d);
                }
                if (b) {
                    RealmLog.warn("Field count is more than expected - expected 7 but was %1$d", d);
                }
                else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 7 but was " + d);
                }
            }
            final Map<String, RealmFieldType> columnTypes = new HashMap<>();
            // Every column is read into the map, so when extra columns are allowed, a field
            // stored at a later position is still found.
            for (long i = 0L; i < d; ++i) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }
            // Built before the per-field checks so that their nullability and link-target tests
            // can use the resolved indexes.
            final SimpleSVGColumnInfo columnInfo = new SimpleSVGColumnInfo(sharedRealm.getPath(), table);
            // Each float field passes three checks in order: present by name, of type FLOAT, and
            // not nullable; the first check that fails throws.
            if (columnTypes.containsKey("left")) {
                if (columnTypes.get("left") != RealmFieldType.FLOAT) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'left' in existing Realm file.");
                }
                // A primitive float field requires a column for which table.isColumnNullable returns false;
                // otherwise a migration is required.
                if (table.isColumnNullable(columnInfo.leftIndex)) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'left' does support null values in the existing Realm file. Use corresponding boxed type for field 'left' or migrate using RealmObjectSchema.setNullable().");
                }
            }
            else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'left' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            // Same three checks for right.
            if (columnTypes.containsKey("right")) {
                if (columnTypes.get("right") != RealmFieldType.FLOAT) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'right' in existing Realm file.");
                }
                if (table.isColumnNullable(columnInfo.rightIndex)) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'right' does support null values in the existing Realm file. Use corresponding boxed type for field 'right' or migrate using RealmObjectSchema.setNullable().");
                }
            }
            else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'right' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            // Same three checks for top.
            if (columnTypes.containsKey("top")) {
                if (columnTypes.get("top") != RealmFieldType.FLOAT) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'top' in existing Realm file.");
                }
                if (table.isColumnNullable(columnInfo.topIndex)) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'top' does support null values in the existing Realm file. Use corresponding boxed type for field 'top' or migrate using RealmObjectSchema.setNullable().");
                }
            }
            else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'top' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            // Same three checks for bottom.
            if (columnTypes.containsKey("bottom")) {
                if (columnTypes.get("bottom") != RealmFieldType.FLOAT) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'float' for field 'bottom' in existing Realm file.");
                }
                if (table.isColumnNullable(columnInfo.bottomIndex)) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'bottom' does support null values in the existing Realm file. Use corresponding boxed type for field 'bottom' or migrate using RealmObjectSchema.setNullable().");
                }
            }
            else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bottom' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            // Each list field must be a LIST column, its target table must exist, and the column's
            // link target must have the same schema as that table.
            if (columnTypes.containsKey("mSvgRects")) {
                if (columnTypes.get("mSvgRects") != RealmFieldType.LIST) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'SvgRect' for field 'mSvgRects'");
                }
                if (sharedRealm.hasTable("class_SvgRect")) {
                    final Table table2 = sharedRealm.getTable("class_SvgRect");
                    // hasSameSchema compares the column's link target with the current
                    // class_SvgRect table; the message names both tables.
                    if (!table.getLinkTarget(columnInfo.mSvgRectsIndex).hasSameSchema(table2)) {
                        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'mSvgRects': '" + table.getLinkTarget(columnInfo.mSvgRectsIndex).getName() + "' expected - was '" + table2.getName() + "'");
                    }
                }
                else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_SvgRect' for field 'mSvgRects'");
                }
            }
            else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mSvgRects'");
            }
            // Same list checks for mSvgCircles against class_SvgCircle.
            if (columnTypes.containsKey("mSvgCircles")) {
                if (columnTypes.get("mSvgCircles") != RealmFieldType.LIST) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'SvgCircle' for field 'mSvgCircles'");
                }
                if (sharedRealm.hasTable("class_SvgCircle")) {
                    final Table table3 = sharedRealm.getTable("class_SvgCircle");
                    if (!table.getLinkTarget(columnInfo.mSvgCirclesIndex).hasSameSchema(table3)) {
                        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'mSvgCircles': '" + table.getLinkTarget(columnInfo.mSvgCirclesIndex).getName() + "' expected - was '" + table3.getName() + "'");
                    }
                }
                else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_SvgCircle' for field 'mSvgCircles'");
                }
            }
            else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mSvgCircles'");
            }
            // Same list checks for mSvgPaths against class_SvgPath.
            if (columnTypes.containsKey("mSvgPaths")) {
                if (columnTypes.get("mSvgPaths") != RealmFieldType.LIST) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'SvgPath' for field 'mSvgPaths'");
                }
                if (sharedRealm.hasTable("class_SvgPath")) {
                    final Table table4 = sharedRealm.getTable("class_SvgPath");
                    if (!table.getLinkTarget(columnInfo.mSvgPathsIndex).hasSameSchema(table4)) {
                        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'mSvgPaths': '" + table.getLinkTarget(columnInfo.mSvgPathsIndex).getName() + "' expected - was '" + table4.getName() + "'");
                    }
                }
                else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_SvgPath' for field 'mSvgPaths'");
                }
            }
            else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mSvgPaths'");
            }
            // Reached only when all seven fields pass; the caller receives the positions found in
            // this table.
            return columnInfo;
        }
        // A Realm without the class_SimpleSVG table fails here, before any column is examined.
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SimpleSVG' class is missing from the schema for this Realm.");
    }

    /**
     * Table name that initTable and validateTable use for this class.
     */
    public static String getTableName() {
        return "class_SimpleSVG";
    }

    /**
     * Returns the shared read-only list; every caller gets the same instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds a new managed SimpleSVG from json. Only keys present in json are applied, so an
     * absent key keeps whatever the creation step left; useCovariantUpdate is only passed on to
     * the element readers.
     */
    @SuppressWarnings("cast")
    public static SimpleSVG createOrUpdateUsingJsonObject(final Realm realm, final JSONObject json, final boolean useCovariantUpdate) throws JSONException {
        // Names of list keys present in the JSON are passed to realm.createObjectInternal as excludeFields; there are
        // at most three, one per list field.
        final ArrayList<String> excludeFields = new ArrayList<String>(3);
        if (json.has("mSvgRects")) {
            excludeFields.add("mSvgRects");
        }
        if (json.has("mSvgCircles")) {
            excludeFields.add("mSvgCircles");
        }
        if (json.has("mSvgPaths")) {
            excludeFields.add("mSvgPaths");
        }
        // Created through the Realm with excludeFields, so the construction-time list setters skip
        // the list keys that are filled below.
        final SimpleSVG obj = realm.createObjectInternal(SimpleSVG.class, true, excludeFields);
        // A float key that is present but null throws IllegalArgumentException. Any other value is
        // read as a double and narrowed, so 2.5 is stored as 2.5f and 1e39 becomes positive
        // infinity; a value getDouble cannot read as a number throws JSONException.
        if (json.has("left")) {
            if (json.isNull("left")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'left' to null.");
            }
            ((SimpleSVGRealmProxyInterface) obj).realmSet$left((float) json.getDouble("left"));
        }
        if (json.has("right")) {
            if (json.isNull("right")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'right' to null.");
            }
            ((SimpleSVGRealmProxyInterface) obj).realmSet$right((float) json.getDouble("right"));
        }
        if (json.has("top")) {
            if (json.isNull("top")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'top' to null.");
            }
            ((SimpleSVGRealmProxyInterface) obj).realmSet$top((float) json.getDouble("top"));
        }
        if (json.has("bottom")) {
            if (json.isNull("bottom")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bottom' to null.");
            }
            ((SimpleSVGRealmProxyInterface) obj).realmSet$bottom((float) json.getDouble("bottom"));
        }
        // A null list clears the link list through the setter. An array replaces the contents:
        // each element is built by the element reader and appended in array order, so [r1, r2]
        // yields two links.
        if (json.has("mSvgRects")) {
            if (json.isNull("mSvgRects")) {
                ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgRects((RealmList<SvgRect>) null);
            }
            else {
                ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgRects().clear();
                // getJSONArray throws JSONException when the value is present but not an array.
                final JSONArray array = json.getJSONArray("mSvgRects");
                for (int i = 0; i < array.length(); ++i) {
                    final SvgRect item = SvgRectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), useCovariantUpdate);
                    ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgRects().add((SvgRect)item);
                }
            }
        }
        // Same null-or-array handling for circles, with elements built by SvgCircleRealmProxy.
        if (json.has("mSvgCircles")) {
            if (json.isNull("mSvgCircles")) {
                ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgCircles((RealmList<SvgCircle>) null);
            }
            else {
                ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgCircles().clear();
                final JSONArray array = json.getJSONArray("mSvgCircles");
                for (int i = 0; i < array.length(); ++i) {
                    final SvgCircle item2 = SvgCircleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), useCovariantUpdate);
                    ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgCircles().add((SvgCircle)item2);
                }
            }
        }
        // Same null-or-array handling for paths, with elements built by SvgPathRealmProxy.
        if (json.has("mSvgPaths")) {
            if (json.isNull("mSvgPaths")) {
                ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgPaths((RealmList<SvgPath>) null);
            }
            else {
                ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgPaths().clear();
                final JSONArray array = json.getJSONArray("mSvgPaths");
                for (int i = 0; i < array.length(); ++i) {
                    final SvgPath item3 = SvgPathRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), useCovariantUpdate);
                    ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgPaths().add((SvgPath)item3);
                }
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SimpleSVG createUsingJsonStream(final Realm realm, final JsonReader reader) throws IOException {
        // The object is filled while unmanaged and passed to realm.copyToRealm only after the whole JSON
        // object has been read.
        final SimpleSVG obj = new SimpleSVG();
        // The reader must be positioned at the start of a JSON object; the loop consumes every
        // name and value up to the closing brace.
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if (name.equals("left")) {
                // The null is consumed before the throw, so the reader sits after the value when
                // the exception leaves.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'left' to null.");
                }
                ((SimpleSVGRealmProxyInterface) obj).realmSet$left((float) reader.nextDouble());
            }
            else if (name.equals("right")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'right' to null.");
                }
                ((SimpleSVGRealmProxyInterface) obj).realmSet$right((float) reader.nextDouble());
            }
            else if (name.equals("top")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'top' to null.");
                }
                ((SimpleSVGRealmProxyInterface) obj).realmSet$top((float) reader.nextDouble());
            }
            else if (name.equals("bottom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bottom' to null.");
                }
                ((SimpleSVGRealmProxyInterface) obj).realmSet$bottom((float) reader.nextDouble());
            }
            else if (name.equals("mSvgRects")) {
                // A JSON null sets the field to null on the plain object. An array first installs
                // an empty unmanaged RealmList and then appends each element returned by the
                // element reader.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgRects((RealmList<SvgRect>) null);
                }
                else {
                    ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgRects(new RealmList<SvgRect>());
                    // Elements are read until hasNext is false, then endArray consumes the closing
                    // bracket.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        final SvgRect item = SvgRectRealmProxy.createUsingJsonStream(realm, reader);
                        ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgRects().add((SvgRect)item);
                    }
                    reader.endArray();
                }
            }
            else if (name.equals("mSvgCircles")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgCircles((RealmList<SvgCircle>) null);
                }
                else {
                    ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgCircles(new RealmList<SvgCircle>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        final SvgCircle item2 = SvgCircleRealmProxy.createUsingJsonStream(realm, reader);
                        ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgCircles().add((SvgCircle)item2);
                    }
                    reader.endArray();
                }
            }
            else if (name.equals("mSvgPaths")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgPaths((RealmList<SvgPath>) null);
                }
                else {
                    ((SimpleSVGRealmProxyInterface) obj).realmSet$mSvgPaths(new RealmList<SvgPath>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        final SvgPath item3 = SvgPathRealmProxy.createUsingJsonStream(realm, reader);
                        ((SimpleSVGRealmProxyInterface) obj).realmGet$mSvgPaths().add((SvgPath)item3);
                    }
                    reader.endArray();
                }
            }
            else {
                // Keys other than the seven fields are skipped together with their values, so
                // extra JSON members are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm receives the plain object holding everything read; if a key appeared twice,
        // the later value is the one kept.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed SimpleSVG for object: object itself if it already belongs to a Realm with
     * the same path, the cached copy if object was already copied in this operation, or else a
     * fresh copy.
     */
    public static SimpleSVG copyOrUpdate(final Realm realm, final SimpleSVG object, final boolean update, final Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a Realm whose threadId differs from this realm's is rejected before
        // anything is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Because paths are compared and not instances, an object from another instance of the
        // same file on this thread is returned unchanged.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // A hit means this object was already copied during the current operation, so that copy is
        // reused instead of a second row being made.
        final RealmObjectProxy cachedRealmObject = cache.get(object);
        final SimpleSVG realmObject;
        if (cachedRealmObject != null) {
            realmObject = (SimpleSVG) cachedRealmObject;
        }
        else {
            realmObject = copy(realm, object, update, cache);
        }
        return realmObject;
    }

    /**
     * Creates a managed row and fills it from newObject, recursing into the three lists; the cache
     * makes repeated references to one source object resolve to one managed object.
     */
    public static SimpleSVG copy(final Realm realm, final SimpleSVG newObject, final boolean update, final Map<RealmModel, RealmObjectProxy> cache) {
        final RealmObjectProxy cachedRealmObject = cache.get(newObject);
        final SimpleSVG realmObject;
        if (cachedRealmObject != null) {
            realmObject = (SimpleSVG) cachedRealmObject;
        }
        else {
            // realm.createObjectInternal receives an empty exclude list here, unlike the JSON path, which excludes
            // the list keys it found.
            realmObject = realm.createObjectInternal(SimpleSVG.class, false, Collections.<String>emptyList());
            // Cached before the lists are copied, so any path back to newObject during the
            // recursion finds this copy instead of making another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((SimpleSVGRealmProxyInterface) realmObject).realmSet$left(((SimpleSVGRealmProxyInterface) newObject).realmGet$left());
            ((SimpleSVGRealmProxyInterface) realmObject).realmSet$right(((SimpleSVGRealmProxyInterface) newObject).realmGet$right());
            ((SimpleSVGRealmProxyInterface) realmObject).realmSet$top(((SimpleSVGRealmProxyInterface) newObject).realmGet$top());
            ((SimpleSVGRealmProxyInterface) realmObject).realmSet$bottom(((SimpleSVGRealmProxyInterface) newObject).realmGet$bottom());
            // A null source list leaves the new object's list as created; otherwise the elements
            // are appended in source order.
            final RealmList<SvgRect> listmSvgRects = ((SimpleSVGRealmProxyInterface) newObject).realmGet$mSvgRects();
            if (listmSvgRects != null) {
                final RealmList<SvgRect> listmSvgRectsRealmList = ((SimpleSVGRealmProxyInterface) realmObject).realmGet$mSvgRects();
                for (int i = 0; i < listmSvgRects.size(); ++i) {
                    // An element already copied in this operation is linked to its existing copy;
                    // any other goes through SvgRectRealmProxy.copyOrUpdate with the same cache
                    // and update flag.
                    final SvgRect listmSvgRectsItem = (SvgRect) cache.get((SvgRect) listmSvgRects.get(i));
                    if (listmSvgRectsItem != null) {
                        listmSvgRectsRealmList.add((SvgRect)listmSvgRectsItem);
                    }
                    else {
                        listmSvgRectsRealmList.add(SvgRectRealmProxy.copyOrUpdate(realm, (SvgRect)listmSvgRects.get(i), update, cache));
                    }
                }
            }
            final RealmList<SvgCircle> listmSvgCircles = ((SimpleSVGRealmProxyInterface) newObject).realmGet$mSvgCircles();
            if (listmSvgCircles != null) {
                final RealmList<SvgCircle> listmSvgCirclesRealmList = ((SimpleSVGRealmProxyInterface) realmObject).realmGet$mSvgCircles();
                for (int i = 0; i < listmSvgCircles.size(); ++i) {
                    // Same cache-or-copy rule for circles, through
                    // SvgCircleRealmProxy.copyOrUpdate.
                    final SvgCircle listmSvgCirclesItem = (SvgCircle) cache.get((SvgCircle) listmSvgCircles.get(i));
                    if (listmSvgCirclesItem != null) {
                        listmSvgCirclesRealmList.add((SvgCircle)listmSvgCirclesItem);
                    }
                    else {
                        listmSvgCirclesRealmList.add(SvgCircleRealmProxy.copyOrUpdate(realm, (SvgCircle)listmSvgCircles.get(i), update, cache));
                    }
                }
            }
            final RealmList<SvgPath> listmSvgPaths = ((SimpleSVGRealmProxyInterface) newObject).realmGet$mSvgPaths();
            if (listmSvgPaths != null) {
                final RealmList<SvgPath> listmSvgPathsRealmList = ((SimpleSVGRealmProxyInterface) realmObject).realmGet$mSvgPaths();
                for (int i = 0; i < listmSvgPaths.size(); ++i) {
                    // Same cache-or-copy rule for paths, through SvgPathRealmProxy.copyOrUpdate.
                    final SvgPath listmSvgPathsItem = (SvgPath) cache.get((SvgPath) listmSvgPaths.get(i));
                    if (listmSvgPathsItem != null) {
                        listmSvgPathsRealmList.add((SvgPath)listmSvgPathsItem);
                    }
                    else {
                        listmSvgPathsRealmList.add(SvgPathRealmProxy.copyOrUpdate(realm, (SvgPath)listmSvgPaths.get(i), update, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    /**
     * Writes object as a new row straight through the native table and returns its row index. An
     * object already managed by a Realm with the same path is not written; its current row index
     * is returned.
     */
    public static long insert(final Realm realm, final SimpleSVG object, final Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // Table pointer and column positions are fetched on each call here; the iterator overload
        // fetches them once for the whole batch.
        final long tableNativePtr = realm.getTable(SimpleSVG.class).getNativeTablePointer();
        final SimpleSVGColumnInfo columnInfo = (SimpleSVGColumnInfo) realm.schema.getColumnInfo(SimpleSVG.class);
        final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        // Recorded before the links are written, so a link leading back to this object resolves to
        // rowIndex instead of adding another row.
        cache.put(object, rowIndex);
        // The bounds are read through the accessors, which works for a plain object and for a
        // proxy alike, and each is written with a trailing false flag.
        Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$left(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$right(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$top(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$bottom(), false);
        final RealmList<SvgRect> listmSvgRects = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgRects();
        if (listmSvgRects != null) {
            // The native link view is opened only for a non-null list and closed after the last
            // element has been appended.
            final long mSvgRectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgRectsIndex, rowIndex);
            for (final SvgRect linkedObject : listmSvgRects) {
                // On a cache hit the element was already written in this batch and its row index
                // is reused; otherwise the element is inserted recursively and its new row index
                // is used.
                Long cacheItemIndexmSvgRects = cache.get(linkedObject);
                if (cacheItemIndexmSvgRects == null) {
                    cacheItemIndexmSvgRects = (long) SvgRectRealmProxy.insert(realm, linkedObject, cache);
                }
                LinkView.nativeAdd(mSvgRectsNativeLinkViewPtr, (long) cacheItemIndexmSvgRects);
            }
            LinkView.nativeClose(mSvgRectsNativeLinkViewPtr);
        }
        final RealmList<SvgCircle> listmSvgCircles = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgCircles();
        if (listmSvgCircles != null) {
            final long mSvgCirclesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgCirclesIndex, rowIndex);
            for (final SvgCircle linkedObject2 : listmSvgCircles) {
                Long cacheItemIndexmSvgCircles = cache.get(linkedObject2);
                if (cacheItemIndexmSvgCircles == null) {
                    cacheItemIndexmSvgCircles = (long) SvgCircleRealmProxy.insert(realm, linkedObject2, cache);
                }
                LinkView.nativeAdd(mSvgCirclesNativeLinkViewPtr, (long) cacheItemIndexmSvgCircles);
            }
            LinkView.nativeClose(mSvgCirclesNativeLinkViewPtr);
        }
        final RealmList<SvgPath> listmSvgPaths = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgPaths();
        if (listmSvgPaths != null) {
            final long mSvgPathsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgPathsIndex, rowIndex);
            for (final SvgPath linkedObject3 : listmSvgPaths) {
                Long cacheItemIndexmSvgPaths = cache.get(linkedObject3);
                if (cacheItemIndexmSvgPaths == null) {
                    cacheItemIndexmSvgPaths = (long) SvgPathRealmProxy.insert(realm, linkedObject3, cache);
                }
                LinkView.nativeAdd(mSvgPathsNativeLinkViewPtr, (long) cacheItemIndexmSvgPaths);
            }
            LinkView.nativeClose(mSvgPathsNativeLinkViewPtr);
        }
        return rowIndex;
    }

    /**
     * Writes each SimpleSVG yielded by objects; the iterator must yield only SimpleSVG instances,
     * or the cast throws ClassCastException.
     */
    public static void insert(final Realm realm, final Iterator<? extends RealmModel> objects, final Map<RealmModel, Long> cache) {
        final long tableNativePtr = realm.getTable(SimpleSVG.class).getNativeTablePointer();
        final SimpleSVGColumnInfo columnInfo = (SimpleSVGColumnInfo) realm.schema.getColumnInfo(SimpleSVG.class);
        while (objects.hasNext()) {
            final SimpleSVG object = (SimpleSVG) objects.next();
            // Objects already in the cache, for instance reached earlier through another object's
            // links, are skipped entirely.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from a Realm with the same path is only recorded with its
                    // current row index; nothing is written for it.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                }
                else {
                    // Other objects get a new row and the same column and link writes as the
                    // single-object insert.
                    final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    cache.put(object, rowIndex);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$left(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$right(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$top(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$bottom(), false);
                    final RealmList<SvgRect> listmSvgRects = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgRects();
                    if (listmSvgRects != null) {
                        final long mSvgRectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgRectsIndex, rowIndex);
                        for (final SvgRect linkedObject : listmSvgRects) {
                            Long cacheItemIndexmSvgRects = cache.get(linkedObject);
                            if (cacheItemIndexmSvgRects == null) {
                                cacheItemIndexmSvgRects = (long) SvgRectRealmProxy.insert(realm, linkedObject, cache);
                            }
                            LinkView.nativeAdd(mSvgRectsNativeLinkViewPtr, (long) cacheItemIndexmSvgRects);
                        }
                        LinkView.nativeClose(mSvgRectsNativeLinkViewPtr);
                    }
                    final RealmList<SvgCircle> listmSvgCircles = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgCircles();
                    if (listmSvgCircles != null) {
                        final long mSvgCirclesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgCirclesIndex, rowIndex);
                        for (final SvgCircle linkedObject2 : listmSvgCircles) {
                            Long cacheItemIndexmSvgCircles = cache.get(linkedObject2);
                            if (cacheItemIndexmSvgCircles == null) {
                                cacheItemIndexmSvgCircles = (long) SvgCircleRealmProxy.insert(realm, linkedObject2, cache);
                            }
                            LinkView.nativeAdd(mSvgCirclesNativeLinkViewPtr, (long) cacheItemIndexmSvgCircles);
                        }
                        LinkView.nativeClose(mSvgCirclesNativeLinkViewPtr);
                    }
                    final RealmList<SvgPath> listmSvgPaths = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgPaths();
                    if (listmSvgPaths != null) {
                        final long mSvgPathsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgPathsIndex, rowIndex);
                        for (final SvgPath linkedObject3 : listmSvgPaths) {
                            Long cacheItemIndexmSvgPaths = cache.get(linkedObject3);
                            if (cacheItemIndexmSvgPaths == null) {
                                cacheItemIndexmSvgPaths = (long) SvgPathRealmProxy.insert(realm, linkedObject3, cache);
                            }
                            LinkView.nativeAdd(mSvgPathsNativeLinkViewPtr, (long) cacheItemIndexmSvgPaths);
                        }
                        LinkView.nativeClose(mSvgPathsNativeLinkViewPtr);
                    }
                }
            }
        }
    }

    /**
     * No existing row is looked up: unless object is managed by a Realm with the same path, a new
     * row is added and filled, as in insert.
     */
    public static long insertOrUpdate(final Realm realm, final SimpleSVG object, final Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        final long tableNativePtr = realm.getTable(SimpleSVG.class).getNativeTablePointer();
        final SimpleSVGColumnInfo columnInfo = (SimpleSVGColumnInfo) realm.schema.getColumnInfo(SimpleSVG.class);
        final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        cache.put(object, rowIndex);
        Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$left(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$right(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$top(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$bottom(), false);
        // Unlike insert, each link view is opened and cleared even when the source list is null,
        // so a null list leaves the new row with an empty list; elements go through the element
        // proxies' insertOrUpdate.
        final long mSvgRectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgRectsIndex, rowIndex);
        LinkView.nativeClear(mSvgRectsNativeLinkViewPtr);
        final RealmList<SvgRect> listmSvgRects = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgRects();
        if (listmSvgRects != null) {
            for (final SvgRect linkedObject : listmSvgRects) {
                Long cacheItemIndexmSvgRects = cache.get(linkedObject);
                if (cacheItemIndexmSvgRects == null) {
                    cacheItemIndexmSvgRects = (long) SvgRectRealmProxy.insertOrUpdate(realm, linkedObject, cache);
                }
                LinkView.nativeAdd(mSvgRectsNativeLinkViewPtr, (long) cacheItemIndexmSvgRects);
            }
        }
        LinkView.nativeClose(mSvgRectsNativeLinkViewPtr);
        final long mSvgCirclesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgCirclesIndex, rowIndex);
        LinkView.nativeClear(mSvgCirclesNativeLinkViewPtr);
        final RealmList<SvgCircle> listmSvgCircles = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgCircles();
        if (listmSvgCircles != null) {
            for (final SvgCircle linkedObject2 : listmSvgCircles) {
                Long cacheItemIndexmSvgCircles = cache.get(linkedObject2);
                if (cacheItemIndexmSvgCircles == null) {
                    cacheItemIndexmSvgCircles = (long) SvgCircleRealmProxy.insertOrUpdate(realm, linkedObject2, cache);
                }
                LinkView.nativeAdd(mSvgCirclesNativeLinkViewPtr, (long) cacheItemIndexmSvgCircles);
            }
        }
        LinkView.nativeClose(mSvgCirclesNativeLinkViewPtr);
        final long mSvgPathsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgPathsIndex, rowIndex);
        LinkView.nativeClear(mSvgPathsNativeLinkViewPtr);
        final RealmList<SvgPath> listmSvgPaths = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgPaths();
        if (listmSvgPaths != null) {
            for (final SvgPath linkedObject3 : listmSvgPaths) {
                Long cacheItemIndexmSvgPaths = cache.get(linkedObject3);
                if (cacheItemIndexmSvgPaths == null) {
                    cacheItemIndexmSvgPaths = (long) SvgPathRealmProxy.insertOrUpdate(realm, linkedObject3, cache);
                }
                LinkView.nativeAdd(mSvgPathsNativeLinkViewPtr, (long) cacheItemIndexmSvgPaths);
            }
        }
        LinkView.nativeClose(mSvgPathsNativeLinkViewPtr);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate; the table pointer and column info are fetched once, before the
     * loop.
     */
    public static void insertOrUpdate(final Realm realm, final Iterator<? extends RealmModel> objects, final Map<RealmModel, Long> cache) {
        final long tableNativePtr = realm.getTable(SimpleSVG.class).getNativeTablePointer();
        final SimpleSVGColumnInfo columnInfo = (SimpleSVGColumnInfo) realm.schema.getColumnInfo(SimpleSVG.class);
        while (objects.hasNext()) {
            final SimpleSVG object = (SimpleSVG) objects.next();
            // Cached objects are skipped, and managed objects from a Realm with the same path only
            // get their current row index recorded.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                }
                else {
                    // Each remaining object gets a new row, filled as the single-object
                    // insertOrUpdate does, with all three link views cleared first.
                    final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    cache.put(object, rowIndex);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.leftIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$left(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.rightIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$right(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.topIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$top(), false);
                    Table.nativeSetFloat(tableNativePtr, columnInfo.bottomIndex, rowIndex, ((SimpleSVGRealmProxyInterface) object).realmGet$bottom(), false);
                    final long mSvgRectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgRectsIndex, rowIndex);
                    LinkView.nativeClear(mSvgRectsNativeLinkViewPtr);
                    final RealmList<SvgRect> listmSvgRects = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgRects();
                    if (listmSvgRects != null) {
                        for (final SvgRect linkedObject : listmSvgRects) {
                            Long cacheItemIndexmSvgRects = cache.get(linkedObject);
                            if (cacheItemIndexmSvgRects == null) {
                                cacheItemIndexmSvgRects = (long) SvgRectRealmProxy.insertOrUpdate(realm, linkedObject, cache);
                            }
                            LinkView.nativeAdd(mSvgRectsNativeLinkViewPtr, (long) cacheItemIndexmSvgRects);
                        }
                    }
                    LinkView.nativeClose(mSvgRectsNativeLinkViewPtr);
                    final long mSvgCirclesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgCirclesIndex, rowIndex);
                    LinkView.nativeClear(mSvgCirclesNativeLinkViewPtr);
                    final RealmList<SvgCircle> listmSvgCircles = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgCircles();
                    if (listmSvgCircles != null) {
                        for (final SvgCircle linkedObject2 : listmSvgCircles) {
                            Long cacheItemIndexmSvgCircles = cache.get(linkedObject2);
                            if (cacheItemIndexmSvgCircles == null) {
                                cacheItemIndexmSvgCircles = (long) SvgCircleRealmProxy.insertOrUpdate(realm, linkedObject2, cache);
                            }
                            LinkView.nativeAdd(mSvgCirclesNativeLinkViewPtr, (long) cacheItemIndexmSvgCircles);
                        }
                    }
                    LinkView.nativeClose(mSvgCirclesNativeLinkViewPtr);
                    final long mSvgPathsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.mSvgPathsIndex, rowIndex);
                    LinkView.nativeClear(mSvgPathsNativeLinkViewPtr);
                    final RealmList<SvgPath> listmSvgPaths = ((SimpleSVGRealmProxyInterface) object).realmGet$mSvgPaths();
                    if (listmSvgPaths != null) {
                        for (final SvgPath linkedObject3 : listmSvgPaths) {
                            Long cacheItemIndexmSvgPaths = cache.get(linkedObject3);
                            if (cacheItemIndexmSvgPaths == null) {
                                cacheItemIndexmSvgPaths = (long) SvgPathRealmProxy.insertOrUpdate(realm, linkedObject3, cache);
                            }
                            LinkView.nativeAdd(mSvgPathsNativeLinkViewPtr, (long) cacheItemIndexmSvgPaths);
                        }
                    }
                    LinkView.nativeClose(mSvgPathsNativeLinkViewPtr);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject, following links down to maxDepth. It returns null
     * when realmObject is null or currentDepth already exceeds maxDepth.
     */
    public static SimpleSVG createDetachedCopy(final SimpleSVG realmObject, final int currentDepth, final int maxDepth, final Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = (RealmObjectProxy.CacheData<RealmModel>)cache.get(realmObject);
        SimpleSVG unmanagedObject;
        if (cachedObject != null) {
            // A copy cached at the same or a shallower depth is complete enough and returned as it
            // is. If it was made deeper, say at depth 2, and this visit is at depth 1, it is
            // refilled here with its minDepth lowered to 1, so one more level of links can be
            // copied.
            if (currentDepth >= cachedObject.minDepth) {
                return (SimpleSVG) cachedObject.object;
            }
            unmanagedObject = (SimpleSVG) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        else {
            unmanagedObject = new SimpleSVG();
            // Cached before the lists are copied, so links leading back to realmObject reuse this
            // copy.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$left(((SimpleSVGRealmProxyInterface) realmObject).realmGet$left());
        ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$right(((SimpleSVGRealmProxyInterface) realmObject).realmGet$right());
        ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$top(((SimpleSVGRealmProxyInterface) realmObject).realmGet$top());
        ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$bottom(((SimpleSVGRealmProxyInterface) realmObject).realmGet$bottom());
        // At the depth limit the lists are set to null. With maxDepth = 1, a top-level call at
        // depth 0 copies the lists, and each element is copied by its own proxy at depth 1.
        if (currentDepth == maxDepth) {
            ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$mSvgRects((RealmList<SvgRect>) null);
        }
        else {
            final RealmList<SvgRect> managedmSvgRectsList = ((SimpleSVGRealmProxyInterface) realmObject).realmGet$mSvgRects();
            // The new unmanaged list is attached to the copy before it is filled; element copies
            // are appended in source order.
            final RealmList<SvgRect> unmanagedmSvgRectsList = new RealmList<SvgRect>();
            ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$mSvgRects(unmanagedmSvgRectsList);
            final int nextDepth = currentDepth + 1;
            for (int size = managedmSvgRectsList.size(), i = 0; i < size; ++i) {
                final SvgRect item = SvgRectRealmProxy.createDetachedCopy(managedmSvgRectsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmSvgRectsList.add(item);
            }
        }
        // Same depth rule for circles: null at the limit, otherwise copied one level deeper.
        if (currentDepth == maxDepth) {
            ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$mSvgCircles((RealmList<SvgCircle>) null);
        }
        else {
            final RealmList<SvgCircle> managedmSvgCirclesList = ((SimpleSVGRealmProxyInterface) realmObject).realmGet$mSvgCircles();
            final RealmList<SvgCircle> unmanagedmSvgCirclesList = new RealmList<SvgCircle>();
            ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$mSvgCircles(unmanagedmSvgCirclesList);
            final int nextDepth = currentDepth + 1;
            for (int size = managedmSvgCirclesList.size(), i = 0; i < size; ++i) {
                final SvgCircle item = SvgCircleRealmProxy.createDetachedCopy(managedmSvgCirclesList.get(i), nextDepth, maxDepth, cache);
                unmanagedmSvgCirclesList.add(item);
            }
        }
        // Same depth rule for paths: null at the limit, otherwise copied one level deeper.
        if (currentDepth == maxDepth) {
            ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$mSvgPaths((RealmList<SvgPath>) null);
        }
        else {
            final RealmList<SvgPath> managedmSvgPathsList = ((SimpleSVGRealmProxyInterface) realmObject).realmGet$mSvgPaths();
            final RealmList<SvgPath> unmanagedmSvgPathsList = new RealmList<SvgPath>();
            ((SimpleSVGRealmProxyInterface) unmanagedObject).realmSet$mSvgPaths(unmanagedmSvgPathsList);
            final int nextDepth = currentDepth + 1;
            for (int size = managedmSvgPathsList.size(), i = 0; i < size; ++i) {
                final SvgPath item = SvgPathRealmProxy.createDetachedCopy(managedmSvgPathsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmSvgPathsList.add(item);
            }
        }
        return unmanagedObject;
    }

    /**
     * Exposes the binding that the list setters and the static helpers read, for example in the
     * same-Realm and row-index checks.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines Realm path, table name and row index with the 17/31 scheme, so two proxies for the
     * same row hash alike; a null path or table name contributes 0.
     */
    @Override
    public int hashCode() {
        final String realmName = proxyState.getRealm$realm().getPath();
        final String tableName = proxyState.getRow$realm().getTable().getName();
        final long rowIndex = proxyState.getRow$realm().getIndex();
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR with its upper half: rowIndex 4294967298
        // (0x100000002) gives 0x100000002 ^ 0x1 = 0x100000003, which narrows to 3.
        result = 31 * result + (int) (rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Two proxies are equal when they refer to the same row index of a table with the same name,
     * in Realms with the same path; field values are not compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class test makes this method return false for a plain SimpleSVG, even one with
        // the same bounds.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SimpleSVGRealmProxy aSimpleSVG = (SimpleSVGRealmProxy)o;
        // Paths are compared null-safely, and two null paths count as a match.
        final String path = proxyState.getRealm$realm().getPath();
        final String otherPath = aSimpleSVG.proxyState.getRealm$realm().getPath();
        if (path != null) {
            if (!path.equals(otherPath)) {
                return false;
            }
        }
        else if (otherPath != null) {
            return false;
        }
        // Table names are compared with the same null-safe rule as the paths.
        final String tableName = proxyState.getRow$realm().getTable().getName();
        final String otherTableName = aSimpleSVG.proxyState.getRow$realm().getTable().getName();
        if (tableName != null) {
            if (!tableName.equals(otherTableName)) {
                return false;
            }
        }
        else if (otherTableName != null) {
            return false;
        }
        // Row indexes decide last, once path and table name have matched.
        return proxyState.getRow$realm().getIndex() == aSimpleSVG.proxyState.getRow$realm().getIndex();
    }
}
