/*
 * Wraps one row that shows a color group as a horizontal list. The constructor builds a
 * ColorGroupAdapter from the item's context and the colorMap string, gives the list a horizontal,
 * non-reversed LinearLayoutManager, and adds a RectItemDecoration made from three spacing rects.
 */
package app.ui.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.galaxy.butterfly.R;

import adapter.ColorGroupAdapter;
import zallerio.data.RectItemDecoration;
import df.DensityUtils;

public final class ColorGroupViewHolder extends RecyclerView.ViewHolder {

  public static final int VIEW_TYPE = 0;
  public RecyclerView colorList;
  public ColorGroupAdapter adapter;

  public ColorGroupViewHolder(@NonNull final View itemView, @NonNull final String colorMap) {
    super(itemView);

    colorList = itemView.findViewById(R.id.colorgroup_list);
    adapter = new ColorGroupAdapter(itemView.getContext(), colorMap);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
    final int middlePadding = DensityUtils.dpToPx(itemView.getContext(), 8);
    final int verticalPadding = DensityUtils.dpToPx(itemView.getContext(), 16);
    // Rect arguments are left, top, right, bottom, given here in dp before conversion: first gets
    // 8 left and 8 top, middle gets 8 top and 8 right, last gets only 8 top, and all three get 16
    // bottom.
    final Rect first = new Rect(middlePadding, middlePadding, 0, verticalPadding);
    final Rect middle = new Rect(0, middlePadding, middlePadding, verticalPadding);
    final Rect last = new Rect(0, middlePadding, 0, verticalPadding);
    colorList.addItemDecoration(new RectItemDecoration(first, middle, last));
    colorList.setLayoutManager(layoutManager);
    colorList.setAdapter(adapter);
  }
}
