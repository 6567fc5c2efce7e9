package ZalnoRo;

/**
 * Formatter for creating a link required to access Azure blob files.
 */
public class AzureLinkFunction extends SingleValueFormatter implements ValueFormatter {

  public AzureLinkFunction() {}

  @Override
  public String getDescription() {
    return "<rsb:info title='[ rss:attr | azurelink(sharedkey, account, container, blob [, contenttype]) ]' desc='Retrieves the link required for Azure.'>" +
        "<ns prefix=Miscellaneous    name=http://www.examplesoft.example/formatters/misc />" +
        "<input name=sharedkey   desc='The shared key used to access Azure.' required=true />" +
        "<input name=account     desc='The account used to access Azure.' required=true />" +
        "<input name=container   desc='The name of the container.' required=true />" +
        "<input name=blob        desc='The name of the blob.' required=true />" +
        "<input name=contenttype desc='The optional content type of the file.' />" +
        "<output desc='The link required for Azure.'/>" +
        "</rsb:info>";
  }

  @Override
  public String formatValue(String valueName, String[] formatArgs) throws ConfigException {
    String key;
    String account;
    String container;
    String filename;
    String retVal = null;

    // Fewer than four arguments raise ConfigException. Arguments after the fifth are ignored.
    if (formatArgs.length < 4) {
      throw new ConfigException("missingparameters", "You must provide at least a shared key, account, container, and blob name in order to retrieve a link.");
    }

    key = formatArgs[0];
    account = formatArgs[1];
    container = formatArgs[2];
    filename = formatArgs[3];

    retVal = "mscs://" + account + ".blob.core.windows.net/" + container + "/" + filename + "?SharedKey=" + StringUtils.urlEncode(key);

    if (formatArgs.length > 4) {
      retVal += "&contentType=" + StringUtils.urlEncode(formatArgs[4]);
    }

    return retVal;
  }
}
