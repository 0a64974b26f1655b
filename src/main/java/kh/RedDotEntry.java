/*
 * Toolbar entry whose click opens the menu board with no extra intent; binding hides the red dot
 * as invisible, so it keeps its space in the layout.
 */
package kh;

import android.view.View;

import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;

import ih.BaseEntry;
import wg.BoardManager;
import yg.BoardType;

public final class RedDotEntry extends BaseEntry {
    public final View.OnClickListener clickListener = view -> BoardManager.showBoard(BoardType.BOARD_MENU, null);

    public RedDotEntry() {
        super(1);
    }

    @Override
    public final void bind(EntryModel model) {
        container.setClickListener(clickListener);
        container.findItem(R.id.entry_red_dot).setVisibility(View.INVISIBLE);
    }
}
