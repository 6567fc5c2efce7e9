/*
 * Writes the context's item to a file. It requires the file input, refuses to replace an existing
 * file when overwrite is false, builds a DataFormat from the context and writes it as UTF-8. Any
 * failure while opening or writing becomes a CollectorException, and both streams are closed in
 * finally whatever happens.
 */
package ZalnoRo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class WriteFileOperation implements ResultListener
{
  @Override
  public String getDescription()
  {
    return "<rsb:info desc='Reads an rsb item from a file.'>" +
            "<ns prefix='rsb' name='http://www.ns.example/ns?RsbOps/v2/'/>" +
            "<input name=file desc='The path of the file to write the item to.' required='true'/>" +
            "<input name=overwrite desc='Determines whether to overwrite the file if exists.' def='true' />" +
            "<input name=format desc='The format of the file to output.' values='XML,JSON,RSS,ATOM,VCARD' def='XML'/>" +
            "<input name=prefix desc='The prefix used to filter the attributes.' def='*'/>" +
            "<input name=cardpropertyonly desc='Indicates whether to output vCard pre-defined properties only.' def='false'/>" +
            "<output name=file desc='The path of the file.'/>" +
            "</rsb:info>";
  }

  @Override
  public void execute(ActionContext context)
      throws CollectorException
  {
    String file = context.getInput("file");
    if (Strings.isNullOrEmpty(file))
      throw new CollectorException("rsb:read", "The file name cannot be null.");

    // overwrite defaults to true, so only a value that Strings.toBoolean reads as false keeps an
    // existing file.
    boolean overwrite = Strings.toBoolean(context.getInput("overwrite"), true);
    if ((new File(file)).exists() && !overwrite)
      throw new CollectorException("rsb:write", "File exists and overwrite is set to false.");

    DataFormat df = DataFormat.forFormat(context);
    FileOutputStream fos = null;
    OutputStreamWriter osw = null;
    try
    {
      // Append is false, so an existing file is truncated before writing.
      fos = new FileOutputStream(file, false);
      osw = new OutputStreamWriter(fos, "UTF-8");
      df.write(osw);
      osw.flush();
    }
    catch (Exception ex)
    {
      // The cause is not passed on; every failure here gives the same message.
      throw new CollectorException("rsb:read", "Unable to open the file.");
    }
    finally
    {
      try
      {
        // Closing osw also closes fos; the second close and any exception from closing are
        // ignored.
        if (osw != null) osw.close();
        if (fos != null) fos.close();
      }
      catch (Exception ex) {}
    }
  }
}
