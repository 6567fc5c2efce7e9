/*
 * Builds a JSON request to share the folder at the "Path" input and sends it to a fixed sharing
 * endpoint through the inherited sendRequest. The four policy fields are added only when their
 * inputs are present. force_async is always written, defaulting to false.
 */
package ZalnoRo;

/**
 * Shares the specified folder.
 */
public class ShareFolderCommand extends ApiCommand implements ResultListener {

  private static final String SHARE_FOLDER_URL = "https://api.dropboxapi.com/2/sharing/share_folder";

  public ShareFolderCommand() {
  }

  @Override
  public void execute(ActionContext request) throws ConfigException {
    String path = request.getInput("Path");
    String aclUpdatePolicy = request.getInput("AclUpdatePolicy");
    String memberPolicy = request.getInput("MemberPolicy");
    String sharedLinkPolicy = request.getInput("SharedLinkPolicy");
    String viewerInfoPolicy = request.getInput("ViewerInfoPolicy");
    boolean forceAsync = StringUtils.parseBoolean(request.getInput("ForceAsync"), false);

    StringBuilder body = new StringBuilder();
    // Without a Path no request is sent and ConfigException is raised.
    if (path != null) {
      // Every field written before force_async ends with a comma, because force_async always comes
      // last and closes the object. No comma is ever left trailing.
      body.append("{\"path\":\"").append(escapeJson(path)).append("\",");

      // adds all the optional policies.
      if (aclUpdatePolicy != null) {
        // Policy values go through toEnumValue and are lowercased but not passed through
        // escapeJson.
        body.append("\"acl_update_policy\":\"")
            .append(StringUtils.toEnumValue(aclUpdatePolicy).toLowerCase()).append("\",");
      }

      if (memberPolicy != null) {
        body.append("\"member_policy\":\"")
            .append(StringUtils.toEnumValue(memberPolicy).toLowerCase()).append("\",");
      }

      if (sharedLinkPolicy != null) {
        body.append("\"shared_link_policy\":\"")
            .append(StringUtils.toEnumValue(sharedLinkPolicy).toLowerCase()).append("\",");
      }

      if (viewerInfoPolicy != null) {
        body.append("\"viewer_info_policy\":\"")
            .append(StringUtils.toEnumValue(viewerInfoPolicy).toLowerCase()).append("\",");
      }

      body.append("\"force_async\":")
          .append(StringUtils.booleanToString(forceAsync).toLowerCase())
          .append("}");

      sendRequest(request, SHARE_FOLDER_URL, body);
    } else {
      throw new ConfigException("Execute Request", "To query this table you must specify a file Id.");
    }
  }

  private static String escapeJson(String value) {
    StringBuilder sb = new StringBuilder();
    for (char c : value.toCharArray()) {
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else if (c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  @Override
  public String describe() {
    return null;
  }
}
