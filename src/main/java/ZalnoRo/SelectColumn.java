package ZalnoRo;

import java.util.List;

/**
 * A column of a query's select list as the plan holds it: where it comes from (a source column
 * read by index, or an expression resolved to a value), its label, order, and the metadata it
 * is bound to.
 */
public interface SelectColumn extends Expression, Value {
   SelectColumn duplicate() throws Exception;

   SelectColumn withOrder(int ordinal, QueryModel.OrderBy.Direction sortOrder) throws Exception;

   Column describe(int i, int length);

   Expression getOwner();

   Expression[] flatten();

   List<Relationship> getRelationships();

   QueryModel.OrderBy.Direction getSortOrder();

   StatementNode getTableRef();

   String getFullName();

   String getLabel();

   String getName();

   StringBuilder appendTo(StringBuilder buf) throws Exception;

   SyntaxNode getExpression();

   SyntaxNode getOrigin();

   Value evaluate(Row row) throws Exception;

   Value getBoundValue();

   Value getSourceValue(Row row) throws Exception;

   boolean hasExpression();

   boolean isColumnReference();

   boolean isEquivalent(Expression o, ExecutionContext ctx) throws Exception;

   boolean isFrom(Object object);

   boolean isFromAny(List<Object> os);

   boolean isHidden();

   boolean isPseudoColumn();

   int getIndex();

   int getOrdinal();

   int getRowIndex();

   int getSourceIndex();

   void accept(EvaluationScope scope);

   void addRelationship(Relationship relationship, Relationship relationship2);

   void assign(Object value);

   void bind(Object object);

   void bindMetadata(int ordinal, Column metadata);

   void clear();

   void merge(SelectColumn context) throws Exception;

   void resolve(ExecutionContext ctx) throws Exception;

   void setBoundValue(Value value);

   void setIndex(int index);

   void setParent(Expression parent);

   void setPseudoColumn(boolean pseudoColumn);

   void setSourceIndex(int index);

   void setTableRef(StatementNode table);
}
