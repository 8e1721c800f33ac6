/*
 * Named status markers, two of them wrapped in Empty, plus newLock, which builds a LockImpl that
 * is unlocked by default.
 */
package lock

import marker.LockStatus

val lockFail = LockStatus("LOCK_FAIL")
val unlockFail = LockStatus("UNLOCK_FAIL")
val locked = LockStatus("LOCKED")
val unlocked = LockStatus("UNLOCKED")
val lockedEmpty = Empty(locked)
val unlockedEmpty = Empty(unlocked)

fun newLock(locked: Boolean = false): Lock = LockImpl(locked)
