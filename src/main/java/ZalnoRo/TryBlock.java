package ZalnoRo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents the <code>&lt;rsb:try&gt;</code> and <code>&lt;rsb:catch&gt;</code> constructs.
 */
public class TryBlock implements ExecutableNode, GeneratorNode {

	/**
	 * The XML tag names.
	 */
	static final NameSet tagInfo =
		new NameSet("try", "rsb:try", "api:try", "arc:try");

	/**
	 * The <code>unique name</code> of this <code>try</code> block.
	 */
	private String m_Name = null;

	/**
	 * <code>ErrorHandler</code> objects that are defined within 
	 * this <code>try</code> block.
	 */
	private Vector m_Catches;

	private ScriptBlock finallyScript;

	/**
	 * The context node for this <code>try</code> block.
	 */
	private ElementDefinition contextNode;

	/**
	 * Creates a new TryBlock.
	 * @param def The XML context node
	 * @throws ResourceException Indicates that the element has attributes
	 */
    public TryBlock(ElementDefinition def) throws ResourceException {
        
        finallyScript = null;
        contextNode = def;
        m_Name = tagInfo.resolve(def);
        m_Catches = new Vector();
        
        // A try element must carry no attributes; an empty attribute list is allowed.
        if ((def.attributes != null) && !(def.attributes.size() == 0) )
            throw new ResourceException(getName(),getName() + 
                " should not have any attributes.", contextNode);
        
    }
    
    /**
     * Executes the <code>try</code> block with the specified execution
     * context.
     * @throws CollectorException Indicates an error during the execution
     */
    @Override
    public void a(ScriptContext ctx)
        throws CollectorException {
        
        // The context is entered before the body runs and always left in the outer finally, even
        // when a handler rethrows.
        ctx.b(contextNode.j);
        ctx.a(this);
        
        try {
            try {           
                Enumeration e = contextNode.o().elements();
                ElementDefinition subElement;
                ExecutableNode runNode;
                
                try {
                    while (e.hasMoreElements())	{
                        subElement = (ElementDefinition) e.nextElement();
                        runNode = (ExecutableNode) subElement.k;
                        
                        if (runNode != null)
                            runNode.a(ctx);
                    }
                }
                catch (CollectorException excep) {
                    runHandlers(excep, ctx);
                }
                catch (Exception generalException) {
                    // Non-collector exceptions are wrapped with code "system" so the catch
                    // handlers only ever see CollectorException.
                    runHandlers(new CollectorException("system",
                        Strings.getMessage(generalException)), ctx);
                }
            }
            finally {
                // The finally script runs after the handlers, including when the handlers rethrow.
                if ((finallyScript != null))
                    finallyScript.a(ctx);
            }
        }   
        catch (CollectorException excep) {
            // The context is notified of any exception that escapes, whether from the body, the
            // handlers or the finally script, before it is rethrown.
            ctx.a(this, excep);
            throw excep;
        }
        finally {
            ctx.b(this);
        }
    }
    
    /**
     * Handlers are tried in declaration order. The first one whose b() is true stops the search;
     * if none reports handling, the original exception is rethrown.
     */
    private void runHandlers(CollectorException excep, ScriptContext ctx) throws CollectorException {
        boolean handlerProcessed = false;
        
        for (int elem=0; elem<m_Catches.size(); elem++)
        {
            ErrorHandler errorHandler = (ErrorHandler) m_Catches.elementAt(elem);
            errorHandler.a(excep);
            
            errorHandler.a(ctx);
            
            if (errorHandler.b())
            {
                handlerProcessed = true;
                break;
            }
        }
        if (!handlerProcessed)
            throw excep;    
    }

    /**
     * Nested XML elements of a <code>try</code> block are processed
     * with this callback method.
     * @param definition The XML node to add
     * @throws ResourceException Indicates a repeated <code>finally</code> section
     **/
    @Override
    public void addChild(ElementDefinition definition)
        throws ResourceException {
           
        // Catch and finally children are registered through contextNode.d() so they are not run as
        // ordinary body statements. Any other child type is ignored here.
        if (definition.k instanceof ErrorHandler) {
            contextNode.d(definition);
            m_Catches.addElement(definition.k); 
        }
        else if (definition.k instanceof ScriptBlock) {
            // At most one finally script is allowed per try block.
            if ((finallyScript != null))
                throw new ResourceException(
                    NameSet.a(getName(),"script"), 
                NameSet.a(getName(),"finally") + " can not be repeated within a " +
                    NameSet.a(getName(),"script") + " section.", contextNode); 
            
            else {
                finallyScript = (ScriptBlock) definition.k;
                contextNode.d(definition);
            }
            
        }
        
    }
    
    /**
     * Returns the name of the current <code>try</code> block.
     */
    @Override
    public String getName() 
        {return m_Name;}
    
	@Override
	public void a(Generator gen)
		throws CollectorException {	

		if(gen instanceof JavaGenerator)
			genCode((JavaGenerator) gen);
		else
			gen.h(getName());
	}

	/**
	 * Emits Java source mirroring a(ScriptContext): body, a catch that wraps non-RSBException
	 * errors, the handlers, a rethrow when nothing caught it, and then finally.
	 */
	private void genCode(JavaGenerator gen) throws CollectorException {
		gen.b(getName())
			.d();
		gen.a("try {")
			.d()
			.b();

		Enumeration e = contextNode.o().elements();
		ElementDefinition subElement;
		ExecutableNode runNode;

		while (e.hasMoreElements())	{
			subElement = (ElementDefinition) e.nextElement();
			runNode = (ExecutableNode) subElement.k;
			if (runNode != null)
				runNode.a(gen);
		}
		
		gen.c()
			.a("} catch(Exception ex) {")
			.d()
			.b();
		
		String ctxRef = gen.e("exr");
		gen.a("RSBException "+ctxRef+" = null").e();
		gen.a("if (ex instanceof RSBException) "+ctxRef+" = (RSBException) ex").e();
		gen.a("else "+ctxRef+" = new RSBException(\"system\",ex./*@*/getMessage()/*@*//*#Message#*/)").e()
			.d();
		gen.a("boolean ").a(gen.e("caughtEx")).a(" = false").e();
		if ((m_Catches.size() > 0)) {
			for (int elem=0; elem<m_Catches.size(); elem++)
				((ErrorHandler) m_Catches.elementAt(elem)).a(gen);
		}
		gen.a("if(!").a(gen.d("caughtEx")).a(") throw ").a(gen.d("exr")).e();
		// The temporary names are released after the catch body is emitted, so nested try blocks
		// can reuse them.
		gen.f("caughtEx");
		gen.f("exr");
		gen.c()
			.a("} finally {")
			.d()
			.b();
		if ((finallyScript != null))
			finallyScript.a(gen);
		gen.c().a("}").d();
	}
}
