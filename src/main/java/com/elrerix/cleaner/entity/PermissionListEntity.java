/*
 * Bundles a description string with a list of PermissionItemEntity rows. Both are set through the
 * constructor and can be replaced through setters.
 */
package com.elrerix.cleaner.entity;

import java.util.List;

public final class PermissionListEntity {

    public String desc;

    public List<PermissionItemEntity> entities;

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getEntities.
     */
    public PermissionListEntity(String desc, List<PermissionItemEntity> entities) {
        this.desc = desc;
        this.entities = entities;
    }

    public String getDesc() {
        return desc;
    }

    public List<PermissionItemEntity> getEntities() {
        return entities;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEntities(List<PermissionItemEntity> entities) {
        this.entities = entities;
    }

    @Override
    public String toString() {
        return "FuncPermissionEntity{" +
                "desc='" + desc + '\'' +
                ", entities=" + entities +
                '}';
    }
}
