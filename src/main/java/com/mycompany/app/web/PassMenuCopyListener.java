/*
 * Copies a saved login's username or password to the clipboard, chosen by the popup menu item id.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.util.List;

    class PassMenuCopyListener implements PopupMenu.OnMenuItemClickListener {
        public final WebViewActivity activity;

        public PassMenuCopyListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            // The click counts as handled even when the login view has closed or nothing can be
            // copied.
            if (this.activity.passView == null) {
                return true;
            }
            List<MainItem.ChildItem> list = this.activity.passItems;
            if (list != null) {
                if (!list.isEmpty()) {
                    // each entry has two menu items: even ids copy the username, odd ids the password
                    int itemId = item.getItemId();
                    // For example, id 5 gives index 2 with an odd id, so the password of the third
                    // entry is copied.
                    int index = itemId / 2;
                    // An id beyond the list, or a null entry, copies nothing.
                    if (index >= list.size()) {
                        return true;
                    }
                    MainItem.ChildItem pass = (MainItem.ChildItem) list.get(index);
                    if (pass == null) {
                        return true;
                    }
                    if (itemId % 2 == 0) {
                        MainUtil.copyText(this.activity.context, "Copied username", pass.userName);
                    } else {
                        MainUtil.copyText(this.activity.context, "Copied password", pass.password);
                    }
                    return true;
                }
            }
            return true;
        }
    }
