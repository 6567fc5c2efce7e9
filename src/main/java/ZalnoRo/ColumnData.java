package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * A record of a descriptor: one parameter or result column. In an application descriptor (APD,
 * ARD) conciseType is the C type and the buffers are the application's (data, octet length,
 * length/indicator); in an implementation descriptor (IPD, IRD) it is the SQL type with the
 * column's description. data holds what SQLPutData sent for a parameter, and the writer the
 * part of a value SQLGetData has yet to return.
 */
public class ColumnData {
   private final ColumnSet owner;
   private final int number;

   public short descType;
   public short conciseType;
   public int parameterType;
   public ByteBuffer dataBuffer;
   public long dataAddress;
   public long octetLength;
   public ByteBuffer lengthBuffer;
   public long indicatorAddress;
   public ByteArrayOutputStream data;

   public String name;
   public String label;
   public String columnName;
   public String baseColumnName;
   public String tableName;
   public String baseTableName;
   public String schemaName;
   public String catalogName;
   public String qualifierName;
   public String typeName;
   public String localTypeName;
   public String literalPrefix;
   public String literalSuffix;
   public long length;
   public Long bufferLength;
   public Long displaySize;
   public short scale;
   public short precision;
   public short nullable = 1;
   public Short unsigned;
   public short fixedPrecScale;
   public short updatable;
   public short autoUniqueValue;
   public short caseSensitive;
   public short searchable;
   public short rowVersion;
   public short unnamed;
   public short required;
   public short visible = 1;
   public short flags;
   public Integer dateTimeSubcode;
   private Integer numPrecRadix;
   private TargetBufferWriter writer;

   public ColumnData(ColumnSet owner, int number) {
      this.owner = owner;
      this.number = number;
   }

   public int getNumber() {
      return this.number;
   }

   /**
    * Sets the type; the verbose type of a date or time type is SQL_DATETIME (9) with its
    * subcode. A type of 0 is no type.
    */
   public SqlResult setType(int type) {
      if (type == 0) {
         return SqlErrors.INVALID_TYPE;
      }
      this.conciseType = (short)type;
      if (type >= 91 && type <= 93) {
         this.descType = 9;
         this.dateTimeSubcode = type - 90;
      } else {
         this.descType = (short)type;
         this.dateTimeSubcode = null;
      }
      return null;
   }

   public Short getPrecision() {
      return this.precision;
   }

   public void setPrecision(Number precision) {
      this.precision = precision == null ? 0 : precision.shortValue();
   }

   public Integer getNumPrecRadix() {
      return this.numPrecRadix;
   }

   public void setNumPrecRadix(Number radix) {
      this.numPrecRadix = radix == null ? null : radix.intValue();
   }

   public void setLengthBuffer(ByteBuffer buffer, long address) {
      this.lengthBuffer = buffer;
      this.indicatorAddress = buffer == null ? 0 : address;
   }

   /**
    * The length/indicator of a row of an array of parameters or columns; -3 (a string ended by
    * a zero) when the application bound no length buffer.
    */
   public long getIndicator(int row) {
      if (this.lengthBuffer == null) {
         return -3;
      }
      int width = Config.instance.indicatorLength;
      int stride = this.owner == null || this.owner.getBindType() == 0 ? width : this.owner.getBindType();
      int offset = row * stride;
      return width == 8 ? ByteWriter.readLongAt(this.lengthBuffer, offset) : ByteWriter.readIntAt(this.lengthBuffer, offset);
   }

   /**
    * Whether the value of a row comes by SQLPutData: its indicator is SQL_DATA_AT_EXEC (-2) or
    * SQL_LEN_DATA_AT_EXEC(length) (-100 and below).
    */
   public boolean isDataAtExecution(int row) {
      long indicator = this.getIndicator(row);
      return indicator == -2 || indicator <= -100;
   }

   /**
    * Adds a part of a value SQLPutData sends: length bytes of the buffer, all of it up to a zero
    * for -3 (SQL_NTS); -1 (SQL_NULL_DATA) sends none.
    */
   public void append(ByteBuffer buffer, int length) {
      if (this.data == null) {
         this.data = new ByteArrayOutputStream();
      }
      if (buffer == null || length == -1) {
         return;
      }
      int n = length;
      if (length == -3) {
         n = 0;
         while (n < buffer.capacity() && buffer.get(n) != 0) {
            n++;
         }
      }
      byte[] bytes = ByteWriter.readBytes(buffer, 0, n);
      this.data.write(bytes, 0, bytes.length);
   }

   public TargetBufferWriter getWriter() {
      return this.writer;
   }

   public void setWriter(TargetBufferWriter writer) {
      this.writer = writer;
   }

   public short toShort(Short value, short defaultValue) {
      return value == null ? defaultValue : value;
   }

   ColumnData copyTo(ColumnSet owner) {
      ColumnData copy = new ColumnData(owner, this.number);
      copy.descType = this.descType;
      copy.conciseType = this.conciseType;
      copy.parameterType = this.parameterType;
      copy.dataBuffer = this.dataBuffer;
      copy.dataAddress = this.dataAddress;
      copy.octetLength = this.octetLength;
      copy.lengthBuffer = this.lengthBuffer;
      copy.indicatorAddress = this.indicatorAddress;
      copy.name = this.name;
      copy.length = this.length;
      copy.scale = this.scale;
      copy.precision = this.precision;
      copy.nullable = this.nullable;
      return copy;
   }
}
