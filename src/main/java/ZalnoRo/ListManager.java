package ZalnoRo;

import java.util.Vector;

/**
 * Wraps the site and list web-service operations behind a property interface. It keeps a local
 * list of FieldDefinition objects that the update and create operations turn into Fields XML, and
 * it forwards parse events to an optional ListEventHandler.
 */
public class ListManager extends WebServiceBase
{

	/**
	 * buildFields compares each field's getKind() against these values. Changing a value changes
	 * which Cmd block ("New", "Delete" or "Update") a field is sent under.
	 */
	public static final int KIND_NEW = 0;
	public static final int KIND_DELETE = 1;
	public static final int KIND_UPDATE = 2;


	// Public properties.
	//
	public int					listItemCount;
	/**
	 * The regional values are zeroed by both reset and getList. They read as 0 until a result
	 * fills them.
	 */
	public int					regionalLanguage;
	public int					regionalLocale;
	public int					regionalCalendarType;
	public int					regionalTimeZone;
	public int					regionalSortOrder;

	// Private properties.
	// 
	private TextBuffer				rawEntry = new TextBuffer();
	private TextBuffer				libraryName = new TextBuffer();
	private boolean				includeHidden;
	/**
	 * Holds FieldDefinition objects only; every accessor casts without checking. A field's
	 * position plus one becomes its Method ID in buildFields, so removing an entry renumbers every
	 * field after it.
	 */
	private Vector				fields = new Vector();
	private boolean				storeListsList;
	private StringList				listIds = new StringList();
	private StringList				listTypes = new StringList();
	private StringList				listBaseTypes = new StringList();
	private StringList				listTitles = new StringList();
	private StringList				listDescriptions = new StringList();
	private StringList				listCreated = new StringList();
	private StringList				listModified = new StringList();
	private StringList				listItemCounts = new StringList();
	private StringList				listViewUrls = new StringList();
	private boolean				storeLibraryList;
	private StringList				libraryTitles = new StringList();
	private StringList				libraryDescriptions = new StringList();
	private StringList				libraryCreated = new StringList();
	private StringList				libraryModified = new StringList();
	private StringList				libraryItemCounts = new StringList();
	/**
	 * Stays null when the constructor gets anything other than a ListEventHandler. Every report
	 * method then drops its event.
	 */
	private ListEventHandler			handler = null;


	/**
	 * ListManager class constructor. This method instantiates a new instance 
	 * of the ListManager class.
	 * 
	 * @param eventHandler A <b>ListEventHandler</b> object or null.
	*/
	public ListManager(Object eventHandler)
		{
		// Passes a null owner to the base class.
		this(eventHandler, null);
		}


	/**
	 * ListManager class constructor. This method instantiates a new instance 
	 * of the ListManager class.
	 * 
	 * @param eventHandler A <b>ListEventHandler</b> object or null.
	 * @param owner The owner object passed to the base class.
	*/
	public ListManager(Object eventHandler, Object owner)
		{
		// The base constructor runs before this class's field initializers. Calling reset only
		// after super returns means the collections it clears already exist.
		super(owner);
		// An argument that is not a ListEventHandler, including null, is ignored without error.
		if (eventHandler instanceof ListEventHandler)
			{
			handler = (ListEventHandler)eventHandler;
			}
		// Puts every property into its cleared state so a new instance matches one that has just
		// been reset.
		reset();
		}


	/**
	 * This method resets all of the class properties and collections.
	*/
	@Override
	public void reset()
		{
		// Base-class state is cleared first, then this class's properties and collections.
		super.reset();
		includeHidden = false;
		listItemCount = 0;
		regionalLanguage = 0;
		regionalLocale = 0;
		regionalCalendarType = 0;
		regionalTimeZone = 0;
		regionalSortOrder = 0;
		// libraryName is not touched here, so it keeps its value across reset.
		rawEntry.setText("");
		fields.clear();
		storeListsList = false;
		listIds.clear();
		listTypes.clear();
		listBaseTypes.clear();
		listTitles.clear();
		listDescriptions.clear();
		listCreated.clear();
		listModified.clear();
		listItemCounts.clear();
		listViewUrls.clear();
		storeLibraryList = false;
		libraryTitles.clear();
		libraryDescriptions.clear();
		libraryCreated.clear();
		libraryModified.clear();
		libraryItemCounts.clear();
		}


