package com.mycompany.app.web;

import android.os.Bundle;

/**
 * Restores a tab from its saved page state (view.bookKey, see WebNestView.getBundleData): the
 * state is decoded here and given to the view on its own thread. Without a usable state the view
 * loads view.savedUrl.
 */
class BookLoadThread extends Thread
{
    public final WebNestView view;

    public BookLoadThread(WebNestView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        view.stateLocked = true;
        final Bundle bundle = WebNestView.getBundle(view.bookKey);
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                view.stateLocked = false;
                if (view.isDestroyed)
                {
                    return;
                }
                if (bundle == null || view.restoreState(bundle) == null)
                {
                    view.loadWithReferer(view.savedUrl, null);
                }
                else if (view.savedScrollX != 0 || view.savedScrollY != 0)
                {
                    view.scrollTo(view.savedScrollX, view.savedScrollY);
                }
                view.bookKey = null;
            }
        });
    }
}
