/*
 * Represents a view-creation statement. Parsing reads an optional LOCAL keyword, then VIEW, the
 * table name, an optional parenthesized column list and the AS query, and stores them in this
 * object and in the inherited table fields. Cloning builds an instance with no context, then
 * copies both the inherited state and this class's state through copyFrom.
 */
package ZalnoRo;

public class CreateViewStatement extends ExpressionVisitor {
    private boolean local = false;
    private ExpressionList<SqlExpression> columns = null;
    private QueryBlock query = null;

    public CreateViewStatement(SqlContext base) {
        super(base);
    }

    public CreateViewStatement(SqlTokenizer parser,
            SqlContext base) throws Exception {
        super(base);
        this.parseView(parser);
    }

    public void setQuery(QueryBlock query) {
        this.query = query;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    private void parseView(SqlTokenizer parser) throws Exception {
        // Skips the token the parser is on when called, so the LOCAL check looks at the token
        // after it.
        parser.next();

        if (parser.current().is("LOCAL")) {
            parser.next();
            this.local = true;
        }

        parser.expect("VIEW");

        this.table = SqlParseHelper.parseTableName(parser, this.context);
        this.tableName = this.table.getName();

        // optional column list in parentheses
        if (parser.current().equals(Token.OPEN_PAREN)) {
            parser.next();
            this.columns = SqlParseHelper.parseColumnList(parser, this);
            parser.expect(Token.CLOSE_PAREN.text);
        }

        parser.expect("AS");
        this.query = SqlParseHelper.parseQuery(parser, this.context);
    }

    @Override
    public void visit(NodeVisitor visitor) throws Exception {
    }

    @Override
    public Object clone() {
        // The context is passed as null here; the inherited state, context included, comes from
        // this instance through copyFrom.
        CreateViewStatement stmt = new CreateViewStatement(null);

        stmt.copyFrom(this);
        return stmt;
    }

    @Override
    protected void copyFrom(ExpressionVisitor base) {
        super.copyFrom(base);

        // Throws ClassCastException when base is not a CreateViewStatement.
        CreateViewStatement view = (CreateViewStatement) base;

        // The clone shares the same column list and query objects instead of copying them.
        this.columns = view.getColumns();
        this.local = view.isLocal();
        this.query = view.getQuery();
    }

    @Override
    public ExpressionList<SqlExpression> getColumns() {
        return columns;
    }

    public QueryBlock getQuery() {
        return query;
    }
}