	/**
	 * This operation creates a new content type on the current web site.
	 * 
	 * @param displayName Specifies the name of the new content type.
	 * @param parentType Specifies the parent of the new content type.
	 * 
	 * @return Always an empty string.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public String createContentType(String displayName,
												String parentType)
											throws Exception
		{
		// Never reassigned, so the method always returns an empty string.
		String						result = "";
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					fieldsBuilder = new TextBuffer();


		// Every operation calls this before adding any parameter for the request.
		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("CreateContentType", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("displayName", displayName);
		addParameter("parentType", parentType);


		// Add operation-specific, XML parameters.
		//
		buildFields("New", fieldsBuilder);
		// Only fields of kind KIND_NEW are included. With no such fields the value is
		// "<Fields></Fields>".
		addXmlParameter("newFields", fieldsBuilder.getText());
		// Sent as an empty value rather than left out.
		addParameter("contentTypeProperties", "");


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(websServiceUrl.getText(), rawRequest.getText());


		return result;
		}


	/**
	 * This operation apply a content type to the specified list.
	 * 
	 * @param contentTypeId Specifies a content type identifier.
	 * @param listName Specifies the name of a list.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void applyContentTypeToList(String contentTypeId,
												String listName)
											throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("ApplyContentTypeToList", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("webUrl", webUrl.getText());
		// The site URL is passed as an explicit parameter here, in addition to the common
		// parameters.
		addParameter("contentTypeId", contentTypeId);
		addParameter("listName", listName);


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	/**
	 * This operation creates a new list in a site using the specified list 
	 * template described by a numeric value.
	 * 
	 * @param listName Specifies the name of the new list to be created.
	 * @param templateID Specifies the list template identifier of the 
	 * list to be added.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void addListByTemplate(String listName,
											int templateID)
										throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					templateIdExpr = new TextBuffer();


		prepareRequest();


		// First convert to string any integer-typed parameters.
		// 
		templateIdExpr.appendInt(templateID);


		// Apply common web-service parameters.
		//
		applyCommonParameters("AddList", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);
		// The int is sent in decimal text form, for example 100 becomes "100".
		addParameter("templateID", templateIdExpr.getText());


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	/**
	 * This operation creates a new list in a site using the specified list 
	 * template described by a numeric value.
	 * 
	 * @param listName Specifies the name of the new list to be created.
	 * @param description Specifies the description of the list to be added.
	 * @param templateID Specifies the list template identifier of the 
	 * list to be added.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void addList(String listName,
									String description,
									int templateID)
								throws Exception
		{
		// Same request as addListWithDescription; kept as a second entry point.
		addListWithDescription(listName, description, templateID);
		}


	/**
	 * This operation creates a new list in a site using the specified list 
	 * template described by a numeric value.
	 * 
	 * @param listName Specifies the name of the new list to be created.
	 * @param description Specifies the description of the list to be added.
	 * @param templateID Specifies the list template identifier of the 
	 * list to be added.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void addListWithDescription(String listName,
											String description,
											int templateID)
										throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					templateIdExpr = new TextBuffer();


		prepareRequest();


		// First convert to string any integer-typed parameters.
		// 
		templateIdExpr.appendInt(templateID);


		// Apply common web-service parameters.
		//
		applyCommonParameters("AddList", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);
		// An empty description is still sent as a parameter.
		addParameter("description", description);
		addParameter("templateID", templateIdExpr.getText());


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	/**
	 * This operation deletes a content type.
	 * 
	 * @param contentTypeId Specifies a content type identifier.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void deleteContentType(String contentTypeId)
										throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("DeleteContentType", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("contentTypeId", contentTypeId);


		// Send the HTTP POST for this web-service operation.
		// 
		post(websServiceUrl.getText());
		}


	/**
	 * This operation deletes a content type.
	 * 
	 * @param contentTypeId Specifies a content type identifier.
	 * @param listName Specifies the name of a list.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void deleteListContentType(String contentTypeId,
												String listName)
											throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("DeleteContentType", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);
		// This uses the same operation name as deleteContentType but adds listName and posts to
		// the lists service URL.
		addParameter("contentTypeId", contentTypeId);


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	/**
	 * This operation is equivalent to the <b>deleteList</b> method.
	 * 
	 * @param listName Specifies the name of the list to be deleted.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void deleteListQuietly(String listName)
										throws CollectorException
		{
		// Forwards directly; exceptions from deleteList propagate unchanged.
		deleteList(listName);
		}


	/**
	 * This operation deletes a list from a site.
	 * 
	 * @param listName Specifies the name of the list to be deleted.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void deleteList(String listName)
										throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("DeleteList", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	/**
	 * This operation returns content type schema information for the 
	 * specified content type in the current site.
	 * 
	 * @param contentTypeId Specifies a content type identifier.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getContentType(String contentTypeId)
										throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					expr = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetContentType", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("contentTypeId", contentTypeId);


		// Send the HTTP POST for this web-service operation.
		// 
		expr.setText(rawRequest.getText());
		expr.append("/ContentType");
		postAndParse(websServiceUrl.getText(), expr.getText() + ";" + expr.getText() + "/Fields/*/");
		}


	/**
	 * This operation returns the specified content type of the specified list.
	 * 
	 * @param listName Specifies the name of a list.
	 * @param contentTypeId Specifies a content type identifier.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getListContentType(String listName,
												String contentTypeId)
											throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					expr = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetListContentType", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);
		addParameter("contentTypeId", contentTypeId);


		// Send the HTTP POST for this web-service operation.
		// 
		expr.setText(rawRequest.getText());
		expr.append("/ContentType");
		// Same two-path form as getContentType, posted to the lists service URL.
		postAndParse(listsServiceUrl.getText(), expr.getText() + ";" + expr.getText() + "/Fields/*/");
		}


	/**
	 * This operation returns the schema of the specified list.
	 * 
	 * @param listName Specifies the title of the list whose schema is to be 
	 * returned. You can pass the list identifier in the form of a GUID in 
	 * this argument.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getList(String listName)
										throws CollectorException
		{
		TextBuffer						rawRequest = new TextBuffer();
		TextBuffer						expr = new TextBuffer();


		// Clear any previous query.
		// 
		listItemCount = 0;
		// The regional values are cleared before the request is sent. If the call fails, they read
		// 0 rather than the previous list's values.
		regionalLanguage = 0;
		regionalLocale = 0;
		regionalCalendarType = 0;
		regionalTimeZone = 0;
		regionalSortOrder = 0;


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetList", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);


		// Send the HTTP POST for this web-service operation.
		// 
		addResultPath(rawRequest.getText() + "/List/RegionalSettings/Language", "language");
		addResultPath(rawRequest.getText() + "/List/RegionalSettings/Locale", "locale");
		addResultPath(rawRequest.getText() + "/List/RegionalSettings/CalendarType", "calendertype");
		addResultPath(rawRequest.getText() + "/List/RegionalSettings/TimeZone", "timezone");
		addResultPath(rawRequest.getText() + "/List/RegionalSettings/SortOrder", "sortorder");
		// The result paths registered above must be in place before this call so the regional
		// settings are captured while the fields are parsed.
		postAndParse(listsServiceUrl.getText(), rawRequest.getText() + "/List/Fields/*/");
		}


	/**
	 * This operation returns a collection of field definitions for the 
	 * current web site.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getColumns()
									throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					expr = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetColumns", rawRequest);


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(websServiceUrl.getText(), rawRequest.getText() + "/Fields/*/");
		}


	/**
	 * This operation returns a collection of content types for the 
	 * current web site.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getContentTypes()
									throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					expr = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetContentTypes", rawRequest);


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(websServiceUrl.getText(), rawRequest.getText() + "/ContentTypes/ContentType");
		expr.setText(rawRequest.getText());
		expr.append("/ContentTypes");
		}


	/**
	 * This operation returns a collection of content type definitions for 
	 * the specified list.
	 * 
	 * @param listName Specifies the name of a list.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getListContentTypes(String listName)
												throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					expr = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetListContentTypes", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);
		// An empty contentTypeId is still sent as a parameter.
		addParameter("contentTypeId", "");


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(listsServiceUrl.getText(), rawRequest.getText() + "/ContentTypes/ContentType");
		}


	/**
	 * This operation returns a collection of all lists.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getListCollection()
									throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					listNameExpr = new TextBuffer();
		TextBuffer					listTypeExpr = new TextBuffer();
		TextBuffer					showRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetListCollection", rawRequest);


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(listsServiceUrl.getText(), rawRequest.getText() + "/Lists/*/");
		// The four TextBuffers declared above are not used by the request.
		return;
		}


	/**
	 * This operation returns a collection of all lists for the current site.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getListCollectionAll()
									throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetListCollection", rawRequest);


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(listsServiceUrl.getText(), rawRequest.getText() + "/Lists/*/");
		return;
		}


	/**
	 * This operation returns a collection of all the subwebs.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getWebCollection()
									throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					showRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetWebCollection", rawRequest);


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(websServiceUrl.getText(), rawRequest.getText() + "/webs/*/");
		}


	/**
	 * This operation returns the collection of list templates.
	 *  
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void getListTemplates()
										throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					showRequest = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("GetListTemplates", rawRequest);


		// Send the HTTP POST for this web-service operation.
		// 
		postAndParse(websServiceUrl.getText(), rawRequest.getText() + "/ListTemplates/*/");
		}


	/**
	 * This method removes the field at the specified index from the fields list.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to remove from the fields list.
	*/
	public void removeField(int index)
		{
		// Vector throws for an index outside 0..size-1. Later fields shift down by one.
		fields.removeElementAt(index);
		}


	/**
	 * This method adds a blank field to the fields list.
	*/
	public void addField()
		{
		// The new field is appended at the end, so its index equals the previous fieldCount().
		fields.add(new FieldDefinition());
		}


	/**
	 * This method returns the number of fields in the fields list.
	 * 
	 * @return Number of fields in the list.
	*/
	public int fieldCount()
		{
		// Valid indexes for the field accessors are 0 to this value minus one.
		return (fields.size());
		}


	/**
	 * This method sets the <b>Name</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies the name of the field.
	*/
	public void setFieldName(int index, String value)
		{
		((FieldDefinition)fields.elementAt(index)).setName(value);
		}


	/**
	 * This method sets the <b>Type</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies the type of the field.
	*/
	public void setFieldType(int index, String value)
		{
		((FieldDefinition)fields.elementAt(index)).setType(value);
		}


	/**
	 * This method sets the <b>Default</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies the default expression of the field.
	*/
	public void setFieldDefault(int index, String value)
		{
		((FieldDefinition)fields.elementAt(index)).setDefaultValue(value);
		}


	/**
	 * This method sets the <b>DisplayName</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies the display name of the field.
	*/
	public void setFieldTitle(int index, String value)
		{
		((FieldDefinition)fields.elementAt(index)).setDisplayName(value);
		}


	/**
	 * This method sets the <b>MaxLength</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies the maximum length of the field.
	*/
	public void setFieldLength(int index, int value)
		{
		((FieldDefinition)fields.elementAt(index)).setMaxLength(value);
		}


	/**
	 * This method sets the <b>Required</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies if data for the specified field may be required.
	*/
	public void setFieldRequired(int index, boolean value)
		{
		((FieldDefinition)fields.elementAt(index)).setRequired(value);
		}


	/**
	 * This method sets the <b>ReadOnly</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies if data for the specified field is read-only.
	*/
	public void setFieldReadOnly(int index, boolean value)
		{
		((FieldDefinition)fields.elementAt(index)).setReadOnly(value);
		}


	/**
	 * This method sets the <b>Hidden</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies if the specified field may be hidden.
	*/
	public void setFieldHidden(int index, boolean value)
		{
		((FieldDefinition)fields.elementAt(index)).setHidden(value);
		}


	/**
	 * This method sets the <b>Flags</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to update.
	 * @param value Specifies the bit-mask flag values for the specified field.
	*/
	public void setFieldFlags(int index, int value)
		{
		((FieldDefinition)fields.elementAt(index)).setFlags(value);
		}


	/**
	 * This method returns the <b>ReadOnly</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to query.
	 * 
	 * @return Current value of the property.
	*/
	public boolean isFieldReadOnly(int index) {return (((FieldDefinition)fields.elementAt(index)).isReadOnly());}


	/**
	 * This method returns the <b>PrimaryKey</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to query.
	 * 
	 * @return Current value of the property.
	*/
	public boolean isFieldPrimaryKey(int index) {return (((FieldDefinition)fields.elementAt(index)).isPrimaryKey());}


	/**
	 * This method returns the <b>FromBaseType</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to query.
	 * 
	 * @return Current value of the property.
	*/
	public boolean isFieldFromBaseType(int index) {return (((FieldDefinition)fields.elementAt(index)).isFromBaseType());}


	/**
	 * This method returns the <b>Hidden</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to query.
	 * 
	 * @return Current value of the property.
	*/
	public boolean isFieldHidden(int index) {return (((FieldDefinition)fields.elementAt(index)).isHidden());}


	/**
	 * This method returns the <b>MaxLength</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to query.
	 * 
	 * @return Current value of the property.
	*/
	public int getFieldLength(int index) {return (((FieldDefinition)fields.elementAt(index)).getMaxLength());}


	/**
	 * This method returns the <b>Name</b> property for the specified field.
	 * 
	 * @param index Specifies the 0-based index of a <b>FieldDefinition</b> 
	 * object to query.
	 * 
	 * @return Current value of the property.
	*/
	public String getFieldName(int index) {return (((FieldDefinition)fields.elementAt(index)).getFieldName());}


	/**
	 * This operation updates the properties of a SharePoint list. The 
	 * fields to be sent are defined by the <b>addField</b> function.
	 * 
	 * @param listName Specifies either the name or the <b>id</b> of a list 
	 * to be updated.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void updateList(String listName)
										throws CollectorException
		{
		// The same field list is split across three XML parameters by kind.
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					fieldsBuilder = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("UpdateList", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);


		// Add operation-specific, XML parameters.
		//
		addParameter("listProperties", "");
		// The passes run in order New, Update, Delete, each filtering the whole field list. A
		// field appears in exactly one block, the one matching its kind.
		buildFields("New", fieldsBuilder);
		addXmlParameter("newFields", fieldsBuilder.getText());
		// buildFields already resets the buffer with setText, so this clear does not affect the
		// output.
		fieldsBuilder.clear();
		buildFields("Update", fieldsBuilder);
		addXmlParameter("updateFields", fieldsBuilder.getText());
		fieldsBuilder.clear();
		buildFields("Delete", fieldsBuilder);
		addXmlParameter("deleteFields", fieldsBuilder.getText());
		// Sent as an empty value.
		addParameter("listVersion", "");


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	/**
	 * This operation updates the fields defined in the current web site.
	 *  
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void updateColumns()
										throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					fieldsBuilder = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("UpdateColumns", rawRequest);


		// Add operation-specific, XML parameters.
		//
		buildFields("New", fieldsBuilder);
		// Same three-block layout as updateList, posted to the web service URL with no list name.
		addXmlParameter("newFields", fieldsBuilder.getText());
		fieldsBuilder.clear();
		buildFields("Update", fieldsBuilder);
		addXmlParameter("updateFields", fieldsBuilder.getText());
		fieldsBuilder.clear();
		buildFields("Delete", fieldsBuilder);
		addXmlParameter("deleteFields", fieldsBuilder.getText());


		// Send the HTTP POST for this web-service operation.
		// 
		post(websServiceUrl.getText());
		}


	/**
	 * This operation updates the specified content type of the current web site.
	 * 
	 * @param contentTypeId Specifies a content type identifier.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void updateContentType(String contentTypeId)
										throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					fieldsBuilder = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("UpdateContentType", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("contentTypeId", contentTypeId);
		// A fixed, empty ContentType element is sent, so only the field blocks carry changes.
		addXmlParameter("contentTypeProperties", "<ContentType/>");


		// Add operation-specific, XML parameters.
		//
		buildFields("New", fieldsBuilder);
		addXmlParameter("newFields", fieldsBuilder.getText());
		fieldsBuilder.clear();
		buildFields("Update", fieldsBuilder);
		addXmlParameter("updateFields", fieldsBuilder.getText());
		fieldsBuilder.clear();
		buildFields("Delete", fieldsBuilder);
		addXmlParameter("deleteFields", fieldsBuilder.getText());


		// Send the HTTP POST for this web-service operation.
		// 
		post(websServiceUrl.getText());
		}


	/**
	 * This operation updates a content type for the specified list.
	 * 
	 * @param listName Specifies the name of a list.
	 * @param contentTypeId Specifies a content type identifier.
	 * @param addToView Add new fields to the default view.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void updateListContentType(String listName,
												String contentTypeId,
												boolean addToView)
											throws CollectorException
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					fieldsBuilder = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("UpdateContentType", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);
		addParameter("contentTypeId", contentTypeId);
		// Same fixed, empty ContentType element as in updateContentType.
		addXmlParameter("contentTypeProperties", "<ContentType/>");


		// Add operation-specific, XML parameters.
		//
		buildFields("New", fieldsBuilder);
		addXmlParameter("newFields", fieldsBuilder.getText());
		fieldsBuilder.clear();
		buildFields("Update", fieldsBuilder);
		addXmlParameter("updateFields", fieldsBuilder.getText());
		fieldsBuilder.clear();
		buildFields("Delete", fieldsBuilder);
		addXmlParameter("deleteFields", fieldsBuilder.getText());
		// The boolean is sent as the lowercase literals "true" or "false".
		addParameter("addToView", addToView ? "true" : "false");


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	/**
	 * This operation updates the properties of a SharePoint list by 
	 * setting one attribute of the list.
	 * 
	 * @param listName Specifies either the name or the <b>id</b> of a list 
	 * to be updated.
	 * @param attribute Specifies the attribute to be set on the list.
	 * @param value Specifies the value to be set for the attribute.
	 * 
	 * @throws CollectorException An exception is thrown if the operation failed.
	*/
	public void updateListProperties(String listName,
												String attribute,
												String value)
											throws Exception
		{
		TextBuffer					rawRequest = new TextBuffer();
		TextBuffer					listExpr = new TextBuffer();


		prepareRequest();


		// Apply common web-service parameters.
		//
		applyCommonParameters("UpdateList", rawRequest);


		// Add operation-specific URN-attributed parameters.
		//
		addParameter("listName", listName);


		// Add operation-specific, XML parameters.
		//
		listExpr.append("<List ");
		// The attribute name is inserted as given, while the value below is escaped. The attribute
		// must therefore already be a valid XML attribute name.
		listExpr.append(attribute);
		listExpr.append("=\"");
		listExpr.appendEscaped(value);
		listExpr.append("\" />");
		// For attribute "Title" and value "A&B" this produces <List Title="A&amp;B" />.
		addXmlParameter("listProperties", listExpr.getText());
		// The field and version parameters are sent empty, so only the list attribute is changed.
		addParameter("newFields", "");
		addParameter("updateFields", "");
		addParameter("deleteFields", "");
		addParameter("listVersion", "");


		// Send the HTTP POST for this web-service operation.
		// 
		post(listsServiceUrl.getText());
		}


	// Builds the Fields XML for all fields matching the given command.
	//
	private void buildFields(String kind,
										TextBuffer rawXml)
		{
		// setText replaces any earlier content, so the buffer always starts with a fresh Fields
		// element.
		rawXml.setText("<Fields>");
		FieldDefinition fieldDef;
		for (int i = 0;  i < fields.size();  i++)
			{
			fieldDef = (FieldDefinition)fields.get(i);
			// The kind is compared case-insensitively. A kind other than new, update or delete
			// matches no filter and emits every field.
			if (compareIgnoreCase(kind, "new") == 0
					&&  fieldDef.getKind() != KIND_NEW)
				continue;
			if (compareIgnoreCase(kind, "update") == 0
					&&  fieldDef.getKind() != KIND_UPDATE)
				continue;
			if (compareIgnoreCase(kind, "delete") == 0
					&&  fieldDef.getKind() != KIND_DELETE)
				continue;
			rawXml.append("<Method ID=\"");
			// The ID is the field's 1-based position in the full list, not among the filtered
			// fields. With kinds [new, update, new] and kind "New", IDs 1 and 3 are written.
			rawXml.appendInt(i + 1);
			rawXml.append("\" Cmd=\"");
			// The Cmd attribute uses the kind exactly as passed, for example "New".
			rawXml.append(kind);
			rawXml.append("\">");
			// A field without properties is sent as its raw XML, inserted verbatim inside Method.
			if (fieldDef.hasProperties() == false) // Raw value.
				{
				rawXml.append(fieldDef.getRawXml());
				}
			else
				{
				rawXml.append("<Field ");
				rawXml.append("Name=\"");
				// Type is appended as given; Name and DisplayName are escaped.
				rawXml.appendEscaped(fieldDef.getName());
				rawXml.append("\" ");
				rawXml.append(fieldDef.isReadOnly() ? "ReadOnly=\"TRUE\" " : "");
				if (stringLength(fieldDef.getType()) > 0)
					{
					rawXml.append("Type=\"");
					rawXml.append(fieldDef.getType());
					rawXml.append("\" ");
					// The exception is thrown after part of the Method element has been written.
					// The caller's buffer is then left incomplete.
					if (compareIgnoreCase(fieldDef.getType(), "Lookup") == 0)
						throw new CodedException(909, "Lookup types must contain \"List\" and \"ShowField\" params.  Please use the RawXML property to specify this type.");
					}
				else
					{
					// A field with no type is sent as Text.
					rawXml.append("Type=\"Text\" ");
					}
				if (fieldDef.isPrimaryKey())
					{
					rawXml.append("PrimaryKey=\"TRUE\" ");
					}
				if (stringLength(fieldDef.getDisplayName()) > 0)
					{
					rawXml.append("DisplayName=\"");
					rawXml.appendEscaped(fieldDef.getDisplayName());
					rawXml.append("\" ");
					}
				if (fieldDef.isFromBaseType() == true) 
					{
					rawXml.append("FromBaseType=\"TRUE\" ");
					}
				if (fieldDef.isHidden())
					{
					rawXml.append("Hidden=\"TRUE\" ");
					}
				else
					{
					// Hidden="FALSE" is written only when hiding was explicitly specified.
					// Otherwise the attribute is omitted.
					rawXml.append(fieldDef.isHiddenSpecified() ? "Hidden=\"FALSE\" " : "");
					}
				// Properties are written as attributes of a self-closing Field element.
				rawXml.append("/>");
				}
			rawXml.append("</Method>");
			}
		rawXml.append("</Fields>");
		}


	// A Field of an answer (GetList) also carries its customization properties 
	// SspId, TermSetId and AnchorId, as ListFields.0.<name>.
	//
	@Override
	protected void handleRecord(org.w3c.dom.Element element, Event record)
											throws CollectorException
		{
		if (RequestBuilder.localName(element.getTagName()).equals("Field"))
			{
			FieldDefinition	fieldDef = new FieldDefinition();
			fieldDef.setRawXml(ViewRetriever.xml(element));
			for (String name : new String[] {"SspId", "TermSetId", "AnchorId"})
				{
				TextBuffer		expr = new TextBuffer();
				appendFieldProperty(fieldDef, name, expr);
				record.setValue("ListFields.0." + name, expr.getText());
				}
			}
		super.handleRecord(element, record);
		}


	// Looks up the named customization property of a field and writes its 
	// value to the output, or clears the output if there is no customization.
	//
	private void appendFieldProperty(FieldDefinition fieldDef,
												String propertyName,
												TextBuffer output)
		{
		// The field's raw XML is loaded through this connection with the ArrayOfProperty path as
		// the table.
		CsvConnection2	conn = new CsvConnection2(null, this);
		TextBuffer		expr = new TextBuffer();
		int				i, j, k;

			
		// Load the field customization and evaluate the 
		// property of interest.
		// 
		expr.setText("/Field/Customization/ArrayOfProperty");
		conn.setHeaderEnabled(true);
		conn.setTableName(fieldDef.getRawXml());
		// A field with no customization element yields an empty output.
		if (conn.hasTable(expr.getText()) == false)
			{
			output.clear();
			return;
			}
		conn.setDescription(expr.getText());
		// Upper bound for the search over Property elements.
		j = conn.getForeignKeyCount();
		expr.append("/Property");
		// Remembers where "/Property" ends so each pass can truncate back to it before adding an
		// index.
		i = expr.length();
		// Property indexes are 1-based in the path. With j = 3, [1] to [3] are checked.
		for (k = 1;  k <= j;  k++)
			{
			expr.setLength(i);
			expr.append("[");
			expr.appendInt(k);
			expr.append("]");
			expr.append("/Name");
			conn.setDescription(expr.getText());
			if (compare(conn.decodeString("XContents"), propertyName) == 0)
				break;
			}
		// If no Name matches, the output is left exactly as the caller passed it.
		if (k <= j)
			{
			expr.setLength(i);
			expr.append("[");
			expr.appendInt(k);
			expr.append("]");
			expr.append("/Value");
			conn.setDescription(expr.getText());
			output.setText(conn.decodeString("XContents"));
			return;
			}
		}
	

	/**
	 * Each report method forwards to the handler when one is set; otherwise the event is dropped.
	 */
	public void reportFieldEvent(String addOrDel, 
											String index, 
											String name,
											boolean readOnly,
											String flags)
											throws CollectorException
		{
		if (handler != null)
			{
			handler.onFieldEvent(addOrDel, index, name, readOnly, flags);
			}
		}


	public void reportListEvent(String addOrDel,
											String id,
											String url,
											String templateId,
											String description)
		{
		if (handler != null)
			{
			handler.onListEvent(addOrDel, id, url, templateId, description);
			}
		}


	public void reportColumnEvent(String kind,
											String id,
											String name,
											String type,
											int flags)
		{
		if (handler != null)
			{
			handler.onColumnEvent(kind, id, name, type, flags);
			}
		}


	public void reportFullListEvent(String eventType,
												int index,
												int itemCount,
												String regionalLanguage,
												String regionalLocale,
												String regionalCalendarType,
												String regionalTimeZone,
												int regionalSortOrder,
												String viewXML)
												throws CollectorException
		{
		if (handler != null)
			{
			handler.onFullListEvent(eventType, index, itemCount, regionalLanguage, regionalLocale, regionalCalendarType, regionalTimeZone, regionalSortOrder, viewXML);
			}
		}


	public void reportItemEvent(String eventKind,
											String id,
											String name,
											String value)
		{
		if (handler != null)
			{
			handler.onItemEvent(eventKind, id, name, value);
			}
		}


	public void reportLibraryEvent(String eventKind,
											String displayName)
		{
		if (handler != null)
			{
			handler.onLibraryEvent(eventKind, displayName);
			}
		}


	/**
	 * This method is used to query and set the values of parameters and 
	 * properties.
	 * 
	 * @param property The property request.
	*/
	@Override
	protected String getProperty(PropertyRequest property)
											throws CollectorException
		{
		int				i;
		FieldDefinition	fieldDef;


		// A set on any branch that does not return falls through to the final empty-string return.
		// Read-only properties ignore set requests.
		if (property.matches("LibraryName") == true)
			{
			if (property.isGet())
				{
				return (libraryName.getText());
				}
			else
				{
				libraryName.setText(property.getValue());
				}
			}
		else if (property.matches("RawEntry") == true)
			{
			// Only stored and returned here; no method shown uses rawEntry in a request.
			if (property.isGet())
				{
				return (rawEntry.getText());
				}
			else
				{
				rawEntry.setText(property.getValue());
				}
			}
		else if (property.matches("IncludeHidden") == true)
			{
			if (property.isGet())
				{
				return ("" + includeHidden);
				}
			else
				{
				includeHidden = property.getBooleanValue();
				}
			}
		else if (property.matches("ColumnHidden") == true)
			{
			// For ColumnHidden, an out-of-range get returns "" while an out-of-range set throws
			// error 912.
			i = property.getIndex();
			if (i < 0
					||  i >= fields.size())
				{
				if (property.isGet())
					{
					return ("");
					}
				else
					{
					throw new CodedException(912, "Index out of bounds.");
					}
				}
			fieldDef = (FieldDefinition)fields.get(i);
			if (property.isGet())
				{
				return ("" + fieldDef.isHidden());
				}
			// A set always returns an empty string.
			fieldDef.setHidden(property.getBooleanValue());
			return ("");
			}
		else if (property.matches("ListFields.SspId") == true)
			{
			if (property.isGet())
				{
				// Out-of-range indexes return "" instead of throwing.
				i = property.getIndex();
				if (i < 0
						||  i >= fields.size())
					{
					return ("");
					}
				fieldDef = (FieldDefinition)fields.get(i);
				TextBuffer		expr = new TextBuffer();
				appendFieldProperty(fieldDef, "SspId", expr);
				return (expr.getText());
				}
			}
		else if (property.matches("ListFields.TermSetId") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= fields.size())
					{
					return ("");
					}
				fieldDef = (FieldDefinition)fields.get(i);
				TextBuffer		expr = new TextBuffer();
				appendFieldProperty(fieldDef, "TermSetId", expr);
				return (expr.getText());
				}
			}
		else if (property.matches("ListFields.AnchorId") == true)
			{
			// Unlike the SspId and TermSetId branches, this branch does not check isGet, so a set
			// also performs the lookup and returns its result.
			i = property.getIndex();
			if (i < 0
					||  i >= fields.size())
				{
				return ("");
				}
			fieldDef = (FieldDefinition)fields.get(i);
			TextBuffer		expr = new TextBuffer();
			appendFieldProperty(fieldDef, "AnchorId", expr);
			return (expr.getText());
			}
		else if (property.matches("ListItemCount") == true)
			{
			if (property.isGet())
				{
				return ("" + listItemCount);
				}
			}
		else if (property.matches("ListRegionalLanguage") == true)
			{
			if (property.isGet())
				{
				return ("" + regionalLanguage);
				}
			}
		else if (property.matches("ListRegionalLocale") == true)
			{
			if (property.isGet())
				{
				return ("" + regionalLocale);
				}
			}
		else if (property.matches("ListRegionalCalendarType") == true)
			{
			if (property.isGet())
				{
				return ("" + regionalCalendarType);
				}
			}
		else if (property.matches("ListRegionalTimeZone") == true)
			{
			if (property.isGet())
				{
				return ("" + regionalTimeZone);
				}
			}
		else if (property.matches("ListRegionalSortOrder") == true)
			{
			if (property.isGet())
				{
				return ("" + regionalSortOrder);
				}
			}
		else if (property.matches("StoreListsList") == true)
			{
			if (property.isGet())
				{
				return ("" + storeListsList);
				}
			else
				{
				storeListsList = property.getBooleanValue();
				}
			}
		else if (property.matches("ListsCount") == true)
			{
			if (property.isGet())
				{
				// The count comes from listIds. The per-index getters check bounds against their
				// own list's size.
				return ("" + listIds.size());
				}
			}
		else if (property.matches("ListsId") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listIds.size())
					{
					return ("");
					}
				return (listIds.get(i));
				}
			}
		else if (property.matches("ListsListType") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listTypes.size())
					{
					return ("");
					}
				// Values are stored as strings and converted with getInt on read.
				return ("" + listTypes.getInt(i));
				}
			}
		else if (property.matches("ListsListBaseType") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listBaseTypes.size())
					{
					return ("");
					}
				return ("" + listBaseTypes.getInt(i));
				}
			}
		else if (property.matches("ListsTitle") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listTitles.size())
					{
					return ("");
					}
				return (listTitles.get(i));
				}
			}
		else if (property.matches("ListsDescription") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listDescriptions.size())
					{
					return ("");
					}
				return (listDescriptions.get(i));
				}
			}
		else if (property.matches("ListsCreated") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listCreated.size())
					{
					return ("");
					}
				return (listCreated.get(i));
				}
			}
		else if (property.matches("ListsModified") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listModified.size())
					{
					return ("");
					}
				return (listModified.get(i));
				}
			}
		else if (property.matches("ListsItemCount") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listItemCounts.size())
					{
					return ("");
					}
				return ("" + listItemCounts.getInt(i));
				}
			}
		else if (property.matches("ListsViewURL") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= listViewUrls.size())
					{
					return ("");
					}
				return (listViewUrls.get(i));
				}
			}
		else if (property.matches("StoreLibraryList") == true)
			{
			if (property.isGet())
				{
				return ("" + storeLibraryList);
				}
			else
				{
				storeLibraryList = property.getBooleanValue();
				}
			}
		else if (property.matches("LibraryCount") == true)
			{
			if (property.isGet())
				{
				// The count comes from libraryTitles.
				return ("" + libraryTitles.size());
				}
			}
		else if (property.matches("LibraryTitle") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= libraryTitles.size())
					{
					return ("");
					}
				return (libraryTitles.get(i));
				}
			}
		else if (property.matches("LibraryDescription") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= libraryDescriptions.size())
					{
					return ("");
					}
				return (libraryDescriptions.get(i));
				}
			}
		else if (property.matches("LibraryCreated") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= libraryCreated.size())
					{
					return ("");
					}
				return (libraryCreated.get(i));
				}
			}
		else if (property.matches("LibraryModified") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= libraryModified.size())
					{
					return ("");
					}
				return (libraryModified.get(i));
				}
			}
		else if (property.matches("LibraryItemCount") == true)
			{
			if (property.isGet())
				{
				i = property.getIndex();
				if (i < 0
						||  i >= libraryItemCounts.size())
					{
					return ("");
					}
				return ("" + libraryItemCounts.getInt(i));
				}
			}
		else
			{
			// Names not matched here go to the base class for both get and set.
			return (super.getProperty(property));
			}
		// Returned for sets and for read-only properties that receive a set.
		return ("");
		}


	/**
	 * Sets the <b>PrimaryKey</b> property for the specified field.
	 */
	public void setPrimaryKey(int index, boolean value)
		{
		((FieldDefinition)fields.elementAt(index)).setPrimaryKey(value);
		}

	// The column API of ColumnListCommand: the field API under the names it calls.
	//
	public void addColumn() {addField();}

	public int getColumnCount() {return fieldCount();}

	public void setColumnName(int index, String value) {setFieldName(index, value);}

	public void setDisplayName(int index, String value) {setFieldTitle(index, value);}

	public void setDefaultValue(int index, String value) {setFieldDefault(index, value);}

	public void setColumnType(int index, String value) {setFieldType(index, value);}

	public void setMaxLength(int index, int value) {setFieldLength(index, value);}

	public void setReadOnly(int index, boolean value) {setFieldReadOnly(index, value);}

	public void setRequired(int index, boolean value) {setFieldRequired(index, value);}

	public void setPrecision(int index, int value) {((FieldDefinition)fields.elementAt(index)).setDecimals(value);}

	/**
	 * Sends the columns to the list (updateList).
	 */
	public void applyTo(String listName) throws CollectorException {updateList(listName);}

	private Exception warning;

	/**
	 * Keeps the warning of the last change (read by getWarning).
	 */
	public void setWarning(Exception value) {warning = value;}

	public Exception getWarning() {return warning;}
}
