package com.prinelio.client.data.model.api.waittime

/** A wait-time feed entry: a wait time (OK), open or closed without one, or a feed error. */
enum class WaitTimeState { OK, OPEN, CLOSED, ERROR }
