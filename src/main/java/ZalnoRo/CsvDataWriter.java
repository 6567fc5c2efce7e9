package ZalnoRo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes CSV rows to the output stream and is also the parser's RecordSource, so update and delete
 * rewrite the input file row by row through addValue and endRow.
 */
public class CsvDataWriter implements RecordSource {
   protected Event settings;
   protected InputSource inputStream;
   protected InputSource outputStream;
   private boolean hasHeader = false;
   private boolean firstRowPending = true;
   private RecordWriter writer;
   private WriteRequest.Operation operation;
   private ArrayList<String> columnNames = new ArrayList();
   private ArrayList<String> values = new ArrayList();
   private ArrayList<String> updateColumns;
   private HashMap<String, HashMap<String, String>> rowOverrides;
   public static final String inputStreamUriKey = "InputStreamURI";
   public static final String outputStreamUriKey = "OutputStreamURI";
   private CsvParser lineWriter;
   private TextDecoder encoder;
   private int keyIndex = -1;
   private String keyColumn;
   private boolean generateKey = false;
   private boolean rowNumberPending = true;
   private int rowCount = 1;
   protected CollectorException error;
   protected ActionContext callback;
   private boolean fixedLength = false;
   private int[] fixedLengths;

   public void initialize(Event msgPkg) throws CollectorException {
      this.settings = SettingsFactory.create();
      Strings.copyProperties(msgPkg, this.settings, false);
      String delimiter = Strings.defaultIfEmpty(msgPkg.getSetting("delimiter"), ",");
      if (Strings.equalsIgnoreCase(delimiter, "FixedLength")) {
         this.fixedLength = true;
      }

      this.lineWriter = new CsvParser(this, CsvRecordWriter.delimiterOf(delimiter).charAt(0));
      this.encoder = new TextDecoder(Strings.defaultIfEmpty(msgPkg.getSetting("encoding"), "UTF-8"));
      this.hasHeader = Strings.toBoolean(msgPkg.getSetting("HDR"), true);
      this.generateKey = Strings.toBoolean(msgPkg.getSetting("GenerateKey"), false);
      String inputURI = msgPkg.getSetting("InputStreamURI");
      String outputURI = msgPkg.getSetting("OutputStreamURI");
      // An existing output file that does not end with a line break needs one before new rows
      byte lastByte = this.readLastByte(outputURI);
      // Zero also stands for a missing or unreadable file, since readLastByte returns 0 when it
      // cannot read.
      if (lastByte != 13 && lastByte != 10 && lastByte != 0) {
         this.settings.setSetting("StartWithNewLine", "True");
      }

      this.openStreams(inputURI, outputURI);

      // A non-empty output already holds rows, so no header is written again; a failure to get the
      // length leaves HDR as it was.
      try {
         if (Strings.fileLength(outputURI) > 0L) {
            this.settings.setSetting("HDR", "False");
         }
      } catch (Exception e) {
      }

   }

   public void insert(ArrayList<String> columns, ArrayList<String> values) throws CollectorException {
      // A null value list marks the insert as all nulls.
      this.insertRows(columns, values, values == null);
   }

   private void insertRows(ArrayList<String> columns, ArrayList<String> values, boolean isNulls) throws CollectorException {
      this.prepareOperation(null, WriteRequest.Operation.INSERT, false);
      this.sendInsert(columns, values, isNulls, 0);
   }

   private void sendInsert(ArrayList<String> columns, ArrayList<String> values, boolean isNulls, int flags) throws CollectorException {
      WriteRequest.Builder iob = WriteRequest.Builder.create();
      iob.setNullValues(isNulls);
      iob.setColumns(columns);
      iob.setRowValues(values);
      iob.setOperation(WriteRequest.Operation.INSERT);
      iob.setFlags(flags);
      this.writer.write(iob.build());
   }

   /**
    * The key column is matched case-insensitively against the header in endRow; index -1 makes
    * endRow look it up.
    */
   public void update(String keyColumn, ArrayList<String> updateColumns, HashMap<String, HashMap<String, String>> updates) throws CollectorException, IOException {
      this.keyColumn = keyColumn;
      this.updateRow(-1, updateColumns, updates);
   }

