/*
 * Tints the entry's icon with the theme's suggested colour, passing 0, a fully transparent colour,
 * as the lookup default, and attaches the shared suggested-entry click listener.
 */
package kh;

import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import bh.EntryClickListeners;
import ih.BaseEntry;
import xh.ThemeResolver;

public final class SuggestedColorEntry extends BaseEntry {
    @Override
    public final void bind(EntryModel model) {
        int color = ThemeResolver.Holder.INSTANCE.getThemeColor("colorSuggested", 0);
        ImageViewCompat.setImageTintList((AppCompatImageView) container.findItem(R.id.entryIV).view, ColorStateList.valueOf(color));
        container.setClickListener(EntryClickListeners.suggestedEntryClick);
    }

    public SuggestedColorEntry() {
        super(1);
    }
}
