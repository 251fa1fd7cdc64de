/*
 * Gives the guide library a view for the file-clean hint and places it at the top of its anchor
 * target, aligned to the end and shifted by fixed x and y offsets.
 */
package app.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrerix.cleaner.R;

import com.blog.www.guideview.Component;

public class GuideStepView implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // With a null root, the layout parameters of the inflated root are not applied to any
        // parent.
        View view = inflater.inflate(R.layout.control_guide_files_clean, null);
        ((TextView)view.findViewById(R.id.textFixing)).setText(R.string.guide_clean_files);
        view.setOnClickListener(new GuideClickListener(this));
        return view;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_END;
    }

    @Override
    public int getXOffset() {
        return -20;
    }

    @Override
    public int getYOffset() {
        return 2;
    }
}