   public void updateRow(int index, ArrayList<String> updateColumns, HashMap<String, HashMap<String, String>> updates) throws CollectorException, IOException {
      this.keyIndex = index;
      this.prepareOperation(updateColumns, WriteRequest.Operation.UPDATE, true);
      // Updates and deletes copy every input row, header included, as data, so the writer must not
      // add a header of its own.
      this.settings.setSetting("HDR", "FALSE");
      this.rowOverrides = updates;
      this.transferInput();
   }

   public void delete(String keyColumn, ArrayList<String> deleteColumns) throws CollectorException, IOException {
      this.keyColumn = keyColumn;
      this.deleteRow(-1, deleteColumns);
   }

   public void deleteRow(int index, ArrayList<String> deleteColumns) throws CollectorException, IOException {
      this.keyIndex = index;
      this.prepareOperation(deleteColumns, WriteRequest.Operation.DELETE, true);
      this.settings.setSetting("HDR", "FALSE");
      this.rowOverrides = null;
      this.transferInput();
   }

   /**
    * Checks run in this order, so the writer is created and the operation recorded even when the
    * input-stream check then throws.
    */
   private void prepareOperation(ArrayList<String> updateColumns, WriteRequest.Operation operation, boolean requiresInput) throws CollectorException {
      this.checkStreams();
      this.setUpdateColumns(updateColumns);
      this.ensureWriter();
      this.operation = operation;
      if (requiresInput && this.inputStream == null) {
         throw new CollectorException("300", "InputStream required for updates and deletes");
      }
   }

   private void ensureWriter() throws CollectorException {
      if (this.writer == null) {
         if (this.fixedLength) {
            this.writer = new FixedRecordWriter(this.outputStream, this.settings, this.fixedLengths);
         } else {
            this.writer = new CsvRecordWriter(this.outputStream, this.settings);
         }
      }

   }

   // Parses the whole input stream; rows are handed back through addValue/endRow
   private void transferInput() throws IOException, CollectorException {
      byte[] buffer = new byte[1024];

      int readCount;
      // Reads 1024 bytes at a time; a read of zero or less ends the loop.
      while((readCount = this.inputStream.read(buffer)) > 0) {
         try {
            this.lineWriter.parse(this.encoder.decode(buffer, 0, readCount));
         } catch (Exception fmt) {
            throw new CollectorException("300", Strings.exceptionText(fmt));
         }
      }

      try {
         // Flushes a last row that has no trailing line break.
         this.lineWriter.finish();
      } catch (Exception e) {
         throw new CollectorException("300", Strings.exceptionText(e));
      }

      // Write errors raised inside endRow are stored there and only surface here, after the whole
      // input has been parsed.
      if (this.error != null) {
         throw this.error;
      }
   }

   protected void openStreams(String inputURI, String outputURI) throws CollectorException {
      if (Strings.isEmpty(outputURI)) {
         throw new CollectorException("300", "Invalid output URI, null or empty.");
      } else {
         try {
            if (!Strings.isEmpty(inputURI)) {
               this.inputStream = StreamFactory.open(inputURI, false);
            }

            this.outputStream = StreamFactory.open(outputURI, true);
         } catch (Exception e) {
            throw new CollectorException("300", Strings.exceptionText(e));
         }
      }
   }

   /**
    * For update and delete, the output file replaces the input file; for insert the output is kept
    * as written.
    */
   public void commit() throws CollectorException {
      this.close();
      if (this.operation != WriteRequest.Operation.INSERT) {
         Strings.deleteFile(this.settings.getSetting("InputStreamURI"));
         Strings.renameFile(this.settings.getSetting("OutputStreamURI"), this.settings.getSetting("InputStreamURI"));
         if (Strings.fileExists(this.settings.getSetting("OutputStreamURI"))) {
            Strings.deleteFile(this.settings.getSetting("OutputStreamURI"));
         }
      }

   }

   /**
    * Returns the file's last byte, or 0 when the file is missing, empty or unreadable.
    */
   private byte readLastByte(String path) throws CollectorException {
      RandomAccessFile file = null;
      byte[] lastByte = new byte[]{0};

      try {
         file = new RandomAccessFile(path, "r");
         file.seek(file.length() - 1L);
         file.read(lastByte);
      } catch (Exception e) {
         return 0;
      } finally {
         if (file != null) {
            try {
               file.close();
            } catch (Exception e) {
            }
         }

      }

      return lastByte[0];
   }

