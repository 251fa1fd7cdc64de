/*
 * Deletes the checked files of one group from storage and keeps the rest. It recomputes tempSize
 * over the kept entries. SelmeVioScanner.removeSelectedInGroup uses it as a map step.
 */
package app.selmevio.scan.task

import app.util.FileUtils2
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import io.reactivex.functions.Function
import timber.log.Timber

internal class GroupCleaner(
    private val group: SelmeVioEntityGroup,
    private val filterKeyword: String?
) : Function<SelmeVioEntityGroup, SelmeVioEntityGroup> {
    fun removeSelectedEntities(datas: SelmeVioEntityGroup): SelmeVioEntityGroup {
        try {
            group.tempSize = 0L
            val list = ArrayList<SelmeVioEntity>()
            for (buf in group.list) {
                val name = FileUtils2.getParentDirName(buf.path)
                // With a filterKeyword, only checked entries whose parent directory name equals it
                // are deleted. Other checked entries are kept and counted in tempSize.
                if (buf.selected && (filterKeyword == null || name == filterKeyword)) {
                    FileUtils2.deleteRecursively(buf.path)
                } else {
                    group.tempSize += buf.size
                    list.add(buf)
                }
            }
            group.list = list
        } catch (e: Exception) {
            Timber.e(e)
        }
        // Returns the input object, which in SelmeVioScanner is the same group given to the
        // constructor.
        return datas
    }

    override fun apply(datas: SelmeVioEntityGroup): SelmeVioEntityGroup {
        return removeSelectedEntities(datas)
    }
}
