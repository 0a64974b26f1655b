/*
 * Styles the suggestion text views whose item ids arrive as the bind data: each gets the theme's
 * suggested colour, one shared touch listener and a fixed pixel text size.
 */
package kh;

import android.util.TypedValue;
import android.widget.TextView;

import com.ikeyboard.theme.galaxy.butterfly.R;

import eh.BaseHolder;
import xh.ThemeResolver;

import java.util.ArrayList;

public final class SuggestionTextEntry extends BaseHolder {
    public TextTouchListener touchListener = new TextTouchListener();

    @Override
    public final void onBind(Object data) {
        float textSize = view.getResources().getDimensionPixelSize(R.dimen.suggestion_text_size);
        int color = ThemeResolver.Holder.INSTANCE.getThemeColor("colorSuggested", 0);
        // The data must be an ArrayList of Integer ids; anything else fails the cast.
        for (Integer id : (ArrayList<Integer>) data) {
            TextView suggestionText = (TextView) container.findItem(id).view;
            suggestionText.setTextColor(color);
            suggestionText.setOnTouchListener(touchListener);
            // The size is applied in pixels because it was already read as a pixel dimension, so
            // it is not scaled a second time.
            suggestionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public final void onRelease() {
    }
}
