package epic.mychart.android.library.utilities;

/**
 * The text helpers under the name part of their callers use; everything is {@link TextFormatter}'s.
 */
public class SecondaryLoginUtil extends TextFormatter {
}
