/*
 * Runs the keyboard layout menu, where the user picks a normal, split, one-handed or floating
 * layout. The constructor binds the four option containers with their labels and icons, and tints
 * them with the theme's colorSuggested color. It hides split when BoardManager reports no support,
 * and marks the current mode with an activated container and a visible selected indicator. onClick
 * moves the activation to the tapped option, leaves whichever modes conflict with it, and applies
 * the choice through SettingsService, KeyboardModeManager, LayoutHelper and BoardManager. Most
 * paths end in reset, which drops the container references and closes the menu and layout boards.
 */
package app.keyboard.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.galaxy.butterfly.R;
import com.bralerix.event.app.EventReporter;
import com.bralerix.ikeyboarduirestruct.pageddragdropgrid.SettingsLinearLayout;

import eg.LayoutHelper;
import app.ui.FloatModeUtils;
import df.DensityUtils;
import ke.AppConfig;
import pg.SettingsService;
import qg.ServiceLocator;
import qg.ServiceType;
import tf.KeyboardModeManager;
import wg.BoardManager;
import yg.BoardType;
import ah.KeyboardBoardView;
import xh.ThemeResolver;

public final class LayoutMenuHolder extends AppConfig implements View.OnClickListener {

    public LatinIME keyboard;
    public Context context;

    public ViewGroup normalContainer;
    public ViewGroup splitContainer;
    public ViewGroup oneHandContainer;
    public ViewGroup floatContainer;
    public AppCompatTextView normalText;
    public AppCompatTextView splitText;
    public AppCompatTextView oneHandText;
    public AppCompatTextView floatText;
    public AppCompatImageView normalImage;
    public AppCompatImageView splitImage;
    public AppCompatImageView oneHandImage;
    public AppCompatImageView floatImage;
    /**
     * Read once in the constructor. When it is false, the split option stays hidden and the
     * constructor never treats split mode as the current layout.
     */
    public boolean splitAvailable;
    /**
     * This theme color is used for the labels and as the multiply filter in tintIcon, so it must
     * be set before the tintIcon calls.
     */
    public int accentColor;

