// Stand-in for the app store's billing service: no store can be reached here. Nothing is owned and
// buying answers that billing is unavailable; only a test's own call to setOwned puts a product in.
package com.mycompany.billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService
{
    public static final int RESULT_OK = 0;
    public static final int RESULT_UNAVAILABLE = 3;

    private static final Set<String> sOwned = new HashSet<>();

    private boolean mConnected;

    private BillingService()
    {
        mConnected = true;
    }

    public static BillingService connect(Context context)
    {
        return new BillingService();
    }

    // The products owned; none once disconnected.
    public List<String> queryPurchases()
    {
        synchronized (sOwned)
        {
            return mConnected ? new ArrayList<>(sOwned) : new ArrayList<String>();
        }
    }

    public int launchPurchase(Activity activity, String productId)
    {
        return RESULT_UNAVAILABLE;
    }

    public void disconnect()
    {
        mConnected = false;
    }

    // For tests only.
    public static void setOwned(String productId, boolean owned)
    {
        synchronized (sOwned)
        {
            if (owned)
            {
                sOwned.add(productId);
            }
            else
            {
                sOwned.remove(productId);
            }
        }
    }
}
