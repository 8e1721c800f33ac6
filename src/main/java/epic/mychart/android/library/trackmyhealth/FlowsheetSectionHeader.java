package epic.mychart.android.library.trackmyhealth;

/**
 * Represents a header for a section of flowsheet items
 */
class FlowsheetSectionHeader extends Flowsheet{
    /**
     * Extends Flowsheet, so a header can be placed wherever a Flowsheet is expected. Only the
     * title is set.
     */
    public final String title;

    /**
     * Basic constructor
     * @param title The value for the title of this section header
     */
    public FlowsheetSectionHeader(String title) {
        this.title = title;
    }

    /**
     * Gets the title of this section header
     */
    public String getTitle() {
        return title;
    }
}
