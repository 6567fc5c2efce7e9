package ZalnoRo;

/**
 * Told of each part an AttachmentOutputStream opens: its file name and content type, whether the
 * name was made up, changed to be a safe file name, or made unique. Throwing a CodedException
 * drops the part.
 */
public interface PartCallback extends PartListener {
   void onPart(String name, String contentType, boolean generatedName, boolean nameChanged, boolean nameMadeUnique);
}
