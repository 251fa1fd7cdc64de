/*
 * Plain holder for RecommendAdapter's type 3 rows; the clickable child inside it is looked up at
 * bind time.
 */
package app.home.cards;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BackViewHolder extends RecyclerView.ViewHolder {

    public BackViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
