/*
 * Handles clicks on rows of SelmeVioSecondAdapter. A checkbox click toggles the entity's selected
 * flag and reports the group index, row index and new state. Any other click reports action code
 * 3.
 */
package app.selmevio.adapter;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

/**
 * 深度清理第二类数据 点击事件
 */
public class SelmeVioFirstClickListener implements View.OnClickListener {
    private final SelmeVioSecondAdapter adapter;
    private final int position;
    private final int savedPosition;
    private final SelmeVioEntity entity;


    public SelmeVioFirstClickListener(SelmeVioSecondAdapter adapter, int position, SelmeVioEntity entity) {
        this.adapter = adapter;
        this.position = position;
        this.entity = entity;
        savedPosition = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener, the click is dropped and selection is left unchanged.
        if (adapter.listener == null) {
            return;
        }

        if (v instanceof CleanCheckbox) {
            // The entity itself is changed, so the next bind's setSelected shows the new state.
            this.entity.selected = !this.entity.selected;
            adapter.listener.onChildSelected(adapter.position, savedPosition, entity.selected);
        } else {
            adapter.listener.onActionClick(3);
        }
    }
}
