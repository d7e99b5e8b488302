/*
 * A storable circle or ellipse: centre x and y, radii rx and ry, and a weight that
 * SimpleSVG.parseSvg sets to the element's child index. A circle is stored as an ellipse with
 * equal radii through setRadius. Fields carry single-letter Gson names and every public accessor
 * goes through the realm-style methods.
 */
package com.caverock.androidsvg;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SvgCircleRealmInterface;

import java.io.Serializable;

public class SvgCircle extends RealmObject implements Weighted, SvgCircleRealmInterface, Serializable {

    /**
     * Index of the source element among the document root's children.
     */
    @SerializedName("w")
    private int weight;

    @SerializedName("x")
    float x;
    @SerializedName("y")
    float y;
    /**
     * JSON keys a and b hold the two radii.
     */
    @SerializedName("a")
    float rx;
    @SerializedName("b")
    float ry;

    @Override
    public int getWeight() {
        return realmGet$weight();
    }

    @Override
    public void setWeight(int weight) {
        realmSet$weight(weight);
    }

    public float getX() {
        return realmGet$x();
    }

    public void setX(float x) {
        realmSet$x(x);
    }

    public float getY() {
        return realmGet$y();
    }

    public void setY(float y) {
        realmSet$y(y);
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

    /**
     * Sets both radii, so radius 4 stores rx = ry = 4.
     */
    public void setRadius(float radius) {
        realmSet$rx(radius);
        realmSet$ry(radius);
    }

    @Override
    public String toString() {
        // The output leaves out the weight.
        final StringBuilder sb = new StringBuilder("SvgCircle{");
        sb.append("x=").append(realmGet$x());
        sb.append(", y=").append(realmGet$y());
        sb.append(", rx=").append(realmGet$rx());
        sb.append(", ry=").append(realmGet$ry());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Realm-style accessors that the public getters and setters delegate to.
     */
    public float realmGet$rx() {
        return rx;
    }

    public float realmGet$ry() {
        return ry;
    }

    public int realmGet$weight() {
        return weight;
    }

    public float realmGet$x() {
        return x;
    }

    public float realmGet$y() {
        return y;
    }

    public void realmSet$rx(float rx) {
        this.rx = rx;
    }

    public void realmSet$ry(float ry) {
        this.ry = ry;
    }

    public void realmSet$weight(int weight) {
        this.weight = weight;
    }

    public void realmSet$x(float x) {
        this.x = x;
    }

    public void realmSet$y(float y) {
        this.y = y;
    }

}
