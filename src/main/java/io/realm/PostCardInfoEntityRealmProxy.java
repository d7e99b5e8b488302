/*
 * Maps the PostCardInfoEntity model onto an eleven-column Realm table and moves values between
 * plain objects, JSON and stored rows. The table has an integer primary key 'id', five nullable
 * string columns and five non-null int columns. Each proxy is bound to one row through ProxyState,
 * which injectObjectContext fills from BaseRealm.objectContext; callers set that context just
 * before construction and clear it in a finally block. Accessors then read and write that row at
 * the column positions held in PostCardInfoColumnInfo. The static methods build or validate the
 * schema and table, and create, copy, insert or update rows keyed by 'id'.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.LorreLio.potobase.postcard2.model.PostCardInfoEntity;

import io.realm.exceptions.RealmException;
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
 * Every overridden realmGet$ and realmSet$ method reads or writes the bound row instead of plain
 * object state. RealmObjectProxy lets the static helpers below reach an instance's ProxyState, and
 * so its Realm and row, through realmGet$proxyState().
 */
public class PostCardInfoEntityRealmProxy extends PostCardInfoEntity implements RealmObjectProxy, PostCardInfoEntityRealmProxyInterface
{
    /**
     * Holds one column index per field. It is filled in the constructor, or copied from another
     * instance through copyColumnInfoFrom(ColumnInfo).
     */
    static final class PostCardInfoColumnInfo extends ColumnInfo
            implements Cloneable
    {

        /**
         * Each field is the position of the same-named column in the table the constructor was
         * given. The accessors and the insert methods pass these positions directly to Row and
         * Table, so every position must match the open file's layout.
         */
        public long idIndex;
        public long binaryDataIndex;
        public long heightIndex;
        public long widthIndex;
        public long imageUrlIndex;
        public long isNewIndex;
        public long mainCoverValueIndex;
        public long nameIndex;
        public long verIndex;
        public long absolutePathIndex;
        public long hasDownloadIndex;

        /**
         * Delegates to getColumnInfo(), so callers get the narrowed PostCardInfoColumnInfo type
         * rather than the plain ColumnInfo type.
         */
        @Override
        public ColumnInfo b()
        {
            return getColumnInfo();
        }

        /**
         * Declared to throw CloneNotSupportedException, but the body never calls Object.clone();
         * it returns exactly what b() returns.
         */
        @Override
        public Object clone()
                throws CloneNotSupportedException
        {
            return getColumnInfo();
        }

        /**
         * Resolves each of the eleven field names to a column position in table, in the same order
         * as FIELD_NAMES. Each position is stored in its matching field and also under the field
         * name in map. The string s, the table and the class name "PostCardInfoEntity" are passed
         * to getValidColumnIndex on every lookup.
         */
        PostCardInfoColumnInfo(String s, Table table)
        {
            // An initial capacity of 11 is rounded up by HashMap to 16, which gives a resize
            // threshold of 12 at the default load factor, so the eleven puts below never trigger a
            // resize.
            Map<String, Long> map = new HashMap<>(11);
            idIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "id");
            map.put("id", Long.valueOf(idIndex));
            binaryDataIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "binaryData");
            map.put("binaryData", Long.valueOf(binaryDataIndex));
            heightIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "height");
            map.put("height", Long.valueOf(heightIndex));
            widthIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "width");
            map.put("width", Long.valueOf(widthIndex));
            imageUrlIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "imageUrl");
            map.put("imageUrl", Long.valueOf(imageUrlIndex));
            isNewIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "isNew");
            map.put("isNew", Long.valueOf(isNewIndex));
            mainCoverValueIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "mainCoverValue");
            map.put("mainCoverValue", Long.valueOf(mainCoverValueIndex));
            nameIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "name");
            map.put("name", Long.valueOf(nameIndex));
            verIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "ver");
            map.put("ver", Long.valueOf(verIndex));
            absolutePathIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "absolutePath");
            map.put("absolutePath", Long.valueOf(absolutePathIndex));
            hasDownloadIndex = getValidColumnIndex(s, table, "PostCardInfoEntity", "hasDownload");
            map.put("hasDownload", Long.valueOf(hasDownloadIndex));
            // Runs only after all eleven lookups have returned, so the map passed here always
            // holds an entry for every field name.
            setIndicesMap(map);
        }

        /**
         * Overwrites all eleven positions with those of columnInfo, which must be a
         * PostCardInfoColumnInfo or the cast throws ClassCastException. The indices map is taken
         * from the same source, so the fields and the map keep describing the same layout.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo columnInfo)
        {
            PostCardInfoColumnInfo column = (PostCardInfoColumnInfo)columnInfo;
            idIndex = column.idIndex;
            binaryDataIndex = column.binaryDataIndex;
            heightIndex = column.heightIndex;
            widthIndex = column.widthIndex;
            imageUrlIndex = column.imageUrlIndex;
            isNewIndex = column.isNewIndex;
            mainCoverValueIndex = column.mainCoverValueIndex;
            nameIndex = column.nameIndex;
            verIndex = column.verIndex;
            absolutePathIndex = column.absolutePathIndex;
            hasDownloadIndex = column.hasDownloadIndex;
            setIndicesMap(column.getIndicesMap());
        }

        /**
         * Narrows the result of the superclass's b() to this type. If that object is of another
         * ColumnInfo type, the cast throws ClassCastException.
         */
        public final PostCardInfoColumnInfo getColumnInfo()
        {
            return (PostCardInfoColumnInfo)super.b();
        }
    }


    /**
     * Names of the eleven persisted fields in column order. The static initializer at the end of
     * the class fills this list once and wraps it read-only.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Column positions for the Realm this proxy belongs to, copied from the construction context.
     * Every accessor looks up its column here, so it must be set whenever proxyState is.
     */
    private PostCardInfoColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm and row, and records whether construction has finished. It
     * stays null until injectObjectContext runs, which is why every accessor checks it first.
     */
    private ProxyState proxyState;

    /**
     * The null check covers the case where PostCardInfoEntity's own constructor already called an
     * overridden accessor, which injects the context before this body runs. The proxyState field
     * has no initializer, so a value injected during super() is kept and not reset.
     */
    PostCardInfoEntityRealmProxy()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        // From here on the setters stop taking the default-value path and instead check validity
        // and write through Row. Any setter call made before this point goes through the
        // construction branch.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the column info, Realm, row, default-value flag and excluded field list out of
     * BaseRealm.objectContext. It must run while a caller's context.set(...) is in effect, as in
     * copyOrUpdate and createOrUpdateUsingJsonObject, because the proxy keeps whatever row the
     * context holds at that moment.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // The cast requires the context to hold column info built for this class; any other
        // ColumnInfo subtype throws ClassCastException here.
        this.columnInfo = (PostCardInfoColumnInfo)context.getColumnInfo();
        this.proxyState = new ProxyState(PostCardInfoEntity.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks the Realm, reads the id column as a long and narrows it to int. The narrowing keeps
     * only the low 32 bits, so a stored 4294967297 would come back as 1. The same cast applies to
     * every int getter in this class.
     */
    @Override
    public int realmGet$id()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        // checkIfValid throws IllegalStateException when the Realm is closed or is used from a
        // thread other than its own. Every getter calls it before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.idIndex);
    }

    /**
     * While the object is under construction, writes are silently ignored, because the key is
     * already fixed when the row is created through createObjectInternal, as copy() and
     * createOrUpdateUsingJsonObject do. After construction, every call checks validity and then
     * throws RealmException, even if it passes the current value. As a result, the key of a
     * managed proxy can never change.
     */
    @Override
    public void realmSet$id(int paramInt)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        // The validity check runs before the throw, so a closed Realm reports
        // IllegalStateException instead of the primary-key RealmException.
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    /**
     * Returns null when the column holds null, which initTable permits for every string column.
     */
    @Override
    public String realmGet$binaryData()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.binaryDataIndex);
    }

    /**
     * Has two write paths. During construction, the value is written only if the context accepted
     * default values; it goes through Table with the row index and a final true argument, and is
     * dropped otherwise. After construction, the setter checks validity and writes through Row.
     * For example, copyOrUpdate builds its proxy with default values refused, but construction has
     * finished by the time update() calls this setter, so the Row path runs.
     */
    @Override
    public void realmSet$binaryData(String paramString)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        // isUnderConstruction stays true only until the constructor calls setConstructionFinished,
        // so only setters reached from within construction take this branch.
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                // Each path sends a null argument to setNull and returns early, so setString is
                // never handed null.
                if (paramString == null) {
                    localRow.getTable().setNull(this.columnInfo.binaryDataIndex, localRow.getIndex(), true);
                    return;
                }
                localRow.getTable().setString(this.columnInfo.binaryDataIndex, localRow.getIndex(), paramString, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (paramString == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.binaryDataIndex);
                return;
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.binaryDataIndex, paramString);
        }
    }

    /**
     * height is a non-null integer column, so unlike the string getters this one never has a null
     * case.
     */
    @Override
    public int realmGet$height()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.heightIndex);
    }

    /**
     * Uses the same two-path scheme as realmSet$binaryData but has no null branch, because an int
     * cannot be null. If default values are refused during construction, the value is dropped and
     * the column keeps whatever the new row already holds.
     */
    @Override
    public void realmSet$height(int paramInt)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        // Table.setLong takes the column, the row index, the value and a default flag of true,
        // whereas the Row.setLong call below takes only the column and the value.
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                localRow.getTable().setLong(this.columnInfo.heightIndex, localRow.getIndex(), paramInt, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.heightIndex, paramInt);
        }
    }

    /**
     * Reads the width column with the same validity check and int narrowing as realmGet$id.
     */
    @Override
    public int realmGet$width()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.widthIndex);
    }

    /**
     * copy() and update() call this setter only after construction has finished, so their writes
     * always take the checked Row branch.
     */
    @Override
    public void realmSet$width(int paramInt)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                localRow.getTable().setLong(this.columnInfo.widthIndex, localRow.getIndex(), paramInt, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.widthIndex, paramInt);
        }
    }

    /**
     * Like every getter, this one runs injectObjectContext first if proxyState is still null. That
     * lazy step means accessors work even when they are reached before the constructor body has
     * run.
     */
    @Override
    public String realmGet$imageUrl()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.imageUrlIndex);
    }

    /**
     * Handles null the same way as the other string setters: both paths call setNull and return
     * before the setString call can run.
     */
    @Override
    public void realmSet$imageUrl(String paramString)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                if (paramString == null) {
                    localRow.getTable().setNull(this.columnInfo.imageUrlIndex, localRow.getIndex(), true);
                    return;
                }
                localRow.getTable().setString(this.columnInfo.imageUrlIndex, localRow.getIndex(), paramString, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (paramString == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.imageUrlIndex);
                return;
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.imageUrlIndex, paramString);
        }
    }

    /**
     * isNew is stored as an integer column, not a boolean, so any int value round-trips. Nothing
     * here limits it to 0 or 1.
     */
    @Override
    public int realmGet$isNew()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.isNewIndex);
    }

    /**
     * Stores the int unchanged. The JSON readers feed it values parsed with getInt or nextInt, so
     * a JSON boolean is not accepted for this field.
     */
    @Override
    public void realmSet$isNew(int paramInt)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                localRow.getTable().setLong(this.columnInfo.isNewIndex, localRow.getIndex(), paramInt, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.isNewIndex, paramInt);
        }
    }

    /**
     * Returns the stored string or null; toString prints a null result as the text null.
     */
    @Override
    public String realmGet$mainCoverValue()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.mainCoverValueIndex);
    }


    /**
     * During construction, the final true argument to Table.setNull and Table.setString marks the
     * write as a default value. Writes after construction go through Row, which takes no such
     * flag.
     */
    @Override
    public void realmSet$mainCoverValue(String paramString)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                if (paramString == null) {
                    localRow.getTable().setNull(this.columnInfo.mainCoverValueIndex, localRow.getIndex(), true);
                    return;
                }
                localRow.getTable().setString(this.columnInfo.mainCoverValueIndex, localRow.getIndex(), paramString, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (paramString == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.mainCoverValueIndex);
                return;
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.mainCoverValueIndex, paramString);
        }
    }

    /**
     * name is read from a nullable column, so callers must handle a null result.
     */
    @Override
    public String realmGet$name()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.nameIndex);
    }

    /**
     * update() calls this setter with the source's name, including null, so an update can clear a
     * stored name.
     */
    @Override
    public void realmSet$name(String paramString)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                if (paramString == null) {
                    localRow.getTable().setNull(this.columnInfo.nameIndex, localRow.getIndex(), true);
                    return;
                }
                localRow.getTable().setString(this.columnInfo.nameIndex, localRow.getIndex(), paramString, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (paramString == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.nameIndex);
                return;
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.nameIndex, paramString);
        }
    }

    /**
     * ver is a non-null integer column read through the same narrowing cast as the other int
     * getters.
     */
    @Override
    public int realmGet$ver()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.verIndex);
    }

    /**
     * A write is dropped only in one case: during construction with default values refused. In
     * every other case the value reaches the row.
     */
    @Override
    public void realmSet$ver(int paramInt)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                localRow.getTable().setLong(this.columnInfo.verIndex, localRow.getIndex(), paramInt, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.verIndex, paramInt);
        }
    }

    /**
     * Returns the stored path string or null, and throws before reading if the Realm is no longer
     * valid.
     */
    @Override
    public String realmGet$absolutePath()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.absolutePathIndex);
    }

    /**
     * Like the other string setters, null clears the column through setNull, both during and after
     * construction.
     */
    @Override
    public void realmSet$absolutePath(String paramString)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                if (paramString == null) {
                    localRow.getTable().setNull(this.columnInfo.absolutePathIndex, localRow.getIndex(), true);
                    return;
                }
                localRow.getTable().setString(this.columnInfo.absolutePathIndex, localRow.getIndex(), paramString, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (paramString == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.absolutePathIndex);
                return;
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.absolutePathIndex, paramString);
        }
    }

    /**
     * hasDownload is an int column rather than a boolean, so any int value can be stored and read
     * back.
     */
    @Override
    public int realmGet$hasDownload()
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.hasDownloadIndex);
    }

    /**
     * This is the last field that copy(), update() and createDetachedCopy copy, following the same
     * field order as FIELD_NAMES.
     */
    @Override
    public void realmSet$hasDownload(int paramInt)
    {
        if(proxyState == null) {
            injectObjectContext();
        }
        if (this.proxyState.isUnderConstruction()) {
            if ((this.proxyState.getAcceptDefaultValue$realm())) {
                Row localRow = this.proxyState.getRow$realm();
                localRow.getTable().setLong(this.columnInfo.hasDownloadIndex, localRow.getIndex(), paramInt, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.hasDownloadIndex, paramInt);
        }
    }

    /**
     * Returns the existing "PostCardInfoEntity" schema when there is one and builds a new one only
     * otherwise, so repeated calls never add the properties twice. The properties are added in the
     * same order as FIELD_NAMES.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema paramRealmSchema)
    {
        if (!paramRealmSchema.contains("PostCardInfoEntity")) {
            RealmObjectSchema localRealmObjectSchema = paramRealmSchema.create("PostCardInfoEntity");
            // 'id' is the only property built with Property.PRIMARY_KEY and Property.INDEXED set; every other
            // property clears both. String properties also clear Property.REQUIRED, while int properties
            // keep it.
            localRealmObjectSchema.add(new Property("id", RealmFieldType.INTEGER, Property.PRIMARY_KEY, Property.INDEXED, Property.REQUIRED));
            localRealmObjectSchema.add(new Property("binaryData", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            localRealmObjectSchema.add(new Property("height", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            localRealmObjectSchema.add(new Property("width", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            localRealmObjectSchema.add(new Property("imageUrl", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            localRealmObjectSchema.add(new Property("isNew", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            localRealmObjectSchema.add(new Property("mainCoverValue", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            localRealmObjectSchema.add(new Property("name", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            localRealmObjectSchema.add(new Property("ver", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            localRealmObjectSchema.add(new Property("absolutePath", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            localRealmObjectSchema.add(new Property("hasDownload", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            return localRealmObjectSchema;
        }
        return paramRealmSchema.get("PostCardInfoEntity");
    }

    /**
     * Creates the table and its columns only when the table is missing. getTable is used on both
     * branches, and on the first it returns the table the columns are added to. Running it against
     * an existing table returns that table untouched, without checking its layout; validateTable
     * does that check.
     */
    public static Table initTable(SharedRealm paramSharedRealm)
    {
        if (!paramSharedRealm.hasTable("class_PostCardInfoEntity")) {
            Table localTable = paramSharedRealm.getTable("class_PostCardInfoEntity");
            // The third argument is the nullable flag: false for all six integer columns and true
            // for all five string columns. These are the same settings validateTable later
            // requires.
            localTable.addColumn(RealmFieldType.INTEGER, "id", false);
            localTable.addColumn(RealmFieldType.STRING, "binaryData", true);
            localTable.addColumn(RealmFieldType.INTEGER, "height", false);
            localTable.addColumn(RealmFieldType.INTEGER, "width", false);
            localTable.addColumn(RealmFieldType.STRING, "imageUrl", true);
            localTable.addColumn(RealmFieldType.INTEGER, "isNew", false);
            localTable.addColumn(RealmFieldType.STRING, "mainCoverValue", true);
            localTable.addColumn(RealmFieldType.STRING, "name", true);
            localTable.addColumn(RealmFieldType.INTEGER, "ver", false);
            localTable.addColumn(RealmFieldType.STRING, "absolutePath", true);
            localTable.addColumn(RealmFieldType.INTEGER, "hasDownload", false);
            // The search index on 'id' is added before setPrimaryKey names it as the key.
            // validateTable checks 'id' for both properties.
            localTable.addSearchIndex(localTable.getColumnIndex("id"));
            localTable.setPrimaryKey("id");
            return localTable;
        }

        return paramSharedRealm.getTable("class_PostCardInfoEntity");
    }

    /**
     * Checks an existing file against this class and returns the column indexes for it. Fewer than
     * eleven columns always fails. More than eleven fails unless paramBoolean is true, in which
     * case the count is only logged. For example, with twelve columns and paramBoolean true the
     * count check passes, and all twelve positions are read below.
     */
    public static PostCardInfoColumnInfo validateTable(SharedRealm paramSharedRealm, boolean paramBoolean)
    {
        // A missing table is reported as a migration need instead of being created; creating the
        // table is left to initTable.
        if (!paramSharedRealm.hasTable("class_PostCardInfoEntity"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "The 'PostCardInfoEntity' class is missing from the schema for this Realm.");
        Table localTable = paramSharedRealm.getTable("class_PostCardInfoEntity");
        long l = localTable.getColumnCount();
        if (l != 11L)
        {
            if (l < 11L)
                throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field count is less than expected - expected 11 but was " + l);
            if (!paramBoolean)
                throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field count is more than expected - expected 11 but was " + l);
            // With paramBoolean true, extra columns are only logged as a warning and validation
            // continues; %1$d is filled with the column count.
            RealmLog.warn("Field count is more than expected - expected 11 but was %1$d", new Object[] { Long.valueOf(l) });
        }
        HashMap localHashMap = new HashMap();
        // Every column position goes into the map, so a field stored at position eleven or later
        // is still found below.
        for (long index = 0L; index < l; index += 1) {
            localHashMap.put(localTable.getColumnName(index), localTable.getColumnType(index));
        }
        // Column positions are resolved by name here, before any per-field check, and the
        // nullability checks below read these positions.
        PostCardInfoColumnInfo localColumnInfo = new PostCardInfoColumnInfo(paramSharedRealm.getPath(), localTable);
        if (!localHashMap.containsKey("id"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        // Types are compared with != rather than equals, which works because RealmFieldType values
        // are enum constants.
        if (localHashMap.get("id") != RealmFieldType.INTEGER)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'int' for field 'id' in existing Realm file.");
        // A nullable 'id' column is accepted only while it holds no nulls; findFirstNull yields -1
        // when it finds none. Unlike the other failures in this method, this one throws
        // IllegalStateException, not RealmMigrationNeededException.
        if ((localTable.isColumnNullable(localColumnInfo.idIndex)) && (localTable.findFirstNull(localColumnInfo.idIndex) != -1L))
            throw new IllegalStateException("Cannot migrate an object with null value in field 'id'. Either maintain the same type for primary key field 'id', or remove the object with null value before migration.");
        // Besides its type, 'id' must also be the column returned by getPrimaryKey() and must pass the hasSearchIndex test.
        // Neither is checked for any other field.
        if (localTable.getPrimaryKey() != localTable.getColumnIndex("id"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        if (!localTable.hasSearchIndex(localTable.getColumnIndex("id")))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        // Each remaining field goes through three checks in order: presence, type, then
        // nullability. The first failure stops validation, so the reported field is the earliest
        // problem in this order.
        if (!localHashMap.containsKey("binaryData"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'binaryData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("binaryData") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'String' for field 'binaryData' in existing Realm file.");
        // String fields must be nullable in the file, the reverse of the int fields. A string
        // column stored as required fails here, for example a 'binaryData' column that is not
        // nullable.
        if (!localTable.isColumnNullable(localColumnInfo.binaryDataIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'binaryData' is required. Either set @Required to field 'binaryData' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("height"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'height' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("height") != RealmFieldType.INTEGER)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'int' for field 'height' in existing Realm file.");
        // Int fields must not be nullable, because the int getters have no way to return null.
        if (localTable.isColumnNullable(localColumnInfo.heightIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'height' does support null values in the existing Realm file. Use corresponding boxed type for field 'height' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("width"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'width' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("width") != RealmFieldType.INTEGER)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'int' for field 'width' in existing Realm file.");
        if (localTable.isColumnNullable(localColumnInfo.widthIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'width' does support null values in the existing Realm file. Use corresponding boxed type for field 'width' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("imageUrl"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'imageUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("imageUrl") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'String' for field 'imageUrl' in existing Realm file.");
        if (!localTable.isColumnNullable(localColumnInfo.imageUrlIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'imageUrl' is required. Either set @Required to field 'imageUrl' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("isNew"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'isNew' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("isNew") != RealmFieldType.INTEGER)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'int' for field 'isNew' in existing Realm file.");
        if (localTable.isColumnNullable(localColumnInfo.isNewIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'isNew' does support null values in the existing Realm file. Use corresponding boxed type for field 'isNew' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("mainCoverValue"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'mainCoverValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("mainCoverValue") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'String' for field 'mainCoverValue' in existing Realm file.");
        if (!localTable.isColumnNullable(localColumnInfo.mainCoverValueIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'mainCoverValue' is required. Either set @Required to field 'mainCoverValue' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("name"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("name") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        if (!localTable.isColumnNullable(localColumnInfo.nameIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("ver"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'ver' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("ver") != RealmFieldType.INTEGER)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'int' for field 'ver' in existing Realm file.");
        if (localTable.isColumnNullable(localColumnInfo.verIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'ver' does support null values in the existing Realm file. Use corresponding boxed type for field 'ver' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("absolutePath"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'absolutePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("absolutePath") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'String' for field 'absolutePath' in existing Realm file.");
        if (!localTable.isColumnNullable(localColumnInfo.absolutePathIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'absolutePath' is required. Either set @Required to field 'absolutePath' or migrate using RealmObjectSchema.setNullable().");
        if (!localHashMap.containsKey("hasDownload"))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Missing field 'hasDownload' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (localHashMap.get("hasDownload") != RealmFieldType.INTEGER)
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Invalid type 'int' for field 'hasDownload' in existing Realm file.");
        if (localTable.isColumnNullable(localColumnInfo.hasDownloadIndex))
            throw new RealmMigrationNeededException(paramSharedRealm.getPath(), "Field 'hasDownload' does support null values in the existing Realm file. Use corresponding boxed type for field 'hasDownload' or migrate using RealmObjectSchema.setNullable().");
        // Reached only when all eleven fields have passed, so every position in the returned info
        // names a column of the expected type and nullability.
        return localColumnInfo;
    }

    /**
     * The "class_" prefix plus the model name, the same literal that initTable and validateTable
     * look up.
     */
    public static String getTableName()
    {
        return "class_PostCardInfoEntity";
    }

    /**
     * Returns the shared read-only list; any attempt to change it throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames()
    {
        return FIELD_NAMES;
    }

    /**
     * With paramBoolean true, it looks for a row whose key equals the JSON 'id' and binds a proxy
     * to it; otherwise, or when no row matches, it creates a new object with that id. It then
     * applies only the keys present in the JSON. For example, {"id":3,"name":null}, with row 3
     * present and paramBoolean true, clears only name and leaves every other column as it was.
     */
    public static PostCardInfoEntity createOrUpdateUsingJsonObject(Realm paramRealm, JSONObject paramJSONObject, boolean paramBoolean)
            throws JSONException
    {
        // Empty list of excluded fields, passed to both createObjectInternal calls below.
        List<String> qList = Collections.emptyList();
        PostCardInfoEntityRealmProxy realmProxy = null;

        if (paramBoolean) {
            Table localTable = paramRealm.getTable(PostCardInfoEntity.class);
            // l starts as the primary-key column and is then reused for the found row index. A
            // JSON null or absent 'id' skips the lookup and forces -1, so no existing row is
            // bound.
            long l = localTable.getPrimaryKey();
            if (!paramJSONObject.isNull("id")) {
                l = localTable.findFirstLong(l, paramJSONObject.getLong("id"));
            } else {
                l = -1L;
            }
            if (l != -1L) {
                // The context is set only for the span of the constructor and is cleared in
                // finally even if construction throws, so this row does not stay in the shared
                // context.
                final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
                try {
                    // Passes acceptDefaultValue false and no excluded fields. Construction
                    // finishes inside the constructor, so the setters below write directly to the
                    // bound row.
                    context.set(paramRealm, localTable.getUncheckedRow(l), paramRealm.schema.getColumnInfo(PostCardInfoEntity.class), false, Collections.<String>emptyList());
                    realmProxy = new PostCardInfoEntityRealmProxy();
                } finally {
                    context.clear();
                }
            }
        }
        if (realmProxy == null) {
            // A missing 'id' always ends up here: org.json's isNull returns true for an absent
            // key, so the lookup above was skipped and realmProxy is still null.
            if (paramJSONObject.has("id")) {
                if (paramJSONObject.isNull("id")) {
                    realmProxy = (PostCardInfoEntityRealmProxy) paramRealm.createObjectInternal(PostCardInfoEntity.class, null, true, qList);
                } else {
                    // getInt throws JSONException when the 'id' value cannot be converted to an
                    // int.
                    realmProxy = (PostCardInfoEntityRealmProxy) paramRealm.createObjectInternal(PostCardInfoEntity.class, paramJSONObject.getInt("id"), true, qList);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        if (paramJSONObject.has("binaryData")) {
            if (paramJSONObject.isNull("binaryData")) {
                realmProxy.realmSet$binaryData(null);
            } else {
                realmProxy.realmSet$binaryData(paramJSONObject.getString("binaryData"));
            }
        }
        // Int fields reject JSON null with IllegalArgumentException. Fields already applied
        // earlier in this method, such as binaryData, stay written when this throws.
        if (paramJSONObject.has("height")) {
            if (paramJSONObject.isNull("height")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'height' to null.");
            } else {
                realmProxy.realmSet$height(paramJSONObject.getInt("height"));
            }
        }
        if (paramJSONObject.has("width")) {
            if (paramJSONObject.isNull("width")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'width' to null.");
            } else {
                realmProxy.realmSet$width(paramJSONObject.getInt("width"));
            }
        }
        if (paramJSONObject.has("imageUrl")) {
            if (paramJSONObject.isNull("imageUrl")) {
                realmProxy.realmSet$imageUrl(null);
            } else {
                realmProxy.realmSet$imageUrl(paramJSONObject.getString("imageUrl"));
            }
        }
        if (paramJSONObject.has("isNew")) {
            if (paramJSONObject.isNull("isNew")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isNew' to null.");
            } else {
                realmProxy.realmSet$isNew(paramJSONObject.getInt("isNew"));
            }
        }
        if (paramJSONObject.has("mainCoverValue")) {
            if (paramJSONObject.isNull("mainCoverValue")) {
                realmProxy.realmSet$mainCoverValue(null);
            } else {
                realmProxy.realmSet$mainCoverValue(paramJSONObject.getString("mainCoverValue"));
            }
        }
        if (paramJSONObject.has("name")) {
            if (paramJSONObject.isNull("name")) {
                realmProxy.realmSet$name(null);
            } else {
                realmProxy.realmSet$name(paramJSONObject.getString("name"));
            }
        }
        if (paramJSONObject.has("ver")) {
            if (paramJSONObject.isNull("ver")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ver' to null.");
            } else {
                realmProxy.realmSet$ver(paramJSONObject.getInt("ver"));
            }
        }
        if (paramJSONObject.has("absolutePath")) {
            if (paramJSONObject.isNull("absolutePath")) {
                realmProxy.realmSet$absolutePath(null);
            } else {
                realmProxy.realmSet$absolutePath(paramJSONObject.getString("absolutePath"));
            }
        }
        if (paramJSONObject.has("hasDownload")) {
            if (paramJSONObject.isNull("hasDownload")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hasDownload' to null.");
            } else {
                realmProxy.realmSet$hasDownload(paramJSONObject.getInt("hasDownload"));
            }
        }
        return realmProxy;
    }

    @TargetApi(11)
    public static PostCardInfoEntity createUsingJsonStream(Realm paramRealm, JsonReader paramJsonReader)
            throws IOException
    {
        PostCardInfoEntity localPostCardInfoEntity = new PostCardInfoEntity();
        paramJsonReader.beginObject();
        int flag = 0;
        while (paramJsonReader.hasNext()) {
            String str = paramJsonReader.nextName();
            if (str.equals("id")) {
                // skipValue consumes the null token before the throw, so the reader has moved past
                // the bad value.
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$id(paramJsonReader.nextInt());
                    // flag is set only after a non-null id has been read. If the key repeats, the
                    // later value overwrites the earlier one.
                    flag = 1;
                }
            } else if (str.equals("binaryData")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$binaryData(null);
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$binaryData(paramJsonReader.nextString());
                }
            } else if (str.equals("height")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'height' to null.");
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$height(paramJsonReader.nextInt());
                }
            } else if (str.equals("width")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'width' to null.");
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$width(paramJsonReader.nextInt());
                }
            } else if (str.equals("imageUrl")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$imageUrl(null);
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$imageUrl(paramJsonReader.nextString());
                }
            } else if (str.equals("isNew")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isNew' to null.");
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$isNew(paramJsonReader.nextInt());
                }
            } else if (str.equals("mainCoverValue")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$mainCoverValue(null);
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$mainCoverValue(paramJsonReader.nextString());
                }
            } else if (str.equals("name")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$name(null);
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$name(paramJsonReader.nextString());
                }
            } else if (str.equals("ver")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ver' to null.");
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$ver(paramJsonReader.nextInt());
                }
            } else if (str.equals("absolutePath")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$absolutePath(null);
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$absolutePath(paramJsonReader.nextString());
                }
            } else if (str.equals("hasDownload")) {
                if (paramJsonReader.peek() == JsonToken.NULL) {
                    paramJsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hasDownload' to null.");
                } else {
                    ((PostCardInfoEntityRealmProxyInterface) localPostCardInfoEntity).realmSet$hasDownload(paramJsonReader.nextInt());
                }
            } else {
                // skipValue also skips a nested object or array as a whole, so unknown keys of any
                // shape are passed over.
                paramJsonReader.skipValue();
            }
        }
        // endObject runs before the id check, so the full object has been consumed whether the
        // call returns or throws.
        paramJsonReader.endObject();
        if (flag != 0)
            return (PostCardInfoEntity)paramRealm.copyToRealm(localPostCardInfoEntity);
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
    }

    /**
     * Returns paramPostCardInfoEntity unchanged when a Realm at the same path already manages it,
     * and returns the cached result when paramMap already holds one. Otherwise, with paramBoolean
     * true, it looks up the row whose key equals the object's id and updates that row in place. If
     * no row matches, or paramBoolean is false, copy() creates a new row.
     */
    public static PostCardInfoEntity copyOrUpdate(Realm paramRealm, PostCardInfoEntity paramPostCardInfoEntity, boolean paramBoolean, Map<RealmModel, RealmObjectProxy> paramMap)
    {
        // The thread check runs before the same-path shortcut, so an object managed on another
        // thread fails even when it lives in the same file.
        if (((paramPostCardInfoEntity instanceof RealmObjectProxy)) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm().threadId != paramRealm.threadId)) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if ((((paramPostCardInfoEntity instanceof RealmObjectProxy)) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm().getPath().equals(paramRealm.getPath())))) {
            return paramPostCardInfoEntity;
        }
        BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // paramMap carries the results of earlier copies in the same operation, so a source
        // reached twice maps to one managed object.
        RealmObjectProxy localRealmObjectProxy = (RealmObjectProxy)paramMap.get(paramPostCardInfoEntity);
        if (localRealmObjectProxy != null) {
            return (PostCardInfoEntity)localRealmObjectProxy;
        }
        PostCardInfoEntityRealmProxy localPostCardInfoEntityRealmProxy = null;
        // isObundleExist starts as paramBoolean and drops to false when the lookup finds no row.
        // For example, with paramBoolean true and id 7 absent, it becomes false and copy() runs.
        boolean isObundleExist = paramBoolean;
        if (paramBoolean) {
            Table localTable = paramRealm.getTable(PostCardInfoEntity.class);
            long l = localTable.findFirstLong(localTable.getPrimaryKey(), ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id());
            if (l != -1L) {
                try {
                    context.set(paramRealm, localTable.getUncheckedRow(l), paramRealm.schema.getColumnInfo(PostCardInfoEntity.class), false, Collections.<String>emptyList());
                    localPostCardInfoEntityRealmProxy = new PostCardInfoEntityRealmProxy();
                    // The proxy is stored in paramMap before update() runs, so later lookups of
                    // the same source in this operation resolve to it.
                    paramMap.put(paramPostCardInfoEntity, localPostCardInfoEntityRealmProxy);
                } finally {
                    context.clear();
                }
            } else {
                isObundleExist = false;
            }
        }
        if (isObundleExist) {
            return update(paramRealm, localPostCardInfoEntityRealmProxy, paramPostCardInfoEntity, paramMap);
        }
        // copy() receives the original paramBoolean, not isObundleExist.
        return copy(paramRealm, paramPostCardInfoEntity, paramBoolean, paramMap);
    }

    /**
     * Creates a new managed object keyed by the source's id, records it in paramMap, and then
     * copies the ten other fields one by one through the setters, which run after construction and
     * so check validity before each write.
     */
    public static PostCardInfoEntity copy(Realm paramRealm, PostCardInfoEntity paramPostCardInfoEntity, boolean paramBoolean, Map<RealmModel, RealmObjectProxy> paramMap)
    {
        RealmObjectProxy localRealmObjectProxy = (RealmObjectProxy)paramMap.get(paramPostCardInfoEntity);
        if (localRealmObjectProxy != null) {
            return (PostCardInfoEntity)localRealmObjectProxy;
        }
        // createObjectInternal receives the source's id as the key, acceptDefaultValue false and
        // an empty excluded-field list.
        PostCardInfoEntity localPostCardInfoEntity = (PostCardInfoEntity)paramRealm.createObjectInternal(PostCardInfoEntity.class, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id(), false, Collections.<String>emptyList());
        // The map entry is added before the field copies, so the source already resolves to this
        // object if it is reached again.
        paramMap.put(paramPostCardInfoEntity, (RealmObjectProxy)localPostCardInfoEntity);
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$binaryData(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$binaryData());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$height(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$height());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$width(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$width());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$imageUrl(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$imageUrl());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$isNew(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$isNew());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$mainCoverValue(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$mainCoverValue());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$name(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$name());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$ver(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$ver());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$absolutePath(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$absolutePath());
        ((PostCardInfoEntityRealmProxyInterface)localPostCardInfoEntity).realmSet$hasDownload(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$hasDownload());
        return  localPostCardInfoEntity;
    }

    /**
     * Returns the existing row index for an object already managed at the same path. Otherwise it
     * finds or adds the row keyed by the object's id, records that index in paramMap, and writes
     * the fields through Table's static native setters using the table pointer. Null strings are
     * skipped rather than written, while int fields are always written.
     */
    public static long insert(Realm paramRealm, PostCardInfoEntity paramPostCardInfoEntity, Map<RealmModel, Long> paramMap)
    {
        if (((paramPostCardInfoEntity instanceof RealmObjectProxy)) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm().getPath().equals(paramRealm.getPath()))) {
            return ((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table localTable = paramRealm.getTable(PostCardInfoEntity.class);
        long nativePtr = localTable.getNativeTablePointer();
        PostCardInfoColumnInfo localColumnInfo = (PostCardInfoColumnInfo)paramRealm.schema.getColumnInfo(PostCardInfoEntity.class);
        long index = localTable.getPrimaryKey();
        Integer localInteger = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id();
        if (localInteger != null) {
            index = Table.nativeFindFirstInt(nativePtr, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id());
        } else {
            index = -1L;
        }
        // If no row has this id, a new row is created for it. If a row is found, Table.throwDuplicatePrimaryKeyException receives
        // the id and the index found is kept.
        if (index == -1L) {
            index = localTable.addEmptyRowWithPrimaryKey(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id(), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(localInteger);
        }
        // The index is recorded before any field write, the same order the batch version follows.
        paramMap.put(paramPostCardInfoEntity, Long.valueOf(index));
        String str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$binaryData();
        // A null string is not written at all, so the column keeps whatever value the row already
        // holds.
        if (str != null) {
            Table.nativeSetString(nativePtr, localColumnInfo.binaryDataIndex, index, str, false);
        }
        // Int fields have no null case, so they are written unconditionally with the getter's
        // value.
        Table.nativeSetLong(nativePtr, localColumnInfo.heightIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$height(), false);
        Table.nativeSetLong(nativePtr, localColumnInfo.widthIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$width(), false);
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$imageUrl();
        if (str != null) {
            Table.nativeSetString(nativePtr, localColumnInfo.imageUrlIndex, index, str, false);
        }
        Table.nativeSetLong(nativePtr, localColumnInfo.isNewIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$isNew(), false);
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$mainCoverValue();
        if (str != null) {
            Table.nativeSetString(nativePtr, localColumnInfo.mainCoverValueIndex, index, str, false);
        }
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$name();
        if (str != null) {
            Table.nativeSetString(nativePtr, localColumnInfo.nameIndex, index, str, false);
        }
        Table.nativeSetLong(nativePtr, localColumnInfo.verIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$ver(), false);
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$absolutePath();
        if (str != null) {
            Table.nativeSetString(nativePtr, localColumnInfo.absolutePathIndex, index, str, false);
        }
        Table.nativeSetLong(nativePtr, localColumnInfo.hasDownloadIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$hasDownload(), false);
        return  index;
    }

    /**
     * Handles many entities with one table lookup, one native pointer and one column-info fetch.
     * Entities already in paramMap are skipped, so an object that repeats in the iterator, or that
     * an earlier call sharing the map already inserted, is written once. Managed objects from the
     * same path are only recorded with their existing row index. Every other entity goes through
     * the same find-or-add and field writes as the single insert.
     */
    public static void insert(Realm paramRealm, Iterator<? extends RealmModel> paramIterator, Map<RealmModel, Long> paramMap)
    {
        Table localTable = paramRealm.getTable(PostCardInfoEntity.class);
        long nativeTablePtr = localTable.getNativeTablePointer();
        PostCardInfoColumnInfo localColumnInfo = (PostCardInfoColumnInfo)paramRealm.schema.getColumnInfo(PostCardInfoEntity.class);
        // The value of getPrimaryKey() is read once for the whole batch, and idx is reset for each entity.
        long index = localTable.getPrimaryKey();
        long idx = -1L;
        while (paramIterator.hasNext()) {
            // The cast throws ClassCastException if the iterator yields a model of another type.
            PostCardInfoEntity entity = (PostCardInfoEntity)paramIterator.next();
            if (!paramMap.containsKey(entity)) {
                // The same-path test works by comparing Realm file paths, so a managed object from
                // another open instance of the same file also counts as already stored.
                if ((entity instanceof RealmObjectProxy) && (((RealmObjectProxy)entity).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)entity).realmGet$proxyState().getRealm$realm().getPath().equals(paramRealm.getPath()))) {
                    paramMap.put(entity, Long.valueOf(((RealmObjectProxy)entity).realmGet$proxyState().getRow$realm().getIndex()));
                } else {
                    idx = -1L;
                    Integer id = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$id();
                    if (id != null) {
                        idx = Table.nativeFindFirstInt(nativeTablePtr, index, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$id());
                    }
                    if (idx == -1L) {
                        idx = localTable.addEmptyRowWithPrimaryKey(((PostCardInfoEntityRealmProxyInterface)entity).realmGet$id(), false);
                    } else {
                        Table.throwDuplicatePrimaryKeyException(id);
                    }
                    paramMap.put(entity, Long.valueOf(idx));

                    String str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$binaryData();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.binaryDataIndex, idx, str, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.heightIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$height(), false);
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.widthIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$width(), false);
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$imageUrl();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.imageUrlIndex, idx, str, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.isNewIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$isNew(), false);
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$mainCoverValue();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.mainCoverValueIndex, idx, str, false);
                    }
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$name();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.nameIndex, idx, str, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.verIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$ver(), false);
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$absolutePath();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.absolutePathIndex, idx, str, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.hasDownloadIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$hasDownload(), false);
                }
            }
        }
    }

    /**
     * Like insert, except that a row found by id is reused instead of being reported, and every
     * field is written so the row ends up matching the object. For example, if row 4 holds name
     * "a" and the object with id 4 has a null name, nativeSetNull clears it rather than leaving
     * "a".
     */
    public static long insertOrUpdate(Realm paramRealm, PostCardInfoEntity paramPostCardInfoEntity, Map<RealmModel, Long> paramMap)
    {
        if (((paramPostCardInfoEntity instanceof RealmObjectProxy)) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRealm$realm().getPath().equals(paramRealm.getPath()))) {
            return ((RealmObjectProxy)paramPostCardInfoEntity).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table localTable = paramRealm.getTable(PostCardInfoEntity.class);
        long nativeTablePtr = localTable.getNativeTablePointer();
        PostCardInfoColumnInfo localColumnInfo = (PostCardInfoColumnInfo)paramRealm.schema.getColumnInfo(PostCardInfoEntity.class);
        long index = localTable.getPrimaryKey();
        Integer id = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id();
        if (id != null) {
            index = Table.nativeFindFirstInt(nativeTablePtr, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id());
        } else {
            index = -1L;
        }
        // Only a missing row triggers addEmptyRowWithPrimaryKey; a found row keeps its index and
        // is overwritten below.
        if (index == -1L) {
            index = localTable.addEmptyRowWithPrimaryKey(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$id(), false);
        }
        paramMap.put(paramPostCardInfoEntity, Long.valueOf(index));

        String str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$binaryData();
        // The explicit nativeSetNull branches matter because a reused row may still hold an older
        // string.
        if (str != null) {
            Table.nativeSetString(nativeTablePtr, localColumnInfo.binaryDataIndex, index, str, false);
        } else {
            Table.nativeSetNull(nativeTablePtr, localColumnInfo.binaryDataIndex, index, false);
        }
        Table.nativeSetLong(nativeTablePtr, localColumnInfo.heightIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$height(), false);
        Table.nativeSetLong(nativeTablePtr, localColumnInfo.widthIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$width(), false);
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$imageUrl();
        if (str != null) {
            Table.nativeSetString(nativeTablePtr, localColumnInfo.imageUrlIndex, index, str, false);
        } else {
            Table.nativeSetNull(nativeTablePtr, localColumnInfo.imageUrlIndex, index, false);
        }
        Table.nativeSetLong(nativeTablePtr, localColumnInfo.isNewIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$isNew(), false);
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$mainCoverValue();
        if (str != null) {
            Table.nativeSetString(nativeTablePtr, localColumnInfo.mainCoverValueIndex, index, str, false);
        } else {
            Table.nativeSetNull(nativeTablePtr, localColumnInfo.mainCoverValueIndex, index, false);
        }
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$name();
        if (str != null) {
            Table.nativeSetString(nativeTablePtr, localColumnInfo.nameIndex, index, str, false);
        } else {
            Table.nativeSetNull(nativeTablePtr, localColumnInfo.nameIndex, index, false);
        }
        Table.nativeSetLong(nativeTablePtr, localColumnInfo.verIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$ver(), false);
        str = ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$absolutePath();
        if (str != null) {
            Table.nativeSetString(nativeTablePtr, localColumnInfo.absolutePathIndex, index, str, false);
        } else {
            Table.nativeSetNull(nativeTablePtr, localColumnInfo.absolutePathIndex, index, false);
        }
        Table.nativeSetLong(nativeTablePtr, localColumnInfo.hasDownloadIndex, index, ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$hasDownload(), false);
        return  index;
    }

    /**
     * Batch form of insertOrUpdate. It skips entities already in paramMap and same-path managed
     * objects in the same way, and applies the same find-or-add and overwrite-every-field steps to
     * each remaining entity.
     */
    public static void insertOrUpdate(Realm paramRealm, Iterator<? extends RealmModel> paramIterator, Map<RealmModel, Long> paramMap)
    {
        Table localTable = paramRealm.getTable(PostCardInfoEntity.class);
        long nativeTablePtr = localTable.getNativeTablePointer();
        PostCardInfoColumnInfo localColumnInfo = (PostCardInfoColumnInfo)paramRealm.schema.getColumnInfo(PostCardInfoEntity.class);
        long index = localTable.getPrimaryKey();
        long idx = -1L;
        while (paramIterator.hasNext()) {
            PostCardInfoEntity entity = (PostCardInfoEntity)paramIterator.next();
            if (!paramMap.containsKey(entity)) {
                if ((entity instanceof RealmObjectProxy) && (((RealmObjectProxy)entity).realmGet$proxyState().getRealm$realm() != null) && (((RealmObjectProxy)entity).realmGet$proxyState().getRealm$realm().getPath().equals(paramRealm.getPath()))) {
                    paramMap.put(entity, Long.valueOf(((RealmObjectProxy)entity).realmGet$proxyState().getRow$realm().getIndex()));
                } else {
                    // idx is reset for each entity so that, when no id lookup happens, the
                    // previous entity's row is not reused.
                    idx = -1L;
                    Integer id = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$id();
                    if (id != null) {
                        idx = Table.nativeFindFirstInt(nativeTablePtr, index, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$id());
                    }
                    if (idx == -1L) {
                        idx = localTable.addEmptyRowWithPrimaryKey(((PostCardInfoEntityRealmProxyInterface)entity).realmGet$id(), false);
                    }
                    paramMap.put(entity, Long.valueOf(idx));

                    String str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$binaryData();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.binaryDataIndex, idx, str, false);
                    } else {
                        Table.nativeSetNull(nativeTablePtr, localColumnInfo.binaryDataIndex, idx, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.heightIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$height(), false);
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.widthIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$width(), false);
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$imageUrl();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.imageUrlIndex, idx, str, false);
                    } else {
                        Table.nativeSetNull(nativeTablePtr, localColumnInfo.imageUrlIndex, idx, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.isNewIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$isNew(), false);
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$mainCoverValue();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.mainCoverValueIndex, idx, str, false);
                    } else {
                        Table.nativeSetNull(nativeTablePtr, localColumnInfo.mainCoverValueIndex, idx, false);
                    }
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$name();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.nameIndex, idx, str, false);
                    } else {
                        Table.nativeSetNull(nativeTablePtr, localColumnInfo.nameIndex, idx, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.verIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$ver(), false);
                    str = ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$absolutePath();
                    if (str != null) {
                        Table.nativeSetString(nativeTablePtr, localColumnInfo.absolutePathIndex, idx, str, false);
                    } else {
                        Table.nativeSetNull(nativeTablePtr, localColumnInfo.absolutePathIndex, idx, false);
                    }
                    Table.nativeSetLong(nativeTablePtr, localColumnInfo.hasDownloadIndex, idx, ((PostCardInfoEntityRealmProxyInterface)entity).realmGet$hasDownload(), false);
                }
            }
        }
    }

    /**
     * Builds a plain PostCardInfoEntity holding copies of source's eleven values, or returns null
     * when source is null or currentDepth exceeds maxDepth. cache maps each source to its copy and
     * to the shallowest depth at which that copy was filled. For example, with a cached minDepth
     * of 2, a call at depth 3 returns the cached object as it is. A call at depth 1 reuses the
     * same object, lowers minDepth to 1 and copies the fields again.
     */
    public static PostCardInfoEntity createDetachedCopy(PostCardInfoEntity source, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache)
    {
        PostCardInfoEntity entity = null;
        // With maxDepth 0, only a call at currentDepth 0 gets past this test; a call at depth 1
        // returns null.
        if ((currentDepth <= maxDepth) && (source != null)) {
            RealmObjectProxy.CacheData cache1 = (RealmObjectProxy.CacheData)cache.get(source);
            if (cache1 != null) {
                // A cached copy is refilled only when this call is shallower than any earlier one;
                // equal or deeper calls return it directly.
                if (currentDepth >= cache1.minDepth) {
                    return (PostCardInfoEntity)cache1.object;
                }
                entity = (PostCardInfoEntity)cache1.object;
                cache1.minDepth = currentDepth;
            } else {
                entity = new PostCardInfoEntity();
                // The new copy is cached before its fields are set, so a source reached again
                // during the same traversal resolves to this object.
                cache.put(source, new RealmObjectProxy.CacheData(currentDepth, entity));
            }
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$id(((PostCardInfoEntityRealmProxyInterface)source).realmGet$id());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$binaryData(((PostCardInfoEntityRealmProxyInterface)source).realmGet$binaryData());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$height(((PostCardInfoEntityRealmProxyInterface)source).realmGet$height());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$width(((PostCardInfoEntityRealmProxyInterface)source).realmGet$width());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$imageUrl(((PostCardInfoEntityRealmProxyInterface)source).realmGet$imageUrl());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$isNew(((PostCardInfoEntityRealmProxyInterface)source).realmGet$isNew());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$mainCoverValue(((PostCardInfoEntityRealmProxyInterface)source).realmGet$mainCoverValue());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$name(((PostCardInfoEntityRealmProxyInterface)source).realmGet$name());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$ver(((PostCardInfoEntityRealmProxyInterface)source).realmGet$ver());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$absolutePath(((PostCardInfoEntityRealmProxyInterface)source).realmGet$absolutePath());
            ((PostCardInfoEntityRealmProxyInterface)entity).realmSet$hasDownload(((PostCardInfoEntityRealmProxyInterface)source).realmGet$hasDownload());
            return  entity;
        }
        return  null;
    }

    /**
     * Copies the ten non-key fields from paramPostCardInfoEntity onto the managed proxy and
     * returns that proxy. id is left alone because the row was found by it. Each setter runs after
     * construction, so each checks validity and writes to the row, and a null string on the source
     * clears the column.
     */
    static PostCardInfoEntity update(Realm paramRealm, PostCardInfoEntity paramPostCardInfoEntityRealmProxy, PostCardInfoEntity paramPostCardInfoEntity, Map<RealmModel, RealmObjectProxy> paramMap)
    {
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$binaryData(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$binaryData());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$height(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$height());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$width(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$width());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$imageUrl(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$imageUrl());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$isNew(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$isNew());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$mainCoverValue(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$mainCoverValue());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$name(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$name());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$ver(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$ver());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$absolutePath(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$absolutePath());
        ((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntityRealmProxy).realmSet$hasDownload(((PostCardInfoEntityRealmProxyInterface)paramPostCardInfoEntity).realmGet$hasDownload());
        return  paramPostCardInfoEntityRealmProxy;
    }

    /**
     * Returns "Invalid object" instead of reading fields when RealmObject.isValid reports false,
     * for example after the row is deleted or the Realm is closed. Otherwise the output looks like
     * PostCardInfoEntity = [{id:1},{binaryData:null},{height:2},...].
     */
    @Override
    public String toString()
    {
        // This check comes first because every getter below calls checkIfValid, which would
        // otherwise throw on a closed Realm.
        if (!RealmObject.isValid(this))
            return "Invalid object";
        StringBuilder localStringBuilder = new StringBuilder("PostCardInfoEntity = [");
        localStringBuilder.append("{id:");
        localStringBuilder.append(realmGet$id());
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{binaryData:");
        // Each nullable getter is called twice, once for the test and once for the value, and a
        // null result is printed as the text null.
        localStringBuilder.append(realmGet$binaryData() != null ? realmGet$binaryData() : "null");
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{height:");
        localStringBuilder.append(realmGet$height());
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{width:");
        localStringBuilder.append(realmGet$width());
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{imageUrl:");
        localStringBuilder.append(realmGet$imageUrl() != null ? realmGet$imageUrl() : "null");
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{isNew:");
        localStringBuilder.append(realmGet$isNew());
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{mainCoverValue:");
        localStringBuilder.append(realmGet$mainCoverValue() != null ? realmGet$mainCoverValue() : "null");
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{name:");
        localStringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{ver:");
        localStringBuilder.append(realmGet$ver());
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{absolutePath:");
        localStringBuilder.append(realmGet$absolutePath() != null ? realmGet$absolutePath() : "null");
        localStringBuilder.append("}");
        localStringBuilder.append(",");
        localStringBuilder.append("{hasDownload:");
        localStringBuilder.append(realmGet$hasDownload());
        localStringBuilder.append("}");
        localStringBuilder.append("]");
        return  localStringBuilder.toString();
    }

    /**
     * Returns the field directly, without the lazy injection the accessors perform. copyOrUpdate
     * and the insert methods read it to learn an object's Realm and row.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Combines the Realm path, the table name and the row index with the usual 31 multiplier, the
     * same three values equals compares. For example, with a null path and table name and a row
     * index of 5, result goes 17, 527, 16337, and then 31 times 16337 plus 5, which is 506452.
     */
    @Override
    public int hashCode() {
        String path = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        long rowIndex = this.proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((path != null) ? path.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XORing the index with itself shifted right by 32 folds its high half into its low half
        // before the cast to int, so rows differing only in upper bits still hash differently.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of exactly the same class and point to the same row
     * index, in a table of the same name, in a Realm with the same path. Field values are not
     * compared, so two rows with identical contents are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison rules out plain PostCardInfoEntity instances, even when they
        // hold the same values.
        if (o == null || getClass() != o.getClass()) return false;

        PostCardInfoEntityRealmProxy aPostCardInfo = (PostCardInfoEntityRealmProxy) o;

        String path = this.proxyState.getRealm$realm().getPath();
        String otherPath = aPostCardInfo.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = this.proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPostCardInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after the path and table name, because an index only
        // identifies a row within one table of one file.
        if (this.proxyState.getRow$realm().getIndex() != aPostCardInfo.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
    static {
        // The order here matches the column order in initTable and createRealmObjectSchema.
        // unmodifiableList stops callers of getFieldNames from changing the shared list.
        List<String> localArrayList = new ArrayList();
        localArrayList.add("id");
        localArrayList.add("binaryData");
        localArrayList.add("height");
        localArrayList.add("width");
        localArrayList.add("imageUrl");
        localArrayList.add("isNew");
        localArrayList.add("mainCoverValue");
        localArrayList.add("name");
        localArrayList.add("ver");
        localArrayList.add("absolutePath");
        localArrayList.add("hasDownload");
        FIELD_NAMES = Collections.unmodifiableList(localArrayList);
    }
}
