/*
 * Holds one process-wide list of FNMenu entries, replaced wholesale by setMenus after sign-in;
 * lookups walk it in server order.
 */
package com.android.foundation.factory;

import com.android.foundation.ui.model.FNMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the menu the server sent after sign-in and finds its entries.
 */
public class FNMenuFactory {

    private static final FNMenuFactory FACTORY = new FNMenuFactory();
    private final List<FNMenu> menus = new ArrayList<>();

    public static FNMenuFactory factory() {
        return FACTORY;
    }

    public void setMenus(List<FNMenu> menuList) {
        menus.clear();
        // A null list leaves the menu empty.
        if (menuList != null)
            menus.addAll(menuList);
    }

    public List<FNMenu> menus() {
        // Returns the live list, not a copy, so it reflects later setMenus calls.
        return menus;
    }

    /** The menu entry with the id, or null. The same object is returned each time, so entries compare with ==. */
    public FNMenu menuOrSettingForId(String id) {
        for (FNMenu menu : menus) {
            // With duplicate ids, the first entry in order wins.
            if (menu.menuId.equals(id))
                return menu;
        }
        return null;
    }

    /** The entry the server marks as default, else the first. */
    public FNMenu defaultMenu() {
        for (FNMenu menu : menus) {
            if (menu.isDefault)
                return menu;
        }
        // Null when the menu is empty.
        return menus.isEmpty() ? null : menus.get(0);
    }
}
