/*
 * Base for ODBC-style handles arranged in a parent/child tree, where each handle keeps a list of
 * diagnostic records and writes them back into caller-supplied native buffers. Results enter the
 * list through postResult or addRecord; sqlError, getDiagRec and getDiagField read them out, and
 * sqlError also consumes the first record. A child inherits its parent's log settings, JNI
 * environment and deferred log queue, and takes its length and indicator buffers from the parent's
 * copy() calls. A root handle takes these from Config.instance instead. free tears down the
 * subtree and releases the JNI global reference that log and getGlobalRef create on demand.
 */
package ZalnoRo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class OdbcHandle {
    /**
     * Return codes match the numbers the methods below return as literals; 100 (no data) and 99
     * (need data) appear only as literals.
     */
    public static final int RC_ERROR             = -1;
    public static final int RC_SUCCESS           = 0;
    public static final int RC_SUCCESS_WITH_INFO = 1;
    /**
     * Log levels are compared numerically against logLevel in log(). LOG_ALWAYS marks an API-entry
     * line, which log() rewrites and then writes at LOG_ERROR.
     */
    public static final int LOG_TRACE            = 2;
    public static final int LOG_DEBUG            = 3;
    public static final int LOG_ERROR            = 4;
    public static final int LOG_INFO             = 5;
    public static final int LOG_ALWAYS           = 9999;
    /**
     * Cap on caller message buffer lengths, applied by getDiagRec and getDiagField when
     * Config.instance.odbcVersion is 2 or 3.
     */
    private static final int MAX_STRING_LENGTH = 512;

    protected OdbcHandle parent;
    protected List<OdbcHandle> children;
    protected List<SqlResult> records;
    protected boolean quiet;
    /**
     * Queue of log entries shared by reference with the parent; setLogger replays it and then
     * drops this handle's reference.
     */
    protected LogQueue deferredLogs;
    protected ExportContext logger;
    protected int logLevel;
    /**
     * Last function name passed to log() at LOG_ALWAYS, reused as the message when a later
     * LOG_ALWAYS call gives no function.
     */
    private String currentFunction;
    protected JniEnv jni;
    /**
     * Buffers that dataWriter writes lengths and indicators through; a child holds what the
     * parent's copy() returns rather than the parent's own objects.
     */
    protected ByteWriter lengthBuffer;
    protected ByteWriter indicatorBuffer;
    protected TextWriter dataWriter;

    // JNI only:
    private Long globalRef; // Global reference to the handle.
  
    protected OdbcHandle(OdbcHandle parent) {
      this.parent = parent;
  
      // The parent must be fully constructed first, because its buffers are copied and this child
      // adds itself to the parent's children list here.
      if(this.parent != null) {
        this.deferredLogs = parent.deferredLogs;
        this.parent.addChild(this);
  
        this.logLevel = parent.logLevel;
        this.logger = parent.logger;
        this.quiet = parent.quiet;
        this.jni = parent.jni;
        this.lengthBuffer = this.parent.lengthBuffer.copy();
        this.indicatorBuffer = this.parent.indicatorBuffer.copy();
        // getHandleType reaches the environment through getEnvironment, so this handle's type must
        // already place it under a connection or environment.
        this.dataWriter = new TextWriter(this.getHandleType(), this.lengthBuffer, this.indicatorBuffer);
      } else {
        Config config = Config.instance;
  
        this.logLevel = config.logLevel;
        // The root builds a LogWriter only when Config.instance.logger is set; otherwise log()
        // returns at once for the whole tree, since children reuse this reference.
        this.logger = config.logger == null ? null : new LogWriter(config.logger, config.logFile, config.logFlags, config.logLevel);
        this.quiet = false;
        this.jni = null;
        this.lengthBuffer = new ByteWriter(Config.instance.lengthBufferSize);
        this.indicatorBuffer = new ByteWriter(Config.instance.indicatorBufferSize);
        this.dataWriter = new TextWriter(3, lengthBuffer, indicatorBuffer);
      }
  
      // Create empty error list:
      this.records = new ArrayList<SqlResult>();
    }
  
    /**
     * Returns the oldest record and then removes it, so successive calls walk the records in
     * insertion order. The record is removed whatever getDiagRec returns, and an empty list yields
     * 100 without touching any buffer.
     */
    public int sqlError(ByteBuffer sqlState, ByteBuffer nativeError, ByteBuffer messageText, short bufferLength, ByteBuffer textLength, int dataType) {
      this.log(OdbcHandle.LOG_ALWAYS, "SQLError", "sqlstate: {0}, nativeError: {1}, messageText: {2}, bufferLength: {3}, textLength: {4}", sqlState, nativeError, messageText, bufferLength, textLength);

      int rc;
  
      if(this.records.size() > 0) {
        // Retrieve first item from record list:
        rc = this.getDiagRec((short) 1, sqlState, nativeError, messageText, bufferLength, textLength, dataType);
        // Remove first item from record list:
        this.records.remove(0);
      } else {
        this.log(OdbcHandle.LOG_ERROR, null, "SQL_NO_DATA");
        rc = 100; // SQL_NO_DATA
      }
      return rc;
    }
  
    /**
     * Header identifiers are answered without a record; every other identifier needs recNumber
     * between 1 and records.size(), else 100 is returned. Values go to diagInfo at offset 0, with
     * string fields passing through dataWriter. A writeString warning is only logged, because the
     * method ends in postResult(null). A written field therefore returns 0, and so does an
     * identifier the switch does not handle, which writes nothing.
     */
    public int getDiagField(short recNumber, short diagIdentifier, ByteBuffer diagInfo, short bufferLength, ByteBuffer stringLength, int dataType){
      this.log(OdbcHandle.LOG_ALWAYS, "SQLGetDiagField", "recNumber: {0}, diagIdentifier: {1}, diagInfo: {2}, bufferLength: {3}, stringLength: {4}", recNumber, diagIdentifier, diagInfo, bufferLength, stringLength);

      SqlResult result = null;
      // Placeholder with empty strings, used only for header identifiers, none of which read it.
      SqlResult record = new SqlResult(0, "", "");
      boolean hConstant = false;
      // Header fields do not need a diagnostic record:
      switch(diagIdentifier) {
          case -1249: // SQL_DIAG_CURSOR_ROW_COUNT
          case 2:     // SQL_DIAG_NUMBER
          case 3:     // SQL_DIAG_ROW_COUNT
          case 7:     // SQL_DIAG_DYNAMIC_FUNCTION
          case 12:    // SQL_DIAG_DYNAMIC_FUNCTION_CODE
            hConstant = true;
      }
  
      if (!hConstant) {
        if(recNumber <= 0 || recNumber > this.records.size()) {
          this.log(OdbcHandle.LOG_ERROR, null, "SQL_NO_DATA");
          return 100; // SQL_NO_DATA
        }
  
        // Retrieve requested record:
        record = records.get(recNumber - 1);
      }
  
      this.log(OdbcHandle.LOG_INFO, null, "recNumber : {0} diagIdentifier : {1}", recNumber, diagIdentifier);

      // Identifiers -1248 and -1247 are not in the header list above, so they need a valid
      // recNumber even though they write fixed values.
      switch(diagIdentifier) {
        case -1249:
          // Cursor row count
          ByteWriter.writeLong((long) 0, diagInfo, 0);
          break;
        case -1248:
          // the row number (-2 means not applicable)
          ByteWriter.writeLong((long)-2, diagInfo, 0);
          break;
        case -1247:
          // the column # (-2 means not applicable)
          ByteWriter.writeInt(-2, diagInfo, 0);
          break;
        case 2:
          // Number of records
          ByteWriter.writeInt(this.records.size(), diagInfo, 0);
          break;
        case 3:
          // Number of rows affected
          int rowCount = -1;
          if(this instanceof OdbcStatement) {
            rowCount = ((OdbcStatement) this).getRowCount();
          }
          ByteWriter.writeInt(rowCount, diagInfo, 0);
          break;
        case 4:
          // Null-terminated string diagnostic SQLSTATE code.
          result = this.dataWriter.writeString(record.getSqlState(), diagInfo, bufferLength, stringLength, "short", 1, dataType);
          break;
        case 5:
          // Native status code
          ByteWriter.writeInt(record.getCode(), diagInfo, 0);
          break;
        case 6:
          // Message text
          if(Config.instance.odbcVersion == 3 || Config.instance.odbcVersion == 2) {
            if(bufferLength > OdbcHandle.MAX_STRING_LENGTH) {
              bufferLength = OdbcHandle.MAX_STRING_LENGTH;
            }
          }
          result = this.dataWriter.writeString(record.getMessage(), diagInfo, bufferLength, stringLength, "short", 1, dataType);
          break;
        case 7:
          // Dynamic function: always an empty string
          result = this.dataWriter.writeString("", diagInfo, bufferLength, stringLength, "short", 1, dataType);
          break;
        case 8:
          // Class origin
          result = this.dataWriter.writeString(record.getClassOrigin(), diagInfo, bufferLength, stringLength, "short", 1, dataType);
          break;
        case 9:
          // Subclass origin
          result = this.dataWriter.writeString(record.getSubclassOrigin(), diagInfo, bufferLength, stringLength, "short", 1, dataType);
          break;
        case 10:
          // Connection name
          result = this.dataWriter.writeString(record.getConnectionName(), diagInfo, bufferLength, stringLength, "short", 1, dataType);
          break;
        case 11:
          // Server name
          result = this.dataWriter.writeString(record.getServerName(), diagInfo, bufferLength, stringLength, "short", 1, dataType);
          break;
        case 12:
          // Dynamic function code: always 0
          ByteWriter.writeInt(0, diagInfo, 0);
          break;
      }
  
      if(result != null) {
        this.log(OdbcHandle.LOG_INFO, null, "Internal Warning: {0}", result.getMessage());
      }
  
      return this.postResult(null);
    }
  
    /**
     * Fills sqlState, nativeError and messageText from the 1-based record recNumber, skipping each
     * output whose buffer is null. Returns 0 on a full write and 1 when writeString reports a
     * warning. An out-of-range number, a null entry or any exception gives 100, after the outputs
     * are blanked.
     */
    public int getDiagRec(short recNumber, ByteBuffer sqlState, ByteBuffer nativeError, ByteBuffer messageText, short bufferLength, ByteBuffer textLength, int dataType){
      this.log(OdbcHandle.LOG_ALWAYS, "SQLGetDiagRec", "recNumber: {0}, sqlstate: {1}, nativeError: {2}, messageText: {3}, bufferLength: {4}, textLength: {5}", recNumber, sqlState, nativeError, messageText, bufferLength, textLength);

      try {
        int recIndex = recNumber - 1;

        if(recIndex > -1 && recIndex < this.records.size()) {
          SqlResult record = this.records.get(recIndex);

          if(record != null) {
            this.log(OdbcHandle.LOG_INFO, null, "recNumber: {0} state: {1} code:{2} message: {3}", recNumber, record.getSqlState(), record.getCode(), record.getMessage());

            // ODBC uses null terminated buffer for the SqlState
            if(sqlState != null) {
              // For SqlState we always truncate at 6
              this.dataWriter.writeString(record.getSqlState(), sqlState, 6, null, "short", 2, dataType);
            }

            // The error number is an integer so we don't need to lookup the buffer length
            // Only set the native error if the buffer is != null
            if (nativeError != null) {
              ByteWriter.writeInt(record.getCode(), nativeError, 0);
            }
  
            if(bufferLength <= 0) {
              // Just return the length so the caller app can allocate the array of bytes to fill after
              if (textLength != null) {
                // The length is the String's char count cast to short, so a message over 32767
                // chars wraps negative.
                short stringLength = (short) record.getMessage().length();
                ByteWriter.writeShort(stringLength, textLength, 0);
              }
              return 0; // SQL_SUCCESS
            } else {
              if(Config.instance.odbcVersion == 2 || Config.instance.odbcVersion == 3) {
                if(bufferLength > MAX_STRING_LENGTH) {
                  bufferLength = MAX_STRING_LENGTH;
                }
              }
              SqlResult warning = this.dataWriter.writeString(record.getMessage(), messageText, bufferLength, textLength, "short", 2, dataType);
              // textLength is rewritten after writeString, so the caller sees the whole message
              // length even when bufferLength was smaller.
              if (textLength != null) {
                short stringLength = (short) record.getMessage().length();
                ByteWriter.writeShort(stringLength, textLength, 0);
              }

              if(warning == null) {
                return 0; // SQL_SUCCESS
              } else {
                this.log(OdbcHandle.LOG_INFO, null, "Internal Warning: {0}", warning.getMessage());
                return 1; // SQL_SUCCESS_WITH_INFO
              }
            }
          }
        }
      } catch (Exception exception) {
        this.log(OdbcHandle.LOG_ERROR, "Error", exception.getMessage());
      }
  
      // Reached on every failure path: empty terminated strings and a zero native error are
      // written, so callers get defined values.
      if(sqlState != null) {
        this.dataWriter.writeString("", sqlState, 1, null, "short", 2, dataType);
      }

      if(nativeError != null) {
        ByteWriter.writeInt(0, nativeError, 0);
      }

      if(messageText != null) {
        this.dataWriter.writeString("", messageText, 1, textLength, "short", 2, dataType);
      }

      this.log(OdbcHandle.LOG_ERROR, null, "SQL_NO_DATA");
      return 100; // SQL_NO_DATA
    }
  
    /**
     * A null handle is ignored. Otherwise the parent chain is visited first, and then each queued
     * LogEntry is passed back through log() with its level, function and parameters. Each entry is
     * therefore written only if logger is set and its level passes log()'s filters.
     */
    public void setLogger(ExportContext handle) {
      if(handle != null) {
        if(this.parent != null) {
          this.parent.setLogger(handle);
        }

        if(this.deferredLogs != null && deferredLogs.count() > 0) {
          ArrayList logs = this.deferredLogs.getEntries();
          for(int i = 0; logs != null && i < logs.size(); i++) {
            LogEntry log = (LogEntry) logs.get(i);
            this.log(log.level, log.function, log.message, log.parameters);
          }
        }

        this.deferredLogs = null;
      }
    }
  
    /**
     * Renders buffer bytes as hex for log output. A captureLength of 0 gives "<Empty>", -3 reads
     * 100 bytes, and other negatives are clamped to 0 before reading. Output stops at the second
     * consecutive zero byte: bytes 41 00 00 42 give "0x4100...".
     */
    public static String formatBuffer(ByteBuffer buffer, int lenType, int captureLength) {
      String bufferString;
  
      if(buffer == null) {
        bufferString = "<NULL>";
      } else {
        if(captureLength == 0) {
          bufferString = "<Empty>";
        } else {
          if(captureLength == -3) {
            // Null terminated string:
            // For now we will truncate at 100 bytes.
            captureLength = 100;
          }
  
          captureLength = Math.max(0, captureLength);
  
          byte[] bytes;
          try {
            bytes = ByteWriter.readBytes(buffer, lenType, captureLength);
          } catch(Exception exception) {
            return "(Reading memory failure)";
          }
  
          if (bytes == null) {
            bufferString = "...";
          } else {
            StringBuilder bufferStringBuilder = new StringBuilder("0x");
            boolean lastNull = false;
            for(byte b : bytes) {
              if(b == 0 && lastNull) {
                bufferStringBuilder.append("...");
                break;
              }
              bufferStringBuilder.append(String.format("%02x", b));
              lastNull = b == 0;
            }
            bufferString = bufferStringBuilder.toString();
          }
        }
      }
  
      return bufferString;
    }

    /**
     * Unlike postResult, stores any non-null result whatever its code, without logging it or
     * tagging its source.
     */
    public void addRecord(SqlResult result) {
      if (result != null) this.records.add(result);
    }
  
    /**
     * Turns a result into a return code: null means success (0), and otherwise the result's own
     * code is returned. Only codes -1 and 1 are kept as records, tagged through withSource with
     * the connection's DSN, which is empty when findStatement finds no connection. quiet
     * suppresses the logging but not the storing. Codes other than -1, 1, 99 and 100 are returned
     * without a log line.
     */
    public int postResult(SqlResult result) {
      int rc;
      if(result != null) {
        // Add result to handler errors list:
        if(!quiet) {
          int resultCode =  result.getCode();
          switch(resultCode) {
            case -1:
              this.log(OdbcHandle.LOG_ERROR, null, "SQL_ERROR[{0}]: {1}", result.getSqlState(), result.getMessage());
              break;
            case 1:
              this.log(OdbcHandle.LOG_ERROR, null, "SQL_SUCCESS_WITH_INFO[{0}]: {1}", result.getSqlState(), result.getMessage());
              break;
            case 99:
              this.log(OdbcHandle.LOG_ERROR, null, "SQL_NEED_DATA[{0}]", result.getSqlState());
              break;
            case 100:
              this.log(OdbcHandle.LOG_ERROR, null, "SQL_NO_DATA[{0}]", result.getSqlState());
              break;
          }
        }
        String dsn = "";
        String prefix = "";
        OdbcConnection db = this.findStatement();
        if (db != null) {
          dsn = db.getDsn();
          prefix = db.getDsn();
        }
        if (result.getCode() == -1 || result.getCode() == 1) {
          this.records.add(result.withSource(dsn, prefix));
        }
        rc = result.getCode();
      } else {
        if(!quiet) {
          this.log(OdbcHandle.LOG_ERROR, null, "SQL_SUCCESS");
        }
        rc = 0;
      }
  
      return rc;
    }
  
    /**
     * Resolves the owning connection. Statements and column sets assume their parent is a
     * OdbcConnection, and the cast throws if it is not.
     */
    public OdbcConnection findStatement() {
      OdbcConnection statement;
  
      if(this instanceof OdbcEnvironment) {
        statement = null;
      } else if(this instanceof OdbcConnection) {
        statement = (OdbcConnection) this;
      } else if(this instanceof OdbcStatement) {
        statement = (OdbcConnection) this.parent;
      } else if(this instanceof ColumnSet) {
        statement = (OdbcConnection) this.parent;
      } else {
        statement = null;
      }
  
      return statement;
    }
  
    /**
     * Climbs a fixed number of levels by handle type: a connection's parent, or a statement's or
     * column set's grandparent. The casts assume that layout, and an unrecognised subclass gets
     * null.
     */
    public OdbcEnvironment getEnvironment() {
      OdbcEnvironment environment;
  
      if(this instanceof OdbcEnvironment) {
        environment = (OdbcEnvironment) this;
      } else if(this instanceof OdbcConnection) {
        environment = (OdbcEnvironment) this.parent;
      } else if(this instanceof OdbcStatement) {
        environment = (OdbcEnvironment) ((OdbcConnection) this.parent).parent;
      } else if(this instanceof ColumnSet) {
        environment = (OdbcEnvironment) ((OdbcConnection) this.parent).parent;
      } else {
        environment = null;
      }
  
      return environment;
    }
  
    /**
     * Requires a handle type that getEnvironment recognises, because its result is dereferenced
     * directly.
     */
    public int getHandleType() {
      return this.getEnvironment().getHandleType();
    }
  
    public void clearRecords() {
      if(this.records != null) {
        this.records.clear();
      }
    }
  
    /**
     * Detaches from the parent first and then frees children from last to first. Each child is
     * removed from the list before its own free() runs, so that child's removeChild call on this
     * handle finds nothing and the loop index stays valid. JNI errors while deleting the global
     * reference are ignored, and the reference is cleared either way; the result is always 0.
     */
    public int free() {
      // Auto remove this node from tree:
      if(this.parent != null) {
        this.parent.removeChild(this);
      }
  
      // Close all subnodes:
      if(this.children != null) {
        for(int i = this.children.size() - 1; i > -1; i--) {
          OdbcHandle child = this.children.get(i);
          this.children.remove(i);
          child.free();
        }
      }
  
      if(this.globalRef != null) {
        try{
          this.jni.DeleteGlobalRef(this.globalRef);
        }catch(Exception e){
        }finally {
          this.globalRef = null;
        }
      }
  
      return 0;
    }
  
    /**
     * Creates the JNI global reference on first use and caches it until free(). log() calls this
     * for every API-entry line, so writing such a line is enough to create one.
     */
    public Long getGlobalRef() {
      if(this.globalRef == null) {
        this.globalRef = this.jni.NewGlobalRef(this);
      }
      return this.globalRef;
    }
  
    /**
     * Does nothing when logger is null. A handle level below LOG_ERROR lets only LOG_TRACE calls
     * through, so at level 3 even LOG_ALWAYS lines are dropped. Elements of parameters are
     * replaced in place with their string forms, which changes the caller's array. An exception
     * while formatting is written as the formatted exception in place of the message.
     */
    protected void log(int logLevel, String function, String message, Object... parameters) {
      if(this.logger == null) {
        return;
      }
  
      // Below LOG_ERROR only LOG_TRACE messages are written:
      if(this.logLevel < OdbcHandle.LOG_ERROR && logLevel != OdbcHandle.LOG_TRACE) {
        return;
      }
  
      String msg = null;
  
      try {
        // A null function repeats currentFunction as the message. Otherwise the function is
        // remembered and, when a message is given, the line becomes "Function(Handler: 0x<global
        // ref>, args)", with ByteBuffer arguments shown as native addresses. That line is then
        // written at LOG_ERROR.
        if(logLevel == OdbcHandle.LOG_ALWAYS) {
          if(function == null) {
            msg = this.currentFunction;
          } else {
            this.currentFunction = function;
  
            if(message != null) {
              for(int i = 0; i < parameters.length; i++) {
                if(parameters[i] == null) {
                  parameters[i] = "<NULL>";
                }
              }
  
              StringBuilder builder = new StringBuilder();
              builder.append(function).append("(Handler: ").append("0x").append(StringUtils.toHex(this.getGlobalRef().longValue(), 8, false));
  
              for(int i = 0; i < parameters.length; i++) {
                if(parameters[i] instanceof ByteBuffer) {
                  parameters[i] = "0x" + StringUtils.toHex(this.jni.DirectByteBufferAddress((ByteBuffer) parameters[i]), 8, false);
                } else {
                  parameters[i] = parameters[i].toString();
                }
              }
  
              String messageEx = OdbcHandle.format2(message, parameters);
              if(messageEx.length() > 0) {
                builder.append(", ").append(messageEx);
              }
  
              builder.append(")");
              msg = builder.toString();
  
              logLevel = OdbcHandle.LOG_ERROR;
            }
          }
        } else if(logLevel <= this.logLevel) {
          for(int i = 0; i < parameters.length; i++) {
            if(parameters[i] == null) {
              parameters[i] = "<NULL>";
            } else {
              if(parameters[i] instanceof byte[]) {
                StringBuilder builder = new StringBuilder("0x");
                boolean lastNull = false;
                for(byte b : (byte[]) parameters[i]) {
                  if(b == 0 && lastNull) {
                    builder.append("...");
                    break;
                  }
                  builder.append(StringUtils.toHex(b, 2, false));
                  lastNull = b == 0;
                }
                parameters[i] = OdbcHandle.removeSuffix(builder.toString(), ",");
              } else if(parameters[i] instanceof ByteBuffer) {
                // A ByteBuffer followed by at least two more parameters takes the next one as its
                // capture length and is rendered through formatBuffer; otherwise only its native
                // address is shown.
                if(i + 2 < parameters.length) {
                  ByteBuffer buffer = (ByteBuffer) parameters[i];
                  int captureLength = StringUtils.toInt(parameters[i + 1].toString(), 0);
                  if(captureLength == -3) {
                    // Null terminated string:
                    // For now we will truncate at 100 bytes.
                    captureLength = 100;
                  }
                  captureLength = Math.max(0, captureLength);
                  parameters[i] = OdbcHandle.formatBuffer(buffer, 0, captureLength);
                } else {
                  parameters[i] = "0x" + StringUtils.toHex(this.jni.DirectByteBufferAddress((ByteBuffer) parameters[i]), 8, false);
                }
              }
            }
          }
  
          // An empty message writes nothing, and a function name, when given, prefixes the text as
          // "function -- text".
          if(StringUtils.isEmpty(message)) {
            msg = null;
          } else {
            if(parameters.length > 0) {
              msg = OdbcHandle.format2(message, parameters);
            } else {
              msg = message;
            }
  
            if(function != null) {
              msg = function + " -- " + msg;
            }
          }
        }
      } catch(Exception e) {
        msg = (e == null)? "" : StringUtils.formatException(e);
      }
  
      if(msg != null) {
        this.logger.log(logLevel, null, msg);
      }
    }
  
    /**
     * The list is created lazily, so it stays null for handles that never had a child.
     */
    private void addChild(OdbcHandle node) {
      if(this.children == null) {
        this.children = new ArrayList<OdbcHandle>();
      }
      this.children.add(node);
    }
  
    /**
     * Removes the first matching entry only; a handle that is not in the list is ignored.
     */
    private void removeChild(OdbcHandle node) {
      if(this.children == null || this.children.size() == 0) {
        return;
      }
  
      int nodeIndex = this.children.indexOf(node);
  
      if(nodeIndex > -1) {
        this.children.remove(nodeIndex);
      }
    }
  
    protected static String format2(String format, Object... parameters) {
      return StringUtils.format(format, false, parameters);
    }
  
    /**
     * Strips one leading copy of prefix, and null text passes through unchanged.
     */
    protected static String removePrefix(String text, String prefix) {
      if(text != null && text.startsWith(prefix)) {
        text = text.substring(prefix.length());
      }
  
      return text;
    }
  
    protected static String removeSuffix(String text, String suffix) {
      if(text != null && text.endsWith(suffix)) {
        text = text.substring(0, text.length() - suffix.length());
      }
  
      return text;
    }
  
    /**
     * Cuts the string at its first NUL char, so "ab\0cd" becomes "ab"; empty text is returned as
     * is.
     */
    protected static String truncateAtNul(String text) {
      if(!StringUtils.isEmpty(text)) {
        int index = text.indexOf("\0");
  
        if(index > -1) {
          text = text.substring(0, index);
        }
      }
  
      return text;
    }
  
    /**
     * Strips one copy of wrapper from each end independently, so "'abc'" with "'" becomes "abc",
     * and a wrapper present on only one end is still removed.
     */
    protected static String unwrap(String text, String wrapper) {
      String result = OdbcHandle.removePrefix(text, wrapper);
      result = OdbcHandle.removeSuffix(result, wrapper);
  
      return result;
    }
}
