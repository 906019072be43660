/*
 * Converts between HTTP method names and DataSpec integer method codes in both directions, and
 * treats anything it does not recognise as GET.
 */
package com.bitmovin.player.network;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class HttpMethodMapper {
  public static int methodToCode(String httpMethod) {
    switch (httpMethod) {
      case "POST":
        return DataSpec.HTTP_METHOD_POST;
      case "HEAD":
        return DataSpec.HTTP_METHOD_HEAD;
      case "GET":
      // Matching is case-sensitive, so "post" becomes GET, and a null name throws
      // NullPointerException from the string switch.
      default:
        return DataSpec.HTTP_METHOD_GET;
    }
  }

  public static String codeToMethod(int httpMethod) {
    switch (httpMethod) {
      case DataSpec.HTTP_METHOD_HEAD:
        return "HEAD";
      case DataSpec.HTTP_METHOD_POST:
        return "POST";
      case DataSpec.HTTP_METHOD_GET:
      default:
        return "GET";
    }
  }
}
