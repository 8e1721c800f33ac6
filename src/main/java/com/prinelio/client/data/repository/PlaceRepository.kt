package com.prinelio.client.data.repository

/** The place repository under the name the deep-link router, the data load and the screens use. */
typealias PlaceRepository = PlacesRepository
