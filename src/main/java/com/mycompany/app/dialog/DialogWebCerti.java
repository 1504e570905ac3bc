/*
 * Builds a bottom dialog that shows the certificate of the web view's current page as selectable
 * text, or a "none" message when there is no web view or no certificate. The constructor inflates
 * the message layout and fills it through getCertText. getCertText writes the two names with
 * appendName, then the validity dates, then the fingerprint where the system allows it. The apply
 * button only closes the dialog.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;

/**
 * Bottom dialog with the certificate of the page: whom it was issued to and by, when it is valid,
 * and, where the system gives the certificate itself, its SHA-256 fingerprint.
 */
public class DialogWebCerti extends MyDialogBottom
{
    public Context mContext;

    public DialogWebCerti(Context context, WebView webView)
    {
        super(context);
        mContext = getContext();
        // In dark mode only the inflated views get the dark menu theme; mContext stays unthemed
        // and is used for strings.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_message, null);
        TextView messageView = mainView.findViewById(R.id.message_view);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        // A null web view is treated the same as a page without a certificate.
        SslCertificate cert = webView == null ? null : webView.getCertificate();
        messageView.setText(cert == null ? mContext.getString(R.string.dlg2_certi_none) : getCertText(cert));
        // Selectable text lets the names and fingerprint be selected and copied.
        messageView.setTextIsSelectable(true);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        setContentView(mainView);
    }

    private String getCertText(SslCertificate cert)
    {
        // The locale's medium date with a short time.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getString(R.string.dlg2_certi_to)).append('\n');
        appendName(sb, cert.getIssuedTo());
        sb.append('\n').append(mContext.getString(R.string.dlg2_certi_by)).append('\n');
        appendName(sb, cert.getIssuedBy());
        sb.append('\n').append(mContext.getString(R.string.dlg2_certi_valid)).append('\n');
        Date from = cert.getValidNotBeforeDate();
        Date to = cert.getValidNotAfterDate();
        // A missing date leaves its side blank, so the line keeps the " - " separator; with both
        // dates missing it is just " - ".
        sb.append(from == null ? "" : format.format(from)).append(" - ").append(to == null ? "" : format.format(to));
        // SslCertificate.getX509Certificate exists only from API 29, so older systems show no
        // fingerprint section.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            X509Certificate x509 = cert.getX509Certificate();
            if (x509 != null) {
                try {
                    // The hash covers the certificate's DER encoding and gives 32 bytes.
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(x509.getEncoded());
                    sb.append("\n\nSHA-256\n");
                    // Each byte becomes two upper-case hex digits, joined by colons: bytes 0x0A
                    // and 0xFF give "0A:FF", and 32 bytes give 95 characters.
                    for (int i = 0; i < digest.length; i++) {
                        if (i > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02X", digest[i]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Writes the common name, organisation and unit, each on its own line, and skips empty parts.
     * A null name adds nothing, so its heading is followed straight by the next blank line.
     */
    private static void appendName(StringBuilder sb, SslCertificate.DName name)
    {
        if (name == null) {
            return;
        }
        if (!TextUtils.isEmpty(name.getCName())) {
            sb.append(name.getCName()).append('\n');
        }
        if (!TextUtils.isEmpty(name.getOName())) {
            sb.append(name.getOName()).append('\n');
        }
        if (!TextUtils.isEmpty(name.getUName())) {
            sb.append(name.getUName()).append('\n');
        }
    }
}
