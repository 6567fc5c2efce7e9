package ZalnoRo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The protocol-neutral part of a message sender: sender, receiver and protocol version, the
 * header block written before the body (names set by the protocol in initHeaders), the body's
 * source, the receipt, temp and log files, and settings by config("Name[=Value]").
 */
public abstract class BaseMessageSender {
   protected final As3Profile profile;
   protected final Object runtimeContext;
   protected final int defaultTimeout = 60;
   protected final int logMessagesOption = 1;
   protected final int logErrorsOption = 2;
   protected final IdGenerator idGenerator = new IdGenerator();
   protected TempFiles tempFiles;
   protected MessageInput messageSource;
   protected String fromHeader = "From";
   protected String toHeader = "To";
   protected String versionHeader = "Version";
   protected String headers;
   protected String messageId;
   protected String logText;
   private String protocolVersion;
   private String sender;
   private String receiver;
   private int logOptions;
   private boolean verbose;
   private MessageData response;

   public BaseMessageSender(As3Profile profile, Object context) {
      this.profile = profile;
      this.runtimeContext = context;
      this.clear();
   }

   private void clear() {
      this.tempFiles = new TempFiles(this.profile.getName());
      this.messageSource = new MessageInput();
      this.headers = "";
      this.messageId = null;
      this.logText = "";
      this.protocolVersion = "";
      this.sender = "";
      this.receiver = "";
      this.logOptions = 0;
      this.response = null;
   }

   /**
    * Back to a new sender's state.
    */
   public void reset() {
      this.clear();
   }

   public void setProtocolVersion(String version) {
      this.protocolVersion = version;
   }

   public String getProtocolVersion() {
      return this.protocolVersion;
   }

   public void setSender(String sender) {
      this.sender = sender;
   }

   public String getSender() {
      return this.sender;
   }

   public void setReceiver(String receiver) {
      this.receiver = receiver;
   }

   public String getReceiver() {
      return this.receiver;
   }

   public String getLogFile() {
      return this.tempFiles.getLogFile();
   }

   public void setLogFile(String logFile) {
      this.tempFiles.setLogFile(logFile);
   }

   protected boolean hasLogOption(int option) {
      return (this.logOptions & option) != 0;
   }

   public String getLogText() {
      return this.logText;
   }

   public void setMessageId(String messageId) {
      this.messageId = messageId;
   }

   /**
    * The message body comes from this file (unless a stream is set).
    */
   public void setInputFile(String fileName) {
      this.messageSource.setFileName(fileName);
   }

   /**
    * The message body comes from this stream, which the sender closes.
    */
   public void setInputStream(InputStream stream) {
      this.messageSource.setStream(stream);
   }

   public void setVerbose(boolean verbose) throws CodedException {
      this.verbose = verbose;
   }

   /**
    * The last receipt taken; null before one.
    */
   public MessageData getResponse() {
      return this.response;
   }

   /**
    * Builds the header block and opens the body: the stream set, else the file.
    */
   protected InputStream openInputStream() throws CodedException {
      this.initHeaders();
      if (this.messageSource.getStream() != null) {
         return this.messageSource.getStream();
      }
      String file = this.messageSource.getFileName();
      if (file == null || file.isEmpty()) {
         throw new CodedException(905, "No message to send: set an input file or stream.");
      }
      try {
         return new FileInputStream(file);
      } catch (IOException e) {
         throw new CodedException(e, 906, "Could not open the message file " + file + ": " + e.getMessage());
      }
   }

   /**
    * The header lines: sender, receiver, protocol version, and the message id when one is set.
    */
   protected void initHeaders() {
      this.headers = this.fromHeader + ": " + this.sender + "\r\n" + this.toHeader + ": " + this.receiver + "\r\n" + this.versionHeader + ": " + this.protocolVersion + "\r\n";
      if (this.messageId != null) {
         this.headers += "Message-ID: <" + this.messageId + ">\r\n";
      }
      if (this.verbose) {
         this.logText += "[" + this.profile.getName() + "] Headers:\r\n" + this.headers;
      }
   }

   /**
    * Takes a receipt (MDN) that came back for a message.
    */
   protected void handleResponse(MessageData data) throws CodedException {
      this.response = data;
      this.logText += "[" + this.profile.getName() + "] Receipt of " + data.getData().length + " bytes\r\n";
      if (this.hasLogOption(this.logMessagesOption)) {
         this.tempFiles.appendToFile(".log", "\r\n\r\nRECEIPT:\r\n" + data.getText());
      }
   }

   /**
    * Gets ("Name") or sets ("Name=Value") a setting and gives its value, or "" after a set.
    */
   public String config(String setting) throws CodedException {
      return this.config(new PropertyRequest(setting));
   }

   /**
    * LogOptions: which lines go to the log files (1 messages, 2 errors); LogDebug: verbose log and
    * temp files kept. Another name throws CodedException 202.
    */
   protected String config(PropertyRequest req) throws CodedException {
      if (req.matches("LogOptions")) {
         if (req.isGet()) {
            return "" + this.logOptions;
         }
         this.logOptions = req.getInt();
      } else if (req.matches("LogDebug")) {
         if (req.isGet()) {
            return "" + this.verbose;
         }
         this.setVerbose(req.getBoolean());
         this.tempFiles.setKeepTempFiles(req.getBoolean());
      } else {
         throw new CodedException(202, "Unknown setting: " + req.getName());
      }
      return "";
   }
}
