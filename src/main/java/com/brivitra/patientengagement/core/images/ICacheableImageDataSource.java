package com.brivitra.patientengagement.core.images;

/**
 * An image source whose loaded image ImageLoader keeps in memory, by URL.
 */
public interface ICacheableImageDataSource extends IImageDataSource {
}
