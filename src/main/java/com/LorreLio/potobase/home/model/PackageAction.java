/*
 * Home action that Gson fills from a package item's argument; parse keeps only packageId 11.
 */
package com.LorreLio.potobase.home.model;

public class PackageAction implements HomeAction {
    public long packageId;
}
