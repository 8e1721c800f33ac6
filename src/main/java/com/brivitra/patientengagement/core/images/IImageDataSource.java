package com.brivitra.patientengagement.core.images;

/**
 * Something ImageLoader can load an image for.
 */
public interface IImageDataSource {
    String getImageURL();
}
