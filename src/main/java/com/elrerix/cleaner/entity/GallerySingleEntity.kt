/*
 * Groups gallery files under one creation time, along with a selected count.
 */
package com.elrerix.cleaner.entity

import com.elrerix.cleaner.entity.dao.GalleryFileEntity

data class GallerySingleEntity(
    var createTime: String,
    var mFileList: ArrayList<GalleryFileEntity>,
    var selectCount: Int,
)
