package ips.model

/** EventBus event: the user asked to be reminded where they parked. */
class ParkingReminderEvent
