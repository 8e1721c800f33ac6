/*
 * Creates a new GZMZstd on each call and can be passed wherever a () -> GZMZstd function is
 * expected.
 */
package com.prinelio.client.data.repository

import com.prinelio.util.GZMZstd

internal object ZstdFactory : () -> GZMZstd {
    override fun invoke(): GZMZstd {
        return GZMZstd()
    }
}
