/*
 * Contract for one HTTP exchange on a connection: writing request headers and body, flushing and
 * finishing the request, reading response headers, reporting content length, opening the response
 * body, and cancelling.
 */
package app.core;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpStreamCodec {
   void cancel();

   void finishRequest();

   void flushRequest();

   HttpConnection connection();

   RequestBodySink createRequestBody(HttpRequest request, long contentLength) throws ProtocolException;

   ResponseBodySource openResponseBody(HttpResponse response);

   ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;

   long reportedContentLength(HttpResponse response);

   void writeRequestHeaders(HttpRequest request);
}
