/*
 * Dummy table that keeps a list of prologue exceptions; when visited, it wraps them in an
 * ExceptionVisitor that is given the incoming visitor, and it accepts only QueryBlock visitors.
 */
package ZalnoRo;

import java.util.List;

final class ExceptionCollector extends DummyTable
{
    public ExceptionCollector( List<Exception> prologueErrors)
    {
        super( TableType.DummyTable, null);
        this.exceptions = prologueErrors;
    }

    @Override
    protected void visit( ExpressionVisitor v)
    {
        ExceptionVisitor vc = new ExceptionVisitor( null, exceptions);

        vc.b( v, null);
    }

    @Override
    protected boolean accepts( ExpressionVisitor v)
    {
        return v instanceof QueryBlock;
    }

    private List<Exception> exceptions;
}
