package com.zalrezo.powerjournal;

/**
 * The default HTML templates that ExportAgent writes into the templates folder and fills in. The
 * tags between "@@" are the ones ExportAgent replaces.
 */
public class HtmlLib {

    /**
     * The index page; the rows of LINK_TABLE_HTML take the place of the entry list tag.
     */
    public static final String INDEX_HTML =
        "<html>\n" +
        "<head>\n" +
        "<title>@@JOURNAL_NAME@@</title>\n" +
        "</head>\n" +
        "<body>\n" +
        "<h1>@@JOURNAL_NAME@@</h1>\n" +
        "<table border=\"1\">\n" +
        "<tr><th>ID</th><th>Date</th><th>Description</th></tr>\n" +
        "@@ENTRYLIST@@\n" +
        "</table>\n" +
        "</body>\n" +
        "</html>\n";

    /**
     * One row of the index table, for one entry.
     */
    public static final String LINK_TABLE_HTML =
        "<tr><td>@@ENTRY_ID@@</td><td>@@ENTRY_DATE@@</td><td>@@ENTRY_DESCRIPTION@@</td></tr>\n";

    /**
     * The page of one entry. The empty title is filled by ExportAgent.
     */
    public static final String SINGLE_ENTRY_HTML =
        "<html>\n" +
        "<head>\n" +
        "<title></title>\n" +
        "</head>\n" +
        "<body>\n" +
        "<h1>@@JOURNAL_NAME@@</h1>\n" +
        "<table border=\"1\">\n" +
        "<tr><th>ID</th><td>@@ENTRY_ID@@</td></tr>\n" +
        "<tr><th>Date</th><td>@@ENTRY_DATE@@</td></tr>\n" +
        "<tr><th>Private</th><td>@@ENTRY_PRIVATE@@</td></tr>\n" +
        "<tr><th>Description</th><td>@@ENTRY_DESCRIPTION@@</td></tr>\n" +
        "<tr><th>Entry</th><td>@@ENTRY_CONTENT@@</td></tr>\n" +
        "</table>\n" +
        "<p>@@PREVIOUS_LINK@@ | @@INDEX_LINK@@ | @@NEXT_LINK@@</p>\n" +
        "</body>\n" +
        "</html>\n";
}
