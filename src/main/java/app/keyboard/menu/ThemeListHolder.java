/*
 * Fills the theme menu's three horizontal lists: custom themes, the user's own themes and an
 * online store entry. The constructor tints the section titles, builds the three adapters over the
 * item lists, and fills them once from ThemeResolver's current data. It then reloads themes on a
 * WorkMan IO worker and refills again on the UI thread when that finishes; it also registers for
 * theme changes and asks the resolver to load themes. Each refill rebuilds the custom and own
 * lists in place, each capped at ten themes with a leading action card and a trailing more card
 * once the cap is reached, and then notifies their adapters.
 */
package app.keyboard.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.galaxy.butterfly.R;
import com.kika.modulesystem.workman.WorkMan;
import com.kika.modulesystem.workman.WorkMode;
import com.bralerix.event.app.EventReporter;
import com.bralerix.menu.model.ActionItem;
import com.bralerix.menu.model.KeyboardThemeItem;
import com.quaberia.diy.theme.create.CreateThemeActivity;

import java.util.ArrayList;
import java.util.List;

import app.home.MainActivity;

import ke.AppConfig;
import sticker.ThemeAdapter;
import xh.SoundIconProvider;
import xh.ThemeChangeListenerRegistry;
import xh.ThemeResolver;
import zh.ThemeSource;

/**
 * Theme list
 */

public final class ThemeListHolder extends AppConfig implements ThemeChangeListenerRegistry.ThemeChangeListener {

    public Context context;
    public LatinIME keyboard;
    public MyThemeAdapter myThemeAdapter;
    /**
     * These lists are shared with their adapters. refreshItems clears and refills them in place,
     * so the adapters keep seeing the same instances.
     */
    public final ArrayList myThemes = new ArrayList();
    public CustomThemeAdapter customThemeAdapter;
    public final ArrayList customThemes = new ArrayList();
    public OnlineThemeAdapter onlineThemeAdapter;
    public final ArrayList onlineThemes = new ArrayList();

    /**
     * Kept in a field so every refill reuses the same add-card action for the own-themes list.
     */
    public final ThemeMenuAction addThemeAction;

    /**
     * Passed to EventReporter.reportAction as the source of each click report.
     */
    public String currentSource;

    public ThemeListHolder(Context context, View v, LatinIME keyboard) {
        super(v);
        this.context = context;
        this.keyboard = keyboard;
        final int colorAccent = ThemeResolver.Holder.INSTANCE.getThemeColor("colorSuggested", Color.TRANSPARENT);
        TextView tvCustom = v.findViewById(R.id.customThemeTV);
        TextView tvLocal = v.findViewById(R.id.myThemeTV);
        TextView tvOnline = v.findViewById(R.id.onlineThemeTV);
        tvLocal.setTextColor(colorAccent);
        tvCustom.setTextColor(colorAccent);
        tvOnline.setTextColor(colorAccent);

        addThemeAction = new ThemeMenuAction(this, "theme_add", MainActivity.class);
        final ThemeMenuAction onlineThemeAction = new ThemeMenuAction(this, "theme_store", MainActivity.class);
        // The online list gets its single store card here, and refreshItems never touches it.
        onlineThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_store, onlineThemeAction));

        RecyclerView rvCustom = v.findViewById(R.id.customizedThemesRV);
        customThemeAdapter = new CustomThemeAdapter(this, customThemes, this.keyboard);
        setupRecycler(rvCustom, customThemeAdapter);

        RecyclerView rvLocal = v.findViewById(R.id.myThemesRV);
        myThemeAdapter = new MyThemeAdapter(this, myThemes, this.keyboard);
        setupRecycler(rvLocal, myThemeAdapter);

        RecyclerView rvOnline = v.findViewById(R.id.onlineThemesRV);
        onlineThemeAdapter = new OnlineThemeAdapter(this, onlineThemes, this.keyboard);
        setupRecycler(rvOnline, onlineThemeAdapter);

        // The resolver reloads off the main thread, and refreshItems runs on the UI thread
        // afterwards because it notifies adapters. The direct call below fills the lists from the
        // resolver's current data in the meantime.
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), input -> {
            ThemeResolver.Holder.INSTANCE.reload();
            return null;
        }).submit(WorkMode.UI(), input -> {
            refreshItems();
            return null;
        });
        refreshItems();
        // Once registered, onThemeChanged refills both lists whenever the resolver reports a
        // change.
        ThemeResolver.Holder.INSTANCE.addThemeChangeListener(this);
        ThemeResolver.Holder.INSTANCE.loadThemes(null);
    }

    // the theme recommendation click is not reported when opened from the toolbar
    public static void reportClick(ThemeListHolder holder, String item) {
        // Every other pairing is reported as a click; for example, source toolbar with item
        // theme_store is still reported.
        if (!"toolbar".equals(holder.currentSource) || !"theme_recom".equals(item)) {
            EventReporter.reportAction(holder.currentSource, item, "click", null);
        }
    }

    public final void setupRecycler(RecyclerView recyclerView, ThemeAdapter adapter) {
        // Each list scrolls horizontally and gets its own ThemeScrollListener.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ThemeScrollListener());
    }

    public final void refreshItems() {
        ThemeResolver resolver = ThemeResolver.Holder.INSTANCE;
        ArrayList<SoundIconProvider> custom = resolver.customizedThemes;
        customThemes.clear();
        // Index 0 is always the customize card, so N custom themes give N + 1 entries, or 12 once
        // the cap adds the more card.
        customThemes.add(new ActionItem(R.color.accent_color, true, R.drawable.ic_customize, new ThemeMenuAction(this, "theme_customize", CreateThemeActivity.class)));
        int customThemeCount = 0;
        for (SoundIconProvider item : custom) {
            // At most ten custom themes are shown. The more card appears whenever all ten slots
            // are filled, including when exactly ten exist.
            if (customThemeCount >= 10) {
                break;
            }
            customThemes.add(new KeyboardThemeItem(item));
            customThemeCount++;
        }
        if (customThemeCount >= 10) {
            customThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_kb_menu_more,
                    new ThemeMenuAction(this, "custom_theme_more", MainActivity.class)));
        }
        customThemeAdapter.notifyDataSetChanged();

        ArrayList<SoundIconProvider> localThemes = resolver.localThemes;
        ArrayList<SoundIconProvider> sharedThemes = resolver.sharedThemes;
        List<ThemeSource> skins = resolver.getSkins();
        // One counter spans local, shared and skin themes, so the ten slots go to local first,
        // then shared, then skins. For example, 7 local and 6 shared themes show all 7 local, 3
        // shared, no skins, and the more card.
        int themeCount = 0;
        myThemes.clear();
        myThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_kb_menu_add, addThemeAction));
        for (SoundIconProvider item : localThemes) {
            if (themeCount >= 10) {
                break;
            }
            myThemes.add(new KeyboardThemeItem(item));
            themeCount++;
        }
        for (SoundIconProvider item : sharedThemes) {
            if (themeCount >= 10) {
                break;
            }
            myThemes.add(new KeyboardThemeItem(item));
            themeCount++;
        }
        for (SoundIconProvider item : skins) {
            if (themeCount >= 10) {
                break;
            }
            myThemes.add(new KeyboardThemeItem(item));
            themeCount++;
        }
        if (themeCount >= 10) {
            myThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_kb_menu_more,
                    new ThemeMenuAction(this, "my_theme_more", MainActivity.class)));
        }
        myThemeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeChanged() {
        // refreshing theme list
        refreshItems();
    }
}
