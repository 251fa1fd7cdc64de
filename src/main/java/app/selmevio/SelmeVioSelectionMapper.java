/*
 * RxJava map step for deletion. It walks each group, deletes the files of selected items and
 * rebuilds the group's list from the unselected ones. It returns the same list object, mutated in
 * place.
 */
package app.selmevio;

import androidx.annotation.NonNull;

import app.util.FileUtils2;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class SelmeVioSelectionMapper implements Function {

    public SelmeVioSelectionMapper(SelmeVioScanner selmeVioScanner) {
    }

    public List<SelmeVioEntityGroup> filterSelected(@NonNull List<SelmeVioEntityGroup> list) {
        // One try wraps every group. An exception is logged and stops the walk: later groups stay
        // unchanged, and the current group keeps its old list even if some files were already
        // deleted.
        try {
            for (SelmeVioEntityGroup group : list) {
                ArrayList<SelmeVioEntity> remainder = new ArrayList<>();
                for (SelmeVioEntity item : group.list) {
                    if (item.selected) {
                        FileUtils2.deleteRecursively(item.path);
                    } else {
                        remainder.add(item);
                    }
                }
                // A group of 5 with 2 selected ends with the 3 unselected items.
                group.list = remainder;
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
        return list;
    }

    @Override
    public Object apply(@NonNull Object obj) throws Exception {
        // Unchecked cast; input that is not a list throws, and map turns that into an error on the
        // stream.
        List<SelmeVioEntityGroup> list = (List<SelmeVioEntityGroup>) obj;
        filterSelected(list);
        return list;
    }
}
