/*
 * Describes one store resource as a Realm-persisted object that is also Serializable and
 * implements HomeAction. Its fields cover pricing and payment data, display text and images, flags
 * held as ints, a version number and a local file path. Every realmGet$/realmSet$ pair only reads
 * or writes the field of the same name, so a new persisted field needs both the field and a
 * matching pair declared in ResourceItemRealmProxyInterface. Nested images and payment entries are
 * kept in RealmLists, and the main cover is a single linked ImageItem.
 */
package com.LorreLio.potobase.shop.model;

import com.LorreLio.potobase.home.model.HomeAction;
import com.LorreLio.potobase.postcard2.model.ImageItem;
import com.LorreLio.potobase.postcard2.model.PayInfoItem;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ResourceItemRealmProxyInterface;

import java.io.Serializable;

public class ResourceItem extends RealmObject implements HomeAction, ResourceItemRealmProxyInterface ,Serializable{
	/**
	 * Named values 0 and 1 are defined here for unlocking; nothing in this class checks that
	 * unlockType holds one of them, so any int can be stored.
	 */
	public static final int UNLOCKTYPE_NOAD = 0;
	public static final int UNLOCKTYPE_VIDEOAD = 1;
	public String IAPItemId;
	/**
	 * Held as a float, so prices with many decimal places may not be stored exactly.
	 */
	public float IAPPriceFloat;
	public String absolutePath; // 本地路径
	public String binaryData;
	public String bundleId;
	public int colorful;
	public String detailDescription;
	/**
	 * The field name is spelled detailmages, and the Realm accessor names below repeat that
	 * spelling, so renaming it means renaming the accessors and the proxy interface too.
	 */
	public RealmList<ImageItem> detailmages;
	public String displayName;
	public String icon;
	public String iconValue;
	public int id;
	/**
	 * isNew, isVip and colorful are stored as ints, not booleans; this class never restricts their
	 * values.
	 */
	public int isNew;
	public int isVip;
	/**
	 * A single linked ImageItem rather than a list; it stays null until set.
	 */
	public ImageItem mainCover;
	public RealmList<PayInfoItem> payInfo;
	/**
	 * Kept as a plain String alongside the structured payInfo list; this class never keeps the two
	 * in step.
	 */
	public String payitems;
	public String previewBackgroundColor;
	public String type;
	public int unlockType;
	/**
	 * Plain int copied through the accessors; nothing here compares it with the version values
	 * that the API calls send.
	 */
	public int ver;


	@Override
	public String realmGet$IAPItemId() {
		return this.IAPItemId;
	}

	@Override
	public float realmGet$IAPPriceFloat() {
		return this.IAPPriceFloat;
	}

	@Override
	public String realmGet$absolutePath() {
		return this.absolutePath;
	}

	@Override
	public String realmGet$binaryData() {
		return this.binaryData;
	}

	@Override
	public String realmGet$bundleId() {
		return this.bundleId;
	}

	@Override
	public int realmGet$colorful() {
		return this.colorful;
	}

	@Override
	public String realmGet$detailDescription() {
		return this.detailDescription;
	}

	@Override
	public RealmList<ImageItem> realmGet$detailmages() {
		return this.detailmages;
	}

	@Override
	public String realmGet$displayName() {
		return this.displayName;
	}

	@Override
	public String realmGet$icon() {
		return this.icon;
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
	public int realmGet$isNew() {
		return this.isNew;
	}

	@Override
	public int realmGet$isVip() {
		return this.isVip;
	}

	@Override
	public ImageItem realmGet$mainCover() {
		return this.mainCover;
	}

	@Override
	public RealmList<PayInfoItem> realmGet$payInfo() {
		return this.payInfo;
	}

	@Override
	public String realmGet$payitems() {
		return this.payitems;
	}

	@Override
	public String realmGet$previewBackgroundColor() {
		return this.previewBackgroundColor;
	}

	@Override
	public String realmGet$type() {
		return this.type;
	}

	@Override
	public int realmGet$unlockType() {
		return this.unlockType;
	}

	@Override
	public int realmGet$ver() {
		return this.ver;
	}

	@Override
	public void realmSet$IAPItemId(String IAPItemId) {
		this.IAPItemId = IAPItemId;
	}

	/**
	 * The parameter name differs from the field name, but the value still goes straight into
	 * IAPPriceFloat.
	 */
	@Override
	public void realmSet$IAPPriceFloat(float f) {
		this.IAPPriceFloat = f;
	}

	@Override
	public void realmSet$absolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	@Override
	public void realmSet$binaryData(String binaryData) {
		this.binaryData = binaryData;
	}

	@Override
	public void realmSet$bundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	@Override
	public void realmSet$colorful(int colorful) {
		this.colorful = colorful;
	}

	@Override
	public void realmSet$detailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	@Override
	public void realmSet$detailmages(RealmList<ImageItem> detailmages) {
		this.detailmages = detailmages;
	}

	@Override
	public void realmSet$displayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public void realmSet$icon(String icon) {
		this.icon = icon;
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
	public void realmSet$isNew(int isNew) {
		this.isNew = isNew;
	}

	@Override
	public void realmSet$isVip(int isVip) {
		this.isVip = isVip;
	}

	/**
	 * Replaces the cover reference outright; no copying or merging of the old ImageItem happens
	 * here.
	 */
	@Override
	public void realmSet$mainCover(ImageItem mainCover) {
		this.mainCover = mainCover;
	}

	@Override
	public void realmSet$payInfo(RealmList<PayInfoItem> payInfo) {
		this.payInfo = payInfo;
	}

	@Override
	public void realmSet$payitems(String payitems) {
		this.payitems = payitems;
	}

	@Override
	public void realmSet$previewBackgroundColor(String previewBackgroundColor) {
		this.previewBackgroundColor = previewBackgroundColor;
	}

	@Override
	public void realmSet$type(String type) {
		this.type = type;
	}

	/**
	 * Accepts any int, including values other than UNLOCKTYPE_NOAD and UNLOCKTYPE_VIDEOAD.
	 */
	@Override
	public void realmSet$unlockType(int unlockType) {
		this.unlockType = unlockType;
	}

	@Override
	public void realmSet$ver(int ver) {
		this.ver = ver;
	}
}
