package ZalnoRo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The operation of SYS_ACTIVATELICENSE and SYS_INSTALLTRIALLICENSE: posts the procedure's name
 * and inputs, with the product, its version and this machine's node id, to the licence server
 * that the LicenseServerURL connection property names, and stores what the server grants at
 * FileLocation. A refusal is the procedure's error. LicenseManager reads no such file: no
 * licence the driver checks is installed here.
 */
public class LicenseInstallOperation implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      String url = context.getConnection().getString("LicenseServerURL");
      if (Strings.isNullOrEmpty(url)) {
         throw new CollectorException("License", "No license server is set: the LicenseServerURL connection property names it.");
      }
      Map<String, String> form = new LinkedHashMap<String, String>();
      form.put("Procedure", context.getName());
      form.put("Product", CsvDriverInfo.getDriverInfo("Product"));
      form.put("Version", CsvDriverInfo.getDriverInfo("Version"));
      form.put("NodeId", MachineId.getNodeId());
      for (String name : context.getInputs().getNames()) {
         form.put(name, context.getInput(name));
      }
      HttpResponse<String> response;
      try {
         response = HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded").POST(java.net.http.HttpRequest.BodyPublishers.ofString(StringUtils.formEncode(form))).build(), HttpResponse.BodyHandlers.ofString());
      } catch (Exception e) {
         throw new CollectorException("License", "The license server " + url + " could not be reached: " + e.getMessage(), e);
      }
      if (response.statusCode() / 100 != 2) {
         throw new CollectorException("License", "The license server refused the request (HTTP " + response.statusCode() + "): " + response.body().trim());
      }
      try {
         Files.writeString(Path.of(context.getInput("FileLocation")), response.body());
      } catch (Exception e) {
         throw new CollectorException("License", "The license could not be stored at " + context.getInput("FileLocation") + ": " + e.getMessage(), e);
      }
   }
}
