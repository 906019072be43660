package com.fpt.fpttv.classes.exception

import java.io.IOException

/**
 * A request that got no answer in time; the screens show it with its own error code.
 */
class NetworkTimeoutException : IOException("Network timeout")
