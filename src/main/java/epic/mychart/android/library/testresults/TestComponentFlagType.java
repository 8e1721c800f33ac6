package epic.mychart.android.library.testresults;

/**
 * How a test component's result is flagged: server flag "A" is Abnormal, "AA" is Panic, anything
 * else Normal (see TestComponent.getFlagType).
 */
public enum TestComponentFlagType {
    Normal,
    Abnormal,
    Panic
}
