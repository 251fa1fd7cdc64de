/*
 * Scan result that holds either a file path or an item with its file type, depending on the
 * constructor. The other fields keep their defaults: an empty path, type 0 or a null item.
 */
package com.elrerix.cleaner.entity;

public final class SelmeVioScanEntity {

    public SelmeVioScanEntity(String p) {
        this.filePath = p;
    }

    public SelmeVioScanEntity(SelmeVioEntity ge, int ft) {
        this.garbageEntity = ge;
        this.fileType = ft;
    }

    /**
     * Field initializers run before either constructor body even though they are written below it,
     * so the constructor's assignment is kept.
     */
    public String filePath = "";

    public String getFilePath() {
        return filePath;
    }

    public int fileType = 0;

    public int getFileType() {
        return fileType;
    }
    public SelmeVioEntity garbageEntity = null;

    public SelmeVioEntity getSelmeVioEntity() {
        return garbageEntity;
    }
}
