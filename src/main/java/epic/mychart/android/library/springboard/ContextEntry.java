package epic.mychart.android.library.springboard;

/**
 * One item of the context dictionary sent with an extensible-link request (GetExtensibleLink
 * ContextItem): its type, its name (for example "CSN") and its value.
 */
public class ContextEntry {
    private final String type;
    private final String name;
    private final String value;

    public ContextEntry(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
