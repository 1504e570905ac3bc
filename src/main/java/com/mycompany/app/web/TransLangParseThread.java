package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Parses the page HTML and collects the non-empty texts of span.text elements into blockedList.
 */
class TransLangParseThread extends Thread {
    final TransLangListCallback parent;

    TransLangParseThread(TransLangListCallback callback) {
        this.parent = callback;
    }

    @Override
    public final void run() {
        Element element;
        TransLangListCallback callback = this.parent;
        List<String> list = null;
        String str = callback.activity.htmlSource;
        // Taken and cleared at once, so the same source is parsed only once.
        this.parent.activity.htmlSource = null;
        if (this.parent.activity.nestView == null) {
            // Without nestView, or when parsing fails, blockedList is left unchanged.
            return;
        }
        try {
            // The JavaScript result arrives as an escaped string literal and is unescaped before
            // parsing.
            element = Jsoup.parse(MainUtil.unescapeJs(str));
        } catch (Exception e) {
            e.printStackTrace();
            element = null;
        }
        if (element == null) {
            return;
        }
        try {
            Elements select = element.select("span.text");
            if (!(select == null || select.size() == 0)) {
                for (Element element2 : select) {
                    if (element2 != null) {
                        String text = element2.text();
                        if (!TextUtils.isEmpty(text)) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(text);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            // A failure partway through keeps the texts collected so far.
            e2.printStackTrace();
        }
        // Replaces any previous list. It becomes null when no span.text has text.
        this.parent.activity.blockedList = list;
    }
}
