// Stand-in for the video player SDK (not served here): the configuration of an ad an ad loader
// reports with a load error, if it had one.
package com.bitmovin.player.model.advertising

interface AdConfiguration
