package geofencing;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The geofence of an appointment monitored for arrival: the department's coordinates and the
 * radius in meters around them. It is stored with the monitored appointment as JSON and turned
 * into a Play services geofence request when monitoring starts.
 */
public class ArrivalGeofence {

    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_RADIUS = "radius";

    private final LatLng location;
    private final float radius;

    public ArrivalGeofence(LatLng location, float radius) {
        this.location = location;
        this.radius = radius;
    }

    /**
     * Reads a geofence written by {@link #toJson()}.
     */
    public ArrivalGeofence(JSONObject json) throws JSONException {
        this(new LatLng(json.getDouble(KEY_LATITUDE), json.getDouble(KEY_LONGITUDE)),
                (float) json.getDouble(KEY_RADIUS));
    }

    public LatLng getLocation() {
        return location;
    }

    public double getLatitude() {
        return location == null ? 0 : location.latitude;
    }

    public double getLongitude() {
        return location == null ? 0 : location.longitude;
    }

    public float getRadius() {
        return radius;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_LATITUDE, getLatitude());
        json.put(KEY_LONGITUDE, getLongitude());
        json.put(KEY_RADIUS, (double) radius);
        return json;
    }

    /**
     * A geofence builder for this region that reports entering and dwelling, the two transitions
     * the arrival service handles. The fence does not expire; monitoring removes it. The caller
     * sets the request id.
     */
    public Geofence.Builder newRequestBuilder() {
        return new Geofence.Builder()
                .setCircularRegion(getLatitude(), getLongitude(), radius)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL)
                .setLoiteringDelay(0)
                .setExpirationDuration(Geofence.NEVER_EXPIRE);
    }
}
