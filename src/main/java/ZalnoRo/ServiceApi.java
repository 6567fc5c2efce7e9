package ZalnoRo;

/**
 * A web-service client's settings, read ("Name") and set ("Name=Value") by name.
 */
public interface ServiceApi {
   String config(String line);
}
