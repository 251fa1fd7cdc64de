/*
 * Holds a star value, mapped to the JSON key "star" by Gson, together with a position. position
 * has no SerializedName, so Gson uses its field name "position" as the key.
 */
package com.elrerix.cleaner.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StarEntity implements Serializable {

    @SerializedName("star")
    public Integer star;

    /**
     * A boxed Integer that stays null until set.
     */
    public Integer position;

    public Integer getPosition() {
        return position;
    }

    public Integer getStar() {
        return star;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    @Override
    public String toString() {
        return "StarEntity{" +
                "star=" + star +
                "position=" + position +
                '}';
    }
}
