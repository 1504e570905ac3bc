package com.mycompany.app.web;

/**
 * The pop-up menu on an address of the address bar's list (MainUtil.showAddressMenu builds and
 * shows it): the listener hears which of its actions was picked.
 */
public class MenuAddress
{
    public interface MenuListener
    {
        void onSearchClick();

        void onFolderClick();

        void onBookmarkClick();

        void onShareClick();

        void onRemoveClick();

        void onCacheClick();
    }

    private MenuAddress()
    {
    }
}
