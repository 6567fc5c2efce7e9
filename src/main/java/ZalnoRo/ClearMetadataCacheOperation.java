package ZalnoRo;

/**
 * The coreClearMetadataCache operation of SYS_CLEARMETADATACACHE: drops the metadata the session
 * keeps, so that it is read again. The session keeps the table list (CacheType All or Tables,
 * whatever the Name); columns, views and procedures are read anew by each command, so their cache
 * types have nothing to drop.
 */
public class ClearMetadataCacheOperation implements ResultListener {
   private static final String[] CACHE_TYPES = {"All", "Tables", "Views", "TableColumns", "Procedures", "ProcedureParameters"};

   @Override
   public void execute(ActionContext context) throws CollectorException {
      String type = Strings.defaultIfEmpty(context.getValue("CacheType"), "All");
      if (!java.util.Arrays.asList(CACHE_TYPES).stream().anyMatch(type::equalsIgnoreCase)) {
         throw new CollectorException("Script", "The cache type [" + type + "] is not one of " + String.join(", ", CACHE_TYPES) + ".");
      }
      if (type.equalsIgnoreCase("All") || type.equalsIgnoreCase("Tables")) {
         context.getConnection().clearCache();
      }
   }
}
