package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Implements a simple-resumable-chunking uploader.</p>
 * <p>This class uploads data to a bucket as a resumable upload,
 * sending it in segments.</p>
 */
class GCloudChunkedUploader {
    /**
     * <p>The request listing object used for getting configuration settings.</p>
     */
    private final FileListingRequest settings;

    /**
     * <p>Instantiates a new segmented chunking uploader.</p>
     *
     * @param fileRequest The request that supplies the configuration settings.
     */
    public GCloudChunkedUploader(FileListingRequest fileRequest) {
        this.settings = fileRequest;
    }

    /**
     * <p>Uploads the data from the given byte stream.</p>
     *
     * @param bucketName The name of the GCloud bucket.
     * @param fileName   The name of the file.
     * @param inStream   The data stream being uploaded.
     */
    public void uploadInChunks(String bucketName,
                               String fileName,
                               InputStream inStream) throws SourceException {
        // -1 disables chunking, and the whole stream is sent in one request.
        int chunkSizeBytes = chunkSizeBytes();

        // The session is opened first. Every chunk is PUT to the returned session URL.
        String resumeUrl = startResumableUpload(bucketName, fileName);

        if (chunkSizeBytes == -1) {
            // Read all bytes if GCloudMulti-chunk upload is disabled.
            byte[] allBytes = StringUtils.readAllBytes(inStream);
            // For 10 bytes the header is "bytes 0-9/10".
            sendChunk(resumeUrl, allBytes, "bytes 0-" + (allBytes.length - 1) + "/" + allBytes.length);
        } else
            try {
                long bytesRead = 0;
                // Read bytes from the file, in chunks.
                byte[] buffer = new byte[chunkSizeBytes];
                // The loop ends when a read returns 0 or -1.
                int count = inStream.readNBytes(buffer, 0, buffer.length);
                while (count > 0) {
                    // On a short read the buffer is trimmed, so the body length matches the
                    // Content-Range.
                    if (count != chunkSizeBytes) {
                        // The chunk is smaller than the chunk size,
                        // So create a new buffer that stores the exact size.
                        ByteArrayBuilder bufferStream = new ByteArrayBuilder();
                        bufferStream.write(
                                buffer, 0, count);
                        bytesRead += count;
                        buffer = bufferStream.toByteArray();
                    } else {
                        bytesRead += count;
                    }
                    // Find this buffer's start byte.
                    String startByte = StringUtils.formatLong(bytesRead - count);
                    String endByte = StringUtils.formatLong(bytesRead - 1);
                    // Peek to see if there are more bytes.
                    byte[] nextBuffer = new byte[chunkSizeBytes];
                    // The next chunk is read before sending, so the last chunk can carry the total
                    // size. Earlier chunks send "*" for an unknown total.
                    count = inStream.readNBytes(nextBuffer, 0, nextBuffer.length);
                    String totalBytes = "*";
                    if (count <= 0) {
                        // If it can't read anymore, it means this is the final buffer.
                        totalBytes = StringUtils.formatLong(bytesRead);
                    }
                    // Send a chunk while documenting the start/end bytes.
                    sendChunk(resumeUrl, buffer, "bytes " +
                            startByte + "-" + endByte + "/" + totalBytes);
                    // Prepare to read the next buffer.
                    buffer = nextBuffer;
                }
                if (bytesRead == 0) {
                    // An empty stream still finalizes the session so the object is created.
                    sendChunk(resumeUrl, new byte[0], "bytes */0");
                }
            } catch (IOException e) {
                LocalPathUtils.logError(settings.getLogger(), e);
                throw new SourceException(
                        "GCloudMultiChunkUploadManager",
                        StringUtils.getMessage(e));
            }
    }

    /**
     * <p>Gets the size of the chunk buffer, in bytes.</p>
     *
     * @return Returns -1 to indicate no chunking;
     * Otherwise, the number of bytes in the chunk.
     */
    private int chunkSizeBytes() throws SourceException {
        // ChunkSize is in MiB. It falls back to the default property and then to 8, which gives
        // 8388608 bytes.
        int chunkSizeBytes = StringUtils.parseInt(
                settings.getProperty("ChunkSize"),
                StringUtils.parseInt(
                        settings.getDefaultProperty("ChunkSize"),
                        8));
        // -1 is kept unscaled so it still means "no chunking".
        if (chunkSizeBytes == -1) {
            chunkSizeBytes = -1;
        } else {
            // ChunkSize must stay below 2048 for the product to fit in an int.
            chunkSizeBytes = chunkSizeBytes * 1024 * 1024;
        }
        // Allow for smaller/direct byte counts.
        if (!StringUtils.isNullOrEmpty(settings.getProperty("ChunkSizeB")))
            chunkSizeBytes = Integer.parseInt(
                    settings.getProperty("ChunkSizeB"));
        return chunkSizeBytes;
    }

    private void sendChunk(
            String finalUrl,
            byte[] buffer,
            String contentRange) throws SourceException {
        HttpRequest request = new HttpRequest(settings.getHttpSettings());
        request.setUrl(finalUrl);
        request.setAuthorization(
                "Bearer " + settings.getProperty("token"));
        request.setHeader(
                "Content-Range",
                contentRange);
        request.setContentType("application/octet-stream");
        HttpCall call = new HttpCall(request);
        call.setBody(buffer);
        // Each chunk is a separate request carrying the bearer token.
        try {
            call.put();
        } catch (Exception e) {
            // An incomplete resumable upload is expected for every chunk but the last.
            if (!StringUtils.contains(
                    StringUtils.getMessage(e),
                    "308 Resume Incomplete", true))
                throw new SourceRuntimeException(e);
        } finally {
            call.close();
        }
    }

    private String startResumableUpload(
            String bucketName,
            String objectName) throws SourceException {
        HttpRequest request = new HttpRequest(settings.getHttpSettings());
        request.setAuthorization(
                "Bearer " + settings.getProperty("token"));
        // Bucket and object names are URL-encoded into the path and query.
        request.setUrl(
                Strings.defaultIfEmpty(settings.getProperty("GoogleCloudStorageURL"), "https://storage.googleapis.com") + "/upload/storage/v1/b/" +
                        StringUtils.urlEncode(bucketName) + "/o" +
                        "?uploadType=resumable&name=" +
                        StringUtils.urlEncode(objectName));
        request.setContentType("application/json");
        HttpCall call = new HttpCall(request);
        try {
            JsonBuilder object = new JsonBuilder();
            object.setPretty(false);
            object.set(
                    "/json/temporaryHold",
                    "false",
                    JsonValueType.BOOLEAN);
            object.set(
                    "/json/eventBasedHold",
                    "false",
                    JsonValueType.BOOLEAN);
            call.setTextBody(object.toString());
            call.post();
            // The location header holds the resumable session URL used for every chunk.
            return call.getResponseHeaders().get("location").toString();
        } finally {
            call.close();
        }
    }
}
