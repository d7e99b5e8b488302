/*
 * A storable path: a command byte array (0 move, 1 line, 2 cubic, 3 quad, 8 close, as SimpleSVG
 * produces) and its flattened coordinates, plus a weight ordering it among the document's shapes.
 * The coordinates are kept in a RealmList with one FuckReamlFloat element per value, and getCoords
 * and setCoords convert to and from a primitive float array.
 */
package com.caverock.androidsvg;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SvgPathRealmProxyInterface;
import io.realm.RealmList;

import java.io.Serializable;
import java.util.Arrays;

public class SvgPath extends RealmObject implements Weighted, SvgPathRealmProxyInterface, Serializable {

    @SerializedName("w")
    private int weight;
    @SerializedName("a")
    private byte[] commands;
    @SerializedName("b")
    private RealmList<FuckReamlFloat> coords;

    public SvgPath() {
        // Commands stay null until setCommands is called.
        realmSet$commands(null);
        realmSet$coords(new RealmList<FuckReamlFloat>());
    }

    @Override
    public int getWeight() {
        return realmGet$weight();
    }

    @Override
    public void setWeight(int weight) {
        realmSet$weight(weight);
    }

    public byte[] getCommands() {
        return realmGet$commands();
    }

    public void setCommands(byte[] commands) {
        realmSet$commands(commands);
    }

    /**
     * Builds a new array on each call, so editing the returned array does not change the stored
     * coordinates.
     */
    public float[] getCoords() {
        float[] temp = new float[realmGet$coords().size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = realmGet$coords().get(i).getValue();
        }
        return temp;
    }

    /**
     * Clears first, then adds one element per float, e.g. [1,2,3,4] stores four elements.
     */
    public void setCoords(float[] coords) {
        realmGet$coords().clear();
        for(float coord : coords) {
            realmGet$coords().add(new FuckReamlFloat(coord));
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SvgPath{");
        sb.append("weight=").append(realmGet$weight());
        sb.append(", commands=").append(Arrays.toString(realmGet$commands()));
        sb.append(", coords=").append(realmGet$coords());
        sb.append('}');
        return sb.toString();
    }

    public byte[] realmGet$commands() {
        return commands;
    }

    public RealmList<FuckReamlFloat> realmGet$coords() {
        return coords;
    }

    public int realmGet$weight() {
        return weight;
    }

    public void realmSet$commands(byte[] commands) {
        this.commands = commands;
    }

    public void realmSet$coords(RealmList<FuckReamlFloat> coords) {
        this.coords = coords;
    }

    public void realmSet$weight(int weight) {
        this.weight = weight;
    }

}
