/*
 * Binds the toolbar search button: each bind places a tinted round background beneath it, wires
 * its click and subscribes to the event bus until release. A click reports the tap to both
 * analytics channels, runs the toolbar search action and posts a type 4 event, unless input is
 * blocked or a board is busy. Type 13 events carrying editor info hide the whole entry for numeric
 * password fields and show it otherwise.
 */
package kh;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.event.app.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ak.ToolbarActions;
import df.DensityUtils;
import eh.BaseHolder;
import eq.KeyboardFlags;
import oh.ClipboardEvent;
import wg.BoardManager;
import xh.ThemeResolver;

/**
 * Search Entry Holder
 */
public final class SearchEntry extends BaseHolder implements View.OnClickListener {
    public ImageView imageButton;
    /**
     * The tinted background the last bind put behind the search button.
     */
    private ImageView searchPresenter;

    @Override
    public final void onBind(Object data) {
        // add a tinted background view behind the search button
        int largerSize = DensityUtils.dpToPx(view.getContext(), 34);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(largerSize, largerSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The background of an earlier bind goes first, so one tint stays behind the button.
        if (searchPresenter != null && container.view instanceof ViewGroup) {
            ((ViewGroup) container.view).removeView(searchPresenter);
        }
        searchPresenter = new ImageView(view.getContext());
        searchPresenter.setScaleType(ImageView.ScaleType.CENTER);
        searchPresenter.setLayoutParams(layoutParams);
        searchPresenter.setBackgroundResource(R.drawable.fun_entry_search_presenter_bg);
        if (searchPresenter.getBackground() instanceof GradientDrawable) {
            int color = ThemeResolver.Holder.INSTANCE.getThemeColor("colorSuggested", 0);
            GradientDrawable backgroundDrawable = (GradientDrawable) searchPresenter.getBackground();
            backgroundDrawable.setColor(color);
            // Alpha 51 of 255 keeps the theme's suggested colour at about 20 percent opacity; the
            // tint is applied only if the resource inflates to a gradient shape.
            backgroundDrawable.setAlpha(51);
        }
        // Index 0 puts the background first in drawing order, so the button draws over it.
        if (container.view instanceof ViewGroup) {
            ((ViewGroup) container.view).addView(searchPresenter, 0);
        }

        imageButton = (ImageView) container.findItem(R.id.entry_image_button).view;
        imageButton.setOnClickListener(this);
        container.setVisibility(View.VISIBLE);

        // register for toolbar status events
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check makes repeated binds safe, since the event bus rejects a second
            // registration of the same subscriber.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onRelease() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks during blocked input or while a board is busy do nothing, and no analytics are
        // sent for them.
        if (KeyboardFlags.inputBlocked || BoardManager.isBusy()) {
            return;
        }
        EventReporter.reportEvent("keyboard_toolbar", "search_box_clk", "click", null);
        FirebaseAnalytics fireBase = FirebaseAnalytics.getInstance(imageButton.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("layout", "keyboard_toolbar");
        bundle.putString("item", "search_box_clk");
        bundle.putString("operate_type", "click");
        fireBase.logEvent("search_box_clk", bundle);

        ToolbarActions.onSearchClick();
        EventBus.getDefault().post(new ClipboardEvent(4, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClipboardEvent clipboardEvent) {
        // hide search in numeric password fields
        if (clipboardEvent.type == 13) {
            if (clipboardEvent.data instanceof EditorInfo) {
                EditorInfo editorInfo = (EditorInfo) clipboardEvent.data;

                // The input type must equal the number class plus the password variation exactly,
                // 0x02 | 0x10 = 0x12; a numeric password field that also sets the signed flag does
                // not match, so the entry stays visible.
                if (editorInfo.inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
