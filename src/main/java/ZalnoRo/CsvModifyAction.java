package ZalnoRo;

import java.io.IOException;

/**
 * Runs update and delete operations on CSV files.
 */
public class CsvModifyAction extends AggregatedFilesTable
	implements ResultListener
{
	@Override
	public void execute(ActionContext acx)
			throws CollectorException {
		initialize(acx);

		CsvTarget entity = new CsvTarget(uri, Strings.defaultIfEmpty(providerProps.get("InsertMode"), "SingleFile"), connection);

		// FixedLength files are not supported
		if (Strings.equalsIgnoreCase(getSchemaFormat(), "FixedLength")) {
			throw new CollectorException("",
					"Operations Update and Delete are not supported for FixedLength files.");
		}
		// A target with no filter and no condition applies to the whole entity at once and reports
		// one affected row. The processor is not run.
		if (request.getTarget() != null) {
			String value = OperatorUtils.render(request.getCondition());
			if ((request.getTarget().getFilter() == null) && Strings.isEmpty(value)) {
				entity.apply();
				ResultReporter.report(context, 1);
				return;
			}
		}
		// the URI of the file
		String fullUri = providerProps.get("URI");
		// get the table name
		String entityName = providerProps.get("table");
		// If normalizing a ".csv" table name fails, the raw name is used.
		if (entityName != null && entityName.toLowerCase().endsWith(".csv")) {
			try {
				entityName = Strings.normalize(entityName);
			} catch (RuntimeException e) {
				// do nothing, just use the non-normalized name
			}
		}
		String baseUri = null;
		// get the parent of the uri
		if (entityName != null && !Strings.isDirectory(fullUri)) {
			baseUri = Strings.getParentDirectory(fullUri);
		}
		// if there is no table name, use the uri
		String fileUri;
		if (entityName == null) {
			fileUri = fullUri;
		} else {
			fileUri = Strings.combinePath(baseUri != null ? baseUri : fullUri, entityName);
		}
		// get the file extension
		String fileExt = Strings.getExtension(fileUri);
		// A file name without an extension gets ".csv". Otherwise the extension is stripped off
		// and added back after "_target".
		if (Strings.isEmpty(fileExt)) {
			fileExt = ".csv";
		}
		else {
			// remove the file extension
			fileUri = fileUri.substring(0, fileUri.length() - fileExt.length());
		}
		// set the input stream URI
		if (Strings.isEmpty(providerProps.get("InputStreamURI"))) {
			// A caller-supplied input stream URI is kept. The output URI is always replaced.
			providerProps.set("InputStreamURI", fileUri + fileExt);
		}
		// add _target file name for output file
		providerProps.set("OutputStreamURI", fileUri + "_target" + fileExt);
		providerProps.set("GenerateKey", "true");
		// set the Delimiter for the processor
		providerProps.set("Delimiter", getSchemaFormat());
		// build the processor
		CsvProcessor processor = new CsvProcessor();
		acx.attach(processor, providerProps);
		// run the processor
		processor.run(acx);
	}

	@Override
	public String getDescription(){
		return null;
	}
}
