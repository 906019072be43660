/*
 * Three kinds of detail: VOD, EVENT and SPORT.
 */
package com.fpt.fpttv.data.model.other.structure

enum class DetailType {
    VOD, EVENT, SPORT
}
