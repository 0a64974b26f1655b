/*
 * Holds one category item's content frame, cover, text and container, each found by id once at
 * construction, plus a spacing value from DensityUtils.dpToPx(context, 4) that binding code can
 * reuse.
 */
package app.ui.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.galaxy.butterfly.R;

import df.DensityUtils;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {

  /**
   * This is the same value, 0, as the VIEW_TYPE of the other two holders.
   */
  public static final int VIEW_TYPE = 0;
  public int spacing;
  public FrameLayout contentLayout;
  public ImageView cover;
  public TextView content;
  public View container;

  public CategoryViewHolder(@NonNull View itemView) {
    super(itemView);

    spacing = DensityUtils.dpToPx(itemView.getContext(), 4);

    contentLayout = itemView.findViewById(R.id.fl_category_content);
    cover = itemView.findViewById(R.id.cover);
    content = itemView.findViewById(R.id.content);
    container = itemView.findViewById(R.id.container);
  }

}
