/*
 * Sends a list-items update as one SOAP request and turns each returned Result node into output.
 * execute stores the context, adds either one item per itemcount or a single item keyed by itemid,
 * and sends with this object as the handler. For each node the XPath selects, processResponse is
 * called and uses itemCount, which execute sets, to pick per-item status or single-item row
 * counting. getCommand supplies the Cmd value.
 */
package ZalnoRo;

public class UpdateListItemsOperation implements EntryHandler, ResultListener {
  /**
   * Stays -1 unless itemcount is given; processResponse relies on it to tell batch mode from
   * single-item mode.
   */
  private int itemCount = -1;
  private ActionContext request;

  @Override
  public void execute(ActionContext request) throws CollectorException {
    this.request = request;

    SoapRequest client = new SoapRequest(this);

    SharePointUtils.applyConnectionSettings(request, client);

    if (Strings.usePlatformHttpClient()) {
      Strings.applyPlatformSettings(request, (String[]) null);
      client.config("UsePlatformHTTPClient=true");
    }

    // Both inputs are required in every mode, even though batch mode never reads itemid.
    SharePointUtils.requireInput("list", request);
    SharePointUtils.requireInput("itemid", request);

    try {
      client.setListName(request.getInput("list"));
      client.config("Cmd=" + this.getCommand());
      if (!Strings.isNullOrEmpty(request.getInput("continueonerror")))
        client.config("ContinueOnError=" + request.getInput("continueonerror"));

      if (!Strings.isNullOrEmpty(request.getInput("itemcount"))) {
        itemCount = Strings.parseInt(request.getInput("itemcount"));

        for (int i = 0; i < itemCount; i++) {
          client.addItem();
          // Every item gets one field per fieldname input. For example, with fieldname [Title,
          // Status] and itemcount 2, item 1 takes the values Title[1] and Status[1].
          client.setFieldCount(i, request.getInputCount("fieldname"));
          for (int j = 0; j < client.getFieldCount(i); j++) {
            client.selectField(i, j);
            String currentField = request.getInputAt("fieldname", j);
            client.setFieldName(i, currentField);
            // When an attr_ form of the field exists in the input item, the value is read from
            // that input name instead, while the field name stays unprefixed.
            if (request.getInputItem().findAttributes("attr_" + currentField).length > 0)
              currentField = "attr_" + currentField;
            client.setFieldValue(i, request.getInputAt(currentField, i));
          }
        }
      } else {
        client.addItem();
        // This is the index of the item just added.
        int i = client.getItemCount() - 1;

        client.setFieldCount(i, 1);
        client.selectField(i, 0);
        client.setFieldName(i, "ID");
        client.setFieldValue(i, request.getInput("itemid"));

        if (!Strings.isNullOrEmpty(request.getInput("fileref"))) {
          client.setFieldCount(i, 2);
          client.selectField(i, 1);
          client.setFieldName(i, "FileRef");
          client.setFieldValue(i, request.getInput("fileref"));
        }
      }

      // Must be set before send, because the handler receives each Result node of the response.
      client.setHandler(this);
      client.setXPath("/soap:Envelope/soap:Body/UpdateListItemsResponse/UpdateListItemsResult/Results/Result");
      client.send();
    } catch (SoapFaultException ex) {
      // The fault is handled first in every case; a fault with code 909 is then not thrown in
      // batch mode.
      SharePointUtils.handleSoapError(request, client, ex);

      // a 909 fault is tolerated only when several items are updated
      if (Strings.isNullOrEmpty(request.getInput("itemcount")) || ex.getCode() != 909) {
        SharePointUtils.throwPlatformError(request, ex);
      }
    } catch (CollectorException ex) {
      SharePointUtils.handleError(request, client, ex);
      throw ex;
    }

    // Reached after a successful send or a tolerated fault.
    SharePointUtils.applyDefaultConfig(request, client);
  }

  /**
   * The command each item is sent with: Delete (inserts and updates are the subclasses').
   */
  protected String getCommand() {
    return "Delete";
  }

  @Override
  public String getDescription() {
    return "";
  }

  @Override
  public void processResponse(ActionContext request) throws CollectorException {
    Event response = request.getResultItem();

    // In batch mode an item error becomes Success=false with its ErrorMessage instead of an
    // exception; a single item with an error throws a CollectorException with code 400.
    if (itemCount > -1) {
      if (Strings.isNullOrEmpty(response.get("errortext"))) {
        request.setOutput("Success", "true");
      } else {
        request.setOutput("Success", "false");
        request.setOutput("ErrorMessage", response.get("errortext"));
      }
    } else {
      if (!Strings.isNullOrEmpty(response.get("errortext"))) {
        throw new CollectorException("400", response.get("errortext"));
      } else {
        request.setOutput("@affectedrows", "1");
      }
    }

    // the item's ID as the result's row gives it: a new item's, where the input has "New"
    request.setOutput("id", Strings.defaultIfEmpty(response.getValue("row.ows_ID"), request.getInput("itemid")));
    // Emits one output row per Result node.
    request.pushOutput();
  }

}
