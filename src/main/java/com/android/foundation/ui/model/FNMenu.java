package com.android.foundation.ui.model;

/**
 * One entry of the menu the server sends: its id, title and the screen class it opens.
 */
public class FNMenu {

    public String menuId;
    public String title;
    public String className;
    public boolean isDefault;
}
