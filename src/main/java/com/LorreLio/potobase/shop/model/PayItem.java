/*
 * Holds one pay item as a Realm-persisted object: plain fields for display text, colours, icon,
 * picture and its size, plus a RealmList of IAPItem entries. Every realmGet$/realmSet$ pair only
 * reads or writes the field of the same name, so a field added here also needs a matching pair
 * declared in PayItemRealmProxyInterface and implemented below.
 */
package com.LorreLio.potobase.shop.model;

import com.LorreLio.potobase.postcard2.model.IAPItem;

import io.realm.PayItemRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

public class PayItem extends RealmObject implements PayItemRealmProxyInterface{

	/**
	 * Stored as a RealmList rather than a plain List so Realm can persist the nested IAPItem
	 * entries.
	 */
	public RealmList<IAPItem> IAPjson;
	public String backgroundColor;
	public String desc;
	public String icon;
	public String iconColor;
	public String iconValue;
	public int id;
	public int index;
	public String name;
	public String pic;
	public int picH;
	public String picValue;
	/**
	 * Package-private, unlike its neighbours, so outside the package it is reached only through
	 * realmGet$picW and realmSet$picW.
	 */
	int picW;
	public String type;





	@Override
	public RealmList<IAPItem> realmGet$IAPjson() {
		return this.IAPjson;
	}

	@Override
	public String realmGet$backgroundColor() {
		return this.backgroundColor;
	}

	@Override
	public String realmGet$desc() {
		return this.desc;
	}

	@Override
	public String realmGet$icon() {
		return this.icon;
	}

	@Override
	public String realmGet$iconColor() {
		return this.iconColor;
	}

	@Override
	public String realmGet$iconValue() {
		return this.iconValue;
	}

	@Override
	public int realmGet$id() {
		return this.id;
	}

	@Override
	public int realmGet$index() {
		return this.index;
	}

	@Override
	public String realmGet$name() {
		return this.name;
	}

	@Override
	public String realmGet$pic() {
		return this.pic;
	}

	@Override
	public int realmGet$picH() {
		return this.picH;
	}

	@Override
	public String realmGet$picValue() {
		return this.picValue;
	}

	@Override
	public int realmGet$picW() {
		return this.picW;
	}

	@Override
	public String realmGet$type() {
		return this.type;
	}

	/**
	 * Takes a raw RealmList and stores it in the typed IAPjson field unchecked; elements that are
	 * not IAPItem surface only when the list is read.
	 */
	@Override
	public void realmSet$IAPjson(RealmList IAPjson) {
		this.IAPjson = IAPjson;
	}

	@Override
	public void realmSet$backgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void realmSet$desc(String desc) {
		this.desc = desc;
	}

	@Override
	public void realmSet$icon(String icon) {
		this.icon = icon;
	}

	@Override
	public void realmSet$iconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	@Override
	public void realmSet$iconValue(String iconValue) {
		this.iconValue = iconValue;
	}

	@Override
	public void realmSet$id(int id) {
		this.id = id;
	}

	@Override
	public void realmSet$index(int index) {
		this.index = index;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}

	@Override
	public void realmSet$pic(String pic) {
		this.pic = pic;
	}

	@Override
	public void realmSet$picH(int picH) {
		this.picH = picH;
	}

	@Override
	public void realmSet$picValue(String picValue) {
		this.picValue = picValue;
	}

	/**
	 * Pairs with realmSet$picH; the two together carry the picture's width and height.
	 */
	@Override
	public void realmSet$picW(int picW) {
		this.picW = picW;
	}

	@Override
	public void realmSet$type(String type) {
		this.type = type;
	}
}
