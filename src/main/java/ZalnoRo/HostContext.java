package ZalnoRo;

/**
 * What an operation sees of the host that runs it: the host's settings.
 */
public interface HostContext {
   ConfigSettings getSettings();
}
