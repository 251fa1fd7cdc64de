/*
 * Deletes the file of every checked entry across a list of groups. It rebuilds each group's list
 * and tempSize from the unchecked entries and returns the same list object.
 */
package app.selmevio.scan.task

import app.util.FileUtils2
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import io.reactivex.functions.Function
import timber.log.Timber

internal object ListCleaner : Function<ArrayList<SelmeVioEntityGroup>, ArrayList<SelmeVioEntityGroup>> {
    fun removeSelectedEntities(datas: ArrayList<SelmeVioEntityGroup>): ArrayList<SelmeVioEntityGroup> {
        try {
            for (bufGroup in datas) {
                // Per-group total: kept sizes of 100 and 250 give a tempSize of 350.
                var totalSize = 0L
                val list = ArrayList<SelmeVioEntity>()
                for (buf in bufGroup.list) {
                    if (buf.selected) {
                        FileUtils2.deleteRecursively(buf.path)
                    } else {
                        totalSize += buf.size
                        list.add(buf)
                    }
                }
                bufGroup.tempSize = totalSize
                bufGroup.list = list
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return datas
    }

    override fun apply(datas: ArrayList<SelmeVioEntityGroup>): ArrayList<SelmeVioEntityGroup> {
        return removeSelectedEntities(datas)
    }
}
