/*
 * Turns a text argument into a file path and returns that file's last-modified time as a datetime
 * value. Empty text, a path that cannot be built, a missing file and a directory all raise the
 * same invalid-URI error.
 */
package ZalnoRo;

import java.io.File;

public class FileModifiedTimeFunction extends AbstractFunction {
    /**
     * Creates a new instance of FileModifiedTimeFunction
     */
    public FileModifiedTimeFunction() {
        super("FILEMODIFIEDTIME", 93, 1, 1);
    }
    
    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
    	checkArguments(args);
    	String value = converter.toText(args[0],(String)null);
    	if(Strings.isEmpty(value)){
    		// The error for empty input shows an empty name rather than the raw argument.
    		throw Errors.newException("Function", "The URI is invalid '{0}'.",new Object[]{""});
    	}

    	String filename = Strings.toFilePath(value);
    	
    	File file = null;
		try {
			file = new File(filename);
		} catch (Exception e) {
			throw Errors.newException("Function", "The URI is invalid '{0}'.",new Object[]{filename});
		}

    	if(file==null || !file.exists() || !file.isFile()){
			throw Errors.newException("Function", "The URI is invalid '{0}'.",new Object[]{filename});
    	}
    	// File.lastModified gives milliseconds since the epoch, or 0 when the time cannot be read.
    	long modified    = file.lastModified();
    	
        DateTimeValue dt = DateTimeValue.fromMillis(modified, false);
        
        return  dt.toValue();
    }
}//FileModifiedTimeFunction
