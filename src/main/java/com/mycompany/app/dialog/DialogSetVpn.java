/*
 * Asks for the VPN permission and, once it is held, opens the VPN screen. requestVpn starts at
 * once when no consent screen is needed, or else sends the consent intent, whose answer the
 * activity must pass to onActivityResult. startVpn marks the dialog started, sets
 * MainApp.vpnRunning and dismisses. Only a started dialog calls the listener on dismiss.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.vpn.VpnTrans;

/**
 * Bottom dialog that starts the VPN. The system is asked for the VPN permission first (request
 * 41, answered through onActivityResult); once it is given, the VPN screen is opened with request
 * 34, whose result the browser handles, and the dialog closes.
 */
public class DialogSetVpn extends MyDialogBottom
{
    public interface VpnDialogListener
    {
        void onDismiss();
    }

    /**
     * Request code for the consent screen, kept apart from 34, which is used for the VPN screen.
     */
    private static final int REQUEST_VPN = 41;

    public MainActivity mActivity;
    public Context mContext;
    public VpnDialogListener mListener;
    public boolean mStarted;

    public DialogSetVpn(MainActivity activity, VpnDialogListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_message, null);
        TextView messageView = mainView.findViewById(R.id.message_view);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        messageView.setText(R.string.dlg2_vpn_info);
        applyView.setText(R.string.dlg2_vpn_start);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestVpn();
            }
        });
        setContentView(mainView);
    }

    private void requestVpn()
    {
        if (mActivity == null) {
            return;
        }
        Intent intent;
        try {
            // VpnService.prepare returns null when the permission is already held and otherwise
            // the consent intent; any exception it raises ends in a toast.
            intent = VpnService.prepare(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            MainUtil.showToast(mContext, R.string.not_supported);
            return;
        }
        if (intent == null) {
            startVpn();
            return;
        }
        try {
            // The answer comes back through the activity under REQUEST_VPN.
            mActivity.startActivityForResult(intent, REQUEST_VPN);
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(mContext, R.string.not_supported);
        }
    }

    private void startVpn()
    {
        if (mActivity == null) {
            return;
        }
        // mStarted must be set before dismiss so that the listener is told.
        mStarted = true;
        MainApp.vpnRunning = true;
        mActivity.startActivityWithPref(new Intent(mContext, VpnTrans.class), 34);
        dismiss();
    }

    // Returns true when the result was the answer to the VPN permission request.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes are left to the caller's own handling.
        if (requestCode != REQUEST_VPN) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            startVpn();
        } else if (mContext != null) {
            // A refused permission leaves the dialog open with a toast.
            MainUtil.showToast(mContext, R.string.permission_denied);
        }
        return true;
    }

    @Override
    public void dismiss()
    {
        // A null context marks a dialog already dismissed, so a second call does nothing.
        if (mContext == null) {
            return;
        }
        // Closing without starting does not call the listener.
        if (mStarted && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
