/*
 * Toolbar sticker entry. A click opens the emoji board; under the remote one-time flag it also
 * records the current icon URL as dismissed and removes the remote icon overlay. While bound, the
 * entry listens on the event bus, and each type 21 event queues a StickerIconLoader on the view to
 * refresh that overlay.
 */
package kh;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import app.ui.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ih.BaseEntry;
import ke.AppConfig;
import oh.ClipboardEvent;
import rg.EntryClickHelper;
import com.bumptech.glide.request.RequestOptions;
import wg.BoardManager;
import xb.RemoteConfig;
import yg.BoardType;

public final class StickerEntry extends BaseEntry {
    public EntryModel model;
    /**
     * URL of the remote icon last shown or skipped; StickerIconLoader reads and updates it to
     * decide whether to load again.
     */
    public String themeUrl = null;
    public RequestOptions glideOptions;
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            EntryClickHelper.getInstance().onEntryClick();
            Intent intent = new Intent();
            // The model must have been set by bind before any click, since the red dot state is
            // read from it.
            intent.putExtra("red_dot", model.isRedDot());
            intent.putExtra("source", "toolbar_sticker");
            BoardManager.showBoard(BoardType.BOARD_EMOJI, intent);
            EventBus.getDefault().post(new ClipboardEvent(3, null));
            if (isStickerTimeEnabled()) {
                // Saving the URL here is what makes the loader skip the same icon next time while
                // the flag is on.
                PreferenceUtils.putString(AppConfig.getInstance().getContext().getApplicationContext(), "ignore_sticker_icon_theme_url", themeUrl);
                View maskView = container.findItem(R.id.entry_image_mask).view;
                if (maskView != null && container.view instanceof ViewGroup) {
                    ((ViewGroup) container.view).removeView(maskView);
                }
            }
        }
    };

    public StickerEntry() {
        super(1);
    }

    /**
     * The flag is on only for the remote value "1", and the default "2" leaves it off.
     */
    public static boolean isStickerTimeEnabled() {
        return RemoteConfig.RemoteConfigHolder.instance.getString("sticker_icon_time", "2").equals("1");
    }

    @Override
    public final void bind(EntryModel model) {
        this.model = model;
        container.setClickListener(clickListener);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClipboardEvent clipboardEvent) {
        if (clipboardEvent.type == 21) {
            // Posting defers the load to the view's message queue, so it runs on the UI thread
            // after the current event work.
            view.post(new StickerIconLoader(this));
        }
    }

    @Override
    public final void onRelease() {
        EventBus.getDefault().unregister(this);
    }
}
