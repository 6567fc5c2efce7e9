package ZalnoRo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row for a RecordWriter to write: an inserted row (columns and values; a row of nulls
 * carries the header), or a row read back from the file to keep, update (with its overridden
 * values) or delete (when its key value is among the deleted keys). Flag 1 says the row starts
 * with a generated row number that is not written.
 */
public class WriteRequest {
   /**
    * What the row is written for.
    */
   public enum Operation {
      INSERT,
      UPDATE,
      DELETE
   }

   public final Operation operation;
   public final List<String> columns;
   public final List<String> values;
   public final boolean nullValues;
   public final int flags;
   public final int rowIndex;
   public final List<String> updateColumns;
   public final Map<String, String> overrides;

   private WriteRequest(Builder b) {
      this.operation = b.operation;
      this.columns = b.columns;
      this.values = new ArrayList<String>(b.values);
      this.nullValues = b.nullValues;
      this.flags = b.flags;
      this.rowIndex = b.rowIndex;
      this.updateColumns = b.updateColumns;
      this.overrides = b.overrides;
   }

   /**
    * Builds a request in steps.
    */
   public static class Builder {
      private Operation operation = Operation.INSERT;
      private List<String> columns = new ArrayList<String>();
      private List<String> values = new ArrayList<String>();
      private boolean nullValues;
      private int flags;
      private int rowIndex;
      private List<String> updateColumns = new ArrayList<String>();
      private final Map<String, String> overrides = new LinkedHashMap<String, String>();

      public static Builder create() {
         return new Builder();
      }

      public Builder setOperation(Operation operation) {
         this.operation = operation;
         return this;
      }

      public Builder setColumns(List<String> columns) {
         this.columns = columns == null ? new ArrayList<String>() : columns;
         return this;
      }

      public Builder setRowValues(List<String> values) {
         return this.setValues(values);
      }

      public Builder setValues(List<String> values) {
         this.values = values == null ? new ArrayList<String>() : values;
         return this;
      }

      public Builder setNullValues(boolean nullValues) {
         this.nullValues = nullValues;
         return this;
      }

      public Builder setFlags(int flags) {
         this.flags = flags;
         return this;
      }

      public Builder setRowIndex(int rowIndex) {
         this.rowIndex = rowIndex;
         return this;
      }

      public Builder setUpdateColumns(List<String> updateColumns) {
         this.updateColumns = updateColumns == null ? new ArrayList<String>() : updateColumns;
         return this;
      }

      public Builder overrideValue(String column, String value) {
         this.overrides.put(column, value);
         return this;
      }

      public WriteRequest build() {
         return new WriteRequest(this);
      }
   }
}
