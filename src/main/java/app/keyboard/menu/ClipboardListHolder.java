/*
 * Shows the clipboard history as a vertical list inside a menu view and lets each entry be pasted,
 * pinned, removed or shared. The constructor finds the list and the empty-state label in the root
 * view, colors the label from the theme, and wires a ClipboardAdapter and a swipe helper to the
 * list. It then copies the clipboard manager's items into the items list, sorts them and
 * refreshes. The adapter binds rows from that same list, and PinClickListener and
 * ClipboardDeleteClickListener receive the adapter and a row position so they can edit the list
 * through getHolder(). Tapping an entry's text posts a ClipboardEvent carrying that text on the
 * default EventBus.
 */
package app.keyboard.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.event.app.EventReporter;
import com.bralerix.model.app.ClipBoardItem;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import di.ClipboardManager;
import df.DensityUtils;
import ke.AppConfig;
import kn.ItemTouchCallbackHelper;
import kn.ItemTouchHelper;
import kn.ItemTouchScrollListener;
import oh.ClipboardEvent;
import xh.ThemeResolver;

public final class ClipboardListHolder extends AppConfig implements View.OnClickListener {
    public Context context;
    public LinearLayoutManager layoutManager;
    public ClipboardAdapter adapter;
    /**
     * Sorted working list that the adapter binds from and PinClickListener reorders in place. Any
     * change to it must be followed by an adapter notify call, and by updateEmptyView when it may
     * have become empty or non-empty.
     */
    public ArrayList<ClipBoardItem> items;
    public AppCompatTextView emptyView;
    public ClipboardManager clipboardManager;

