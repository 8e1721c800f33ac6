/*
 * Sets up BLE scanning with the default adapter, one manufacturer-data filter and low-latency scan
 * mode, then marks the sensor initialized.
 */
package com.prinelio.ips

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Build
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class BleSensorApi21(name: String, priority: Int) : BleSensor(name, priority) {
  override val apiLevel: Int
    get() = Build.VERSION_CODES.LOLLIPOP

  val LOG: Logger = LoggerFactory.getLogger(BleSensorApi21::class.java)

  /**
   * Returns false, leaving the sensor uninitialized, when the device has no adapter. The filter
   * matches manufacturer id 0x01FA with empty data, so any payload under that id passes.
   */
  override fun initializeBle(): Boolean {
    if (initialized) {
      return true
    }
    LOG.debug("Initializing com.prinelio.ips.BleSensor API $apiLevel")
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val adapter = bluetoothAdapter ?: return false
    bluetoothLeScanner = adapter.bluetoothLeScanner
    scanFilters.clear()
    val filter = ScanFilter.Builder().setManufacturerData(0x01FA, ByteArray(0)).build()
    scanFilters.add(filter)
    scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
    initialized = true
    return true
  }
}
