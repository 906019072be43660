/*
 * Picks a size code of medium, large or xlarge from an image width and an AppImageType, then
 * inserts that code into the image URL just before the file extension. The public getImageUrl
 * chooses the code and the private overload rewrites the URL.
 */
package com.fpt.fpttv.classes.util

import com.fpt.fpttv.classes.application.AppApplication
import vn.belvelin.truyenhinh.foxy.R

object AppImageUtil {
    /**
     * Portrait is medium up to 368, large up to 552 and xlarge above that. Landscape and tablet
     * headers split at 981 and 1472, and phone headers split at 828 and 1242. A portrait width of
     * 500 gives large.
     */
    fun getImageUrl(baseUrl: String, imageWidth: Int, type: AppImageType): String {

        return when(type) {
            AppImageType.PORTRAIT_POSTER -> {
                val textCode = when {
                    imageWidth > 368 && imageWidth <= 552 -> "large"
                    imageWidth > 552 -> "xlarge"
                    else -> "medium"
                }
                getImageUrl(baseUrl, textCode)
            }
            AppImageType.LANDSCAPE_POSTER -> {
                val textCode = when {
                    imageWidth > 981 && imageWidth <= 1472 -> "large"
                    imageWidth > 1472 -> "xlarge"
                    else -> "medium"
                }
                getImageUrl(baseUrl, textCode)
            }
            AppImageType.HEADER -> {
                // The isTablet resource value comes from the device configuration, so header
                // sizing depends on the device.
                if (AppApplication.INSTANCE.resources.getBoolean(R.bool.isTablet)) {
                    val textCode = when {
                        imageWidth > 981 && imageWidth <= 1472 -> "large"
                        imageWidth > 1472 -> "xlarge"
                        else -> "medium"
                    }
                    getImageUrl(baseUrl, textCode)
                } else {
                    val textCode = when {
                        imageWidth > 828 && imageWidth <= 1242 -> "large"
                        imageWidth > 1242 -> "xlarge"
                        else -> "medium"
                    }
                    getImageUrl(baseUrl, textCode)

                }
            }

        }
    }

    /**
     * Replaces the last dot with _<code>_poster., so img/a.jpg with code large becomes
     * img/a_large_poster.jpg; the url must contain a dot.
     */
    private fun getImageUrl(url: String, textCode: String): String {
        val newPattern = "_${textCode}_poster"
        val begin = url.lastIndexOf(".")
        val end = begin + 1
        return url.replaceRange(begin, end, "$newPattern.")
    }
}
