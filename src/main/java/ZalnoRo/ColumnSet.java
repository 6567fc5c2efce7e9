package ZalnoRo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A descriptor handle (HDESC): the records of a statement's parameters or result columns, by
 * number from 1 (0 is the bookmark), with the header fields of an array of rows: the bind type
 * (0 column-wise, else the size of a row), the array size, and the application's bind offset,
 * row status and rows processed buffers. An implicit descriptor (alloc type 1) belongs to a
 * statement of its connection; one an application allocates has alloc type 2.
 */
public class ColumnSet extends OdbcHandle {
   public static final int APP_DESC = 1;
   public static final int IMP_DESC = 2;

   private final List<ColumnData> records = new ArrayList<ColumnData>();
   private final int allocType;
   private int kind = APP_DESC;
   private int bindType;
   private int arraySize = 1;
   private ByteBuffer bindOffsetPtr;
   private ByteBuffer arrayStatusPtr;
   private ByteBuffer rowsProcessedPtr;

   public ColumnSet(OdbcConnection connection) {
      this(connection, 2);
   }

   public ColumnSet(OdbcConnection connection, int allocType) {
      super(connection);
      this.allocType = allocType;
   }

   /**
    * The record of a number; with create, a new one when there is none.
    */
   public ColumnData getRecord(int number, boolean create) {
      if (number < 0) {
         return null;
      }
      if (number < this.records.size() && this.records.get(number) != null) {
         return this.records.get(number);
      }
      if (!create) {
         return null;
      }
      while (this.records.size() <= number) {
         this.records.add(null);
      }
      ColumnData record = new ColumnData(this, number);
      this.records.set(number, record);
      return record;
   }

   public void removeRecord(int number) {
      if (number >= 0 && number < this.records.size()) {
         this.records.set(number, null);
         while (!this.records.isEmpty() && this.records.get(this.records.size() - 1) == null) {
            this.records.remove(this.records.size() - 1);
         }
      }
   }

   /**
    * The highest record number in use (SQL_DESC_COUNT).
    */
   public int getCount() {
      return Math.max(0, this.records.size() - 1);
   }

   /**
    * The records in the order of their numbers, with null for a number not in use.
    */
   public ColumnData[] getRecords() {
      return this.records.toArray(new ColumnData[0]);
   }

   /**
    * Drops every record; the header fields stay.
    */
   public void reset() {
      this.records.clear();
   }

   /**
    * Copies the records of one descriptor into another, which gets records of its own.
    */
   public static void copy(ColumnSet from, ColumnSet to) {
      to.records.clear();
      for (ColumnData record : from.records) {
         to.records.add(record == null ? null : record.copyTo(to));
      }
      to.bindType = from.bindType;
      to.arraySize = from.arraySize;
      to.bindOffsetPtr = from.bindOffsetPtr;
   }

   public int getAllocType() {
      return this.allocType;
   }

   /**
    * The connection the descriptor belongs to.
    */
   public OdbcHandle getOwner() {
      return this.parent;
   }

   public int getKind() {
      return this.kind;
   }

   public void setKind(int kind) {
      this.kind = kind;
   }

   public int getBindType() {
      return this.bindType;
   }

   public void setBindType(int bindType) {
      this.bindType = bindType;
   }

   public int getArraySize() {
      return this.arraySize;
   }

   public void setArraySize(int arraySize) {
      this.arraySize = arraySize;
   }

   public ByteBuffer getBindOffsetPtr() {
      return this.bindOffsetPtr;
   }

   public void setBindOffsetPtr(ByteBuffer bindOffsetPtr) {
      this.bindOffsetPtr = bindOffsetPtr;
   }

   public ByteBuffer getArrayStatusPtr() {
      return this.arrayStatusPtr;
   }

   public void setArrayStatusPtr(ByteBuffer arrayStatusPtr) {
      this.arrayStatusPtr = arrayStatusPtr;
   }

   public ByteBuffer getRowsProcessedPtr() {
      return this.rowsProcessedPtr;
   }

   public void setRowsProcessedPtr(ByteBuffer rowsProcessedPtr) {
      this.rowsProcessedPtr = rowsProcessedPtr;
   }
}
