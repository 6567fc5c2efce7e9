package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;

/**
 * The schema CsvConnection2 wraps: its plain settings and an XML document read by paths.
 * setTableName loads the document from its text (loadSchema from a stream in the character set,
 * flush from the characters given to writeChars), hasTable tells whether a path selects an
 * element, setDescription moves to the element a path selects, getForeignKeys lists its child
 * elements and decodeString gives its text. Paths are RequestBuilder's.
 */
public class CsvSchema {
   /** Set while the defaults are applied. */
   public boolean loading;
   private final SchemaCallback callback;
   private final Object syncObject;
   private boolean modified;
   private boolean headerEnabled;
   private String format;
   private String characterSet;
   private boolean trimValues;
   private boolean readOnly;
   private boolean inlineSchema;
   private String description;
   private String tableName;
   private String url;
   private String user;
   private String password;
   private final Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
   private final Vector<IndexInfo> indexes = new Vector<IndexInfo>();
   private final StringBuilder written = new StringBuilder();
   private Element root;
   private Element current;

   /**
    * The callback takes the schema's events; loads of the document lock the sync object.
    */
   public CsvSchema(SchemaCallback callback, Object syncObject) {
      this.callback = callback;
      this.syncObject = syncObject;
   }

   private void load(String xml) throws SchemaException {
      synchronized (this.syncObject) {
         this.root = null;
         this.current = null;
         try {
            this.root = Strings.isNullOrEmpty(xml) ? null : RequestBuilder.parseXml(xml);
         } catch (CollectorException e) {
            throw new SchemaException(e);
         }
         this.current = this.root;
      }
   }

   /**
    * Loads the document from its text and reports it loaded.
    */
   public void setTableName(String tableName) throws SchemaException {
      this.tableName = tableName;
      this.load(tableName);
      this.callback.tableLoaded(tableName);
   }

   public String getTableName() {
      return this.tableName;
   }

   public void loadSchema(InputStream in) throws SchemaException {
      try {
         this.load(new String(in.readAllBytes(), Charset.forName(Strings.defaultIfEmpty(this.characterSet, "UTF-8"))));
      } catch (IOException e) {
         throw new SchemaException(e);
      }
   }

   /**
    * Keeps the characters from start to end; flush loads them as the document.
    */
   public void writeChars(char[] buffer, int start, int end) throws SchemaException {
      this.written.append(buffer, start, end - start);
   }

   public void flush() throws SchemaException {
      if (this.written.length() > 0) {
         this.load(this.written.toString());
         this.written.setLength(0);
      }
   }

   public boolean hasTable(String path) throws SchemaException {
      return this.root != null && !RequestBuilder.select(this.root, path).isEmpty();
   }

   /**
    * Moves to the first element the path selects (none when it selects none).
    */
   public void setDescription(String path) throws SchemaException {
      List<Element> found = this.root == null ? List.of() : RequestBuilder.select(this.root, path);
      this.description = path;
      this.current = found.isEmpty() ? null : found.get(0);
   }

   public String getRemarks() {
      return this.description;
   }

   /**
    * The child elements of the current element.
    */
   public Vector<ForeignKeyInfo> getForeignKeys() {
      Vector<ForeignKeyInfo> keys = new Vector<ForeignKeyInfo>();
      if (this.current != null) {
         for (Element e : RequestBuilder.select(this.current, "/*/*")) {
            keys.add(new ForeignKeyInfo(e));
         }
      }
      return keys;
   }

   /**
    * The text of the current element (what: "XContents"); "" when there is none.
    */
   public String decodeString(String what) throws SchemaException {
      return this.current == null ? "" : this.current.getTextContent();
   }

   /**
    * The value of a line, trimmed when the schema trims values.
    */
   public String parseValue(String line) throws SchemaException {
      return this.trimValues ? line.trim() : line;
   }

   /**
    * Drops the document and the characters written.
    */
   public void reset() throws SchemaException {
      this.root = null;
      this.current = null;
      this.written.setLength(0);
   }

   public void release() throws SchemaException {
      this.reset();
   }

   /**
    * The schema has no optional features.
    */
   public boolean isSupported(String option) throws SchemaException {
      return false;
   }

   public void setModified(boolean modified) throws SchemaException {
      this.modified = modified;
   }

   public boolean isHeaderEnabled() {
      return this.headerEnabled;
   }

   public void setHeaderEnabled(boolean headerEnabled) throws SchemaException {
      this.headerEnabled = headerEnabled;
   }

   public String getFormat() {
      return this.format;
   }

   public void setFormat(String format) throws SchemaException {
      this.format = format;
   }

   public String getCharacterSet() {
      return this.characterSet;
   }

   public void setCharacterSet(String characterSet) throws SchemaException {
      this.characterSet = characterSet;
   }

   public boolean isTrimValues() {
      return this.trimValues;
   }

   public void setTrimValues(boolean trimValues) throws SchemaException {
      this.trimValues = trimValues;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void setReadOnly(boolean readOnly) throws SchemaException {
      this.readOnly = readOnly;
   }

   public void setInlineSchema(boolean inlineSchema) throws SchemaException {
      this.inlineSchema = inlineSchema;
   }

   public void setUrl(String url) throws SchemaException {
      this.url = url;
   }

   public String getUserName() {
      return this.user;
   }

   public void setUser(String user) throws SchemaException {
      this.user = user;
   }

   public String getPassword() {
      return this.password;
   }

   public void setPassword(String password) throws SchemaException {
      this.password = password;
   }

   /**
    * The columns are given, so no rows are scanned for them.
    */
   public int getMaxScanRows() {
      return 0;
   }

   public Vector<ColumnInfo> getColumns() {
      return this.columns;
   }

   public Vector<IndexInfo> getIndexes() {
      return this.indexes;
   }

   /**
    * The document has no schema or catalog; it is one table.
    */
   public String getSchemaName() {
      return null;
   }

   public String getCatalogName() {
      return null;
   }

   public String getTypeName() {
      return "TABLE";
   }
}
