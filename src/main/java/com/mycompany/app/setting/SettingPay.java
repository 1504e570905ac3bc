/*
 * Connects to BillingService on create and disconnects on destroy. The list has a row that buys
 * the no-ads product and shows whether it is owned (row 1), and a row that asks the store again
 * (row 2). A silent purchase check at the end of onCreate fills mPaid. buy and checkPurchases each
 * copy mBilling into a local variable, make the store call on a new thread, and hand the result
 * back to the UI thread. A purchase launch that returns OK is followed by a silent check, so mPaid
 * changes only through checkPurchases.
 */
package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad-free purchase: whether it is owned, buying it through the store, and asking the store
 * again for what is owned. Store calls run on a worker thread.
 */
public class SettingPay extends SettingActivity
{
    /**
     * Null after onDestroy; buy and checkPurchases then return at once.
     */
    public BillingService mBilling;
    /**
     * False until the first check comes back, so row 1 starts as not purchased.
     */
    public boolean mPaid;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mBilling = BillingService.connect(getApplicationContext());

        initMainScreen(R.layout.setting_list, R.string.setting_pay);
        mThemeMode = MainApp.themeMode;
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                if (position == 1) {
                    buy();
                } else if (position == 2) {
                    checkPurchases(true);
                }
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
        // The check runs after the list is set up because its result is written into mListAdapter.
        checkPurchases(false);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Disconnecting and nulling the field stops later taps from starting store calls.
        if (mBilling != null) {
            mBilling.disconnect();
            mBilling = null;
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.remove_ads, getStateId(), R.string.remove_ads_info, 1));
        items.add(new SettingListAdapter.SettingItem(2, R.string.restore_purchase, 0, R.string.restore_purchase_info, 2));
        items.add(new SettingListAdapter.SettingItem(3, false, 0));
        return items;
    }

    private int getStateId()
    {
        return mPaid ? R.string.purchased : R.string.not_purchased;
    }

    private void buy()
    {
        // An owned product is not bought again, and nothing runs without a connection.
        if (mPaid || mBilling == null) {
            return;
        }
        // The thread uses the instance captured here even if onDestroy nulls the field meanwhile.
        final BillingService billing = mBilling;
        new Thread() {
            @Override
            public void run() {
                // The purchase is launched off the UI thread; only its result code goes back.
                final int result = billing.launchPurchase(SettingPay.this, PayHelper.PRODUCT_NO_ADS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On OK the state is asked from the store again rather than assumed; any
                        // other code shows the billing_unavailable toast.
                        if (result == BillingService.RESULT_OK) {
                            checkPurchases(false);
                        } else {
                            MainUtil.showToast(mContext, R.string.billing_unavailable);
                        }
                    }
                });
            }
        }.start();
    }

    // With notify the state found is also told in a toast.
    private void checkPurchases(final boolean notify)
    {
        if (mBilling == null) {
            return;
        }
        final BillingService billing = mBilling;
        new Thread() {
            @Override
            public void run() {
                // PayHelper.applyPurchases takes the queried purchases and returns whether the
                // product is owned; its result is kept in a final local for the UI thread.
                final boolean paid = PayHelper.applyPurchases(getApplicationContext(), billing.queryPurchases());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is updated when the adapter is null.
                        if (mListAdapter == null) {
                            return;
                        }
                        // mPaid is set before getStateId reads it, so the row and the toast show
                        // the new state.
                        mPaid = paid;
                        mListAdapter.setValueId(1, getStateId());
                        if (notify) {
                            MainUtil.showToast(mContext, getStateId());
                        }
                    }
                });
            }
        }.start();
    }
}
