/*
 * Lock contract with a suspending lock, a Boolean tryLock and unlock, each taking an optional
 * owner.
 */
package lock

interface Lock {
    suspend fun lock(owner: Any? = null)
    fun tryLock(owner: Any? = null): Boolean
    fun unlock(owner: Any? = null)
}
