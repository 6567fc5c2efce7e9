package ZalnoRo;

/**
 * What a message sender knows of the AS3 protocol (EDI over FTP): its name, which also starts the
 * names of its temp and log files.
 */
public class As3Profile {
   public String getName() {
      return "AS3";
   }
}
