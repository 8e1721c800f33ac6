/*
 * Bridges Java code to a native positioning library named goips. A static initializer loads the
 * platform's libraries once, and each instance wraps a native session that initialize sets up with
 * a weak handle to the instance itself. Sensor, BLE, step and core position data go in through the
 * update and post methods, which reach native code only while the instance is initialized. Results
 * come back through four private static callbacks that resolve the weak handle and pass updates to
 * the handler methods. Location and core updates are merged through the shared lastLocation
 * record, and every registered listener receives each merged record.
 */
package com.prinelio.ips;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GZMLocationServiceNative
{
    private static final Logger LOG = LoggerFactory.getLogger(GZMLocationServiceNative.class);

    /**
     * Receives each message that onLog formats, with the level passed through unchanged as
     * severity.
     */
    public interface GZMLocationServiceLogger
    {
        void handleLogMessage(int severity, String message);
    }

    /**
     * Static, so one delegate is shared by every instance; while it is null, onLog drops messages.
     */
    private static GZMLocationServiceLogger loggerDelegate;

    /**
     * Listeners are called synchronously, in registration order, on the same thread that runs the
     * handler method delivering the event.
     */
    public interface GZMLocationListener
    {
        public void onLocationEvent(GZMLocation location);

        public void onIpsCmdEvent(int cmd);

        public void onStepEvent(long timeStamp);

        public void onHeadingEvent(long timeStamp, float heading, float variance);

        public void onFusedHeadingEvent(long timeStamp, float heading, float variance);

        public void onAnalyticEvent(int id, String json);

        public void onParticleEvent(long timeStamp, float[] values);

        public void onLocationDebugEvent(long timeStamp, int event, float[] values);

        public void onPcapEofEvent(long timeStamp);
    }

    /**
     * Gates the data-feed methods: while false, BLE, step, core and post calls are dropped rather
     * than passed to native code.
     */
    private boolean initialized = false;
    /**
     * Duplicates are allowed, so a listener added twice gets each event twice; a successful first
     * initialize empties this list.
     */
    private List<GZMLocationListener> listeners = new ArrayList<GZMLocationServiceNative.GZMLocationListener>();
    /**
     * Most recent merged record; publishLocation takes its core fields from it and
     * handleCoreUpdate takes its IPS fields from it, so each side's latest data travels with the
     * other's updates.
     */
    private GZMLocation lastLocation = null;

    /**
     * Event codes are matched by exact equality in the handlers, so a value with two bits set
     * matches no case and is ignored; 0x80000000 is Integer.MIN_VALUE as a signed int.
     */
    public static final int IPS_EVENT_NONE           = 0;
    public static final int IPS_EVENT_GEO            = 1;
    public static final int IPS_EVENT_REGION         = 8;
    public static final int IPS_EVENT_BLE            = 2;
    public static final int IPS_EVENT_CMD            = 0x80000000;
    public static final int IPS_EVENT_FUSED          = 4;
    public static final int IPS_EVENT_CORE_XY        = 512;
    public static final int IPS_EVENT_LOCATION       = 256;
    public static final int IPS_EVENT_HEADING        = 32;
    public static final int IPS_EVENT_BLE_DEBUG      = 0x20000000;
    public static final int IPS_EVENT_FUSED_DEBUG    = 0x40000000;
    public static final int IPS_EVENT_BLE_SCAN       = 0x02000000;
    public static final int IPS_EVENT_PARTICLES      = 0x10000000;
    public static final int IPS_EVENT_PCAP_EOF       = 0x04000000;

    /**
     * Command codes arrive as a float in xy0 and are cast back to int; for example 13.0f becomes
     * IPS_CMD_LOC_STATS and is routed to analytics.
     */
    public static final int IPS_CMD_SENSOR_START     = 0x01;
    public static final int IPS_CMD_SENSOR_STOP      = 0x02;
    public static final int IPS_CMD_CAPTURE_START    = 0x03;
    public static final int IPS_CMD_CAPTURE_STOP     = 0x04;
    public static final int IPS_CMD_ATTACH_THREAD    = 0x05;
    public static final int IPS_CMD_DETACH_THREAD    = 0x06;
    public static final int IPS_CMD_BLE_START        = 0x07;
    public static final int IPS_CMD_BLE_STOP         = 0x08;
    public static final int IPS_CMD_CORE_START_LOW   = 0x09;
    public static final int IPS_CMD_CORE_START_MED   = 0x0a;
    public static final int IPS_CMD_CORE_START_HIGH  = 0x0b;
    public static final int IPS_CMD_CORE_STOP        = 0x0c;
    public static final int IPS_CMD_LOC_STATS        = 0x0d;
    public static final int IPS_CMD_BEACON_STATS     = 0x0e;

    /**
     * Region codes are sequential values, not bit flags, so they cannot be combined.
     */
    public static final int IPS_REGION_UNKNOWN                       = 0x00000000;
    public static final int IPS_REGION_OFF_SITE                      = 0x00000001;
    public static final int IPS_REGION_NO_IPS                        = 0x00000002;
    public static final int IPS_REGION_IPS                           = 0x00000003;
    public static final int IPS_REGION_OUTDOOR_DECOY                 = 0x00000004;
    public static final int IPS_REGION_PARKING_LEVEL                 = 0x00000005;
    public static final int IPS_REGION_PARKING_SPOT                  = 0x00000006;
    public static final int IPS_REGION_AT_NO_IPS_SITE                = 0x00000007;
    public static final int IPS_REGION_PARKING_SPOT_CORE             = 0x00000008;
    public static final int IPS_REGION_IPS_OUTDOOR                   = 0x00000009;
    public static final int IPS_REGION_IPS_OUTDOOR_NO_CORE           = 0x0000000A;
    public static final int IPS_REGION_INDOOR_DECOY                  = 0x0000000B;

    /**
     * Each sensor flag is a distinct bit, so flags can be OR-ed together; for example
     * ACCELEROMETER | GYROSCOPE | STEP = 0x01 + 0x04 + 0x40 = 0x45.
     */
    public static final int ACCELEROMETER                            = 0x00000001;
    public static final int MAGNETOMETER                             = 0x00000002;
    public static final int GYROSCOPE                                = 0x00000004;
    public static final int ROTATIONVECTOR                           = 0x00000008;
    public static final int HEADING                                  = 0x00000010;
    public static final int WIFI                                     = 0x00000020;
    public static final int STEP                                     = 0x00000040;
    public static final int BLE                                      = 0x00000080;
    public static final int CORE_LOW                                 = 0x00000100;
    public static final int CORE_MED                                 = 0x00000200;
    public static final int CORE_HIGH                                = 0x00000400;
    public static final int GTS                                      = 0x00004000;
    public static final int PLAYBACK                                 = 0x00008000;

    /**
     * Engine flags are distinct bits as well; for example BLE | FUSION gives 5.
     */
    public static final int IPS_ENGINE_NONE                          = 0x00000000;
    public static final int IPS_ENGINE_BLE                           = 0x00000001;
    public static final int IPS_ENGINE_WIFI                          = 0x00000002;
    public static final int IPS_ENGINE_FUSION                        = 0x00000004;

    /**
     * Marks a record with no site; the constructor seeds lastLocation with it.
     */
    public static final int IPS_INVALID_SITE_ID                      = -1;
    public static final int IPS_FLAG_FIVE_SECOND_SCAN                = 1;

    public static final int IPS_MODE_OFF                             = 0x00000000;
    public static final int IPS_MODE_NORMAL                          = 0x00000001;
    public static final int IPS_MODE_IPS_NAVIGATION                  = 0x00000002;
    public static final int IPS_MODE_CAPTURE                         = 0x00000003;

    /**
     * Size of one packed beacon record in updateBleScanResults, so a list of n beacons becomes n *
     * 10 bytes.
     */
    public static final int BLE_PACKET_COUNT_BYTES                   = 10;
    /**
     * The same window in two units: 1,750,000 microseconds equals 1750 milliseconds, or 1.75
     * seconds.
     */
    public static final int BLE_SCAN_WINDOW_US                       = 1750000;
    public static final int BLE_SCAN_WINDOW_MS                       = 1750;

    /**
     * Puts the tag in brackets directly before the message with no space, so tag "core" and
     * message "ready" become "[core]ready".
     */
    private static void onLog(int level, String tag, String message)
    {
        if ( loggerDelegate != null )
        {
            loggerDelegate.handleLogMessage(level, "[" + tag + "]" + message);
        }
    }

    /**
     * Runs once, when the class is first loaded, and picks the libraries to load from the os.name
     * prefix.
     */
    static
    {
        String osname = System.getProperty("os.name");
        String osarch = System.getProperty("os.arch");
        LOG.debug("os.name = {}, os.arch = {}, os.version = {}", osname, osarch, System.getProperty("os.version"));
        if ( osname.startsWith("Mac OS") )
        {
            LOG.info("Loading goips 64-bit MacOSX library");
            System.loadLibrary("goips");
        }
        else if ( osname.startsWith("Windows") )
        {
            if ( osarch.equals("x86") )
            {
                LOG.error("Error loading goips, 32-bit not supported");
            }
            else if ( osarch.equals("amd64") || osarch.equals("x86_64") )
            {
                LOG.info("Loading goips 64-bit Windows DLL");
                // pthreadVC2 is loaded before goips, so it is already in the process when goips
                // loads.
                System.loadLibrary("pthreadVC2");
                System.loadLibrary("goips");
            }
        }
        else if ( osname.startsWith("Linux") )
        {
            LOG.info("Loading goips Android library");
            // c++_shared is loaded before goips, for the same reason as on Windows.
            System.loadLibrary("c++_shared");
            System.loadLibrary("goips");
        }
        loggerDelegate = null;
        // Runs on every platform branch, after whatever loading that branch did.
        native_init();
    }

    /**
     * Seeds lastLocation with an invalid placeholder, so the first IPS update carries no core
     * fields and the first core update carries site IPS_INVALID_SITE_ID and region
     * IPS_REGION_UNKNOWN.
     */
    public GZMLocationServiceNative()
    {
        lastLocation = new GZMLocation("IPS");
        lastLocation.validCore = false;
        lastLocation.validIPS = false;
        lastLocation.siteId = IPS_INVALID_SITE_ID;
        lastLocation.region = IPS_REGION_UNKNOWN;
        lastLocation.timeStamp = 0;
        lastLocation.coreTimeStamp = 0;
        initialized = false;
    }

    /**
     * Calling it again after success returns true at once without touching native code. If
     * native_setup fails, it throws RuntimeException and leaves initialized false, so a later call
     * runs setup again.
     */
    public boolean initialize(int engines, String filePath)
    {
        if ( initialized )
        {
            return true;
        }
        LOG.info("Initializing GZMLocationServiceNative");
        // The instance is passed inside a WeakReference, so the native side's handle does not keep
        // it reachable; each callback checks for a cleared reference.
        if ( !native_setup(new WeakReference<GZMLocationServiceNative>(this), engines, filePath) )
        {
            throw new RuntimeException("Unable to configure GZMLocationServiceNative");
        }
        // Clears listeners only after setup succeeds, so a listener added before the first
        // successful initialize is dropped and must be added again.
        listeners.clear();
        initialized = true;
        return true;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public static void setLoggerDelegate(GZMLocationServiceLogger logger)
    {
        loggerDelegate = logger;
    }

    public static void removeLoggerDelegate()
    {
        loggerDelegate = null;
    }

    /**
     * Clears initialized after native_destroy, so later feed calls are dropped and initialize runs
     * native_setup again. Listeners and lastLocation are kept.
     */
    public void release()
    {
        native_destroy();
        initialized = false;
    }

    public void addListener(GZMLocationListener listener)
    {
        listeners.add(listener);
    }

    /**
     * List.remove(Object) removes only the first match, so a listener added twice stays registered
     * once.
     */
    public void removeListener(GZMLocationListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Handles only command, heading and end-of-playback events; every other code, including
     * combined bits, falls through to the default and is ignored.
     */
    public void handleIpsEvent(long timefix, int event, float xy0, float xy1, String json)
    {
        switch ( event )
        {
        case IPS_EVENT_NONE:
        default:
            break;

        case IPS_EVENT_CMD:
        {
            switch ( (int)xy0 )
            {
            case IPS_CMD_LOC_STATS:
            case IPS_CMD_BEACON_STATS:
            {
                // Statistics commands without a JSON payload are dropped and are not passed on as
                // plain command events either.
                if ( json != null )
                {
                    for ( GZMLocationListener listener : listeners )
                    {
                        listener.onAnalyticEvent((int)xy0, json);
                    }
                }
                break;
            }
            default:
                for ( GZMLocationListener listener : listeners )
                {
                    listener.onIpsCmdEvent((int)xy0);
                }
                break;
            }
            break;
        }

        case IPS_EVENT_HEADING:
        {
            for ( GZMLocationListener listener : listeners )
            {
                // For heading events, xy0 carries the heading and xy1 its variance.
                listener.onHeadingEvent(timefix, xy0, xy1);
            }
            break;
        }

        case IPS_EVENT_PCAP_EOF:
        {
            for ( GZMLocationListener listener : listeners )
            {
                listener.onPcapEofEvent(timefix);
            }
            break;
        }

        }
    }

    /**
     * A negative accuracy marks the IPS part invalid: site, region and time are still set, but
     * position, floor, building, accuracy and heading keep the values a new GZMLocation gives
     * them.
     */
    private void publishLocation(String provider, long time, float xs, float ys,
                                 int sid, int bid, int fid, int region, float accuracy, float heading)
    {
        boolean isValid = accuracy >= 0.0f;
        GZMLocation loc = new GZMLocation(provider);

        loc.timeStamp = time;
        loc.siteId = sid;
        loc.region = region;
        if ( isValid )
        {
            loc.x = xs;
            loc.y = ys;
            loc.floorId = fid;
            loc.buildingId = bid;
            loc.accuracy = accuracy;
            loc.heading = heading;
        }
        loc.validIPS = isValid;
        // append cached core location to outgoing message
        loc.validCore = lastLocation.validCore;
        if ( loc.validCore )
        {
            loc.coreTimeStamp = lastLocation.coreTimeStamp;
            loc.coreLatitude = lastLocation.coreLatitude;
            loc.coreLongitude = lastLocation.coreLongitude;
            loc.coreAccuracy = lastLocation.coreAccuracy;
            loc.coreBearing = lastLocation.coreBearing;
        }
        // Listeners receive the same object that is cached, so a listener that changes its fields
        // changes what later merges copy.
        lastLocation = loc;
        for ( GZMLocationListener listener : listeners )
        {
            listener.onLocationEvent(lastLocation);
        }
    }

    /**
     * Casts the handle to the same WeakReference type that initialize passes to native_setup, and
     * returns quietly once the instance has been collected.
     */
    private static void ipsUpdate(Object wls, long time, int event,
                                  float xs, float ys, int sid, int bid, int fid, int region, float accuracy, float heading)
    {
        GZMLocationServiceNative gzmls = ((WeakReference<GZMLocationServiceNative>)wls).get();
        if ( gzmls == null )
        {
            return;
        }
        gzmls.handleLocationUpdate(time, event, xs, ys, sid, bid, fid, region, accuracy, heading);
    }

    /**
     * Picks the provider label from the event: BLE gives "BLE", LOCATION and FUSED both give
     * "IPS", CORE_XY gives "CXY". Any other code publishes nothing and leaves lastLocation
     * unchanged.
     */
    public void handleLocationUpdate(long time, int event, float xs, float ys, int sid, int bid, int fid, int region, float accuracy, float heading)
    {
        switch ( event )
        {
        case IPS_EVENT_BLE:
            publishLocation("BLE", time, xs, ys, sid, bid, fid, region, accuracy, heading);
            break;
        case IPS_EVENT_LOCATION:
        case IPS_EVENT_FUSED:
            publishLocation("IPS", time, xs, ys, sid, bid, fid, region, accuracy, heading);
            break;
        case IPS_EVENT_CORE_XY:
            publishLocation("CXY", time, xs, ys, sid, bid, fid, region, accuracy, heading);
            break;
        }
    }

    /**
     * Only particle and BLE-debug events are forwarded; the FUSED_DEBUG code and others are
     * ignored, as is xy.
     */
    public void handleDebugEvent(long time, int event, float xy, float[] values)
    {
        if ( event == IPS_EVENT_PARTICLES )
        {
            for ( GZMLocationListener listener : listeners )
            {
                listener.onParticleEvent(time, values);
            }
        }
        else if ( event == IPS_EVENT_BLE_DEBUG )
        {
            for ( GZMLocationListener listener : listeners )
            {
                listener.onLocationDebugEvent(time, event, values);
            }
        }
    }

    /**
     * Same weak-handle resolution as ipsUpdate, then dispatch to handleIpsEvent.
     */
    private static void ipsEvent(Object wls, long timefix, int event, float xy0, float xy1, String json)
    {
        GZMLocationServiceNative gzmls = ((WeakReference<GZMLocationServiceNative>)wls).get();
        if ( gzmls == null )
        {
            return;
        }
        gzmls.handleIpsEvent(timefix, event, xy0, xy1, json);
    }

    private static void ipsDebug(Object wls, long time, int event, float xy, float[] values)
    {
        GZMLocationServiceNative gzmls = ((WeakReference<GZMLocationServiceNative>)wls).get();
        if ( gzmls == null )
        {
            return;
        }
        gzmls.handleDebugEvent(time, event, xy, values);
    }

    /**
     * Same weak-handle resolution as ipsUpdate, then dispatch to handleCoreUpdate.
     */
    private static void geoUpdate(Object wls, long time, double lat, double lon,
                                  float accuracy, float bearing, float speed, double alt, float alt_accuracy, long btime)
    {
        GZMLocationServiceNative gzmls = ((WeakReference<GZMLocationServiceNative>)wls).get();
        if ( gzmls == null )
        {
            return;
        }
        gzmls.handleCoreUpdate(time, lat, lon, accuracy, bearing, speed, alt, alt_accuracy, btime);
    }

    /**
     * Mirrors publishLocation from the core side: it replaces the core fields and carries the
     * cached IPS fields, then notifies every listener.
     */
    public void handleCoreUpdate(long time, double lat, double lon,
                                 float accuracy, float bearing, float speed, double alt, float alt_accuracy, long btime)
    {
        LOG.debug("handleCoreUpdate: {}, {}, {}, {}, {}, {}", lat, lon, accuracy, speed, alt, alt_accuracy);

        // Keeps the last IPS provider label while that position is valid, so a core update after a
        // valid "BLE" record is still labelled "BLE"; otherwise the label is "CORE".
        String provider = lastLocation.validIPS ? lastLocation.provider : "CORE";
        GZMLocation loc = new GZMLocation(provider);
        // A negative accuracy marks the core part invalid, and only the timestamp is stored.
        boolean isValid = accuracy >= 0.0f;

        loc.coreTimeStamp = time;
        if ( isValid )
        {
            loc.coreLatitude = lat;
            loc.coreLongitude = lon;
            loc.coreAccuracy = accuracy;
            loc.coreBearing = bearing;
            loc.coreAltitude = alt;
            loc.coreVerticalAccuracy = alt_accuracy;
            loc.coreSpeed = speed;
            loc.validCore = true;
        }
        else
        {
            loc.validCore = false;
        }
        // append cached IPS location to outgoing message
        loc.validIPS = lastLocation.validIPS;
        // Site, region and IPS timestamp are carried even when the cached IPS position is invalid;
        // only the position fields depend on validIPS.
        loc.siteId = lastLocation.siteId;
        loc.region = lastLocation.region;
        loc.timeStamp = lastLocation.timeStamp;
        if ( loc.validIPS )
        {
            loc.buildingId = lastLocation.buildingId;
            loc.floorId = lastLocation.floorId;
            loc.x = lastLocation.x;
            loc.y = lastLocation.y;
            loc.accuracy = lastLocation.accuracy;
            loc.heading = lastLocation.heading;
        }

        lastLocation = loc;
        for ( GZMLocationListener listener : listeners )
        {
            listener.onLocationEvent(lastLocation);
        }
    }

    /**
     * Packs each beacon into a 10-byte little-endian record at offset i * 10, so with three
     * beacons the third starts at byte 20. An empty list yields a zero-length array, which is
     * still forwarded.
     */
    public void updateBleScanResults(long time, List<BleScanResult> beacons)
    {
        byte[] bytes = new byte[beacons.size() * BLE_PACKET_COUNT_BYTES];

        int i = 0;
        for ( BleScanResult b : beacons )
        {
            // Bytes 0 to 5 hold the low 48 bits of macAddress, lowest byte first.
            bytes[i * BLE_PACKET_COUNT_BYTES + 0] = (byte)b.macAddress;
            bytes[i * BLE_PACKET_COUNT_BYTES + 1] = (byte)(b.macAddress >>> 8);
            bytes[i * BLE_PACKET_COUNT_BYTES + 2] = (byte)(b.macAddress >>> 16);
            bytes[i * BLE_PACKET_COUNT_BYTES + 3] = (byte)(b.macAddress >>> 24);
            bytes[i * BLE_PACKET_COUNT_BYTES + 4] = (byte)(b.macAddress >>> 32);
            bytes[i * BLE_PACKET_COUNT_BYTES + 5] = (byte)(b.macAddress >>> 40);
            // Bytes 6 and 7 hold the low 16 bits of frequency, lowest byte first.
            bytes[i * BLE_PACKET_COUNT_BYTES + 6] = (byte)(b.frequency);
            bytes[i * BLE_PACKET_COUNT_BYTES + 7] = (byte)(b.frequency >>> 8);
            // Bytes 8 and 9 keep only the low byte of rssi and batteryVoltage; any higher bits are
            // lost.
            bytes[i * BLE_PACKET_COUNT_BYTES + 8] = (byte)(b.rssi);
            bytes[i * BLE_PACKET_COUNT_BYTES + 9] = (byte)(b.batteryVoltage & 0xFF);
            ++i;
        }
        // Goes through the byte-array overload, so the initialized gate also applies to list
        // input.
        updateBleScanResults(time, bytes);
    }

    /*
        native interfaces
     */

    private final native void native_ble_data(long time, byte[] beacons);

    private final native void native_first_ble_data(long time, long other_id, int num_scans, int flags);

    private final native void native_clear_radiomapcache();

    private final native void native_core_data(long time, double lat, double lon, float accuracy, float bearing, float speed, double altitude, float vertical_accuracy, long btime);

    private final native void native_destroy();

    private final native void native_gts_data(long time, float range);

    private static final native void native_init();

    private final native boolean native_locservice_replaying();

    private final native void native_request_radiomap(int refLat, int refLon);

    private final native void native_set_info(int key, String string);

    /**
     * Receives the weak handle that the static callbacks later cast back and resolve.
     */
    private final native boolean native_setup(Object wls, int engineConfig, String path);

    private final native void native_step_data(long time, int count, float stepLength, float stepHeading);

    private final native void native_locservice_add_sitefiducial(int sid, double lat, double lon, float x, float y);

    private final native void native_locservice_add_siteregion(int rid, boolean enable, boolean outdoor, double lat, double lon, float dist, float bearing);

    private final native boolean native_locservice_configure_ble(float scan_interval, float scan_duration);

    private final native boolean native_locservice_configure_engines(int engines);

    private final native boolean native_locservice_configure_sensors(int interval, String name);

    private final native double[] native_locservice_get_latlon(int sid, double x, double y);

    private final native void native_locservice_post_xy();

    private final native void native_locservice_remove_siteregion(int rid);

    private final native void native_locservice_removeall_siteregions();

    private final native boolean native_locservice_replaystart(String file, boolean repeat);

    private final native void native_locservice_replaystop();

    private final native void native_locservice_set_beacon_event_limit(int limitInSeconds);

    private final native void native_locservice_set_location_event_limit(int limitInSeconds);

    private final native boolean native_locservice_start();

    private final native boolean native_locservice_start_capture(String file, int flags);

    private final native boolean native_locservice_start_engines();

    private final native boolean native_locservice_start_sensors();

    private final native void native_locservice_stop();

    private final native void native_locservice_stop_capture();

    private final native void native_locservice_stop_engines();

    private final native void native_locservice_stop_sensors();

    private final native void native_locservice_update(int ssid);

    private final native void native_post_xy(int hdr, int fix, int pleft, float x, float y, float h);

    private final native void native_locservice_set_eventmask(int mask);

    private final native void native_locservice_set_siteid(int siteid);

    private final native boolean native_locservice_setmode(int mode, int flags, int eventLimit);

    public boolean replaying()
    {
        return native_locservice_replaying();
    }

    public void updateBleScanResults(long time, byte[] beacons)
    {
        // ble beacon updates before initialization are excluded
        if ( initialized )
        {
            native_ble_data(time, beacons);
        }
    }

    public void firstBleScan(long time, long other_id, int num_scans, int flags)
    {
        // ble beacon updates before initialization are excluded
        if ( initialized )
        {
            native_first_ble_data(time, other_id, num_scans, flags);
        }
    }

    public void updateGtsResults(long time, float range)
    {
        // Same gate as the BLE feeds: data sent before initialize or after release is dropped.
        if ( initialized )
        {
            native_gts_data(time, range);
        }
    }

    public void updateStepResults(long time, int count, float stepLength, float stepHeading)
    {
        if ( initialized )
        {
            native_step_data(time, count, stepLength, stepHeading);
        }
    }

    public void updateCoreLocation(long time, double lat, double lon, float accuracy, float bearing, float speed, double altitude, float vertical_accuracy, long btime)
    {
        if ( initialized )
        {
            native_core_data(time, lat, lon, accuracy, bearing, speed, altitude, vertical_accuracy, btime);
        }
    }

    public void postXY(int hdr, int fix, int pleft, float x, float y, float h)
    {
        if ( initialized )
        {
            native_post_xy(hdr, fix, pleft, x, y, h);
        }
    }

    /**
     * Unlike the data-feed methods, this and the control and configuration methods below call
     * native code whether or not the instance is initialized.
     */
    public void clearRadioMapCache()
    {
        native_clear_radiomapcache();
    }

    public void update(int sid)
    {
        native_locservice_update(sid);
    }

    public void replayStart(String s, boolean r)
    {
        native_locservice_replaystart(s, r);
    }

    public void replayStop()
    {
        native_locservice_replaystop();
    }

    public void start()
    {
        native_locservice_start();
    }

    public void stop()
    {
        native_locservice_stop();
    }

    public void startSensors()
    {
        native_locservice_start_sensors();
    }

    public void stopSensors()
    {
        native_locservice_stop_sensors();
    }

    public void startEngines()
    {
        native_locservice_start_engines();
    }

    public void stopEngines()
    {
        native_locservice_stop_engines();
    }

    /**
     * Unlike most control wrappers, this one returns the native boolean to the caller.
     */
    public boolean startCapture(String path, int sessionFlags)
    {
        boolean res = native_locservice_start_capture(path, sessionFlags);
        return res;
    }

    public void stopCapture()
    {
        native_locservice_stop_capture();
    }

    public void configureEngines(int engines)
    {
        native_locservice_configure_engines(engines);
    }


    public void configureSensors(int sensors, String profile)
    {
        native_locservice_configure_sensors(sensors, profile);
    }

    public void configureBle(float interval, float duration)
    {
        native_locservice_configure_ble(interval, duration);
    }

    // location synthesis
    public void addSiteFiducial(int sid, double lat, double lon, float x, float y)
    {
        native_locservice_add_sitefiducial(sid, lat, lon, x, y);
    }

    public void setInfo(int key, String string)
    {
        native_set_info(key, string);
    }

    public void requestRadioMap(int refLat, int refLon)
    {
        native_request_radiomap(refLat, refLon);
    }

    public void addSiteRegion(int rid, boolean enable, boolean outdoor,
                              double lat, double lon, float radius, float bearing)
    {
        native_locservice_add_siteregion(rid, enable, outdoor, lat, lon, radius, bearing);
    }

    public void removeSiteRegion(int rid)
    {
        native_locservice_remove_siteregion(rid);
    }

    public void removeAllSiteRegions()
    {
        native_locservice_removeall_siteregions();
    }

    /**
     * When native code returns null, the record comes back with validCore false and default
     * coordinates. Otherwise element 0 becomes the latitude and element 1 the longitude.
     */
    public GZMLocation getLatLon(int sid, double xGrid, double yGrid)
    {
        GZMLocation loc = new GZMLocation("IPS");
        double[] coords = native_locservice_get_latlon(sid, xGrid, yGrid);

        loc.validCore = false;
        if ( coords != null )
        {
            loc.coreLatitude = coords[0];
            loc.coreLongitude = coords[1];
            loc.validCore = true;
        }
        return loc;
    }

    /**
     * The native boolean result is not returned to the caller.
     */
    public void setMode(int mode, int flags, int eventRateLimit)
    {
        native_locservice_setmode(mode, flags, eventRateLimit);
    }

    /**
     * Sets the limit in seconds for location analytics events, which come back as
     * IPS_CMD_LOC_STATS commands with JSON.
     */
    public void enableLocationAnalytics(int limitInSeconds)
    {
        native_locservice_set_location_event_limit(limitInSeconds);
    }

    /**
     * Sets the limit in seconds for beacon analytics events, which come back as
     * IPS_CMD_BEACON_STATS commands with JSON.
     */
    public void enableBeaconAnalytics(int limitInSeconds)
    {
        native_locservice_set_beacon_event_limit(limitInSeconds);
    }
    
    /**
     * The mask is passed to native code unchanged; on the Java side, handlers still match event
     * codes exactly.
     */
    public void setEventMask(int mask)
    {
        native_locservice_set_eventmask(mask);
    }

    public void setSiteId(int sid)
    {
        native_locservice_set_siteid(sid);
    }
}
