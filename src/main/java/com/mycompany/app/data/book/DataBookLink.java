package com.mycompany.app.data.book;

import java.util.List;

/**
 * Blocked links and domains, read from the _path column of DbBookLink_table by the browser's list
 * task. A new list replaces the old one in one assignment.
 */
public class DataBookLink
{
    private static DataBookLink sInstance;

    public volatile List<String> pathList;

    public static synchronized DataBookLink getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataBookLink();
        }
        return sInstance;
    }

    public boolean hasUrl(String url)
    {
        return BookMatch.contains(pathList, url);
    }

    // How many of the domains are on the list.
    public int countDomains(List<String> domains)
    {
        return count(domains);
    }

    // How many of the links are on the list, by their address or their domain.
    public int countLinks(List<String> links)
    {
        return count(links);
    }

    private int count(List<String> values)
    {
        List<String> list = pathList;
        if (values == null || list == null || list.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (String value : values) {
            if (BookMatch.contains(list, value)) {
                count++;
            }
        }
        return count;
    }
}
