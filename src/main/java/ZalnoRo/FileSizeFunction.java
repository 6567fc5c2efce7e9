/*
 * Implements FILESIZE. The argument is coerced to text and normalized into a path, and the length
 * of the regular file at that path is returned as a Long. Blank text, or a path that is missing or
 * not a regular file, raises a Function error.
 */
package ZalnoRo;

import java.io.File;

public class FileSizeFunction extends AbstractFunction {
  public FileSizeFunction() {
    super("FILESIZE", -5, 1, 1);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] values) throws Exception {
    checkArguments(values);

    String uri = Coerce.toText(values[0], (String) null);
    if(Strings.isBlank(uri))
      throw Errors.create("Function", "The URI is invalid '{0}'.", new Object[] { "" });

    String path = Strings.normalize(uri);
    File file = null;

    try {
      file = new File(path);
    } catch(Exception e) {
      throw Errors.create("Function", "The URI is invalid '{0}'.", new Object[] { path });
    }

    if(!file.exists() || !file.isFile())
      throw Errors.create("Function", "The URI is invalid '{0}'.", new Object[] { path });

    return Long.valueOf(file.length());
  }
}
