/*
 * Declares reading of properties, names, and schema or per-table text with an option to skip
 * sampling, plus close.
 */
package ZalnoRo;

import java.util.Hashtable;
import java.util.List;

public interface MetadataSource {
	Hashtable<String, String> getProperties() throws Exception;

	List<String> getNames() throws Exception;

	String getSchema(boolean skipSampling) throws Exception;

	String getTable(String name, boolean skipSampling) throws Exception;

	void close();
}
