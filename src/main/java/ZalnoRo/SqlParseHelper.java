package ZalnoRo;

/**
 * Parses the parts of statements that several statements share.
 */
public class SqlParseHelper {
   public static StatementNode parseTableName(SqlTokenizer tokenizer, SqlContext context) throws CollectorException {
      return new SqlParser(tokenizer, context).parseTableName();
   }

   /**
    * (a, b, c) with the tokenizer on the first name: the names as column references.
    */
   public static ExpressionList<SqlExpression> parseColumnList(SqlTokenizer tokenizer, ExpressionVisitor statement) throws CollectorException {
      ExpressionList<SqlExpression> columns = new ExpressionList<SqlExpression>();
      SqlParser parser = new SqlParser(tokenizer, statement.context);
      do {
         columns.add(new ColumnReference(parser.parseName()));
      } while (tokenizer.accept(","));
      return columns;
   }

   public static QueryBlock parseQuery(SqlTokenizer tokenizer, SqlContext context) throws CollectorException {
      return new SqlParser(tokenizer, context).parseQuery();
   }
}
