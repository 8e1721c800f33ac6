/*
 * The pcap list filters; setFilter checks one button per value.
 */
package com.prinelio.client.ui.debug.pcap

enum class PcapShowType {
  ALL,
  DOWNLOADED,
  IOS,
  ANDROID,
  AUTONAV,
}