   private void setUpdateColumns(ArrayList<String> updateColumns) {
      if (updateColumns == null) {
         updateColumns = new ArrayList();
      }

      this.updateColumns = updateColumns;
   }

   private void checkStreams() throws CollectorException {
      if (this.outputStream == null) {
         throw new CollectorException("300", "You need to call initializeStreams first.");
      }
   }

   public void close() {
      try {
         if (this.writer != null) {
            this.writer.close();
         }

         if (this.inputStream != null) {
            this.inputStream.close();
         }
      } catch (Exception e) {
      }

      try {
         if (this.outputStream != null) {
            this.outputStream.close();
         }
      } catch (Exception e) {
      }

   }

   @Override
   public void addValue(String value) {
      // While hasHeader is true, the parsed fields are column names; writeHeader clears it, so
      // later fields are values.
      ArrayList<String> destination = this.hasHeader ? this.columnNames : this.values;
      if (this.generateKey && this.rowNumberPending) {
         // With GenerateKey, a leading column is added to each row: the name "RowNumber" in the
         // header, and the running row count in data rows.
         destination.add(this.hasHeader ? "RowNumber" : this.rowCount + "");
         this.rowNumberPending = false;
      }

      destination.add(value);
   }

   @Override
   public void endRow() {
      this.rowNumberPending = true;
      // Without a header row the columns are named by position
      if (this.firstRowPending && !this.hasHeader) {
         for(int i = 0; i < this.values.size(); ++i) {
            this.columnNames.add("Col" + i);
         }

         this.firstRowPending = false;
      }

      // Only true here when a header row was parsed, because the no-header branch above has
      // already cleared it.
      if (this.firstRowPending) {
         this.writeHeader();
      } else {
         int flags = this.generateKey ? 1 : 0;
         // rowCount starts at 1 and is raised before the row is sent, so the first data row is
         // tagged 1 and the next is tagged 2.
         ++this.rowCount;
         if (this.keyIndex == -1) {
            for(int i = 0; i < this.columnNames.size(); ++i) {
               if (Strings.equalsIgnoreCase(this.columnNames.get(i), this.keyColumn)) {
                  this.keyIndex = i;
                  break;
               }
            }

            // An unknown key column falls back to the first column.
            this.keyIndex = this.keyIndex == -1 ? 0 : this.keyIndex;
         }

         WriteRequest.Builder riob = WriteRequest.Builder.create().setOperation(this.operation).setFlags(flags).setRowIndex(this.keyIndex).setValues(this.values).setUpdateColumns(this.updateColumns);
         if (this.rowOverrides != null) {
            for(int i = 0; i < this.columnNames.size(); ++i) {
               String col = this.columnNames.get(i);
               boolean written = false;
               // Overrides are keyed by the lowercased key value, then by the lowercased column
               // name; columns with no override keep their parsed value.
               String keyVal = this.values.get(this.keyIndex).toLowerCase();
               if (this.rowOverrides.containsKey(keyVal)) {
                  HashMap<String, String> map = this.rowOverrides.get(keyVal);
                  if (map.containsKey(col.toLowerCase())) {
                     riob.overrideValue(col, map.get(col.toLowerCase()));
                     written = true;
                  }
               }

               if (!written) {
                  riob.overrideValue(col, this.values.get(i));
               }
            }
         }

         try {
            this.writer.write(riob.build());
         } catch (CollectorException e) {
            this.error = e;
         }
         this.values.clear();
      }

   }

   private void writeHeader() {
      this.hasHeader = false;
      this.firstRowPending = false;

      try {
         for (String column : this.columnNames) {
            // The header is sent as an insert of all-null values with the column names.
            this.values.add(null);
         }

         this.sendInsert(this.columnNames, this.values, true, this.generateKey ? 1 : 0);
         this.values.clear();
      } catch (CollectorException e) {
         this.error = e;
      }

   }

   public void setFixedLengths(int[] fixedLengths) {
      this.fixedLengths = fixedLengths;
   }

   public void setCallback(ActionContext callback) {
      this.callback = callback;
   }
}
