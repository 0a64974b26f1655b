/*
 * Caches one theme item's cover image and name text, found by id once in the constructor so
 * binding code can set them without searching the view tree again.
 */
package app.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.galaxy.butterfly.R;

public final class ThemeViewHolder extends RecyclerView.ViewHolder {

  public static final int VIEW_TYPE = 0;

  public ImageView cover;
  public TextView name;

  public ThemeViewHolder(@NonNull View itemView) {
    super(itemView);

    cover = itemView.findViewById(R.id.cover);
    name = itemView.findViewById(R.id.name);
  }

}
