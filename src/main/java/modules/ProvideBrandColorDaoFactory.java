/*
 * Gets the BrandColorDao out of the given AppDatabase via DatabaseModule, rejecting a null
 * provision with checkNotNullFromProvides.
 */
package modules;

import app.data.place.BrandColorDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideBrandColorDaoFactory {
  public static BrandColorDao provideBrandColorDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideBrandColorDao(database));
  }
}