    public ClipboardListHolder(Context context, final View v) {
        super(v);
        this.context = context;
        clipboardManager = ClipboardManager.getInstance();
        RecyclerView listView = rootView.findViewById(R.id.coverflow);
        emptyView = rootView.findViewById(R.id.tv_clipboard_empty);
        ThemeResolver resolver = ThemeResolver.Holder.INSTANCE;
        int textColor = resolver.getThemeColor("colorSuggested", Color.TRANSPARENT);
        emptyView.setTextColor(textColor);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new ClipboardAdapter();
        listView.setAdapter(adapter);
        ItemTouchCallbackHelper callbackHelper = new ItemTouchCallbackHelper();
        ItemTouchHelper swipeHelper = new ItemTouchHelper(callbackHelper);
        // attach the swipe helper to the list, detaching it from any previous one
        RecyclerView attachedView = swipeHelper.recyclerView;
        // Attaching to the list it already has is skipped. When the helper is bound to a different
        // list, that list loses the helper's decoration, item-touch and child-attach listeners.
        // Pending recover animations are cleared through the callback and the velocity tracker is
        // recycled, so no swipe state carries over.
        if (attachedView != listView) {
            if (attachedView != null) {
                attachedView.removeItemDecoration(swipeHelper);
                swipeHelper.recyclerView.removeOnItemTouchListener(swipeHelper.onItemTouchListener);
                swipeHelper.recyclerView.removeOnChildAttachStateChangeListener(swipeHelper);
                int size = swipeHelper.recoverAnimations.size();
                while (--size >= 0) {
                    ItemTouchHelper.RecoverAnimation recoverAnimation = swipeHelper.recoverAnimations.get(0);
                    swipeHelper.callback.clearView(recoverAnimation.viewHolder);
                }
                swipeHelper.recoverAnimations.clear();
                VelocityTracker velocityTracker = swipeHelper.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    swipeHelper.velocityTracker = null;
                }
            }
            swipeHelper.recyclerView = listView;
            Resources resources = listView.getResources();
            // Escape and maximum swipe velocities come from RecyclerView library dimension
            // resources, and touch slop from the list's ViewConfiguration, so swipe thresholds
            // follow the screen density.
            swipeHelper.swipeEscapeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_velocity);
            swipeHelper.maxSwipeVelocity = resources.getDimension(androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_max_velocity);
            swipeHelper.touchSlop = ViewConfiguration.get(swipeHelper.recyclerView.getContext()).getScaledTouchSlop();
            // The helper is registered as item decoration, item-touch listener, child-attach
            // listener and scroll listener; together these let it draw rows, intercept gestures
            // and follow scrolling.
            swipeHelper.recyclerView.addItemDecoration(swipeHelper);
            swipeHelper.recyclerView.addOnItemTouchListener(swipeHelper.onItemTouchListener);
            swipeHelper.recyclerView.addOnChildAttachStateChangeListener(swipeHelper);
            swipeHelper.recyclerView.addOnScrollListener(new ItemTouchScrollListener(swipeHelper));
        }
        swipeHelper.orientation = 2;

        // Building a new ArrayList means sorting here and later pin moves reorder only this
        // holder's copy, not the manager's collection. The order comes from ClipBoardItem's
        // natural ordering.
        items = new ArrayList<>(clipboardManager.getItems());
        Collections.sort(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * Shows the empty label when items is null or has no entries and hides it otherwise; without a
     * label view it does nothing.
     */
    public final void updateEmptyView() {
        if (emptyView != null) {
            if (items == null || items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies when this holder is the click listener of a tv1 view: the text to paste is read from
     * that view's tag. A missing context or an empty or null tag posts nothing; any other view id
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        if (context == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv1: {
                String content = (String) v.getTag();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                EventBus.getDefault().post(new ClipboardEvent(17, content));
                break;
            }
        }
    }

    public final class ClipboardAdapter extends RecyclerView.Adapter {
        /** Returns the holder that owns this adapter. */
        ClipboardListHolder getHolder() {
            return ClipboardListHolder.this;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ClipboardViewHolder clipboardViewHolder = (ClipboardViewHolder) holder;
            final ClipBoardItem item = items == null || position >= items.size() ? null : items.get(position);
            // Null content binds as an empty string, and this captured string is what both the
            // paste click and the share action send.
            String content = item.getContent() == null ? "" : item.getContent();
            clipboardViewHolder.textView.setText(content);
            clipboardViewHolder.textView.setOnClickListener(view -> {
                //paste item to edit text
                EventBus.getDefault().post(new ClipboardEvent(17, content));
            });

            // Text size adjust
            clipboardViewHolder.textView.post(() -> {
                // Posting defers this until after layout, when getLineCount is meaningful. Text
                // that wraps beyond three lines drops from 14 to 13 sp; for example, a four-line
                // entry gets 13 and a three-line entry keeps 14.
                int fontSize = clipboardViewHolder.textView.getLineCount() > 3 ? 13 : 14;
                clipboardViewHolder.textView.setTextSize(fontSize);
            });
            //click pin to pin or unpin the item
            clipboardViewHolder.topButton.setOnClickListener(new PinClickListener(this, item, position));
            //click remove and remove it
            clipboardViewHolder.removeButton.setOnClickListener(new ClipboardDeleteClickListener(this, position));
            //click share
            clipboardViewHolder.shareButton.setOnClickListener(view -> {
                //share
                Intent sendIntent = new Intent();
                // Sends the entry as plain text through the system share chooser. Starting an
                // activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.setType("text/plain");
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sendIntent);
                // After the share activity is started, the menu is dismissed and the click is
                // reported.
                AppConfig.getInstance().dismiss();
                EventReporter.report("copy_paste_tip", "share", "click", null, null);
            });
            // A pinned entry shows the pin icon, a gray row background and the split line. An
            // unpinned row clears all three, because a recycled holder still carries the previous
            // row's state.
            if (item.isTop()) {
                clipboardViewHolder.topIcon.setVisibility(View.VISIBLE);
                clipboardViewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.top_gray_background));
                clipboardViewHolder.splitView.setVisibility(View.VISIBLE);
            } else {
                clipboardViewHolder.topIcon.setVisibility(View.GONE);
                clipboardViewHolder.itemLayout.setBackground(null);
                clipboardViewHolder.splitView.setVisibility(View.GONE);
            }
        }

        /**
         * Rows are inflated from setting_clipboard_item with attachToRoot false, because
         * RecyclerView adds the view itself.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.setting_clipboard_item, parent, false);
            return new ClipboardViewHolder(v);
        }
    }

    /**
     * Looks up the row's child views once per inflated row. Through ItemTouchViewHolder it also
     * exposes the row container, the text view as content, and the action width.
     */
    public static final class ClipboardViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelper.ItemTouchViewHolder {
        public final TextView textView;
        public final View itemLayout;
        public View topButton;
        public View removeButton;
        public View shareButton;
        public View slideView;
        public View topIcon;
        public View splitView;

        public ClipboardViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.rl_clipboard_item);
            textView = v.findViewById(R.id.tv1);
            topButton = v.findViewById(R.id.button_top);
            shareButton = v.findViewById(R.id.button_share);
            removeButton = v.findViewById(R.id.button_remove);
            slideView = v.findViewById(R.id.slide);
            topIcon = v.findViewById(R.id.iv_clipboard_item_top);
            splitView = v.findViewById(R.id.view_button_split);
        }

        @Override
        public View getContainerView() {
            return itemLayout;
        }

        @Override
        public View getContentView() {
            return textView;
        }

        @Override
        public float getActionWidth() {
            // The width is 144 dp converted to pixels by DensityUtils with the row's own context.
            return DensityUtils.dpToPx(itemView.getContext(), 144.0F);
        }
    }
}
