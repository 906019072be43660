/*
 * Keeps one Picasso instance per key string. Each is built on the first request for its key, with
 * its own two-thread executor and its own memory cache, and is reused for that key afterwards.
 */
package com.fpt.fpttv.classes.util

import com.fpt.fpttv.classes.application.AppApplication
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import java.util.HashMap
import java.util.concurrent.Executors

object ImageUtil {
    private val picassoMap = HashMap<String, Picasso>()

    operator fun get(key: String): Picasso {
            if (picassoMap.containsKey(key)) return picassoMap[key]!!
            else {
                val context = AppApplication.INSTANCE
                val executorService = Executors.newFixedThreadPool(2)
                // 100 MB memory cache
                val cache = LruCache(104857600)
                // Each key gets a separate cache, so an image loaded under two keys is held in
                // memory twice.
                picassoMap[key] = Picasso.Builder(context)
                        .executor(executorService)
                        .memoryCache(cache)
                        .build()
                return picassoMap[key]!!
            }
    }
}
