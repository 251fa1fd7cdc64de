/*
 * Orders entries by the "lastTime" extra so that newer entries come first. A missing key counts as
 * 0, so such entries sort last.
 */
package app.cleaner.special.detail.adapter

import com.elrerix.cleaner.entity.SelmeVioEntity

// 自定义比较器：按最后时间降序排序
class LastTimeComparator : Comparator<SelmeVioEntity> {
    override fun compare(o1: SelmeVioEntity, o2: SelmeVioEntity): Int {
        val offset = o1.extras.getLong("lastTime", 0) - o2.extras.getLong("lastTime", 0)
        // Returns only the sign of the difference. For example, 200 against 100 gives an offset of
        // 100 and a result of -1, so the first entry comes first.
        return if (offset == 0L) 0 else if (offset > 0) -1 else 1
    }
}
