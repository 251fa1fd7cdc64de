package com.elrerix.cleaner.entity;

import java.util.Objects;

/**
 * One line of a version's update log, as the version-control answer lists them per language
 * (VersionEntity, UpdateLogInfoEntity). Equal texts are equal items, so the Set-typed lists of
 * UpdateLogInfoEntity hold each line once.
 */
public class UpdateLogItem {
    public String content;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateLogItem)) return false;
        return Objects.equals(content, ((UpdateLogItem) o).content);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(content);
    }
}
