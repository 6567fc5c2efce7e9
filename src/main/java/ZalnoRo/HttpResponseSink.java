/*
 * Collects HTTP response events and routes body bytes of type DATA_TYPE to one of three places:
 * the writer stream when one is set, a PipelineDecoder when pipelined, or else a ContentDecoder
 * built lazily from the Content-Type charset, a detected byte-order mark or the configured
 * default. Two flags gate the callbacks: accepting, which onAuthChallenge turns off while
 * authentication handshake responses arrive, and closed, which finish sets once the response ends.
 * The first write or decode exception is kept in error, after which onData stops routing bytes.
 * startDecoding clears closed, error and the decoder for the next response, and many listener
 * callbacks have empty bodies.
 */
package ZalnoRo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用于收集 / 解码 HTTP 层的响应数据。
 */
public class HttpResponseSink implements HeaderListener, SoapHandler,
        BodyListener, ErrorListener, ResponseListener {
    /**
     * 数据事件的类型。
     */
    public static final int DATA_TYPE = 1;

    /**
     * 缓存的日志数据的最大大小。
     */
    private static final int MAX_LOG_SIZE = 2 * 1048576;

    /**
     * 用于处理解析事件的接口。
     */
    private final RequestHandler handler;

    /**
     * 如果设置了此实例，则将传输数据写入输出流。
     */
    private InputSource writer;

    /**
     * 用于向请求通知取消的取消令牌（如果有）。
     */
    private final CancellationToken cancellation;

    /**
     * 用于中止传输的处理程序。
     */
    private StorageProvider abortHandler;

    /**
     * 用于日志记录的连接信息。
     */
    private final ConnectionInfo connectionInfo;

    /**
     * 用于控制诊断日志记录的级别。
     */
    private final int verbosity;

    /**
     * 缓存的日志数据量。
     */
    private int loggedBytes = 0;

    /**
     * 常规日志文件（如果设置）。
     */
    private String logFile;

    /**
     * 写入日志时使用的标头列表。
     */
    private final ArrayList<String> headers;

    /**
     * 指示此接收器是否接受数据。
     */
    private boolean accepting = true;

    /**
     * 已收到的 401 响应次数。
     */
    private int authAttempts = 0;

    /**
     * 常用的HTTP身份验证方案的枚举。
     */
    enum AuthScheme {
        /**
         * 未经身份验证。
         */
        NONE,

        /**
         * 基本身份验证。
         */
        BASIC,

        /**
         * HTTP消息摘要。
         */
        DIGEST,

        /**
         * NT LAN Manager（Microsoft的质询 / 响应协议）。
         */
        NTLM,

        /**
         * 协商身份验证。
         */
        NEGOTIATE,

        /**
         * 未设置或无法识别的方案。
         */
        UNKNOWN
    }

    /**
     * 配置的身份验证方案。
     */
    private final AuthScheme authScheme;

    /**
     * 管道解析器。
     */
    private PipelineDecoder pipeline;

    /**
     * 是否按 HTTP 管道方式解析响应。
     */
    private boolean pipelined;

    /**
     * 默认字符集名称。
     */
    private final String charsetName;

    /**
     * 为 true 时忽略响应中声明的字符集。
     */
    private final boolean overrideCharset;

    /**
     * SSL 证书设置（如果有）。
     */
    private String certificatePath;

    /**
     * 用于处理字符集转换的解码器。
     */
    private ContentDecoder contentDecoder;

    /**
     * 指示接收器是否已关闭，以便进一步数据被忽略的标志。
     */
    protected boolean closed;

    /**
     * 处理传入数据时发生的异常（如果有）。
     */
    public Exception error;

    /**
     * 返回此接收器的底层数据接收器。
     * 
     * @return 数据接收流。
     */
    public InputSource getWriter() {
        return writer;
    }

    /**
     * 设置此接收器的底层数据接收器。
     * 
     * @param writer 数据接收流。
     */
    public void setWriter(InputSource writer) {
        // A non-null writer takes every data frame as raw bytes, bypassing decoding and the
        // handler, and also makes finish skip closing the decoder and calling endResponse.
        this.writer = writer;
    }

    /**
     * 使用给定的设置初始化新的响应接收器。
     * 
     * @param request 使用中的请求实例。
     * @throws ConfigException 如果设置无效时。
     */
    public HttpResponseSink(FileListingRequest request)
            throws ConfigException {
        this.request = request;

        // Verbosity falls back to 0, and logBuffer only logs frames at level 3 or above.
        verbosity = StringUtils.toInt(request.getSetting("Verbosity"), 0);
        // When the request supplies a cached stream, the sink starts in stream mode, which onData
        // and finish both check.
        writer = request.getCachedStream();
        charsetName = request.getCharset();
        overrideCharset = request.isOverrideCharset();
        headers = LogWriter.getHeaders(request);
        // An empty or unrecognized authscheme becomes UNKNOWN, which onAuthChallenge treats like
        // BASIC.
        authScheme = parseAuthScheme(request.getSetting("authscheme"));

        // If reading any of these settings throws ConfigException, both certificatePath and
        // logFile become empty, even when the certificate setting was already read; an empty
        // logFile turns off onLog and onAuthResult logging.
        try {
            // SSLServerCert is tried first and SSLCert second, in the order given to
            // StringUtils.coalesce.
            certificatePath = StringUtils.coalesce(
                    request.getSetting("SSLServerCert"),
                    request.getSetting("SSLCert"));
            logFile = request.getSetting("Logfile");
        } catch (ConfigException ex) {
            certificatePath = "";
            logFile = "";
        }

        // handler may be null, and onData and finish skip it in that case.
        handler = request.getHandler();
        connectionInfo = request.getConnectionInfo();
        // cancellation may be null, in which case onData never cancels the transfer.
        cancellation = request.getCancellation();
    }

    /**
     * 创建此接收器的请求。
     */
    private final FileListingRequest request;

    @Override
    public void onState(int state) {
        // State 1 ends the response through complete; every other state, and any state while a
        // handshake response is being skipped, is ignored. onNotice forwards its code here.
        if ((accepting) && state == 1) {
            complete();
        }
    }

    @Override
    public void onData(int dataType, long frameIndex, int frameCount,
            byte[] data) {
        if (accepting) {
            // This overload reads data.length, so data must be non-null; the whole array is
            // treated as one frame starting at offset 0.
            onData(dataType, frameIndex, frameCount, data, 0, data.length);
        }
    }

    /**
     * 处理单个数据流帧。
     * 
     * @param dataType 数据帧类型。
     * @param frameIndex 数据帧索引。
     * @param frameCount 帧总数。
     * @param data 存储帧数据的缓冲区。
     * @param offset 帧数据在缓冲区中的位置。
     * @param length 缓冲区中帧数据的大小。
     */
    public void onData(int dataType, long frameIndex, int frameCount,
            byte[] data, int offset, int length) {
        // Frames are dropped while a handshake response is being skipped (accepting false) and
        // after finish has run (closed true).
        if (accepting && !closed) {
            // 请求已取消时中止传输
            if ((cancellation != null) && cancellation.isCancelled()) {
                // abortHandler is called directly, so setAbortHandler must have been called
                // whenever the request has a cancellation token. The sink is not closed here, so
                // each later frame repeats the cancel call.
                abortHandler.cancel();
                return;
            }

            // Frames of any other type are ignored completely, including for logging.
            if (dataType == DATA_TYPE) {
                // Logging happens before routing, so frames are still logged after an error has
                // stopped delivery.
                logBuffer(data, offset, length);

                // The writer takes precedence over the handler: body bytes go out undecoded and
                // never reach the handler.
                if (writer != null && error == null) {
                    writeData(data, offset, length);
                } else if (handler != null && error == null) {
                    // Pipelined data goes raw to the PipelineDecoder; otherwise it passes through
                    // the charset decoder chosen in feedResponse.
                    if (pipelined) {
                        feedPipeline(data, offset, length);
                    } else {
                        feedResponse(data, offset, length);
                    }
                }
            }
        }
    }

    @Override
    public void onText(char[] buffer, int offset, int size) throws Exception {
        if (accepting && !closed) {
            // Text bypasses the charset decoder and goes straight to the handler, which must be
            // non-null here because it is called directly.
            handler.writeText(buffer, offset, size);
        }
    }

    /**
     * complete and close end normally with finish(false), while cancel and abort pass true; that
     * flag only changes how the decoder is closed.
     */
    public void complete() {
        finish(false);
    }

    public void cancel() {
        finish(true);
    }

    /**
     * Stops the sink: later data is dropped and the handler's response ends.
     */
    public void abort() {
        cancel();
    }

    /**
     * Ends the response normally.
     */
    public void close() {
        complete();
    }

    /**
     * Opens the sink again for the next response, with a new decoder.
     */
    public void startDecoding() {
        // Only the per-response decoding state is reset, so the next response's Content-Type or
        // first bytes choose a new charset; accepting, authAttempts, the pipeline decoder and
        // loggedBytes are kept.
        closed = false;
        contentDecoder = null;
        error = null;
    }

    @Override
    public void onFile(String filename, boolean stream, long size,
            String category) {
    }

    @Override
    public void onEntryCount(int total, String database) {
    }

    @Override
    public void onCertificate(byte[] certificate, String fingerprint,
            String subject, String summary, boolean[] status) {
        // A status that is already true is left alone. Otherwise the certificate is checked
        // against certificatePath and the result is written back through status[0], and a
        // ConfigException from the check leaves it false.
        if (!status[0]) {
            try {
                status[0] = CertificateUtils.verify(
                        certificatePath, logFile, certificate, false);
            } catch (ConfigException ex) {
                // 验证失败时状态保持为 false。
            }
        }
    }

    @Override
    public void onStatusText(String message) {
    }

    @Override
    public void onProgress(int code) {
    }

    @Override
    public void onSummary(String status, String profile, boolean checksum,
                          long bytes, String hash) {
    }

    @Override
    public void onLog(int level, String message) {
        // Messages are written only when a log file is configured, so an empty path drops them,
        // including after a failed settings read.
        if (!StringUtils.isEmpty(logFile)) {
            LogWriter.write(logFile, level, message);
        }
    }

    @Override
    public void onWarning(int code, String message) {
    }

    @Override
    public void onError(String message, int hresult, String native_err) {
    }

    @Override
    public void onTransfer(String filename, String format,
            boolean background, long duration, String state, boolean completed) {
    }

    @Override
    public void onMessage(int code, String state) {
    }

    @Override
    public void onNotice(int code, String message, String status) {
        // A notice with code 1 completes the response through onState, but only while accepting.
        if (accepting) {
            onState(code);
        }
    }

    @Override
    public void onRecord(int code, String message, String digest,
            String status) {
    }

    @Override
    public void onBlock(String[] path) {
    }

    @Override
    public void onAttribute(String key, String value, String digest,
            String[] files, boolean encoded) {
    }

    @Override
    public void onSection(byte[] data, String name, String type,
                          String restype, String format, String size, boolean[] flags) {
    }

    @Override
    public void onPlain(String message) {
    }

    @Override
    public void onProgressNotice(int code, String message, String status) {
        if (accepting) {
            onProgress(code);
        }
    }

    @Override
    public void onDataFrame(int dataType, String name, String value,
            long frameIndex, int frameCount, byte[] data, boolean[] flags) {
        if (accepting) {
            // Only the frame fields are forwarded, and name, value and flags are ignored; data
            // must be non-null.
            onData(dataType, frameIndex, frameCount, data);
        }
    }

    @Override
    public void onHeader(String name, String value) {
        // Any exception while parsing the header or building the decoder clears contentDecoder, so
        // feedResponse later picks a charset itself.
        try {
            // With overrideCharset set, the header is ignored and decodeContent uses the
            // configured charsetName instead. The header name match ignores case, but the search
            // for charset= is case-sensitive.
            if (StringUtils.equalsIgnoreCase(name, "Content-Type") &&
                    !overrideCharset) {
                int start = value.indexOf("charset=");
                if (start >= 0) {
                    // 8 is the length of charset=, so start now points at the first character of
                    // the value.
                    start += 8;
                    int itemEnd = value.indexOf(';', start);
                    int end = value.indexOf(' ', start);

                    String detected;
                    // The value ends at whichever of ';' or ' ' comes first, or else at the end of
                    // the header. For "text/xml; charset=utf-8; q=1" the ';' after utf-8 comes
                    // before any space, giving utf-8. For "text/plain; charset=UTF-8" neither is
                    // found, so the trimmed remainder UTF-8 is used.
                    if (itemEnd > 0 && (end < 0 || itemEnd < end)) {
                        detected = value.substring(start, itemEnd);
                    } else if (end > 0) {
                        detected = value.substring(start, end);
                    } else {
                        detected = value.substring(start).trim();
                    }
                    // A decoder built here makes feedResponse skip byte-order-mark detection, so
                    // any such mark in the body goes to this decoder. A later Content-Type header
                    // replaces it.
                    contentDecoder = new ContentDecoder(detected, this);
                }
            }
        } catch (Exception ex) {
            // 标题解析中的错误不应影响流逻辑。
            contentDecoder = null;
        }
    }

    @Override
    public void onFlags(String name, boolean[] flags) {
    }

    @Override
    public void onEntry(String filename, String category,
            String owner, String digest, String type, boolean encrypted) {
    }

    @Override
    public void onAuthChallenge(String scheme, int flags, String realm) {
        if (flags == 401) {
            // authAttempts only grows; it is never reset in this class, not even by startDecoding.
            ++authAttempts;

            // 握手的质询响应不作为内容接受：
            // DIGEST 在第一次质询之后，NTLM / NEGOTIATE 在第二次质询之后才接受内容。
            if (authScheme == AuthScheme.DIGEST) {
                // For DIGEST the first 401 sets accepting false and the second sets it true. For
                // NTLM or NEGOTIATE the first two 401s set it false and the third sets it true.
                accepting = authAttempts > 1;
            } else {
                if (authScheme == AuthScheme.NTLM || authScheme == AuthScheme.NEGOTIATE) {
                    accepting = authAttempts > 2;
                } else {
                    accepting = true; // BASIC / NONE / UNKNOWN
                }
            }
        } else {
            // Any challenge with flags other than 401 turns accepting back on without counting an
            // attempt.
            accepting = true;
        }
    }

    @Override
    public void onAuthResult(int result, String workstation, String domain) {
      // The request is logged with the header list from the constructor, but only when logFile is
      // non-empty.
      if (!StringUtils.isEmpty(logFile))
        LogWriter.writeRequest(request, headers, logFile, result, workstation, domain);
    }

    @Override
    public void onCount(int category, long time, long uid, int extraFlags) {
    }

    @Override
    public void onRange(String state, String name, String host, int port,
            String provider, long version, String system) {
    }

    @Override
    public void onIdentity(String status, String digest, String format,
            int extraFlags) {
    }

    @Override
    public void onOption(String option,
            String timeZone, String timeUTC, String msgid, String caller,
            String lang, String encoding, boolean valid) {
    }

    @Override
    public void onLink(String group, String parity, String value, long status,
            String context, String proxy) {
    }

    @Override
    public void onPath(String checksum, String workstation, String domain,
            String proxy) {
    }

    @Override
    public void onSize(int uncompressed, int count, boolean[] categories) {
    }

    @Override
    public void onKey(String format, String algorithm) {
    }

    @Override
    public void onEntryDetails(String filename, String category,
            String owner, long updated, String size, String compressed,
            String format, String method, String digest, boolean encoded,
            boolean backup) {
    }

    @Override
    public void onDetail(int result, String agent, String status,
            long size, String value, String compressed, String method) {
    }

    @Override
    public void onVersion(String product, String build) {
    }

    @Override
    public void onEntryInfo(String digest, String owner,
            int category, String group, long size, String status,
            String compressed, String method, String os, boolean binary,
            boolean backup, int encoding) {
    }

    @Override
    public void onRank(String compressed, int rank, int savings) {
    }

    @Override
    public void onFlag(String format, String encrypted,
            String digest, boolean timestamp, int compressed) {
    }

    @Override
    public void onPair(String status, String value,
            String message, String method, String digest) {
    }

    @Override
    public void onMark(String status) {
    }

    @Override
    public void onBytes(byte[] buffer) {
    }

    @Override
    public void onRaw(byte[] buffer) {
        // Raw bytes go straight to the charset decoder, skipping the accepting, closed,
        // cancellation and error checks in onData and ignoring the writer; buffer must be
        // non-null.
        feedResponse(buffer, 0, buffer.length);
    }

    /**
     * 设置此实例用于中止传输的处理程序。
     * 
     * @param handler 用于中止传输的处理程序。
     */
    public void setAbortHandler(StorageProvider handler) {
        // Needed before data arrives whenever the request carries a cancellation token.
        abortHandler = handler;
    }

    /**
     * 将此解析器标记为在 HTTP 管道中使用。
     * 
     * @param enabled
     *            是否设置。
     */
    public void setPipelined(boolean enabled) {
        // Read on every data frame, so routing follows the current value; the PipelineDecoder,
        // once created, is reused for all later pipelined frames.
        pipelined = enabled;
    }

    /**
     * 尝试从给定的二进制转换数据中检测字符集。
     * 
     * @param data
     *            要分析的二进制数据。
     * @param name
     *            默认的字符集名称。
     * @param detected
     *            检测标志。
     * @param unused
     *            检测到的BOM的长度。
     * @return 检测到的字符集名称。
     */
    protected String getDecodedContent(byte[] data, String name,
            boolean[] detected, int[] unused) {
        // detectCharset sets detected[0] and the count in unused[0]. When nothing is detected, the
        // default name is returned and the caller ignores the count.
        String detect = StringUtils.detectCharset(data, detected, unused);
        return detected[0] ? detect : name;
    }

    /**
     * 根据与解码相关的配置创建内容解码器。
     * 
     * @param data 要处理的数据缓冲区。
     * @param start 缓冲区中数据区域的开始。
     * @param length 缓冲区中数据区域的长度。
     * @return 更新后的偏移量、长度对。
     */
    private int[] decodeContent(byte[] data, int start, int length) {
        // Returns the offset and length of the bytes left to decode. Example: start 10, length 100
        // and detection reporting 3 consumed bytes gives {13, 97}; with overrideCharset or no
        // detection it gives {10, 100}.
        int amount = length;

        // An overriding charset skips detection, so no leading bytes are removed.
        if (overrideCharset) {
            contentDecoder = new ContentDecoder(charsetName, this);
        } else {
            boolean[] detected = new boolean[1];
            int[] consumed = new int[1];

            // Only the given region is copied for detection, so detection sees this first chunk
            // alone.
            String detectedName = getDecodedContent(
                    Arrays.copyOfRange(data, start, start + length), charsetName, detected, consumed);

            if (detected[0]) {
                amount -= consumed[0];
                // This moves start past the BOM, relative to the offset passed in.
                start += consumed[0];
            }
            contentDecoder = new ContentDecoder(detectedName, this);
        }

        return new int[] { start, amount };
    }

    /**
     * 将网络数据写入目标。
     * 
     * @param data 要写的数据。
     * @param offset data中数据的起始位置。
     * @param length data中要写的字节数。
     */
    private void writeData(byte[] data, int offset, int length) {
        try {
            // Only the first IOException is stored, since onData calls this only while error is
            // null; later frames are then dropped.
            writer.write(data, offset, length);
        } catch (IOException ex) {
            error = ex;
        }
    }

    /**
     * 在指定的冗长级别从HTTP层生成数据的诊断日志。
     * 
     * @param data 用于诊断的二进制数据。
     * @param name data中数据的偏移量。
     * @param length 用于诊断的数据量。
     */
    private void logBuffer(byte[] data, int name, int length) {
        // The cap of 2 * 1048576 = 2,097,152 bytes is checked before logging. The counter grows by
        // data.length, the whole buffer rather than length, so the last logged buffer can carry
        // the total past the cap.
        if ((loggedBytes < MAX_LOG_SIZE) && (connectionInfo != null)
                && (verbosity >= 3)) {
            connectionInfo.log(3, "", "Current buffer data:");
            connectionInfo.logBytes(3, "", data, name, length);
            loggedBytes += data.length;
        }
    }

    /**
     * 中止或正常关闭此实例。
     * 
     * @param aborted 指定是否中止请求的标志。
     */
    private void finish(boolean aborted) {
        // Runs once, because closed is set first and repeated complete or cancel calls then do
        // nothing. When a writer is set it does nothing at all and leaves closed false.
        if (!closed && writer == null) {
            closed = true;
            try {
                // The decoder is closed before handler.endResponse. Each step swallows its own
                // exceptions, so a decoder failure still lets the handler end.
                if (contentDecoder != null) {
                    contentDecoder.close(aborted);
                }
            } catch (Exception ex) {
            }

            try {
                if (handler != null) {
                    handler.endResponse();
                }
            } catch (Exception ex) {
                // 在处理程序完成时忽略异常。
            }
        }
    }

    /**
     * 将后续数据块传递到标准HTTP响应解码器。
     * 
     * @param data 要送入解析器的数据。
     * @param offset 数据区域的开头。
     * @param length 数据区域的长度。
     */
    private void feedResponse(byte[] data, int offset, int length) {
        int size = length;

        // Unless onHeader already set a decoder, it is chosen on the first chunk after
        // construction or startDecoding, and leading bytes are skipped only in that chunk.
        if (contentDecoder == null) {
            int[] params = decodeContent(data, offset, size);
            offset = params[0];
            size = params[1];
        }

        try {
            contentDecoder.decode(
                    data, offset, size);
        } catch (Exception ex) {
            // Only the first decode exception is kept, and once error is set onData stops sending
            // frames here.
            if (error == null) {
                error = ex;
            }
        }
    }

    /**
     * 将包含 HTTP 管道中多个连续响应的数据送到管道解码器，必要时先初始化它。
     * 
     * @param data 要送入解析器的数据。
     * @param offset 数据区域的开头。
     * @param size 数据区域的长度。
     */
    private void feedPipeline(byte[] data, int offset, int size) {
        // Created on the first pipelined frame with mode 2 and then kept; each call appends the
        // bytes and then runs process.
        if (pipeline == null) {
            pipeline = new PipelineDecoder(this);
            pipeline.setMode(2);
        }
        pipeline.append(data, offset, size);
        pipeline.process();
    }

    /**
     * 将给定的HTTP身份验证方案的名称解析为AuthScheme值。
     * 
     * @param value
     *            要解析的名称。
     * @return AuthScheme值。
     */
    private AuthScheme parseAuthScheme(String value) {
        // Names match ignoring case, so "ntlm" gives NTLM; null, empty or any other text gives
        // UNKNOWN.
        if (!StringUtils.isEmpty(value)) {
            if (StringUtils.equalsIgnoreCase(value, "None")) {
                return AuthScheme.NONE;
            } else if (StringUtils.equalsIgnoreCase(value, "Basic")) {
                return AuthScheme.BASIC;
            } else if (StringUtils.equalsIgnoreCase(value, "Digest")) {
                return AuthScheme.DIGEST;
            } else if (StringUtils.equalsIgnoreCase(value, "NTLM")) {
                return AuthScheme.NTLM;
            } else if (StringUtils.equalsIgnoreCase(value, "Negotiate")) {
                return AuthScheme.NEGOTIATE;
            }
        }
        return AuthScheme.UNKNOWN;
    }
}
