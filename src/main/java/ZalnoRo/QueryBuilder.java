package ZalnoRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Builds the results of the ODBC catalog functions from rows the driver made: each schema here
 * names the columns of one function's result, in the order ODBC gives them; or a result that
 * holds only the count of rows a statement changed.
 */
public class QueryBuilder {
   private static Column text(String name) {
      return Column.describe("", name, Types.VARCHAR, 255, false, null);
   }

   private static Column small(String name) {
      return Column.describe("", name, Types.SMALLINT, 2, false, null);
   }

   private static Column integer(String name) {
      return Column.describe("", name, Types.INTEGER, 4, false, null);
   }

   /** SQLTables, and the catalog, schema and table type lists. */
   public static final Column[] TABLES = {text("TABLE_CAT"), text("TABLE_SCHEM"), text("TABLE_NAME"), text("TABLE_TYPE"), text("REMARKS")};
   /** SQLColumns. */
   public static final Column[] COLUMNS_SCHEMA = {text("TABLE_CAT"), text("TABLE_SCHEM"), text("TABLE_NAME"), text("COLUMN_NAME"), small("DATA_TYPE"), text("TYPE_NAME"), integer("COLUMN_SIZE"), integer("BUFFER_LENGTH"), small("DECIMAL_DIGITS"), small("NUM_PREC_RADIX"), small("NULLABLE"), text("REMARKS"), text("COLUMN_DEF"), small("SQL_DATA_TYPE"), small("SQL_DATETIME_SUB"), integer("CHAR_OCTET_LENGTH"), integer("ORDINAL_POSITION"), text("IS_NULLABLE")};
   /** SQLSpecialColumns. */
   public static final Column[] SPECIAL_COLUMNS = {small("SCOPE"), text("COLUMN_NAME"), small("DATA_TYPE"), text("TYPE_NAME"), integer("COLUMN_SIZE"), integer("BUFFER_LENGTH"), small("DECIMAL_DIGITS"), small("PSEUDO_COLUMN")};
   /** SQLStatistics. */
   public static final Column[] STATISTICS = {text("TABLE_CAT"), text("TABLE_SCHEM"), text("TABLE_NAME"), small("NON_UNIQUE"), text("INDEX_QUALIFIER"), text("INDEX_NAME"), small("TYPE"), small("ORDINAL_POSITION"), text("COLUMN_NAME"), text("ASC_OR_DESC"), integer("CARDINALITY"), integer("PAGES"), text("FILTER_CONDITION")};
   /** SQLForeignKeys. */
   public static final Column[] FOREIGN_KEY_COLUMNS = {text("PKTABLE_CAT"), text("PKTABLE_SCHEM"), text("PKTABLE_NAME"), text("PKCOLUMN_NAME"), text("FKTABLE_CAT"), text("FKTABLE_SCHEM"), text("FKTABLE_NAME"), text("FKCOLUMN_NAME"), small("KEY_SEQ"), small("UPDATE_RULE"), small("DELETE_RULE"), text("FK_NAME"), text("PK_NAME"), small("DEFERRABILITY")};
   /** SQLPrimaryKeys. */
   public static final Column[] PRIMARY_KEYS = {text("TABLE_CAT"), text("TABLE_SCHEM"), text("TABLE_NAME"), text("COLUMN_NAME"), small("KEY_SEQ"), text("PK_NAME")};
   /** SQLProcedures. */
   public static final Column[] PROCEDURES = {text("PROCEDURE_CAT"), text("PROCEDURE_SCHEM"), text("PROCEDURE_NAME"), integer("NUM_INPUT_PARAMS"), integer("NUM_OUTPUT_PARAMS"), integer("NUM_RESULT_SETS"), text("REMARKS"), small("PROCEDURE_TYPE")};
   /** SQLProcedureColumns. */
   public static final Column[] PROCEDURE_COLUMNS = {text("PROCEDURE_CAT"), text("PROCEDURE_SCHEM"), text("PROCEDURE_NAME"), text("COLUMN_NAME"), small("COLUMN_TYPE"), small("DATA_TYPE"), text("TYPE_NAME"), integer("COLUMN_SIZE"), integer("BUFFER_LENGTH"), small("DECIMAL_DIGITS"), small("NUM_PREC_RADIX"), small("NULLABLE"), text("REMARKS"), text("COLUMN_DEF"), small("SQL_DATA_TYPE"), small("SQL_DATETIME_SUB"), integer("CHAR_OCTET_LENGTH"), integer("ORDINAL_POSITION"), text("IS_NULLABLE")};
   /** SQLGetTypeInfo. */
   public static final Column[] TYPE_INFO = {text("TYPE_NAME"), small("DATA_TYPE"), integer("COLUMN_SIZE"), text("LITERAL_PREFIX"), text("LITERAL_SUFFIX"), text("CREATE_PARAMS"), small("NULLABLE"), small("CASE_SENSITIVE"), small("SEARCHABLE"), small("UNSIGNED_ATTRIBUTE"), small("FIXED_PREC_SCALE"), small("AUTO_UNIQUE_VALUE"), text("LOCAL_TYPE_NAME"), small("MINIMUM_SCALE"), small("MAXIMUM_SCALE"), small("SQL_DATA_TYPE"), small("SQL_DATETIME_SUB"), integer("NUM_PREC_RADIX"), small("INTERVAL_PRECISION")};

   private Column[] schema = new Column[0];
   private final List<Object[]> rows = new ArrayList<Object[]>();
   private int updateCount = -1;

   /**
    * The rows, each a Vector of the values in the schema's column order.
    */
   @SuppressWarnings("rawtypes")
   public QueryBuilder withRows(Column[] schema, Vector rows) {
      this.schema = schema;
      for (Object row : rows) {
         this.rows.add(((Vector)row).toArray(new Object[schema.length]));
      }
      return this;
   }

   /**
    * A result with no columns whose row count is the count of rows a statement changed.
    */
   public QueryBuilder setUpdateCount(int count) {
      this.updateCount = count;
      return this;
   }

   public RowReader build() {
      if (this.updateCount < 0) {
         return new RowSet(this.schema, this.rows);
      }
      int count = this.updateCount;
      return new RowSet(new Column[0]) {
         @Override
         public int getRowCount() {
            return count;
         }
      };
   }
}
