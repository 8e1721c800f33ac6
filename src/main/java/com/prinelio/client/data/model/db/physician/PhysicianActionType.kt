package com.prinelio.client.data.model.db.physician

/** Kind of a physician's action link: shown in the result list, on the detail screen, or as a badge. */
enum class PhysicianActionType {
    ACTION_IN_LIST,
    ACTION,
    BADGE
}
