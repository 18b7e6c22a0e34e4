/*
 * Plain data with public fields; tabs holds nested entries of the same type and stays null unless
 * set.
 */
package com.android.foundation.ui.model;

import java.util.List;

/**
 * One entry of the menu the server sends: its id, title and the screen class it opens; a page of tabs also lists its
 * tabs, each an entry of its own.
 */
public class FNMenu {

    public String menuId;
    public String title;
    public String className;
    public boolean isDefault;
    public List<FNMenu> tabs;
}
