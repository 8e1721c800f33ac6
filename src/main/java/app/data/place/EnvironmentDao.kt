/*
 * Stores environments only as a whole list: delete all, save a list, read all back.
 */
package app.data.place

import com.prinelio.client.data.model.db.environment.Environment

interface EnvironmentDao {
    suspend fun deleteEnvironments()
    suspend fun saveEnvironments(environments: List<Environment>)
    suspend fun getEnvironments(): Array<Environment>
}
