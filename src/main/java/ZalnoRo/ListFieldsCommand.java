/*
 * Fetches a list's field definitions through ListManager and emits one result row per field.
 * execute registers this object as a listener and calls getList. Each call to processField, the
 * FieldListener callback, appends a ListField to the shared fields list, and the first call also
 * copies regional settings onto the client. Once getList returns, the fields are reordered so key
 * fields come first, and each one is written to the outputs and pushed.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists all of the fields contained in a list library.
 */
public class ListFieldsCommand implements FieldListener, ResultListener {
  private ActionContext request;
  private ListManager listClient;
  private ArrayList<ListField> fields = new ArrayList<ListField>();
  /**
   * Makes only the first processField call copy regional settings. It is never reset, so a reused
   * instance keeps the first call's settings.
   */
  private boolean initialized = false;

  public ListFieldsCommand() {

  }

  @Override
  public void execute(ActionContext request) throws CollectorException {
    this.request = request;
    listClient=new ListManager(this);

    SharePointUtils.applyConnectionSettings(request,listClient);
    if (StringUtils.requiresPlatformHttp()) {
      // force the use of the PlatformHTTPClient.
      StringUtils.applyPlatformSettings(request, (String[]) null);
      listClient.config("UsePlatformHTTPClient=true");
    }
	
    SharePointUtils.requireInput("list", request);
    try {
      // Registered before getList so that callbacks made during the fetch fill fields.
      listClient.addListener(this);
      listClient.getList(request.getInput("list"));
    } catch (ServiceException e) {
      SharePointUtils.handleError(request, listClient, e);
      SharePointUtils.throwPlatformError(request, e);
    } catch (CollectorException e) {
      SharePointUtils.handleError(request, listClient, e);
      throw e;
    }
    
    // Sorting runs only after getList returns, so every collected field takes part.
    fields = sortFields(fields);
    for (int i = 0; i < fields.size(); i++) {
      ListField f = fields.get(i);
      request.setOutput("name", f.name);
      
      // A calculated field with a known result type is shown with that type, e.g. "Calculated"
      // with "Number" becomes "Calculated(Number)".
      if(f.type.equals("Calculated") && !f.calculatedType.equals("")) {
        request.setOutput("type", f.type + "(" + f.calculatedType + ")");
      } else {
        request.setOutput("type", f.type);
      }
      
      if (f.type.equals("TaxonomyFieldType")) {
        request.setOutput("termstoreid", f.termStoreId);
        request.setOutput("termsetid", f.termSetId);
        request.setOutput("anchorid", f.anchorId);
      }
      
      request.setOutput("columnsize", "" + f.maxLength);
      request.setOutput("displayname", f.displayName);
      request.setOutput("isrequired", ""+f.required);
      request.setOutput("hidden",""+f.hidden);
      request.setOutput("iskey",""+f.key);
      request.setOutput("readonly", ""+f.readOnly);
      request.setOutput("frombasetype", "" + f.fromBaseType);
      request.setOutput("filterable", "" + f.filterable);
      // Pushed after all outputs are set, so each row carries this field's values.
      request.pushResult(f.name, "");
    }

    SharePointUtils.applyDefaultConfig(request, listClient);
  }

  @Override
  public String describe() {
    return "";
  }
  
  /**
   * Orders the fields: key fields (and the "id" field) first, followed by the
   * remaining fields in sorted order.
   * @param origFields The unsorted set of fields.
   * @return The sorted set of fields.
   */
  private ArrayList<ListField> sortFields(ArrayList<ListField> origFields) {
    // Key fields and any field named "id" (in any case) are moved to the front, and the rest are
    // sorted by ListField's natural order. Each key is inserted at index 0, so keys end up in
    // reverse arrival order: keys A then B give B, A, followed by the sorted rest.
    ArrayList<ListField> newList = new ArrayList<ListField>();
    ArrayList<ListField> ids = new ArrayList<ListField>();
    
    for (ListField field : origFields) {
      if(field.key || StringUtils.equalsIgnoreCase(field.name, "id")) {
        // this field is the key!  move on.
        field.key = true;
        ids.add(field);
      } else {
        newList.add(field);
      }
    }
    
    Collections.sort(newList);
    
    // now readd the ids.
    for(ListField field : ids) {
      newList.add(0, field);
    }
    
    return newList;
  }

  @Override
  public void processField(ActionContext directives) throws CollectorException {
    Event cs = directives.getSettings();
    
    if(!initialized) {
      initialized = true;
      
      // Each regional value is parsed as an int and falls back to 0; the "calendertype" key is
      // read as it stands.
      listClient.regionalLanguage = StringUtils.parseInt(cs.getValue("language"), 0);
      listClient.regionalLocale = StringUtils.parseInt(cs.getValue("locale"), 0);
      listClient.regionalCalendarType = StringUtils.parseInt(cs.getValue("calendertype"), 0);
      listClient.regionalTimeZone = StringUtils.parseInt(cs.getValue("timezone"), 0);
      listClient.regionalSortOrder = StringUtils.parseInt(cs.getValue("sortorder"), 0);
    }
    
    String resultType = cs.getValue("ResultType");
    ListField f = new ListField();
    
    f.type = cs.getValue("Type");
    // The result type is stored only for calculated fields and only when it is non-empty. Taxonomy
    // IDs are read from the "ListFields.0." keys of the same settings.
    if(StringUtils.equalsIgnoreCase("calculated", cs.getValue("type")) && !StringUtils.isNullOrEmpty(resultType)) {
      f.calculatedType = resultType;
    } else if (StringUtils.equalsIgnoreCase("TaxonomyFieldType", cs.getValue("type"))) {
      f.termStoreId = cs.getValue("ListFields.0.SspId");
      f.termSetId = cs.getValue("ListFields.0.TermSetId");
      f.anchorId = cs.getValue("ListFields.0.AnchorId");
    }
    f.name = cs.getValue("name");
    f.displayName = cs.getValue("displayname");
    f.columnName = cs.getValue("colname");
    
    f.required = StringUtils.parseBoolean(cs.getValue("required"), false);
    f.hidden = StringUtils.parseBoolean(cs.getValue("hidden"), false);
    f.key = StringUtils.parseBoolean(cs.getValue("primarykey"), false);
    f.readOnly = StringUtils.parseBoolean(cs.getValue("readonly"), false);
    f.fromBaseType = StringUtils.parseBoolean(cs.getValue("frombasetype"), false);
    f.maxLength = StringUtils.parseInt(cs.getValue("maxlength"), 0);
    // Filterable falls back to true, while the other flags fall back to false.
    f.filterable = StringUtils.parseBoolean(cs.getValue("filterable"), true);
    
    fields.add(f);
  }
  
}
