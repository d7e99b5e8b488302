/*
 * A storable axis-aligned rectangle given by left, top, right and bottom edges, with corner radii
 * rx and ry and a weight recording its place among the document's shapes. SimpleSVG builds these
 * from rect elements and from paths that trace a rectangle; the path-built ones keep radii of 0.
 * Fields have single-letter Gson names, and every public accessor goes through the realm-style
 * methods.
 */
package com.caverock.androidsvg;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SvgRectRealmProxyInterface;

import java.io.Serializable;

public class SvgRect extends RealmObject implements Weighted, SvgRectRealmProxyInterface, Serializable {

    /**
     * Index of the source element among the document root's children.
     */
    @SerializedName("w")
    private int weight;

    /**
     * JSON keys x and y hold the corner radii, not a position.
     */
    @SerializedName("x")
    private float rx;
    @SerializedName("y")
    private float ry;
    /**
     * Right and bottom are absolute edges rather than width and height.
     */
    @SerializedName("l")
    private float left;
    @SerializedName("r")
    private float right;
    @SerializedName("t")
    private float                         top;
    @SerializedName("b")
    private float                         bottom;

    @Override
    public int getWeight() {
        return realmGet$weight();
    }

    @Override
    public void setWeight(int weight) {
        realmSet$weight(weight);
    }

    public float getLeft() {
        return realmGet$left();
    }

    public void setLeft(float left) {
        realmSet$left(left);
    }

    public float getRight() {
        return realmGet$right();
    }

    public void setRight(float right) {
        realmSet$right(right);
    }

    public float getTop() {
        return realmGet$top();
    }

    public void setTop(float top) {
        realmSet$top(top);
    }

    public float getBottom() {
        return realmGet$bottom();
    }

    public void setBottom(float bottom) {
        realmSet$bottom(bottom);
    }

    public float getRx() {
        return realmGet$rx();
    }

    public void setRx(float rx) {
        realmSet$rx(rx);
    }

    public float getRy() {
        return realmGet$ry();
    }

    public void setRy(float ry) {
        realmSet$ry(ry);
    }

    @Override
    public String toString() {
        // The output leaves out the weight.
        final StringBuilder sb = new StringBuilder("SvgRect{");
        sb.append("rx=").append(realmGet$rx());
        sb.append(", ry=").append(realmGet$ry());
        sb.append(", left=").append(realmGet$left());
        sb.append(", right=").append(realmGet$right());
        sb.append(", top=").append(realmGet$top());
        sb.append(", bottom=").append(realmGet$bottom());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Realm-style accessors that the public getters and setters delegate to.
     */
    public float realmGet$bottom() {
        return bottom;
    }

    public float realmGet$left() {
        return left;
    }

    public float realmGet$right() {
        return right;
    }

    public float realmGet$rx() {
        return rx;
    }

    public float realmGet$ry() {
        return ry;
    }

    public float realmGet$top() {
        return top;
    }

    public int realmGet$weight() {
        return weight;
    }

    public void realmSet$bottom(float bottom) {
        this.bottom = bottom;
    }

    public void realmSet$left(float left) {
        this.left = left;
    }

    public void realmSet$right(float right) {
        this.right = right;
    }

    public void realmSet$rx(float rx) {
        this.rx = rx;
    }

    public void realmSet$ry(float ry) {
        this.ry = ry;
    }

    public void realmSet$top(float top) {
        this.top = top;
    }

    public void realmSet$weight(int weight) {
        this.weight = weight;
    }

}
