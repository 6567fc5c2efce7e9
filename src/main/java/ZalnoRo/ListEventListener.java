package ZalnoRo;

/**
 * This interface imposes list-related event handling methods.
 * 
*/
public interface ListEventListener {


	/**
	 * Occurs after a list has been successfully added.
	 * 
	 * @param listType Specifies the list event description.
	 * @param objectId Specifies the identifier of the list.
	 * @param objectName Specifies the name of the list.
	 * @param recordCount Specifies the number of records in the list.
	 * @param writeAccess Specifies the description of the list.
	*/
	public void onListAdded(String listType, String objectId, String objectName, int recordCount, String writeAccess);

	/**
	 * Occurs after a field has been successfully renamed.
	 * 
	 * @param order Specifies the field ordinal.
	 * @param name Specifies the name of the field.
	*/
	public void onFieldRenamed(int order, String name);

	/**
	 * Occurs after a content type has been successfully added.
	 * 
	 * @param objectId Specifies the identifier of the content type.
	 * @param recordCount Specifies the number of records associated with the content type.
	 * @param writeAccess Specifies the description of the content type.
	*/
	public void onContentTypeAdded(String objectId, int recordCount, String writeAccess);

	/**
	 * Occurs after a field has been successfully updated.
	 * 
	 * @param order Specifies the field ordinal.
	 * @param name Specifies the name of the field.
	 */
	public void onFieldUpdated(int order, String name);

	/**
	 * Occurs after a field has been successfully deleted.
	 * 
	 * @param order Specifies the field ordinal.
	 * @param name Specifies the name of the field.
	 */
	public void onFieldDeleted(int order, String name);

	/**
	 * Occurs after an attachment has been added.
	 * 
	 * @param fileId Specifies the identifier of the file.
	 * @param listName Specifies the name of the list.
	 * @param recordCount Specifies the number of records in the attachment.
	 * @param objectId Specifies the identifier of the attachment.
	 * @param itemName Specifies the name of the attachment.
	 * @param itemData Specifies the encoded data of the attachment.
	 */
	public void onAttachmentAdded(int fileId, String listName, int recordCount, String objectId, String itemName, byte[] itemData);

	/**
	 * Occurs after a view has been added.
	 * 
	 * @param objectId Specifies the list identifier of the view.
	 * @param objectName Specifies the name of the view.
	 * @param viewXml Specifies the XML schema of the view.
	 */
	public void onViewAdded(String objectId, String objectName, String viewXml);
	/**
	 * The item callbacks identify the target by fileId and itemType. The others add an ordinal and
	 * a name.
	 */
	public void onItemAdded(int fileId, String itemType, String name);
	public void onItemDefaultSet(int fileId, String itemType, int order, String name);
	public void onItemUpdated(int fileId, String itemType, int order, String name);
	/**
	 * The flags are passed as a boolean array, one entry per flag.
	 */
	public void onItemFlagsSet(int fileId, String itemType, int order, String name, boolean conditionalFlags[]);
	public void onItemRemoved(int fileId, String itemType);
	public void onItemMoved(int fileId, String itemType);

	/**
	 * Occurs when a downloadable file has been saved.
	 * 
	 * @param itemBuffer Specifies the file data.
	 * @param fileName Specifies the name of the file.
	 * @param contentType Specifies the content type of the file.
	 * @param encoding Specifies the character encoding of the file.
	 * @param conditionalFlags Specifies the flags of the file.
	 */
	public void onFileSaved(byte[] itemBuffer, String fileName, String contentType, String encoding, boolean conditionalFlags[]);
	/**
	 * Receives only a text description of the error, with no code.
	 */
	public void onError(String description);
	/**
	 * General-purpose event carrying a name, description, info, format and URL, all as strings.
	 */
	public void onEvent(String name, String description, String info, String format, String url);

}
