/*
 * Builds a three-row list on a context that follows the dark theme, and routes each tap through
 * the adapter's SelectListener. The agent row only starts the agent list activity through
 * MainActivity and leaves the dialog open. The two view rows dismiss first and then report their
 * choice. dismiss clears the listener, activity and context, and its check on mContext makes any
 * later call return at once.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the page's view mode. Row 0 names the desktop user agent (PrefZtwo.sDeskAgent:
 * below 4 a built-in agent, else a stored one offset by 100); a tap opens the agent list with
 * request 36 and EXTRA_TYPE 42, and the browser puts the new agent in row 0. Rows 1 and 2 pick
 * the mobile (0) or desktop (1) view, which goes to the listener.
 */
public class DialogSetDesk extends MyDialogBottom
{
    public interface DeskDialogListener
    {
        void onClick(int post);
    }

    /**
     * Told that the desktop mode of the page was turned on or off.
     */
    public interface SetDeskListener
    {
        void onDeskModeChanged(boolean isChanged);
    }

    public MainActivity mActivity;
    public Context mContext;
    public DeskDialogListener mListener;
    public MainSelectAdapter mListAdapter;

    public DialogSetDesk(MainActivity activity, boolean deskMode, DeskDialogListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        // In dark mode the inflated views and the layout manager take MenuThemeDark from the
        // wrapped context; otherwise the dialog's own context is used.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_select_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView messageView = mainView.findViewById(R.id.message_view);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        titleView.setText(R.string.dlg2_view_mode);
        messageView.setText(deskMode ? R.string.dlg2_view_desktop : R.string.dlg2_view_mobile);
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        items.add(new MainSelectAdapter.MainSelectItem(getAgentName()));
        items.add(new MainSelectAdapter.MainSelectItem(mContext.getString(R.string.dlg2_view_mobile)));
        items.add(new MainSelectAdapter.MainSelectItem(mContext.getString(R.string.dlg2_view_desktop)));
        // Numbers each item 0 to 2 in list order, the same positions that onSelect tests.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).mPosition = i;
        }
        listView.setLayoutManager(new LinearLayoutManager(themed));
        mListAdapter = new MainSelectAdapter(items, new MainSelectAdapter.SelectListener()
        {
            @Override
            public void onSelect(int position, MainSelectAdapter.MainSelectItem item)
            {
                // Row 0 does not dismiss, and nothing reaches the listener from it.
                if (position == 0) {
                    if (mActivity != null) {
                        Intent intent = new Intent(mContext, MainListAgent.class);
                        intent.putExtra("EXTRA_TYPE", 42);
                        mActivity.startActivityWithPref(intent, 36);
                    }
                    return;
                }
                // The listener is read before dismiss, which sets mListener to null; position 1
                // gives post 0 (mobile) and position 2 gives post 1 (desktop).
                DeskDialogListener deskListener = mListener;
                dismiss();
                if (deskListener != null) {
                    deskListener.onClick(position - 1);
                }
            }
        });
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    private String getAgentName()
    {
        int agent = PrefZtwo.sDeskAgent;
        String name;
        // An index inside DESK_AGENTS picks a built-in name; any other value, for example 103, is
        // looked up as stored agent 103 - 100 = 3. A null result shows as an empty label.
        if (agent >= 0 && agent < MainConst.DESK_AGENTS.length) {
            name = MainConst.DESK_AGENTS[agent];
        } else {
            name = DbBookAgent.getAgentName(mContext, agent - 100);
        }
        return name == null ? "" : name;
    }

    @Override
    public void dismiss()
    {
        // A second dismiss finds mContext null and returns, so super.dismiss runs only once.
        if (mContext == null) {
            return;
        }
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
