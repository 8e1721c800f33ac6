package com.prinelio.client.data.repository

/**
 * The routing repository the presenters name is ParkingLocator: the component hands every
 * `routingRepository` a ParkingLocator (parkingLocatorProvider), which wraps the native routing
 * service for nearest-parking lookups, routes to POIs and travel info.
 */
typealias RoutingRepository = ParkingLocator
