/*
 * Turns the parked htmlSource into blockedList: the source is unescaped, parsed with Jsoup, and
 * the text of each non-empty span.text element is collected.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class TransLangParseThread extends Thread {
    final TransLangListCallback parent;

    TransLangParseThread(TransLangListCallback callback) {
        this.parent = callback;
    }

    @Override
    public final void run() {
        Element document;
        TransLangListCallback callback = this.parent;
        List<String> languages = null;
        // htmlSource is read and cleared at once, so each source is parsed a single time even if
        // the thread stops early.
        String source = callback.activity.htmlSource;
        this.parent.activity.htmlSource = null;
        // Without nestView the thread quits, and blockedList keeps its previous value.
        if (this.parent.activity.nestView == null) {
            return;
        }
        // Source that fails to unescape or parse ends the thread with blockedList unchanged.
        try {
            document = Jsoup.parse(MainUtil.unescapeJs(source));
        } catch (Exception e) {
            e.printStackTrace();
            document = null;
        }
        if (document == null) {
            return;
        }
        try {
            Elements spans = document.select("span.text");
            if (!(spans == null || spans.size() == 0)) {
                for (Element span : spans) {
                    if (span != null) {
                        String text = span.text();
                        if (!TextUtils.isEmpty(text)) {
                            // The list is built lazily. For example, spans with the texts
                            // "English", "" and "French" give [English, French], because empty
                            // texts are skipped.
                            if (languages == null) {
                                languages = new ArrayList<>();
                            }
                            languages.add(text);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            // If selection throws midway, the texts gathered so far are still stored below.
            e2.printStackTrace();
        }
        // Replaces any previous languages. It becomes null when no span.text has text.
        this.parent.activity.blockedList = languages;
    }
}
