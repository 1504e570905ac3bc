/*
 * Inflates the app's layouts that use custom view classes and casts each root, or each child found
 * by id, to the class the code expects. A layout naming another class fails with a
 * ClassCastException, and a missing id fails the null check. The layouts are inflated alone under
 * the app theme, with no activity.
 */
package com.mycompany.app.view;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebTransControl;
import com.mycompany.app.web.WebVideoFrame;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebNewsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts that name the custom views and panels inflate, with the views the code looks up in them.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest
{
    private static View inflate(int layoutId)
    {
        // The theme wrapper lets the layouts' theme attributes resolve. The FrameLayout parent
        // gives the root its layout params, and attachToRoot false returns the layout's own root
        // rather than the parent.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    @Test
    public void layoutsWithCustomViewsInflate()
    {
        View view = inflate(R.layout.web_view_layout);
        assertNotNull((MyBrightRelative) view.findViewById(R.id.body_layout));
        assertNotNull((MyWebCoord) view.findViewById(R.id.main_layout));
        assertNotNull((MyBarFrame) view.findViewById(R.id.top_view));
        assertNotNull((MyBarFrame) view.findViewById(R.id.bot_view));

        view = inflate(R.layout.main_splash_layout);
        // Here the root itself is the custom class, so the root is cast and not a child.
        assertNotNull((MyFadeRelative) view);
        assertNotNull((MyButtonText) view.findViewById(R.id.splash_apply));

        assertNotNull(((MyFadeFrame) inflate(R.layout.guide_noti_layout)).findViewById(R.id.guide_frame));
        assertNotNull((MyButtonCheck) inflate(R.layout.dialog_confirm).findViewById(R.id.confirm_check));
        assertNotNull((MyRoundImage) inflate(R.layout.dialog_delete_book).findViewById(R.id.icon_view));
        assertNotNull((MyEditText) inflate(R.layout.dialog_prompt).findViewById(R.id.edit_text));
        assertNotNull((MyLineText) inflate(R.layout.dialog_message).findViewById(R.id.apply_view));
        // These two only need the ids to exist, so no cast is made.
        assertNotNull(inflate(R.layout.dialog_msg_list).findViewById(R.id.text_view_1));
        assertNotNull(inflate(R.layout.dialog_permission).findViewById(R.id.message_permission));

        // For WebCastView the root is cast, then the media route button inside it is looked up.
        assertNotNull(((WebCastView) inflate(R.layout.cast_icon_layout)).findViewById(R.id.media_route_button));
        assertNotNull((WebDownView) inflate(R.layout.web_down_view));
        assertNotNull((WebNewsView) inflate(R.layout.web_news_view));

        view = inflate(R.layout.web_view_edit);
        assertNotNull((MyAddrView) view);
        assertNotNull((MyEditAuto) view.findViewById(R.id.edit_text));
        assertNotNull((MyIconView) view.findViewById(R.id.icon_clear));
        assertNotNull((QuickControl) inflate(R.layout.quick_control));
        assertNotNull((QuickSearch) inflate(R.layout.quick_search));
        assertNotNull((QuickSubView) inflate(R.layout.quick_sub));
        assertNotNull((WebTransControl) inflate(R.layout.web_trans_control));
        assertNotNull((WebVideoFrame) inflate(R.layout.web_video_full));
        assertNotNull((WebVideoFrame) inflate(R.layout.web_video_image));
        // Only the WebNestView found inside the translate dialog's layout is checked, not the
        // dialog's root.
        assertNotNull((WebNestView) inflate(R.layout.dialog_view_trans).findViewById(R.id.web_view));
    }
}
