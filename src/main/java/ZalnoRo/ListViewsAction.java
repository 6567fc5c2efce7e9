/*
 * Lists the views of the SharePoint list named by the list input. execute requires that input and
 * sets up a ViewRetriever with this object as collector and listener. When viewid is given it
 * fetches one view; otherwise it fetches all views. Views are kept as ViewRetriever objects: the
 * fetched retriever in the one-view case, and a new one for each addView callback.
 * writeViewProperties copies one view's settings into the context and flushes it.
 */
package ZalnoRo;

import java.util.Vector;

public class ListViewsAction implements ViewCollector, Action, ListingListener {
   private ActionContext context;
   /**
    * Holds only ViewRetriever objects; execute and addView both append to it.
    */
   private Vector views = new Vector();
   private String listName = "";

   @Override
   public void execute(ActionContext context) throws CollectorException {
      this.context = context;
      this.listName = context.get("list");
      String viewId = context.get("viewid");
      if (Strings.isEmpty(this.listName)) {
         throw new SharePointException("07007", "SharePointException", SharePointMessages.format("The List must be specified to return Views."));
      } else {
         ViewRetriever vr = new ViewRetriever(this);
         SharePointUtils.applyConnectionSettings(context, vr);
         if (Strings.isGaePlatform()) {
            // On GAE, HTTP options are applied and the retriever is set to use the platform HTTP
            // client.
            Strings.applyHttpOptions(context, (String[])null);
            vr.addOption("UsePlatformHTTPClient=true");
         }

         try {
            vr.setListener(this);
            vr.setList(this.listName);
            if (!Strings.isEmpty(viewId)) {
               vr.setViewId(viewId);
               vr.fetch();
               // The retriever is stored only after fetch returns, so a failed fetch adds nothing.
               this.views.add(vr);
            } else if (!Strings.isEmpty(this.listName)) {
               vr.fetchAll();
            }

            SharePointUtils.applyDefaultConfig(context, vr);
         } catch (Exception e) {
            SharePointUtils.handleError(context, vr, e);
            SharePointUtils.throwPlatformError(context, e);
         }

      }
   }

   @Override
   public String getDescription() {
      return "";
   }

   // Insertion sort by case-insensitive view name
   private Vector sortByName(Vector sites) {
      // Each element goes before the first entry whose lower-cased name compares greater, so equal
      // names keep input order; for example b, A, a yields A, a, b.
      Vector result = new Vector();

      for(int i = 0; i < sites.size(); ++i) {
         ViewRetriever vr = (ViewRetriever)sites.elementAt(i);
         boolean added = false;

         for(int j = 0; j < result.size(); ++j) {
            ViewRetriever vr2 = (ViewRetriever)result.elementAt(j);
            if (vr.getName().toLowerCase().compareTo(vr2.getName().toLowerCase()) < 0) {
               result.insertElementAt(vr, j);
               added = true;
               break;
            }
         }

         if (!added) {
            result.add(vr);
         }
      }

      return result;
   }

   public void onError(int code, String message) {
   }

   public void onWarning(int code, String message) {
   }

   public void onViewDetails(String id, String name, String title, String url, String fields, String query, String type, boolean defaultView) {
   }

   public void onViewSize(String id, String name, String url, long size, String created, String modified) {
   }

   public void onCount(int count) {
   }

   @Override
   public void onStatus(int code, String message) {
   }

   public void writeChunk(byte[] data, String name, String type, String encoding, boolean[] state) {
      try {
         // state[0] carries the writer's state between chunks; a throwable from ChunkWriter is
         // discarded here and not recorded.
         state[0] = ChunkWriter.write(this.context, data, state[0]);
      } catch (Throwable e) {
         ;
      }

   }

   public void onLine(String line) {
   }

   public void onIndex(int index) {
   }

   public void onData(int index, long offset, int length, byte[] data) {
   }

   @Override
   public void addView(String id, String name, String fields, String url, boolean defaultView) {
      // These retrievers hold only the id, title, fields, default flag and list name, and nothing
      // is fetched for them.
      ViewRetriever vr = new ViewRetriever();
      vr.setViewId(id);
      vr.setTitle(name);
      vr.setFields(fields);
      vr.setDefault(defaultView);
      vr.setList(this.listName);
      this.views.add(vr);
   }

   @Override
   public void writeViewProperties(ActionContext context) throws CollectorException {
      Event settings = context.getSettings();
      // The defaultview setting becomes the string true or false, with false as the fallback.
      context.put("IsDefault", "" + Strings.getBoolean(settings.get("defaultview"), false));
      context.put("list", this.listName);
      context.put("viewid", settings.get("name"));
      context.put("name", settings.get("displayname"));
      // fields and query are put only when their settings are non-empty, so they can be absent for
      // a view.
      if (!Strings.isEmpty(settings.get("viewfields"))) {
         context.put("fields", settings.get("viewfields"));
      }

      if (!Strings.isEmpty(settings.get("query"))) {
         context.put("query", settings.get("query"));
      }

      context.flush();
   }
}
