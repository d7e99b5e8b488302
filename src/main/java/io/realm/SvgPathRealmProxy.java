/*
 * Backs each managed SvgPath with one row of the "class_SvgPath" table, which has an int weight
 * column, a nullable binary commands column and a coords column holding a list of links to another
 * class. The realmGet$/realmSet$ accessors read and write that row through proxyState, using
 * column indices held in a ColumnInfo. Both are bound lazily from the thread-local
 * BaseRealm.objectContext. Static helpers build the schema and table, check an existing table
 * against the expected layout, and bring data in from JSON objects, JSON streams, unmanaged copies
 * or direct native inserts. createDetachedCopy takes data back out into unmanaged objects. The
 * copy, insert and detach helpers take caller-owned cache maps, so an object met more than once
 * maps to a single row or copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.caverock.androidsvg.FuckReamlFloat;
import com.caverock.androidsvg.SvgPath;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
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
 * Equality and hashing for this proxy depend only on which row it points at, never on field
 * values, so two proxies for the same row of the same Realm file compare equal.
 */
@SuppressWarnings("all")
public class SvgPathRealmProxy extends SvgPath
  implements RealmObjectProxy, SvgPathRealmProxyInterface {

  /**
   * Caches the column index of each of the three fields, looked up by column name in the table, so
   * accessors and native inserts never search for columns by name.
   */
  static final class ColumnInfo extends io.realm.ColumnInfo implements Cloneable {

    /**
     * Set in the constructor or by copyColumnInfoFrom and read by every weight accessor; the index
     * is only valid for the table it was resolved against.
     */
    public long weightIndex;
    public long commandsIndex;
    public long coordsIndex;

    @Override
    public io.realm.ColumnInfo b() {
      // Both this override and clone route through typedCopy, which casts the superclass result
      // back to this ColumnInfo type.
      return typedCopy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return typedCopy();
    }

    /**
     * Resolves each field against the "SvgPath" class in the given table; the map is sized for
     * exactly the three fields.
     */
    ColumnInfo(String path, Table table) {
      final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
      this.weightIndex = getValidColumnIndex(path, table, "SvgPath", "weight");
      indicesMap.put("weight", this.weightIndex);

      this.commandsIndex = getValidColumnIndex(path, table, "SvgPath", "commands");
      indicesMap.put("commands", this.commandsIndex);

      this.coordsIndex = getValidColumnIndex(path, table, "SvgPath", "coords");
      indicesMap.put("coords", this.coordsIndex);

      // The name-to-index map is registered with the base class along with the typed fields, so
      // lookups by field name give the same indices as the fields.
      setIndicesMap(indicesMap);
    }

    @Override
    public final void copyColumnInfoFrom(io.realm.ColumnInfo other) {
      // The cast expects the column info of this same class; any other ColumnInfo subtype throws
      // ClassCastException here.
      final ColumnInfo otherInfo = (ColumnInfo) other;
      this.weightIndex = otherInfo.weightIndex;
      this.commandsIndex = otherInfo.commandsIndex;
      this.coordsIndex = otherInfo.coordsIndex;

      setIndicesMap(otherInfo.getIndicesMap());
    }

    public final ColumnInfo typedCopy() {
      return (ColumnInfo) super.b();
    }
  }

  /**
   * columnInfo and proxyState stay null until injectObjectContext runs, which is why every
   * accessor checks proxyState first.
   */
  private ColumnInfo columnInfo;
  private ProxyState<SvgPath> proxyState;
  /**
   * Holds the managed list wrapper after the first realmGet$coords call, so later calls return the
   * same RealmList instance instead of building a new one.
   */
  private RealmList<FuckReamlFloat> coordsRealmList;
  /**
   * Field names in declaration order, wrapped unmodifiable so callers of getFieldNames cannot
   * change them.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("weight");
    fieldNames.add("commands");
    fieldNames.add("coords");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Any setters that run while the object is being built take the under-construction branch;
   * setConstructionFinished switches every later write to the checked path.
   */
  SvgPathRealmProxy() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.setConstructionFinished();
  }

  /**
   * Copies the Realm, row, default-value flag and excluded fields from the context that the Realm
   * stores in the thread-local before creating the proxy, so it must run on that same thread while
   * the context is still set.
   */
  private void injectObjectContext() {
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (ColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<SvgPath>(SvgPath.class, this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @SuppressWarnings("cast")
  public int realmGet$weight() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    // The column stores a long; the cast keeps the low 32 bits, which round-trips every value
    // written through realmSet$weight.
    return (int) proxyState.getRow$realm().getLong(columnInfo.weightIndex);
  }

  public void realmSet$weight(int value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    // While the object is still being constructed, writes go straight to the table row, and are
    // dropped entirely when proxyState.getAcceptDefaultValue$realm() is false.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // Writes through the table at this row's index rather than through the row, and skips the
      // Realm check that the post-construction path below performs.
      row.getTable().setLong(columnInfo.weightIndex, row.getIndex(), (long) value, true);
      return;
    }
    // After construction the owning Realm is checked before each write.
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.weightIndex, (long) value);
  }

  @SuppressWarnings("cast")
  public byte[] realmGet$commands() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    return (byte[]) proxyState.getRow$realm().getBinaryByteArray(columnInfo.commandsIndex);
  }

  public void realmSet$commands(byte[] value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      // The commands column is nullable, so a null array is stored as a null cell rather than an
      // empty byte array.
      if (value == null) {
        row.getTable().setNull(columnInfo.commandsIndex, row.getIndex(), true);
      } else {
        row.getTable().setBinaryByteArray(columnInfo.commandsIndex, row.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    // Null is handled first because setBinaryByteArray is given only non-null arrays here.
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.commandsIndex);
      return;
    }
    proxyState.getRow$realm().setBinaryByteArray(columnInfo.commandsIndex, value);
  }

  /**
   * The returned list is backed by the row's link list, so changes to it change the stored links.
   */
  public RealmList<FuckReamlFloat> realmGet$coords() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (coordsRealmList != null) {
      return coordsRealmList;
    } else {
      // Built only once; coordsRealmList is never reset in this class, so later calls hand back
      // the same wrapper around this LinkView.
      LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.coordsIndex);
      coordsRealmList = new RealmList<FuckReamlFloat>(FuckReamlFloat.class, linkView, proxyState.getRealm$realm());
      return coordsRealmList;
    }
  }

  /**
   * Replaces the whole link list. During construction, unmanaged elements are first copied into
   * the Realm; after construction, every element must already be managed, valid and in the same
   * Realm, or an exception is thrown. A null value leaves the list empty.
   */
  public void realmSet$coords(RealmList<FuckReamlFloat> value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // createOrUpdateUsingJsonObject puts "coords" here when the JSON carries it, so any default
      // list is skipped and the list is filled only from the JSON.
      if (proxyState.getExcludeFields$realm().contains("coords")) {
        return;
      }
      // Example: for an unmanaged list [a, b] where a is managed and b is not, the new list is [a,
      // copyToRealm(b)]; the caller's list itself is left unchanged.
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        RealmList<FuckReamlFloat> original = value;
        value = new RealmList<FuckReamlFloat>();
        for (FuckReamlFloat item: original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }
    proxyState.getRealm$realm().checkIfValid();
    LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.coordsIndex);
    // Remove all existing links
    links.clear();
    if (value == null) {
      return;
    }
    for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
      if (!RealmObject.isManaged(linkedObject) || !RealmObject.isValid(linkedObject)) {
        throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
      }
      // Compares Realm instances by identity, not by file path, so an element from another
      // instance of the same file is rejected.
      if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
        throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
      }
      // Only the element's row index is stored; the link list records rows, not Java objects.
      links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  /**
   * Returns the existing "SvgPath" schema unchanged if present; otherwise creates it with weight
   * required and commands optional. The linked class's schema is created first when absent,
   * because the coords property needs that schema object.
   */
  public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
    if (!realmSchema.contains("SvgPath")) {
      RealmObjectSchema realmObjectSchema = realmSchema.create("SvgPath");
      realmObjectSchema.add(new Property("weight", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
      realmObjectSchema.add(new Property("commands", RealmFieldType.BINARY, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
      if (!realmSchema.contains("FuckReamlFloat")) {
        FuckReamlFloatRealmProxy.createRealmObjectSchema(realmSchema);
      }
      realmObjectSchema.add(new Property("coords", RealmFieldType.LIST, realmSchema.get("FuckReamlFloat")));
      return realmObjectSchema;
    }
    return realmSchema.get("SvgPath");
  }

  public static Table initTable(SharedRealm sharedRealm) {
    // Creates the table only when it is missing: weight is not nullable, commands is nullable, and
    // the linked class's table is set up first so the coords link column has a target.
    if (!sharedRealm.hasTable("class_SvgPath")) {
      Table table = sharedRealm.getTable("class_SvgPath");
      table.addColumn(RealmFieldType.INTEGER, "weight", false);
      table.addColumn(RealmFieldType.BINARY, "commands", true);
      if (!sharedRealm.hasTable("class_FuckReamlFloat")) {
        FuckReamlFloatRealmProxy.initTable(sharedRealm);
      }
      table.addColumnLink(RealmFieldType.LIST, "coords", sharedRealm.getTable("class_FuckReamlFloat"));
      table.setPrimaryKey("");
      return table;
    }
    return sharedRealm.getTable("class_SvgPath");
  }

  /**
   * Checks an existing table against the expected layout and returns its resolved column indices.
   * Every mismatch throws RealmMigrationNeededException with the Realm path.
   */
  public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
    if (sharedRealm.hasTable("class_SvgPath")) {
      Table table = sharedRealm.getTable("class_SvgPath");
      final long columnCount = table.getColumnCount();
      // Fewer than 3 columns always fails; more than 3 is only logged when allowExtraColumns is
      // true. Example: 4 columns with allowExtraColumns true logs a warning and validation
      // continues with the name checks.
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
      Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
      // Every column is read, so an expected field is found wherever it lies in the table.
      for (long i = 0; i < columnCount; i++) {
        columnTypes.put(table.getColumnName(i), table.getColumnType(i));
      }

      // Indices are resolved before the type checks, because the nullability and link-target
      // checks below need them.
      final ColumnInfo columnInfo = new ColumnInfo(sharedRealm.getPath(), table);

      if (!columnTypes.containsKey("weight")) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'weight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("weight") != RealmFieldType.INTEGER) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'weight' in existing Realm file.");
      }
      // The field is a primitive int, so a nullable column cannot be read into it and is rejected.
      if (table.isColumnNullable(columnInfo.weightIndex)) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'weight' does support null values in the existing Realm file. Use corresponding boxed type for field 'weight' or migrate using RealmObjectSchema.setNullable().");
      }

      if (!columnTypes.containsKey("commands")) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'commands' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
      }
      if (columnTypes.get("commands") != RealmFieldType.BINARY) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'byte[]' for field 'commands' in existing Realm file.");
      }
      // The reverse rule applies to commands: its column must allow null, matching the nullable
      // byte[] field.
      if (!table.isColumnNullable(columnInfo.commandsIndex)) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'commands' is required. Either set @Required to field 'commands' or migrate using RealmObjectSchema.setNullable().");
      }

      if (!columnTypes.containsKey("coords")) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'coords'");
      }
      if (columnTypes.get("coords") != RealmFieldType.LIST) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'FuckReamlFloat' for field 'coords'");
      }
      // The linked class's table must exist as well, because the coords link target is compared
      // with it below.
      if (!sharedRealm.hasTable("class_FuckReamlFloat")) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_FuckReamlFloat' for field 'coords'");
      }
      Table linkedTable = sharedRealm.getTable("class_FuckReamlFloat");
      // Passes only when the coords link points at a table with the same schema as the linked
      // class's table.
      if (!table.getLinkTarget(columnInfo.coordsIndex).hasSameSchema(linkedTable)) {
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'coords': '" + table.getLinkTarget(columnInfo.coordsIndex).getName() + "' expected - was '" + linkedTable.getName() + "'");
      }
      return columnInfo;
    }
    // Reached only when the "class_SvgPath" table does not exist at all.
    throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SvgPath' class is missing from the schema for this Realm.");
  }

  public static String getTableName() {
    return "class_SvgPath";
  }

  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * Creates a managed object with defaults accepted, then overwrites only the keys present in the
   * JSON; absent keys keep their defaults. A null weight throws, and a null commands or coords
   * stores null or an empty list. Each coords entry is built by the linked proxy with the same
   * update flag.
   */
  @SuppressWarnings("cast")
  public static SvgPath createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
      throws JSONException {
    final List<String> excludeFields = new ArrayList<String>(1);
    // Excluding coords when the JSON has it keeps a default list from being built during creation
    // that would then be discarded.
    if (json.has("coords")) {
      excludeFields.add("coords");
    }
    SvgPath obj = realm.createObjectInternal(SvgPath.class, true, excludeFields);
    if (json.has("weight")) {
      if (json.isNull("weight")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'weight' to null.");
      } else {
        ((SvgPathRealmProxyInterface) obj).realmSet$weight((int) json.getInt("weight"));
      }
    }
    if (json.has("commands")) {
      if (json.isNull("commands")) {
        ((SvgPathRealmProxyInterface) obj).realmSet$commands(null);
      } else {
        ((SvgPathRealmProxyInterface) obj).realmSet$commands(JsonUtils.stringToBytes(json.getString("commands")));
      }
    }
    if (json.has("coords")) {
      if (json.isNull("coords")) {
        ((SvgPathRealmProxyInterface) obj).realmSet$coords(null);
      } else {
        ((SvgPathRealmProxyInterface) obj).realmGet$coords().clear();
        JSONArray array = json.getJSONArray("coords");
        for (int i = 0; i < array.length(); i++) {
          // Each array element must be a JSON object; getJSONObject throws JSONException for any
          // other element.
          FuckReamlFloat item = FuckReamlFloatRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
          ((SvgPathRealmProxyInterface) obj).realmGet$coords().add(item);
        }
      }
    }
    return obj;
  }

  /**
   * Fills an unmanaged SvgPath while reading the stream and copies it into the Realm only after
   * the closing brace, so a read or value error leaves nothing in the Realm. Unknown keys are
   * skipped.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static SvgPath createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    SvgPath obj = new SvgPath();
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("weight")) {
        if (reader.peek() == JsonToken.NULL) {
          // The null token is consumed before throwing, which leaves the reader positioned past
          // the value.
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'weight' to null.");
        } else {
          ((SvgPathRealmProxyInterface) obj).realmSet$weight((int) reader.nextInt());
        }
      } else if (name.equals("commands")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((SvgPathRealmProxyInterface) obj).realmSet$commands(null);
        } else {
          ((SvgPathRealmProxyInterface) obj).realmSet$commands(JsonUtils.stringToBytes(reader.nextString()));
        }
      } else if (name.equals("coords")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((SvgPathRealmProxyInterface) obj).realmSet$coords(null);
        } else {
          ((SvgPathRealmProxyInterface) obj).realmSet$coords(new RealmList<FuckReamlFloat>());
          reader.beginArray();
          while (reader.hasNext()) {
            FuckReamlFloat item = FuckReamlFloatRealmProxy.createUsingJsonStream(realm, reader);
            ((SvgPathRealmProxyInterface) obj).realmGet$coords().add(item);
          }
          reader.endArray();
        }
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
    // copyToRealm then writes the fully built object into the Realm in one step.
    return realm.copyToRealm(obj);
  }

  /**
   * Objects from a Realm on another thread are rejected. Objects already managed by a Realm with
   * the same file path are returned unchanged, and objects already in the cache return their
   * earlier copy. Anything else goes to copy.
   */
  @SuppressWarnings("cast")
  public static SvgPath copyOrUpdate(Realm realm, SvgPath object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
      throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
    }
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return object;
    }
    // The thread-local context is read here but not used in the rest of this method.
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (SvgPath) cachedRealmObject;
    } else {
      return copy(realm, object, update, cache);
    }
  }

  /**
   * Creates a new managed row and copies weight, commands and each coords element into it. Linked
   * elements reuse cached copies or go through the linked proxy's copyOrUpdate, which fills the
   * same cache.
   */
  @SuppressWarnings("cast")
  public static SvgPath copy(Realm realm, SvgPath newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (SvgPath) cachedRealmObject;
    } else {
      // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
      SvgPath realmObject = realm.createObjectInternal(SvgPath.class, false, Collections.<String>emptyList());
      // The new object is cached before its fields and links are copied, so any later lookup of
      // newObject through the shared cache during this copy finds it instead of creating a second
      // row.
      cache.put(newObject, (RealmObjectProxy) realmObject);
      ((SvgPathRealmProxyInterface) realmObject).realmSet$weight(((SvgPathRealmProxyInterface) newObject).realmGet$weight());
      ((SvgPathRealmProxyInterface) realmObject).realmSet$commands(((SvgPathRealmProxyInterface) newObject).realmGet$commands());

      RealmList<FuckReamlFloat> coordsList = ((SvgPathRealmProxyInterface) newObject).realmGet$coords();
      if (coordsList != null) {
        RealmList<FuckReamlFloat> coordsRealmList = ((SvgPathRealmProxyInterface) realmObject).realmGet$coords();
        // Elements are appended in the source list's order, and an element seen before maps to the
        // same managed copy.
        for (int i = 0;i < coordsList.size(); i++) {
          FuckReamlFloat coordsItem = coordsList.get(i);
          FuckReamlFloat cachecoords = (FuckReamlFloat) cache.get(coordsItem);
          if (cachecoords != null) {
            coordsRealmList.add(cachecoords);
          } else {
            coordsRealmList.add(FuckReamlFloatRealmProxy.copyOrUpdate(realm, coordsItem, update, cache));
          }
        }
      }
      return realmObject;
    }
  }

  /**
   * Writes one object straight into the native table and returns its row index. Objects already
   * managed by a Realm with the same file path just report their row index, and nothing is
   * written.
   */
  public static long insert(Realm realm, SvgPath object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    long tableNativePtr = realm.getTable(SvgPath.class).getNativeTablePointer();
    ColumnInfo columnInfo = (ColumnInfo) realm.schema.getColumnInfo(SvgPath.class);
    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
    // Cached before the links are written, so the same object met again later through the shared
    // cache maps to this row instead of a new one.
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgPathRealmProxyInterface) object).realmGet$weight(), false);
    byte[] commandsArray = ((SvgPathRealmProxyInterface) object).realmGet$commands();
    // A null commands array is not written at all, so the new row keeps the value the column
    // starts with.
    if (commandsArray != null) {
      Table.nativeSetByteArray(tableNativePtr, columnInfo.commandsIndex, rowIndex, commandsArray, false);
    }

    RealmList<FuckReamlFloat> coordsList = ((SvgPathRealmProxyInterface) object).realmGet$coords();
    if (coordsList != null) {
      long coordsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.coordsIndex, rowIndex);
      for (FuckReamlFloat coordsItem : coordsList) {
        // Elements already inserted during this call reuse their cached row index; others are
        // inserted through the linked proxy, which records them in the same cache.
        Long cacheItemIndexcoords = cache.get(coordsItem);
        if (cacheItemIndexcoords == null) {
          cacheItemIndexcoords = FuckReamlFloatRealmProxy.insert(realm, coordsItem, cache);
        }
        LinkView.nativeAdd(coordsNativeLinkViewPtr, cacheItemIndexcoords);
      }
      // The native link view handle opened above is released once all links are added; when the
      // list is null no handle is opened.
      LinkView.nativeClose(coordsNativeLinkViewPtr);
    }
    return rowIndex;
  }

  /**
   * Bulk form of insert: the table pointer and column info are fetched once for the whole
   * iterator, and objects already in the cache are skipped, so duplicates in the iterator produce
   * one row.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    long tableNativePtr = realm.getTable(SvgPath.class).getNativeTablePointer();
    ColumnInfo columnInfo = (ColumnInfo) realm.schema.getColumnInfo(SvgPath.class);
    SvgPath object = null;
    while (objects.hasNext()) {
      object = (SvgPath) objects.next();
      if(!cache.containsKey(object)) {
        // Objects already managed by a Realm with the same file path get their existing row index
        // recorded in the cache, so links from later objects can point at them.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgPathRealmProxyInterface) object).realmGet$weight(), false);
        byte[] commandsArray = ((SvgPathRealmProxyInterface) object).realmGet$commands();
        if (commandsArray != null) {
          Table.nativeSetByteArray(tableNativePtr, columnInfo.commandsIndex, rowIndex, commandsArray, false);
        }

        RealmList<FuckReamlFloat> coordsList = ((SvgPathRealmProxyInterface) object).realmGet$coords();
        if (coordsList != null) {
          long coordsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.coordsIndex, rowIndex);
          for (FuckReamlFloat coordsItem : coordsList) {
            Long cacheItemIndexcoords = cache.get(coordsItem);
            if (cacheItemIndexcoords == null) {
              cacheItemIndexcoords = FuckReamlFloatRealmProxy.insert(realm, coordsItem, cache);
            }
            LinkView.nativeAdd(coordsNativeLinkViewPtr, cacheItemIndexcoords);
          }
          LinkView.nativeClose(coordsNativeLinkViewPtr);
        }
      }
    }
  }

  /**
   * Like insert, but a null commands array is written as an explicit null, the link list is
   * cleared before elements are added, and linked elements go through the linked proxy's
   * insertOrUpdate. The table has no primary key, so every object not already managed in this
   * Realm gets a new row.
   */
  public static long insertOrUpdate(Realm realm, SvgPath object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    long tableNativePtr = realm.getTable(SvgPath.class).getNativeTablePointer();
    ColumnInfo columnInfo = (ColumnInfo) realm.schema.getColumnInfo(SvgPath.class);
    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgPathRealmProxyInterface) object).realmGet$weight(), false);
    byte[] commandsArray = ((SvgPathRealmProxyInterface) object).realmGet$commands();
    if (commandsArray != null) {
      Table.nativeSetByteArray(tableNativePtr, columnInfo.commandsIndex, rowIndex, commandsArray, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.commandsIndex, rowIndex, false);
    }

    // The link view is opened whether or not the object has a coords list, so a null list still
    // yields an empty, cleared link list.
    long coordsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.coordsIndex, rowIndex);
    LinkView.nativeClear(coordsNativeLinkViewPtr);
    RealmList<FuckReamlFloat> coordsList = ((SvgPathRealmProxyInterface) object).realmGet$coords();
    if (coordsList != null) {
      for (FuckReamlFloat coordsItem : coordsList) {
        Long cacheItemIndexcoords = cache.get(coordsItem);
        if (cacheItemIndexcoords == null) {
          cacheItemIndexcoords = FuckReamlFloatRealmProxy.insertOrUpdate(realm, coordsItem, cache);
        }
        LinkView.nativeAdd(coordsNativeLinkViewPtr, cacheItemIndexcoords);
      }
    }
    LinkView.nativeClose(coordsNativeLinkViewPtr);
    return rowIndex;
  }

  /**
   * Bulk form of insertOrUpdate, with the same per-object rules and the same skipping of objects
   * already present in the cache.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    long tableNativePtr = realm.getTable(SvgPath.class).getNativeTablePointer();
    ColumnInfo columnInfo = (ColumnInfo) realm.schema.getColumnInfo(SvgPath.class);
    SvgPath object = null;
    while (objects.hasNext()) {
      object = (SvgPath) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.weightIndex, rowIndex, ((SvgPathRealmProxyInterface) object).realmGet$weight(), false);
        byte[] commandsArray = ((SvgPathRealmProxyInterface) object).realmGet$commands();
        if (commandsArray != null) {
          Table.nativeSetByteArray(tableNativePtr, columnInfo.commandsIndex, rowIndex, commandsArray, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.commandsIndex, rowIndex, false);
        }

        // Opened and closed once per object inside the loop, so each handle is released before the
        // next object is processed.
        long coordsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.coordsIndex, rowIndex);
        LinkView.nativeClear(coordsNativeLinkViewPtr);
        RealmList<FuckReamlFloat> coordsList = ((SvgPathRealmProxyInterface) object).realmGet$coords();
        if (coordsList != null) {
          for (FuckReamlFloat coordsItem : coordsList) {
            Long cacheItemIndexcoords = cache.get(coordsItem);
            if (cacheItemIndexcoords == null) {
              cacheItemIndexcoords = FuckReamlFloatRealmProxy.insertOrUpdate(realm, coordsItem, cache);
            }
            LinkView.nativeAdd(coordsNativeLinkViewPtr, cacheItemIndexcoords);
          }
        }
        LinkView.nativeClose(coordsNativeLinkViewPtr);
      }
    }
  }

  /**
   * Builds an unmanaged copy down to maxDepth levels of coords; a null input, or a depth past
   * maxDepth, yields null. The cache records the shallowest depth at which each object was copied,
   * and a copy is refilled only when the object is reached at a shallower depth, so it then gets
   * more levels of coords.
   */
  public static SvgPath createDetachedCopy(SvgPath realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    SvgPath standaloneObject;
    if (cachedObject != null) {
      // Example: with maxDepth 2, an object first reached at depth 2 gets a null coords list;
      // reached again at depth 1, minDepth becomes 1 and the same copy is refilled with elements
      // copied at depth 2.
      if (currentDepth >= cachedObject.minDepth) {
        return (SvgPath)cachedObject.object;
      }
      standaloneObject = (SvgPath)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    } else {
      standaloneObject = new SvgPath();
      // The copy is cached before its links are followed, so a reference back to this object found
      // deeper in the graph resolves to this same copy.
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
    }
    ((SvgPathRealmProxyInterface) standaloneObject).realmSet$weight(((SvgPathRealmProxyInterface) realmObject).realmGet$weight());
    ((SvgPathRealmProxyInterface) standaloneObject).realmSet$commands(((SvgPathRealmProxyInterface) realmObject).realmGet$commands());

    // Deep copy of coords
    if (currentDepth == maxDepth) {
      ((SvgPathRealmProxyInterface) standaloneObject).realmSet$coords(null);
    } else {
      // Example: at currentDepth 0 with maxDepth 1, every element is copied at depth 1, where the
      // linked proxy stops following its own links.
      RealmList<FuckReamlFloat> managedcoordsList = ((SvgPathRealmProxyInterface) realmObject).realmGet$coords();
      RealmList<FuckReamlFloat> standalonecoordsList = new RealmList<FuckReamlFloat>();
      ((SvgPathRealmProxyInterface) standaloneObject).realmSet$coords(standalonecoordsList);
      // Each element is copied one level deeper, so the depth limit counts link hops from the
      // starting object.
      int nextDepth = currentDepth + 1;
      int size = managedcoordsList.size();
      for (int i = 0; i < size; i++) {
        standalonecoordsList.add(FuckReamlFloatRealmProxy.createDetachedCopy(managedcoordsList.get(i), nextDepth, maxDepth, cache));
      }
    }

    // The returned object shares no row with the managed object, so later changes to either one
    // are not seen in the other.
    return standaloneObject;
  }

  @Override
  @SuppressWarnings("cast")
  public ProxyState realmGet$proxyState() {
    // Exposes the row and Realm binding so other proxies and the static helpers can check which
    // Realm and row an object belongs to.
    return proxyState;
  }

  @Override
  public int hashCode() {
    // Uses only the file path, table name and row index, matching the fields compared in equals,
    // so equal proxies always give equal hashes.
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int by XOR of its high and low halves; for row 5 the high
    // half is zero, so it adds 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass equality means only proxies of exactly this class can be equal, never a plain
    // unmanaged SvgPath.
    if (o == null || getClass() != o.getClass()) return false;

    SvgPathRealmProxy aSvgPath = (SvgPathRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aSvgPath.proxyState.getRealm$realm().getPath();
    // Null-safe path comparison: two null paths count as equal, while one null and one non-null
    // path do not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aSvgPath.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Same file, same table and same row index mean the same stored object, whichever Realm
    // instance each proxy came from.
    if (proxyState.getRow$realm().getIndex() != aSvgPath.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

}
