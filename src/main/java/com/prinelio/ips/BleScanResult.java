/*
 * Holds one scan reading: time, a MAC address packed into a long, signal strength, frequency and
 * battery voltage.
 */
package com.prinelio.ips;

public class BleScanResult {
    public long ts;
    public long macAddress;
    public int rssi; // signal strength
    public short frequency;
    public short batteryVoltage;

    public int sampleCount;
    public float rssiAccum;

    public BleScanResult(long ts, long mac, int rssi, short freq, short vbatt) {
        this.ts = ts;
        this.macAddress = mac;
        this.rssi = rssi;
        this.frequency = freq;
        this.batteryVoltage = vbatt;

        // The sample count and RSSI sum start at zero, and nothing in this class changes them.
        this.sampleCount = 0;
        this.rssiAccum = 0;
    }
}
