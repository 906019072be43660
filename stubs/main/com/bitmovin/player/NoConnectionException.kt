// Stand-in for the video player SDK (not served here): an action that needs the network (such as
// renewing an offline licence) was asked for without a connection.
package com.bitmovin.player

class NoConnectionException(message: String) : Exception(message)
