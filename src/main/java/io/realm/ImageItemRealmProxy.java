/*
 * Maps ImageItem onto a Realm table named class_ImageItem with three columns: height and width as
 * non-null integers and url as a nullable string. Each proxy instance holds a ProxyState bound to
 * one row plus a column-index cache, and its accessors read and write that row through those
 * indices, filling both from BaseRealm.objectContext the first time they are needed. Static
 * methods create or check the table and schema, which yields the ImageItemColumnInfo indices.
 * Other static methods copy unmanaged objects in through copy, insert or JSON input, or copy
 * managed ones out with createDetachedCopy. The copy and insert paths share a caller-supplied
 * cache map, so one source object seen twice maps to one row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.LorreLio.potobase.postcard2.model.ImageItem;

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

public class ImageItemRealmProxy extends ImageItem
        implements RealmObjectProxy, ImageItemRealmProxyInterface {

    /**
     * Caches the column index of each field so accessors index the row directly instead of looking
     * columns up by name; validateTable builds one, and injectObjectContext takes one from the
     * object context.
     */
    static final class ImageItemColumnInfo extends ColumnInfo implements Cloneable {

        public long heightIndex;
        public long widthIndex;
        public long urlIndex;

        /**
         * Resolves each field's index by name through getValidColumnIndex and records the same
         * name-to-index pairs in the indices map, so the typed fields and the map agree.
         */
        ImageItemColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.heightIndex = getValidColumnIndex(path, table, "ImageItem", "height");
            indicesMap.put("height", this.heightIndex);
            this.widthIndex = getValidColumnIndex(path, table, "ImageItem", "width");
            indicesMap.put("width", this.widthIndex);
            this.urlIndex = getValidColumnIndex(path, table, "ImageItem", "url");
            indicesMap.put("url", this.urlIndex);

            setIndicesMap(indicesMap);
        }

        @Override
        public final void copyColumnInfoFrom(ColumnInfo src) {
            // The cast requires src to be an ImageItemColumnInfo; any other ColumnInfo subclass
            // makes it throw ClassCastException.
            final ImageItemRealmProxy.ImageItemColumnInfo src1 = (ImageItemRealmProxy.ImageItemColumnInfo) src;
            heightIndex = src1.heightIndex;
            widthIndex = src1.widthIndex;
            urlIndex = src1.urlIndex;

            // The indices map is copied too, keeping it in step with the three typed fields just
            // assigned.
            setIndicesMap(src1.getIndicesMap());
        }

        @Override
        public final ImageItemRealmProxy.ImageItemColumnInfo b() {
            return (ImageItemRealmProxy.ImageItemColumnInfo) super.b();
        }


        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to b(), so clone returns the same kind of object as b().
            return b();
        }
    }

    /**
     * Assigned only in injectObjectContext; null until the constructor or a first accessor call
     * binds the proxy.
     */
    private ImageItemRealmProxy.ImageItemColumnInfo columnInfo;
    /**
     * Realm and row this proxy is bound to; each accessor tests it for null and binds from the
     * thread's object context when needed.
     */
    private ProxyState proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the order in which initTable adds the columns.
        List<String> field_names = new ArrayList<String>();
        field_names.add("height");
        field_names.add("width");
        field_names.add("url");
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    /**
     * ImageItem's constructor runs before this body and may already have called an overridden
     * setter, which binds the context; the null check keeps that state rather than binding a
     * second time.
     */
    ImageItemRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Marks construction finished, after which setter calls are expected to take the
        // direct-row branch rather than the construction branch.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies column info, realm, row, the default-value flag and the excluded fields from the
     * current thread's RealmObjectContext into a fresh ProxyState, so the context must already be
     * set when a proxy is created or first used.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ImageItemRealmProxy.ImageItemColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ImageItem>(ImageItem.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$height() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // The realm is checked before every read of the row.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long and the cast keeps only its low 32 bits, so a stored 4294967297
        // reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.heightIndex);
    }

    @Override
    public void realmSet$height(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // There are two write paths. When isUnderConstruction() holds, the value goes through the row's table and is
        // silently dropped if getAcceptDefaultValue$realm() is false. Otherwise the row is written directly.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.heightIndex, row.getIndex(), value, true);
            }
        } else {
            // Outside construction the realm is checked first; widening the int to long loses
            // nothing.
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.heightIndex, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$width() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.widthIndex);
    }

    @Override
    public void realmSet$width(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Same two write paths as realmSet$height, against widthIndex.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setLong(columnInfo.widthIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.widthIndex, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$url() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // url is a nullable column, so this can return null for a row whose url was never set.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.urlIndex);
    }

    @Override
    public void realmSet$url(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                // A null url is stored with setNull, since the value cannot be handed to
                // setString.
                if (value == null) {
                    row.getTable().setNull(columnInfo.urlIndex, row.getIndex(), true);
                } else {
                    row.getTable().setString(columnInfo.urlIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // Same null split as the construction branch, done on the Row itself.
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlIndex, (String) value);
            }
        }
    }

    /**
     * Adds the three properties only when the schema has no ImageItem entry; an existing entry is
     * returned as it stands without being compared to these properties.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        final RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("ImageItem")) {
            realmObjectSchema = realmSchema.create("ImageItem");
            // height and width are REQUIRED and url is not, matching the nullable flags in
            // initTable and the checks in validateTable.
            realmObjectSchema.add(new Property("height", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("width", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("url", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
        } else {
            realmObjectSchema = realmSchema.get("ImageItem");
        }
        return realmObjectSchema;
    }

    /**
     * Columns are added only to a new table. Their order fixes indices 0 to 2.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        final Table table;
        if (!sharedRealm.hasTable("class_ImageItem")) {
            table = sharedRealm.getTable("class_ImageItem");
            table.addColumn(RealmFieldType.INTEGER, "height", false);
            table.addColumn(RealmFieldType.INTEGER, "width", false);
            // The final true makes url nullable; the two integer columns above are added with
            // false and so reject null.
            table.addColumn(RealmFieldType.STRING, "url", true);
            table.setPrimaryKey("");
        } else {
            table = sharedRealm.getTable("class_ImageItem");
        }
        return table;
    }

    /**
     * Checks an existing table against the three expected fields and returns their column indices;
     * each mismatch throws RealmMigrationNeededException carrying the realm path.
     */
    public static ImageItemRealmProxy.ImageItemColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_ImageItem")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'ImageItem' class is missing from the schema for this Realm.");
        }
        final Table table = sharedRealm.getTable("class_ImageItem");
        final long columnCount = table.getColumnCount();
        // Fewer than 3 columns throws whatever allowExtraColumns says; with the flag set, a table
        // of, say, 5 columns only logs a warning and goes on.
        if (columnCount != 3) {
            if (columnCount < 3) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 3 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.warn("Field count is more than expected - expected 3 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 3 but was " + columnCount);
            }
        }
        final Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is read into columnTypes, so with extra columns a field is found wherever
        // it sits.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below need its indices.
        final ImageItemRealmProxy.ImageItemColumnInfo columnInfo = new ImageItemRealmProxy.ImageItemColumnInfo(sharedRealm.getPath(), table);

        if (!columnTypes.containsKey("height")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'height' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("height") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'height' in existing Realm file.");
        }
        // height and width must be non-nullable to fit a primitive int, while url further down
        // must be nullable; the two rules are opposite.
        if (table.isColumnNullable(columnInfo.heightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'height' does support null values in the existing Realm file. Use corresponding boxed type for field 'height' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("width")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'width' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("width") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'width' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.widthIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'width' does support null values in the existing Realm file. Use corresponding boxed type for field 'width' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url' is required. Either set @Required to field 'url' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    /**
     * The same literal name is used directly by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_ImageItem";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot add or remove names.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static ImageItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A managed row is created before any key is read, so an exception thrown later, such as
        // for a null height, comes after the row already exists.
        ImageItem obj = realm.createObjectInternal(ImageItem.class, true, Collections.emptyList());
        // An absent key leaves that field as the new row holds it; only a key that is present with
        // a null value is rejected for height and width.
        if (json.has("height")) {
            if (json.isNull("height")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'height' to null.");
            }
            ((ImageItemRealmProxyInterface) obj).realmSet$height((int) json.getInt("height"));
        }
        // getInt also accepts a numeric string such as "640"; a value that cannot be read as a
        // number throws JSONException.
        if (json.has("width")) {
            if (json.isNull("width")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'width' to null.");
            }
            ((ImageItemRealmProxyInterface) obj).realmSet$width((int) json.getInt("width"));
        }
        // url is nullable, so an explicit JSON null is written through as null instead of being
        // rejected.
        if (json.has("url")) {
            if (json.isNull("url")) {
                ((ImageItemRealmProxyInterface) obj).realmSet$url(null);
            } else {
                ((ImageItemRealmProxyInterface) obj).realmSet$url((String) json.getString("url"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ImageItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Values go into a plain unmanaged ImageItem and reach the realm only through copyToRealm
        // after the whole object is read, so an exception part-way leaves nothing written.
        final ImageItem obj = new ImageItem();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("height")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader sits past the
                    // value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'height' to null.");
                } else {
                    ((ImageItemRealmProxyInterface) obj).realmSet$height((int) reader.nextInt());
                }
            } else if (name.equals("width")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'width' to null.");
                } else {
                    ((ImageItemRealmProxyInterface) obj).realmSet$width((int) reader.nextInt());
                }
            } else if (name.equals("url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ImageItemRealmProxyInterface) obj).realmSet$url(null);
                } else {
                    ((ImageItemRealmProxyInterface) obj).realmSet$url((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped; skipValue consumes a whole nested object or array as
                // well.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The unmanaged object is copied into the realm, and the managed result is returned rather
        // than obj.
        return realm.copyToRealm((ImageItem) obj);
    }

    /**
     * Returns a managed ImageItem for object: the object itself if this realm path already manages
     * it, a cached copy if this operation already made one, otherwise a new copy.
     */
    public static ImageItem copyOrUpdate(Realm realm, ImageItem object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A managed object whose realm has a different threadId from this realm is refused.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        // An object already managed by a realm whose getPath() equals this one's is returned as is,
        // without copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to the managed copy made for it during this operation,
        // so a source reached twice yields the same managed object.
        final RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ImageItem) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and fills it through the proxy setters, copying all three fields
     * from newObject.
     */
    public static ImageItem copy(Realm realm, ImageItem newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        final RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ImageItem) cachedRealmObject;
        } else {
            final ImageItem realmObject = realm.createObjectInternal(ImageItem.class, false, Collections.emptyList());
            // The entry is stored before the setters run, so any lookup of newObject during
            // copying finds this row rather than starting a second copy.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ImageItemRealmProxyInterface) realmObject).realmSet$height(((ImageItemRealmProxyInterface) newObject).realmGet$height());
            ((ImageItemRealmProxyInterface) realmObject).realmSet$width(((ImageItemRealmProxyInterface) newObject).realmGet$width());
            ((ImageItemRealmProxyInterface) realmObject).realmSet$url(((ImageItemRealmProxyInterface) newObject).realmGet$url());
            return realmObject;
        }
    }

    /**
     * Writes with native table calls and returns a row index rather than a proxy; an object
     * already managed under this realm's path just returns its existing row index and adds
     * nothing.
     */
    public static long insert(Realm realm, ImageItem object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        final Table table = realm.getTable(ImageItem.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final ImageItemRealmProxy.ImageItemColumnInfo columnInfo = (ImageItemRealmProxy.ImageItemColumnInfo) realm.schema.getColumnInfo(ImageItem.class);
        // One empty row is appended and its index is cached before the fields are set.
        final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.heightIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$height(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.widthIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$width(), false);
        final String realmGet$url = ((ImageItemRealmProxyInterface) object).realmGet$url();
        // A null url is not written, leaving that column as the new row holds it; insertOrUpdate
        // writes an explicit null instead.
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        }
        return rowIndex;
    }

    /**
     * Table, native pointer and column info are looked up once for the whole batch instead of once
     * per object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        final Table table = realm.getTable(ImageItem.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final ImageItemRealmProxy.ImageItemColumnInfo columnInfo = (ImageItemRealmProxy.ImageItemColumnInfo) realm.schema.getColumnInfo(ImageItem.class);
        ImageItem object = null;
        while (objects.hasNext()) {
            object = (ImageItem) objects.next();
            // An object already in the cache, for example one listed twice in the iterator, is
            // skipped, so it gets one row.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // A managed object from this realm path is cached with its existing row index so
                // later lookups find it, and no row is added.
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, rowIndex);

            Table.nativeSetLong(tableNativePtr, columnInfo.heightIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$height(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.widthIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$width(), false);
            final String realmGet$url = ((ImageItemRealmProxyInterface) object).realmGet$url();
            if (realmGet$url != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
            }
        }
    }

    /**
     * Follows insert step by step except that a null url is written as an explicit null.
     */
    public static long insertOrUpdate(Realm realm, ImageItem object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        final Table table = realm.getTable(ImageItem.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final ImageItemRealmProxy.ImageItemColumnInfo columnInfo = (ImageItemRealmProxy.ImageItemColumnInfo) realm.schema.getColumnInfo(ImageItem.class);
        final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.heightIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$height(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.widthIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$width(), false);
        final String realmGet$url = ((ImageItemRealmProxyInterface) object).realmGet$url();
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        } else {
            // Sets the url column to null outright instead of leaving it as the new row holds it.
            Table.nativeSetNull(tableNativePtr, columnInfo.urlIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache skipping and same-path handling as the
     * batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        final Table table = realm.getTable(ImageItem.class);
        final long tableNativePtr = table.getNativeTablePointer();
        final ImageItemRealmProxy.ImageItemColumnInfo columnInfo = (ImageItemRealmProxy.ImageItemColumnInfo) realm.schema.getColumnInfo(ImageItem.class);
        ImageItem object = null;
        while (objects.hasNext()) {
            object = (ImageItem) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            // Each new object gets its own appended row, cached before its fields are written.
            final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.heightIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$height(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.widthIndex, rowIndex, ((ImageItemRealmProxyInterface) object).realmGet$width(), false);
            final String realmGet$url = ((ImageItemRealmProxyInterface) object).realmGet$url();
            if (realmGet$url != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.urlIndex, rowIndex, false);
            }
        }
    }

    /**
     * Copies a managed object's fields into a plain ImageItem; the cache, keyed by source object,
     * keeps each copy together with the smallest depth at which it was reached.
     */
    public static ImageItem createDetachedCopy(ImageItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // With maxDepth 0, only currentDepth 0 produces a copy; a call at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final ImageItem unmanagedObject;
        if (cachedObject != null) {
            // Reuse the cached copy; refill it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A copy already made at this depth or a shallower one is returned without copying
                // its fields again.
                return (ImageItem) cachedObject.object;
            } else {
                unmanagedObject = (ImageItem) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new ImageItem();
            // The new copy is cached with the depth it was first reached at.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, (RealmModel) unmanagedObject));
        }
        ((ImageItemRealmProxyInterface) unmanagedObject).realmSet$height( ((ImageItemRealmProxyInterface) realmObject).realmGet$height());
        ((ImageItemRealmProxyInterface) unmanagedObject).realmSet$width( ((ImageItemRealmProxyInterface) realmObject).realmGet$width());
        ((ImageItemRealmProxyInterface) unmanagedObject).realmSet$url( ((ImageItemRealmProxyInterface) realmObject).realmGet$url());
        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that is not valid prints a fixed string instead of reading its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Height 480, width 640 and a null url print as ImageItem =
        // [{height:480},{width:640},{url:null}].
        StringBuilder stringBuilder = new StringBuilder("ImageItem = [");
        stringBuilder.append("{height:");
        stringBuilder.append(realmGet$height());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{width:");
        stringBuilder.append(realmGet$width());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Hashes where the row is stored, not the field values: realm getPath(), table name and row index.
     * This matches equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Starts at 17 and multiplies by 31 before adding each part, so the order of path, table
        // name and row index affects the hash.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the high 32 bits of the index into the low ones: index 5 gives 5, and index
        // 4294967296 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means this returns false for a plain ImageItem or any other class,
        // even one holding the same values.
        if (o == null || getClass() != o.getClass()) return false;

        ImageItemRealmProxy aImageItem = (ImageItemRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aImageItem.proxyState.getRealm$realm().getPath();
        // Two null paths count as equal; a null path never equals a non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aImageItem.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and table with a different row index means a different object.
        if (proxyState.getRow$realm().getIndex() != aImageItem.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
