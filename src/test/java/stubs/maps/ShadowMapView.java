// Test-side stand-in for the Google map of a MapView (the view form of ShadowSupportMapFragment's map, same
// renderer-less GoogleMap): getMapAsync answers on the main looper, and tap(...) is a user's tap on the map at a
// point, handed to the app's map-click listener as the renderer would. onCreate shows the plain map area, not Play
// services' "not supported" text.
// Use per test class: @Config(shadows = ShadowMapView.class, instrumentedPackages = "com.google.android.gms.maps")
package stubs.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {

    private final ShadowSupportMapFragment.Camera camera = new ShadowSupportMapFragment.Camera();

    @RealObject private MapView view;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        view.setBackgroundColor(ShadowSupportMapFragment.MAP_AREA);
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(ShadowSupportMapFragment.delegate(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(ShadowSupportMapFragment.delegate(com.google.android.gms.internal.maps.zzi.class, null));
        GoogleMap map = new GoogleMap(ShadowSupportMapFragment.delegate(IGoogleMapDelegate.class, camera));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** A tap on the map at [point]; false when the app listens to no taps. */
    public boolean tap(LatLng point) throws Exception {
        if (camera.mapClick == null) return false;
        camera.mapClick.zzb(point);
        return true;
    }
}
