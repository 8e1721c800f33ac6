package epic.mychart.android.library.trackmyhealth;

public class Flowsheet {
}
