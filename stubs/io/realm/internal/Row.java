// Compile-only stand-in for io.realm.internal.Row: the members the generated proxies and mediators in
// src/main/java/io/realm call. The in-memory Realm stand-in never runs them. Not Realm's code.
package io.realm.internal;

public interface Row {
    long getIndex();
    Table getTable();
    void nullifyLink(long col);
    long getLong(long c);
    boolean getBoolean(long c);
    float getFloat(long c);
    String getString(long c);
    byte[] getBinaryByteArray(long c);
    long getLink(long c);
    boolean isNullLink(long c);
    LinkView getLinkList(long c);
    void setLong(long c, long v);
    void setBoolean(long c, boolean v);
    void setFloat(long c, float v);
    void setString(long c, String v);
    void setBinaryByteArray(long c, byte[] v);
    void setLink(long c, long v);
    void setNull(long c);
}
