package com.mycompany.app.help;

import android.content.Context;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.web.WebViewActivity;
import com.mycompany.billing.BillingService;

import java.util.List;

/**
 * The app's purchase: the ad-free product, bought through the store's billing service. A check
 * asks the store what is owned; ads are used unless the ad-free product is among it. Built and
 * checked on worker threads.
 */
public class PayHelper
{
    public static final String PRODUCT_NO_ADS = "no_ads";

    private Context mContext;
    private BillingService mBilling;

    public PayHelper(WebViewActivity activity)
    {
        mContext = activity.getApplicationContext();
        mBilling = BillingService.connect(mContext);
    }

    public synchronized void checkPurchases()
    {
        if (mBilling == null || mContext == null) {
            return;
        }
        applyPurchases(mContext, mBilling.queryPurchases());
    }

    public synchronized void release()
    {
        if (mBilling != null) {
            mBilling.disconnect();
            mBilling = null;
        }
        mContext = null;
    }

    /**
     * Stores whether ads are used for the products owned; returns true when the ad-free product is
     * owned.
     */
    public static boolean applyPurchases(Context context, List<String> owned)
    {
        boolean paid = owned != null && owned.contains(PRODUCT_NO_ADS);
        if (PrefZtwo.useAds == paid) {
            PrefZtwo.useAds = !paid;
            PrefSet.setBoolean(context, 16, "mUseAds", !paid);
        }
        return paid;
    }
}
