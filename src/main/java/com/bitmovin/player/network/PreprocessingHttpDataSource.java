/*
 * Wraps an upstream HttpDataSource so that a NetworkConfiguration's callbacks can rewrite each
 * request before it is sent and process each response before it is read. open builds an
 * HttpRequest, or a DrmRequest when PSSH data was set, from the DataSpec and headers, waits on the
 * request callback's Future and applies the returned URL, method, body and headers. After the
 * upstream open, a PreprocessHttpResponseLoader serves reads unless the request is progressive
 * media or there is no response callback. Header changes are mirrored into a local
 * RequestProperties and into the upstream source.
 */
package com.bitmovin.player.network;

import android.net.Uri;

import com.bitmovin.player.config.network.DrmRequest;
import com.bitmovin.player.config.network.HttpRequest;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.config.network.PreprocessHttpResponseLoader;
import com.bitmovin.player.model.drm.DrmData;
import com.bitmovin.player.util.ResponseBodyBuffer;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreprocessingHttpDataSource implements HttpDataSource {
  private static final Logger logger = LoggerFactory.getLogger(PreprocessingHttpDataSource.class);

  private final HttpDataSource upstreamDataSource;
  private final HttpRequestType requestType;
  /**
   * Kept in step with upstream by the header setters, so the snapshot taken in buildRequest
   * matches the headers upstream will send.
   */
  private final HttpDataSource.RequestProperties requestProperties;

  /**
   * Set only when a request callback is configured; open later hands it to the response loader in
   * place of a freshly built request.
   */
  private HttpRequest preprocessedRequest;
  /**
   * When non-null, buildRequest wraps requests as a DrmRequest carrying this data as a PSSH box.
   */
  private byte[] psshData;
  /**
   * Non-null only while the current response is routed through the response callback; read and
   * close check it to choose their path.
   */
  private PreprocessHttpResponseLoader responseLoader;
  private final NetworkConfiguration networkConfiguration;

  public PreprocessingHttpDataSource(
      HttpRequestType requestType,
      HttpDataSource upstreamDataSource,
      NetworkConfiguration networkConfiguration) {
    this.requestType = requestType;
    this.upstreamDataSource = upstreamDataSource;
    this.networkConfiguration = networkConfiguration;
    this.requestProperties = new RequestProperties();
  }

  /**
   * Combines the current header snapshot with the URL, body and method name of the DataSpec; for
   * example, code HTTP_METHOD_POST becomes "POST".
   */
  private HttpRequest buildRequest(DataSpec dataSpec) {
    String url = dataSpec.uri.toString();
    Map<String, String> headers = requestProperties.getSnapshot();
    byte[] httpBody = dataSpec.httpBody;
    String httpMethod = HttpMethodMapper.codeToMethod(dataSpec.httpMethod);

    // Requests carrying PSSH data are DRM license requests.
    return (psshData != null)
        ? new DrmRequest(new DrmData(psshData, DrmData.Type.PSSH_BOX), url, headers, httpBody, httpMethod)
        : new HttpRequest(url, headers, httpBody, httpMethod);
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    upstreamDataSource.addTransferListener(transferListener);
  }

  @Override
  public void clearAllRequestProperties() {
    // Clears the local copy under its lock and then upstream, so both sides lose every header.
    synchronized (requestProperties) {
      requestProperties.clear();
    }

    upstreamDataSource.clearAllRequestProperties();
  }

  @Override
  public void clearRequestProperty(String name) {
    Objects.requireNonNull(name);

    synchronized (requestProperties) {
      requestProperties.remove(name);
    }

    upstreamDataSource.clearRequestProperty(name);
  }

  @Override
  public void close() throws HttpDataSourceException {
    // Closes the loader before upstream, because the loader was built on the upstream source it
    // reads from.
    if (responseLoader != null) {
      responseLoader.close();
    }

    upstreamDataSource.close();
  }

  @Override
  public int getResponseCode() {
    return upstreamDataSource.getResponseCode();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return upstreamDataSource.getResponseHeaders();
  }

  @Override
  public Uri getUri() {
    return upstreamDataSource.getUri();
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    Future<HttpRequest> preprocessedRequestFuture = null;

    // Without a request callback the DataSpec goes upstream unchanged.
    if (networkConfiguration != null && networkConfiguration.getPreprocessHttpRequestCallback() != null) {
      preprocessedRequest = buildRequest(dataSpec);
      preprocessedRequestFuture =
          networkConfiguration.getPreprocessHttpRequestCallback().preprocessHttpRequest(requestType, preprocessedRequest);
    }

    if (preprocessedRequestFuture != null) {
      try {
        // Blocks the calling thread until the callback's Future completes.
        preprocessedRequest = preprocessedRequestFuture.get();
        dataSpec = applyPreprocessedRequest(dataSpec, preprocessedRequest);
      } catch (InterruptedException | ExecutionException exception) {
        logger.error("Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + getUri());
      }
    }

    long contentLength = upstreamDataSource.open(dataSpec);

    boolean hasNoObserverCallbacks =
        networkConfiguration == null
            || networkConfiguration.getPreprocessHttpResponseCallback() == null;

    // Progressive media, and configurations without a response callback, read directly from
    // upstream; resetting responseLoader makes read and close bypass a loader left by an earlier
    // open.
    if (requestType == HttpRequestType.MEDIA_PROGRESSIVE || hasNoObserverCallbacks) {
      responseLoader = null;
      return contentLength;
    }

    // Reuses the preprocessed request when there is one, so the response callback sees what was
    // actually sent; otherwise builds a request from the final DataSpec.
    HttpRequest request = preprocessedRequest != null ? preprocessedRequest : buildRequest(dataSpec);
    responseLoader =
        new PreprocessHttpResponseLoader(
            request,
            networkConfiguration.getPreprocessHttpResponseCallback(),
            requestType,
            upstreamDataSource,
            new ResponseBodyBuffer(),
            contentLength);

    // The loader's prepare result, not the upstream content length, becomes open's return value.
    return responseLoader.prepare();
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
    if (responseLoader == null) {
      return upstreamDataSource.read(buffer, offset, readLength);
    }

    return responseLoader.read(buffer, offset, readLength);
  }

  @Override
  public void setRequestProperty(String name, String value) {
    Objects.requireNonNull(name);
    Objects.requireNonNull(value);

    synchronized (requestProperties) {
      requestProperties.set(name, value);
    }

    upstreamDataSource.setRequestProperty(name, value);
  }

  /**
   * Keeps position, length, key and flags from the original DataSpec and takes URL, method and
   * body from the callback's request; for example, method "POST" becomes HTTP_METHOD_POST.
   */
  private DataSpec applyPreprocessedRequest(DataSpec dataSpec, HttpRequest request) {
    DataSpec preprocessedDataSpec = new DataSpec(
        Uri.parse(request.getUrl()),
        HttpMethodMapper.methodToCode(request.getMethod()),
        request.getBody(),
        dataSpec.absoluteStreamPosition,
        dataSpec.position,
        dataSpec.length,
        dataSpec.key,
        dataSpec.flags
    );

    // Every existing header is dropped on both this source and upstream, so the callback's header
    // map becomes the complete header set; a null map leaves no headers.
    clearAllRequestProperties();

    if (request.getHeaders() != null) {
      for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
        setRequestProperty(header.getKey(), header.getValue());
      }
    }

    return preprocessedDataSpec;
  }

  /**
   * Has effect only on requests built after it is called, so it must precede open for that open to
   * produce a DrmRequest.
   */
  public void setPsshData(byte[] psshData) {
    this.psshData = psshData;
  }
}
