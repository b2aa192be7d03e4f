/*
 * Stands in for S3 (path-style, bucket "event-covers"): PUT of an object answered as S3 answers it
 * (200 with the MD5 ETag; an aws-chunked body is decoded), GET and HEAD return it.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class StorageApi extends StubServer.Api {

    static final String BUCKET = "/event-covers/";

    StorageApi(StubServer server) {
        super(server);
    }

    @Override
    JsonElement answer(StubServer.Call c) throws Exception {
        // Only single objects are served here: a GET of the bucket itself falls through to the
        // other areas, unlike S3, which answers it with a listing of the keys.
        if (!c.path.startsWith(BUCKET) || c.path.length() == BUCKET.length()) {
            return null;
        }
        String key = c.path.substring(BUCKET.length());
        // Neither the request signature nor a Content-MD5 header is checked here, unlike S3, which
        // refuses a request whose signature or digest does not match.
        if ("PUT".equals(c.method)) {
            String sha = c.requestHeaders.getFirst("x-amz-content-sha256");
            String encoding = c.requestHeaders.getFirst("Content-Encoding");
            boolean chunked = (sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"));
            byte[] data = chunked ? decodeChunks(c.body) : c.body;
            s.mObjects.put(key, data);
            String type = c.requestHeaders.getFirst("Content-Type");
            s.mObjectTypes.put(key, type == null ? "application/octet-stream" : type);
            s.print("stored " + key + " (" + data.length + " bytes)");
            c.responseHeaders.set("ETag", etag(data));
            c.raw = new byte[0];
        } else if (s.mObjects.containsKey(key)) {
            c.responseHeaders.set("ETag", etag(s.mObjects.get(key)));
            c.responseHeaders.set("Content-Type", s.mObjectTypes.get(key));
            c.raw = s.mObjects.get(key);
        } else {
            c.code = 404;
            c.responseHeaders.set("Content-Type", "application/xml");
            c.raw = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        c.responseHeaders.set("x-amz-request-id", Long.toHexString(s.mRandom.nextLong()));
        return null;
    }

    /**
     * aws-chunked: "<hex size>;chunk-signature=<sig>\r\n<data>\r\n" repeated, ending with size 0.
     */
    private static byte[] decodeChunks(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            // The chunk signature after the semicolon is dropped unchecked, unlike S3, which
            // verifies each chunk.
            out.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String etag(byte[] data) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
        return "\"" + String.format("%032x", new BigInteger(1, md5)) + "\"";
    }
}
