/*
 * Handles a tap on a clipboard row's pin button, pinning or unpinning the entry at the position
 * captured when the row was bound. It reaches the owning ClipboardListHolder through the adapter
 * and edits its items list in place. It then saves the entry through the clipboard manager and
 * sends move and range-change notifications instead of rebinding everything. Pinning is refused
 * with a toast once five entries are pinned. On every path the menu is dismissed and a pin click
 * is reported.
 */
package app.keyboard.menu;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.event.app.EventReporter;
import com.bralerix.model.app.ClipBoardItem;

import java.util.Collections;

import wg.BoardManager;
import ke.AppConfig;

public final class PinClickListener implements View.OnClickListener {
    public final ClipboardListHolder.ClipboardAdapter adapterHolder;
    public final ClipBoardItem item;
    public final int position;

    public PinClickListener(ClipboardListHolder.ClipboardAdapter adapterHolder, ClipBoardItem item, int position) {
        this.adapterHolder = adapterHolder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ClipboardListHolder holder = adapterHolder.getHolder();
        // The pin state is read from the item captured at bind time, while the change is applied
        // to the entry that now sits at that position in the list.
        if (item.isTop()) {
            // unpin the item and move it back to its sorted place
            if (position >= 0 && holder.items != null && position < holder.items.size()) {
                ClipBoardItem clipBoardItem = holder.items.get(position);
                if (clipBoardItem != null && clipBoardItem.isValid() && holder.clipboardManager != null) {
                    // The timestamp is refreshed and the pin cleared before sorting, so the sort
                    // places the entry by its new values.
                    clipBoardItem.setTimestamp(System.currentTimeMillis());
                    clipBoardItem.setTop(false);
                    Collections.sort(holder.items);
                    holder.clipboardManager.updateItem(clipBoardItem);
                    if (holder.adapter != null) {
                        if (holder.items.size() > 1) {
                            // Notifications depend on the direction of the move. Moving from 4 up
                            // to 1 notifies a move from 4 to 1 and changes for 4 rows starting at
                            // 1 (4 - 1 + 1), so every row in between rebinds with its new
                            // position. An unchanged position rebinds only that row.
                            int newPosition = holder.items.indexOf(clipBoardItem);
                            if (newPosition >= 0) {
                                if (position > newPosition) {
                                    holder.adapter.notifyItemMoved(position, newPosition);
                                    holder.adapter.notifyItemRangeChanged(newPosition, position - newPosition + 1);
                                } else if (position == newPosition) {
                                    holder.adapter.notifyItemRangeChanged(newPosition, 1);
                                } else {
                                    holder.adapter.notifyItemMoved(position, newPosition);
                                    holder.adapter.notifyItemRangeChanged(position, newPosition - position + 1);
                                }
                            }
                        } else {
                            // A list with one entry is rebound whole.
                            holder.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            // at most five items can be pinned
            boolean pinLimitReached = false;
            // Pinned entries in the list are counted, and five or more already pinned shows a
            // toast instead of pinning. An empty or null list never reaches the limit.
            if (holder.items != null && !holder.items.isEmpty()) {
                int pinnedCount = 0;
                for (ClipBoardItem clipBoardItem : holder.items) {
                    if (clipBoardItem != null && clipBoardItem.isTop()) {
                        pinnedCount++;
                    }
                }
                pinLimitReached = pinnedCount >= 5;
            }
            if (pinLimitReached) {
                BoardManager.showToast(R.string.clipboard_top_limited);
            } else if (position >= 0 && holder.items != null && position < holder.items.size()) {
                ClipBoardItem clipBoardItem = holder.items.get(position);
                if (clipBoardItem != null && clipBoardItem.isValid() && holder.clipboardManager != null) {
                    clipBoardItem.setTimestamp(System.currentTimeMillis());
                    clipBoardItem.setTop(true);
                    // A newly pinned entry goes straight to index 0 without sorting. Rows 0 to the
                    // end are then marked changed, because every row up to the old position shifts
                    // and the click listeners hold bound positions. The list also scrolls to the
                    // top so the moved row is visible.
                    holder.items.remove(position);
                    holder.items.add(0, clipBoardItem);
                    holder.clipboardManager.updateItem(clipBoardItem);
                    if (holder.adapter != null) {
                        if (holder.items.size() > 1) {
                            holder.adapter.notifyItemMoved(position, 0);
                            holder.adapter.notifyItemRangeChanged(0, holder.items.size());
                            LinearLayoutManager layoutManager = holder.layoutManager;
                            if (layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        } else {
                            holder.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        AppConfig.getInstance().dismiss();
        EventReporter.report("copy_paste_tip", "pin", "click", null, null);
    }
}
