// Compile-only stand-in for io.realm.internal.Table: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal;

import io.realm.*;
/**
 * Every method in this stub throws UnsupportedOperationException, unlike Realm, whose Table reads
 * and writes the native table behind it.
 */
public class Table {
    public static final long NO_MATCH = -1;
    public long getNativeTablePointer() { throw new UnsupportedOperationException(); }
    public long getColumnIndex(String name) { throw new UnsupportedOperationException(); }
    public void setPrimaryKey(String pk) { throw new UnsupportedOperationException(); }
    public long getColumnCount() { throw new UnsupportedOperationException(); }
    public String getColumnName(long col) { throw new UnsupportedOperationException(); }
    public RealmFieldType getColumnType(long col) { throw new UnsupportedOperationException(); }
    public boolean isColumnNullable(long col) { throw new UnsupportedOperationException(); }
    public long getPrimaryKey() { throw new UnsupportedOperationException(); }
    public Table getLinkTarget(long col) { throw new UnsupportedOperationException(); }
    public String getName() { throw new UnsupportedOperationException(); }
    public io.realm.internal.Row getUncheckedRow(long row) { throw new UnsupportedOperationException(); }
    /**
     * Realm's findFirst methods return NO_MATCH when no row matches, while these throw on every
     * call.
     */
    public long findFirstString(long col, String v) { throw new UnsupportedOperationException(); }
    public long findFirstLong(long col, long v) { throw new UnsupportedOperationException(); }
    public long findFirstNull(long col) { throw new UnsupportedOperationException(); }
    /**
     * Realm's version throws a RealmPrimaryKeyConstraintException for the duplicate key, while
     * this stub throws UnsupportedOperationException.
     */
    public static void throwDuplicatePrimaryKeyException(Object pk) { throw new UnsupportedOperationException(); }
    public long addEmptyRowWithPrimaryKey(Object pk, boolean validate) { throw new UnsupportedOperationException(); }
    public static long nativeFindFirstInt(long p, long col, long v) { throw new UnsupportedOperationException(); }
    public static void nativeSetBoolean(long p, long col, long row, boolean v, boolean d) { throw new UnsupportedOperationException(); }
    public static void nativeSetFloat(long p, long col, long row, float v, boolean d) { throw new UnsupportedOperationException(); }
    public static void nativeSetLong(long p, long col, long row, long v, boolean d) { throw new UnsupportedOperationException(); }
    public long addColumn(RealmFieldType t, String name, boolean nullable) { throw new UnsupportedOperationException(); }
    public long addColumnLink(RealmFieldType t, String name, Table target) { throw new UnsupportedOperationException(); }
    public void addSearchIndex(long col) { throw new UnsupportedOperationException(); }
    public boolean hasSearchIndex(long col) { throw new UnsupportedOperationException(); }
    public boolean hasSameSchema(Table t) { throw new UnsupportedOperationException(); }
    public void setNull(long col, long row, boolean isDefault) { throw new UnsupportedOperationException(); }
    public void setString(long col, long row, String v, boolean isDefault) { throw new UnsupportedOperationException(); }
    public void setLong(long col, long row, long v, boolean isDefault) { throw new UnsupportedOperationException(); }
    public void setFloat(long col, long row, float v, boolean isDefault) { throw new UnsupportedOperationException(); }
    public void setBoolean(long col, long row, boolean v, boolean isDefault) { throw new UnsupportedOperationException(); }
    public void setBinaryByteArray(long col, long row, byte[] v, boolean isDefault) { throw new UnsupportedOperationException(); }
    public void setLink(long col, long row, long v, boolean isDefault) { throw new UnsupportedOperationException(); }
    public static long nativeAddEmptyRow(long p, long n) { throw new UnsupportedOperationException(); }
    public static long nativeFindFirstNull(long p, long col) { throw new UnsupportedOperationException(); }
    public static long nativeFindFirstString(long p, long col, String v) { throw new UnsupportedOperationException(); }
    public static long nativeGetLinkView(long p, long col, long row) { throw new UnsupportedOperationException(); }
    public static void nativeNullifyLink(long p, long col, long row) { throw new UnsupportedOperationException(); }
    public static void nativeSetByteArray(long p, long col, long row, byte[] v, boolean d) { throw new UnsupportedOperationException(); }
    public static void nativeSetLink(long p, long col, long row, long v, boolean d) { throw new UnsupportedOperationException(); }
    public static void nativeSetNull(long p, long col, long row, boolean d) { throw new UnsupportedOperationException(); }
    public static void nativeSetString(long p, long col, long row, String v, boolean d) { throw new UnsupportedOperationException(); }
}
