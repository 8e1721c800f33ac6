/*
 * Does the same setup as the API 21 sensor, but its scan settings report every matching
 * advertisement and match aggressively; getSensorManager builds this class.
 */
package com.prinelio.ips

import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Build
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(23)
class BleSensorApi23(name: String, priority: Int) : BleSensor(name, priority) {
  override val apiLevel: Int
    get() = Build.VERSION_CODES.M

  val LOG: Logger = LoggerFactory.getLogger(BleSensorApi23::class.java)

  override fun initializeBle(): Boolean {
    if (initialized) {
      return true
    }
    LOG.debug("Initializing com.prinelio.ips.BleSensor API $apiLevel")
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    // Returns false, leaving the sensor uninitialized, when the device has no Bluetooth adapter.
    val adapter = bluetoothAdapter ?: return false
    bluetoothLeScanner = adapter.bluetoothLeScanner
    scanFilters.clear()
    val filter = ScanFilter.Builder().setManufacturerData(0x01FA, ByteArray(0)).build()
    scanFilters.add(filter)
    // All-matches callbacks deliver a result for each advertisement. Aggressive matching accepts a
    // match after fewer sightings, even at low signal strength. The max-advertisement setting lets
    // the scanner track as many advertisers as the hardware allows.
    scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
            .build()

    initialized = true
    return true
  }
}
