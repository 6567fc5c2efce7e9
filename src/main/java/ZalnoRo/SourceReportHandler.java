/*
 * Handles a request by filling a ReportData with the source name and user name under the keys
 * shown. It then prepares a ReportPoster that takes the resulting body as a post parameter, and
 * marks the response successful with any origin allowed.
 */
package ZalnoRo;

public class SourceReportHandler implements RecordProcessor {

  private ReportData uploader = new ReportData();

  @Override
  public void execute(ActionContext context) throws HandlerException {
    uploader.configure(context, Join.Mode.CONCAT);
    String[] keys = {"Sources", "user.name"};
    String[] values = {uploader.getSourceName(), uploader.getUserName()};
    uploader.put(keys, values);
    ReportPoster poster = new ReportPoster(context);
    poster.addParam("", uploader.getBody());
    poster.setMethod("post");
    context.getResponse().allowOrigin("*");
    context.setResponseValue("Success", "True");
    context.finish();
  }

  @Override
  public String getDescription() {
    return "";
  }
}
