package com.prinelio.client.data.repository

/** The physician repository under the name the app presenter, the data load and the screens use. */
typealias PhysicianRepository = PhysiciansRepository
