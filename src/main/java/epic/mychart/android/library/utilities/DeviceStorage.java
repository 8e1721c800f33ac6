package epic.mychart.android.library.utilities;

/**
 * The device store under the name part of its callers use; everything is {@link DeviceStore}'s.
 */
public class DeviceStorage extends DeviceStore {
}
