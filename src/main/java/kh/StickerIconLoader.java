/*
 * Refreshes the sticker entry's remote icon on the UI thread. It reads the remote icon URL and,
 * only if the theme names an image it cannot resolve, loads that URL through Glide as a bitmap
 * into an overlay view. The entry's stored URL prevents reloading the same icon, and under the
 * one-time flag a URL already dismissed is recorded without loading. Every path except that
 * dismissed case ends by making the entry visible.
 */
package kh;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.galaxy.butterfly.R;

import app.ui.PreferenceUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import ke.AppConfig;
import com.bumptech.glide.request.RequestOptions;
import xb.RemoteConfig;
import xh.ThemeResolver;

public final class StickerIconLoader implements Runnable {
    public final StickerEntry entry;

    public StickerIconLoader(StickerEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        String themeUrl = RemoteConfig.RemoteConfigHolder.instance.getString("sticker_icon", null);
        ThemeResolver themeResolver = ThemeResolver.Holder.INSTANCE;
        // A theme naming an image that the resolver returns null for sets keep; a theme with no
        // image name, or one whose image resolves, skips the remote icon.
        boolean keep = entry.model.getThemeImageName() != null && themeResolver.getDrawable(entry.model.getThemeImageName()) == null;

        // the remote sticker icon is used only when the theme has no image of its own
        if (keep) {
            // A load starts when nothing has been shown yet, or when a non-empty remote URL
            // differs from the one shown; an empty URL never replaces a shown icon.
            if (entry.themeUrl == null || (!entry.themeUrl.equals(themeUrl) && !TextUtils.isEmpty(themeUrl))) {
                // only show one time when ignore sticker icon theme url is not cached
                if (StickerEntry.isStickerTimeEnabled() && TextUtils.equals(themeUrl, PreferenceUtils.getString(AppConfig.getInstance().getContext().getApplicationContext(), "ignore_sticker_icon_theme_url", ""))) {
                    entry.themeUrl = themeUrl;
                    return;
                }

                //load glide url image
                if (entry.glideOptions == null) {
                    entry.glideOptions = new RequestOptions();
                    entry.glideOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    entry.glideOptions.placeholder(R.color.item_default_background);
                    entry.glideOptions.error(R.color.item_default_background);
                }

                Glide.with(entry.container.getContext()).asBitmap().apply(entry.glideOptions).load(themeUrl).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public final void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // An existing overlay is reused; otherwise a new centered one gets the
                        // mask id so the entry's click handler can find and remove it.
                        ImageView maskView = (ImageView) entry.container.findItem(R.id.entry_image_mask).view;
                        if (maskView == null) {
                            Context context = AppConfig.getInstance().getContext();
                            maskView = new ImageView(context);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            maskView.setLayoutParams(params);
                            maskView.setScaleType(ImageView.ScaleType.CENTER);
                            maskView.setId(R.id.entry_image_mask);
                            entry.container.addView(maskView);
                        }
                        maskView.setImageBitmap(bitmap);
                        // The URL is stored only after a bitmap arrives, so a failed load leaves
                        // the old value and a later type 21 event tries again.
                        entry.themeUrl = themeUrl;
                    }
                });
            }
        }

        entry.container.setVisibility(View.VISIBLE);
    }
}
