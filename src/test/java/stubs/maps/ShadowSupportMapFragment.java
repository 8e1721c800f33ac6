// Test-side stand-in for the Google map: under Robolectric Play services' map renderer (a module of the Play
// services app) does not exist, so SupportMapFragment.getMapAsync never answers and no screen's map logic runs.
// This shadow answers it on the main looper with a GoogleMap whose renderer keeps no pixels: every call of the
// map's delegates is taken (void calls do nothing, results that are delegates are such delegates again) and the
// camera stays where the app last moved it; markers keep their position, tag and visibility. Like MapsInitializer
// on a device, it first sets up CameraUpdateFactory and BitmapDescriptorFactory, whose updates carry their
// arguments to the map's moveCamera/animateCamera. The fragment's view is the renderer's: a plain map area (the
// grey of a map whose tiles have not come), not Play services' "not supported" text.
// Use per test class: @Config(shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
package stubs.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    /** Grey of a map area before its tiles come. */
    static final int MAP_AREA = 0xFFEBEBEB;

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_AREA);
        view.setClickable(true);
        return view;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(delegate(com.google.android.gms.internal.maps.zzi.class, null));
        GoogleMap map = new GoogleMap(delegate(IGoogleMapDelegate.class, new Camera()));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** Where the map looks: set by the camera updates the app makes. */
    static final class Camera {
        CameraPosition position = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        /** The app's map-click listener (GoogleMap.setOnMapClickListener), for a test's tap. */
        com.google.android.gms.maps.internal.zzan mapClick;

        void apply(IObjectWrapper update) {
            Object[] args = update == null ? null : ObjectWrapper.unwrap(update);
            if (args == null) return;
            LatLng target = position.target;
            float zoom = position.zoom;
            for (Object a : args) {
                if (a instanceof LatLng) target = (LatLng) a;
                else if (a instanceof CameraPosition) { position = (CameraPosition) a; return; }
                else if (a instanceof com.google.android.gms.maps.model.LatLngBounds) target = ((com.google.android.gms.maps.model.LatLngBounds) a).getCenter();
            }
            if (args.length == 2 && args[0] instanceof LatLng && args[1] instanceof Float) zoom = (Float) args[1];
            position = new CameraPosition(target, zoom, 0f, 0f);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T delegate(Class<T> type, Camera camera) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName() + "@" + System.identityHashCode(proxy);
                case "asBinder": return null;
                case "getCameraPosition": return camera != null ? camera.position : null;
                case "getMaxZoomLevel": return 21f;
                case "getMinZoomLevel": return 2f;
                case "moveCamera": case "animateCamera": case "animateCameraWithCallback": case "animateCameraWithDurationAndCallback":
                    if (camera != null) camera.apply((IObjectWrapper) args[0]);
                    return null;
                case "addMarker": return marker((com.google.android.gms.maps.model.MarkerOptions) args[0]);
                case "setOnMapClickListener":
                    if (camera != null) camera.mapClick = (com.google.android.gms.maps.internal.zzan) args[0];
                    return null;
                default:
            }
            if (r == void.class) return null;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            // Camera updates carry the factory call's arguments; other wrapped results hold nothing.
            if (r == IObjectWrapper.class) return ObjectWrapper.wrap(type == ICameraUpdateFactoryDelegate.class ? args : null);
            if (r == String.class) return "";
            if (r.isInterface() && IInterface.class.isAssignableFrom(r)) return delegate(r, camera);
            return null;
        });
    }

    /**
     * A marker that keeps what the app gives it, as the renderer's marker does: its position, tag, visibility and
     * title (Marker's own calls on its delegate, by their names in play-services-maps 19); equal only to itself.
     */
    static Object marker(com.google.android.gms.maps.model.MarkerOptions options) {
        Class<?> type = com.google.android.gms.internal.maps.zzah.class;
        Object plain = delegate(type, null);
        Object[] state = {options.getPosition(), null, options.isVisible(), options.getTitle()};
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "zzj": return state[0];                        // getPosition
                case "zzw": state[0] = args[0]; return null;        // setPosition
                case "zzi": return ObjectWrapper.wrap(state[1]);   // getTag
                case "zzz": state[1] = ObjectWrapper.unwrap((IObjectWrapper) args[0]); return null;  // setTag
                case "zzI": return state[2];                        // isVisible
                case "zzB": state[2] = args[0]; return null;        // setVisible
                case "zzm": return state[3];                        // getTitle
                case "zzg": case "hashCode": return System.identityHashCode(proxy);
                case "zzE": case "equals": return proxy == args[0];
                default: return method.invoke(plain, args);
            }
        });
    }
}
