/*
 * Listens for BLE advertisements on its own handler thread, keeps only records with a fixed
 * header, and turns each into a BleScanResult for the listeners. Subclasses set up the adapter,
 * scanner, filters and settings in initializeBle; callers then initialize, add listeners, and
 * start or stop scanning. The first result after each start goes out at once. Later ones go out
 * one by one, or are buffered in scanResults, which is locked while it is filled or flushed.
 */
package com.prinelio.ips

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class BleSensor(name: String, priority: Int) : HandlerThread(name, priority) {
  protected var initialized = false

  protected var scanning = false

  protected var firstScanPending = false

  protected var context: Context? = null

  protected var bluetoothAdapter: BluetoothAdapter? = null

  protected var bluetoothLeScanner: BluetoothLeScanner? = null

  protected var scanSettings: ScanSettings? = null

  private val LOG: Logger = LoggerFactory.getLogger(BleSensor::class.java)

  abstract val apiLevel: Int

  protected val scanFilters = ArrayList<ScanFilter>()

  /**
   * Only single results are parsed. Batched results and failures are just logged, and a result
   * with no scan record or no bytes is dropped.
   */
  protected val scanCallback: ScanCallback = object : ScanCallback() {
    override fun onBatchScanResults(results: List<ScanResult>) {
      super.onBatchScanResults(results)
      LOG.debug("onBatchScanResults")
    }

    override fun onScanFailed(errorCode: Int) {
      super.onScanFailed(errorCode)
      LOG.debug("onScanFailed")
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
      super.onScanResult(callbackType, result)
      val sr = result.scanRecord
      sr?.bytes?.let { this@BleSensor.onScanResult(result.rssi, it) }
    }
  }

  protected val scanResults = ArrayList<BleScanResult>()

  var listeners: MutableList<BleSensorListener> = CopyOnWriteArrayList()

  protected lateinit var handler: Handler

  protected abstract fun initializeBle(): Boolean

  /**
   * Returns true at once after a subclass has marked the sensor initialized. Otherwise it drops
   * every listener before calling initializeBle, so listeners must be added after this call.
   */
  fun initialize(context: Context): Boolean {
    if (initialized) {
      return true
    }
    LOG.debug("Initializing com.prinelio.ips.BleSensor")
    this.context = context
    listeners.clear()
    return initializeBle()
  }

  /**
   * Returns without scanning if it is already scanning, if there is no adapter or scanner, or if
   * Bluetooth is off. Leftover buffered results are dropped, and the flush runnable is scheduled
   * only in batch mode.
   */
  fun startBle() {
    if (scanning) return
    LOG.debug("Starting Ble Sensor ($apiLevel)")
    val adapter = bluetoothAdapter ?: return
    if (!adapter.isEnabled) {
      LOG.error("Bluetooth Disabled")
      return
    }
    scanResults.clear()
    adapter.cancelDiscovery()
    val scanner = bluetoothLeScanner ?: return
    scanner.startScan(scanFilters, scanSettings, scanCallback)
    scanning = true
    firstScanPending = true
    if (!BT_LOG_EACH_SCAN) {
      handler.postDelayed(periodicScanRunnable, BT_SCAN_WINDOW_MS)
    }
    LOG.debug("Started Ble Sensor")
  }

  /**
   * stopScan is called only while the adapter is on. The pending flush is removed, so nothing is
   * delivered after a stop.
   */
  fun stopBle() {
    if (scanning) {
      LOG.debug("Stopping Ble Sensor")
      val adapter = bluetoothAdapter ?: return
      adapter.cancelDiscovery()
      if (adapter.state == BluetoothAdapter.STATE_ON) {
        bluetoothLeScanner?.stopScan(scanCallback)
      }
      scanning = false
      handler.removeCallbacks(periodicScanRunnable)
      LOG.debug("Stopped Ble Sensor")
    }
  }

  /**
   * Reposts itself before flushing, so it runs every BT_SCAN_WINDOW_MS until stopBle removes it.
   * An empty buffer sends nothing, and the timestamp is elapsed realtime in microseconds.
   */
  private val periodicScanRunnable: Runnable = object : Runnable {
    override fun run() {
      synchronized(scanResults) {
        handler.postDelayed(this, BT_SCAN_WINDOW_MS)
        if (scanResults.size > 0) {
          val timestamp = SystemClock.elapsedRealtimeNanos() / 1000
          for (listener in listeners) {
            listener.onBleScanResults(timestamp, scanResults)
          }
          scanResults.clear()
        }
      }
    }
  }

  /**
   * Drops any positive rssi and any record shorter than 17 bytes, since byte 16 is read. It also
   * drops records whose bytes 3 to 6 differ from the expected header.
   */
  fun onScanResult(rssi: Int, scanRecord: ByteArray) {
    if (rssi > 0)
      return

    if (scanRecord.size < 17)
      return

    if (scanRecord[3].toInt() != 0x0D || scanRecord[4].toInt() != 0xFF.toByte().toInt() ||
            scanRecord[5].toInt() != 0xFA.toByte().toInt() || scanRecord[6].toInt() != 0x01)
      return


    // Bytes 7 to 12 form a 48-bit address, lowest byte first: bytes 01 02 00 00 00 00 give 0x0201.
    var address: Long = 0
    for (offset in 0..5) {
      address = address or ((scanRecord[7+offset].toLong() and 0xff) shl (offset*8))
    }

    // The low four bits of byte 15 pick the frequency: 1 gives 2426, 2 gives 2480, and 0 or any
    // value from 3 to 15 gives 2402.
    val chNum = scanRecord[15].toInt() and 0x0F
    val freq = when (chNum) {
      0 -> {
        2402
      }
      1 -> {
        2426
      }
      2 -> {
        2480
      }
      else -> 2402
    }
    val rsp = scanRecord[16].toShort()
    val result = BleScanResult(System.currentTimeMillis(), address, rssi, freq.toShort(), rsp)
    val timestamp = SystemClock.elapsedRealtimeNanos() / 1000

    if (firstScanPending) {
      for (listener in listeners) {
        listener.onFirstBleScanResult(timestamp, address, freq, rssi)
      }

      // Listeners get the shared list, which is cleared as soon as they return, so they must copy
      // anything they keep.
      synchronized(scanResults) {
        scanResults.add(result)
        for (listener in listeners) {
          listener.onBleScanResults(timestamp, scanResults)
        }
        scanResults.clear()
      }
      firstScanPending = false
      return
    }

    // With BT_LOG_EACH_SCAN set, each record goes out at once as a one-item list; otherwise it
    // waits for the next flush.
    if (BT_LOG_EACH_SCAN) {
      scanResults.clear()
      scanResults.add(result)
      for (listener in listeners) {
        listener.onBleScanResults(timestamp, scanResults)
      }
    } else {
      synchronized(scanResults) {
        scanResults.add(result)
      }
    }
  }

  fun addListener(listener: BleSensorListener) {
    listeners.add(listener)
  }

  fun removeListener(listener: BleSensorListener) {
    listeners.remove(listener)
  }

  interface BleSensorListener {
    fun onBleScanResults(timeStamp: Long, bleScanResults: List<BleScanResult>)
    fun onFirstBleScanResult(timeStamp: Long, macAddress: Long, freq: Int, rssi: Int)
  }

  /**
   * The thread must be started before its looper is wrapped, because the handler needs the running
   * thread's looper.
   */
  init {
    start()
    handler = Handler(looper)
  }

  companion object {
    var BT_LOG_EACH_SCAN = false

    // Interval at which buffered scan results are handed to the listeners.
    const val BT_SCAN_WINDOW_MS = 1750L

    @JvmStatic
    fun getSensorManager(): BleSensor {
      return BleSensorApi23("bleSensor", Process.THREAD_PRIORITY_URGENT_DISPLAY)
    }
  }
}
