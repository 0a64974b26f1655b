package kh;

import android.view.View;

import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import ih.BaseEntry;

public final class RedDotEntry extends BaseEntry {
    public final com.google.android.exoplayer2.ui.h_2 clickListener = new com.google.android.exoplayer2.ui.h_2(this, 6);

    public RedDotEntry() {
        super(1);
    }

    @Override
    public final void bind(EntryModel model) {
        container.setClickListener(clickListener);
        // The red dot is hidden on every bind; INVISIBLE keeps its layout space so the entry does
        // not shift.
        container.findItem(R.id.entry_red_dot).setVisibility(View.INVISIBLE);
    }
}