    public LayoutMenuHolder(Context context, View v) {
        super(v);
        this.context = context;
        this.keyboard = LatinIME.instance;
        // The root view must be a SettingsLinearLayout; any other root type throws
        // ClassCastException here.
        SettingsLinearLayout settingsLayout = (SettingsLinearLayout) rootView;
        normalContainer = settingsLayout.findViewById(R.id.normal);
        splitContainer = settingsLayout.findViewById(R.id.split);
        oneHandContainer = settingsLayout.findViewById(R.id.one_hand);
        floatContainer = settingsLayout.findViewById(R.id.fl_float);
        normalText = settingsLayout.findViewById(R.id.normal_text);
        splitText = settingsLayout.findViewById(R.id.split_text);
        oneHandText = settingsLayout.findViewById(R.id.one_hand_text);
        floatText = settingsLayout.findViewById(R.id.float_text);
        normalImage = settingsLayout.findViewById(R.id.normal_img);
        splitImage = settingsLayout.findViewById(R.id.split_img);
        oneHandImage = settingsLayout.findViewById(R.id.one_hand_img);
        floatImage = settingsLayout.findViewById(R.id.float_img);
        normalContainer.setOnClickListener(this);
        splitContainer.setOnClickListener(this);
        oneHandContainer.setOnClickListener(this);
        floatContainer.setOnClickListener(this);

        splitAvailable = BoardManager.isSplitSupported();

        accentColor = ThemeResolver.Holder.INSTANCE.getThemeColor("colorSuggested", Color.TRANSPARENT);
        normalText.setTextColor(accentColor);
        splitText.setTextColor(accentColor);
        oneHandText.setTextColor(accentColor);
        floatText.setTextColor(accentColor);
        tintIcon(normalImage, R.drawable.menu_layout_normal);
        tintIcon(splitImage, R.drawable.menu_layout_slip);
        tintIcon(oneHandImage, R.drawable.menu_layout_one_hand);
        tintIcon(floatImage, R.drawable.menu_layout_float);

        SettingsService settings = (SettingsService) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        // Every container starts inactive so that only the one picked below ends up activated.
        normalContainer.setActivated(false);
        splitContainer.setActivated(false);
        oneHandContainer.setActivated(false);
        floatContainer.setActivated(false);
        View selectedIndicator;
        int margin;
        // The indicator margin is 35 dp in landscape and 12 dp otherwise, converted to pixels.
        if (SettingsService.isLandscape()) {
            margin = DensityUtils.dpToPx(context, 35.f);
        } else {
            margin = DensityUtils.dpToPx(context, 12.f);
        }
        if (!splitAvailable) {
            splitContainer.setVisibility(View.GONE);
        }
        // Order of precedence is one-hand, then split when supported, then float, then normal;
        // exactly one indicator is shown.
        if (SettingsService.isOneHandMode()) {
            oneHandContainer.setActivated(true);
            selectedIndicator = settingsLayout.findViewById(R.id.one_hand_selected);
        } else if (splitAvailable && settings.isSplitMode()) {
            splitContainer.setActivated(true);
            selectedIndicator = settingsLayout.findViewById(R.id.split_selected);
        } else if (FloatModeUtils.isFloating()) {
            floatContainer.setActivated(true);
            selectedIndicator = settingsLayout.findViewById(R.id.float_selected);
        } else {
            normalContainer.setActivated(true);
            selectedIndicator = settingsLayout.findViewById(R.id.normal_selected);
        }
        // The indicator's layout params must be margin params. The same margin goes on all four
        // sides, and the indicator is made visible afterwards.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) selectedIndicator.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        selectedIndicator.setLayoutParams(params);
        selectedIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * With the containers nulled, any later onClick on this holder takes the early branch and only
     * closes the boards again. Both BOARD_MENU and BOARD_LAYOUT are closed to leave the menu.
     */
    public final void reset() {
        normalContainer = null;
        splitContainer = null;
        oneHandContainer = null;
        floatContainer = null;
        BoardManager.closeBoard(BoardType.BOARD_MENU);
        BoardManager.closeBoard(BoardType.BOARD_LAYOUT);
    }

    /**
     * Loads the drawable without a theme and multiplies it by accentColor. A null image view or a
     * null drawable leaves the icon unchanged.
     */
    public final void tintIcon(AppCompatImageView imageView, @DrawableRes int resourceId) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resourceId, null);
        if (drawable != null) {
            drawable.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Once reset has run, or when there is no context, a click only closes the boards.
        if (context == null || normalContainer == null || splitContainer == null
                || oneHandContainer == null || floatContainer == null) {
            reset();
            return;
        }
        // Activation moves to the tapped view before the mode switch, so the menu shows the choice
        // even on paths that return early.
        normalContainer.setActivated(false);
        splitContainer.setActivated(false);
        oneHandContainer.setActivated(false);
        floatContainer.setActivated(false);
        // One-hand state is read once before any case changes it, so each case decides from the
        // state at tap time.
        boolean isOneHand = SettingsService.isOneHandMode();
        v.setActivated(true);
        SettingsService settings = (SettingsService) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        switch (v.getId()) {
            case R.id.normal:
                EventReporter.reportItem(keyboard, "keyboard_menu_layout", "normal", "item");
                // From floating, leaving float is the whole action: one-hand and split stay as
                // they are, and the early return skips reset, so the menu stays open.
                if (FloatModeUtils.isFloating()) {
                    KeyboardModeManager.getInstance().setFloating(false);
                    return;
                }
                // The one-hand setting is cleared first, then the input board is dropped and shown
                // again, and the new board view is told to exit one-hand. A missing board view
                // skips that last step.
                if (isOneHand) {
                    SettingsService.setOneHandMode(false);
                    LatinIME.instance.boardContainer.dropInputBoard();
                    BoardManager.showBoard(BoardType.BOARD_INPUT, null);
                    KeyboardBoardView boardView = (KeyboardBoardView) BoardManager.getBoard(BoardType.BOARD_INPUT);
                    if (boardView != null) {
                        boardView.exitOneHand();
                    }
                }
                // Turning split off is followed by a layout refresh and a board container refresh.
                if (settings.isSplitMode()) {
                    settings.setSplitMode(false);
                    LayoutHelper.refreshLayout();
                    BoardManager.getBoardContainer().refresh();
                }
                break;
            case R.id.split:
                // Choosing split while already split sends no report and goes straight to reset.
                if (settings.isSplitMode()) {
                    break;
                }
                if (FloatModeUtils.isFloating()) {
                    KeyboardModeManager.getInstance().setFloating(false);
                }
                // Here the input board is dropped and shown again before the one-hand setting is
                // cleared, in the opposite order from the normal case.
                if (isOneHand) {
                    LatinIME.instance.boardContainer.dropInputBoard();
                    BoardManager.showBoard(BoardType.BOARD_INPUT, null);
                    SettingsService.setOneHandMode(false);
                    KeyboardBoardView boardView = (KeyboardBoardView) BoardManager.getBoard(BoardType.BOARD_INPUT);
                    if (boardView != null) {
                        boardView.exitOneHand();
                    }
                }
                // Split is switched on only after floating and one-hand are off; the layout and
                // the board container are then refreshed and the choice is reported.
                settings.setSplitMode(true);
                LayoutHelper.refreshLayout();
                BoardManager.getBoardContainer().refresh();
                EventReporter.reportItem(keyboard, "keyboard_menu_layout", "split", "item");
                break;
            case R.id.one_hand:
                // Already one-handed: no report and no reset.
                if (isOneHand) {
                    return;
                }
                EventReporter.reportItem(keyboard, "keyboard_menu_layout", "one_hand", "item");
                if (FloatModeUtils.isFloating()) {
                    // From floating, one-hand is set before floating is turned off. The method
                    // then returns without reset and leaves the split setting as it was.
                    SettingsService.setOneHandMode(true);
                    KeyboardModeManager.getInstance().setFloating(false);
                    return;
                }
                // Split is cleared with a layout refresh only, without a board container refresh;
                // the input board is then dropped and shown again below.
                if (settings.isSplitMode()) {
                    settings.setSplitMode(false);
                    LayoutHelper.refreshLayout();
                }
                SettingsService.setOneHandMode(true);
                LatinIME.instance.boardContainer.dropInputBoard();
                BoardManager.showBoard(BoardType.BOARD_INPUT, null);
                KeyboardBoardView boardView = (KeyboardBoardView) BoardManager.getBoard(BoardType.BOARD_INPUT);
                if (boardView != null) {
                    boardView.enterOneHand();
                }
                break;
            case R.id.fl_float:
                // Already floating: return without closing the menu.
                if (FloatModeUtils.isFloating()) {
                    return;
                }
                // Float is entered only after split and the one-hand setting are cleared. Unlike
                // the other cases, the input board is not rebuilt here.
                if (settings.isSplitMode()) {
                    settings.setSplitMode(false);
                    LayoutHelper.refreshLayout();
                }
                if (isOneHand) {
                    SettingsService.setOneHandMode(false);
                }
                KeyboardModeManager.getInstance().setFloating(true);
                EventReporter.reportItem(keyboard, "keyboard_menu_layout", "float", "item");
                break;
            default:
                break;
        }
        // Every case that breaks out of the switch reaches this and closes the menu.
        reset();
    }
}
