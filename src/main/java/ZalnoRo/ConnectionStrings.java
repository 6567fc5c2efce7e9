package ZalnoRo;

/**
 * Listing helpers of the remote storages.
 */
public class ConnectionStrings {
   /**
    * An empty listing that keeps the folders and the files of the session's IncludeFiles setting.
    */
   public static ItemList buildFileFilter(FileListingRequest session) throws CollectorException {
      return new ItemList(session.getSetting("IncludeFiles"));
   }
}
