/*
 * Single-method contract that processes a query request and writes what it produces to a sink.
 */
package ZalnoRo;

public interface ResultProcessor{
	
	void process(QueryRequest request, ResultSink sink) throws CollectorException;

}
