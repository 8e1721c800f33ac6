package epic.mychart.android.library.messages;

/**
 * A link found in a message body: where its display text lies in the rewritten text, where it
 * leads, and whether it is an epichttp link handled by the app rather than a web link.
 */
public class LinkMatch {
    private final int start;
    private final int end;
    private final String url;
    private final boolean isEpicLink;

    public LinkMatch(int start, int end, String url, boolean isEpicLink) {
        this.start = start;
        this.end = end;
        this.url = url;
        this.isEpicLink = isEpicLink;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEpicLink() {
        return isEpicLink;
    }
}
