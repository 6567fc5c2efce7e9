package ZalnoRo;

/**
 * The kinds of SQL statements, by their first keyword.
 */
public enum StatementType {
   SELECT("SELECT"), INSERT("INSERT"), UPDATE("UPDATE"), DELETE("DELETE"), CREATE("CREATE"), ALTERTABLE("ALTER"), DROP("DROP"), OTHER("");

   final String keyword;

   StatementType(String keyword) {
      this.keyword = keyword;
   }
}
