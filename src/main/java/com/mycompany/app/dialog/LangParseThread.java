/*
 * Parses the page output stored by JsResultCallback into the dialog's language list off the UI
 * thread. The JSON-encoded string is unescaped by MainUtil.unescapeJs and parsed with Jsoup. The
 * text of each span with class text becomes one entry, in document order. Work stops early when
 * the dialog's WebView is gone or parsing fails.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class LangParseThread extends Thread {
    final JsResultCallback callback;
    private final String pageText;

    public LangParseThread(JsResultCallback callback) {
        this.callback = callback;
        // Taking and clearing the text when the thread is created means each callback's text is parsed at most once.
        this.pageText = callback.trans.pageText;
        callback.trans.pageText = null;
    }

    @Override
    public void run() {
        String text;
        text = this.pageText;
        // Skips parsing once dismiss has set the WebView to null.
        if (this.callback.trans.webView == null) {
            return;
        }
        Document doc = null;
        try {
            doc = Jsoup.parse(MainUtil.unescapeJs(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doc == null) {
            return;
        }
        List<String> langList = null;
        try {
            Elements elements = doc.select("span.text");
            if (elements != null && elements.size() != 0) {
                for (Element element1 : elements) {
                    if (element1 != null) {
                        String lang = element1.text();
                        if (!TextUtils.isEmpty(lang)) {
                            if (langList == null) {
                                langList = new ArrayList<>();
                            }
                            langList.add(lang);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Assigned even when null, so if no spans match the list stays empty and the next ready
        // report from onObserDet requests it again.
        this.callback.trans.langList = langList;
    }
}
