package com.prinelio.client.data.model.local.parking

/** How a site's parking is saved: by spot on the map, by garage level, or not at all. */
enum class ParkingType { SPOT, LEVEL, NONE }
