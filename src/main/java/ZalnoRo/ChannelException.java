package ZalnoRo;

/**
 * Raised when the cluster has no more channels available.
 */
class ChannelException extends CollectorException {
  /**
   * Wraps the underlying cause with the fixed "Cluster" tag and message.
   */
  public ChannelException(Throwable ex) {
    super("Cluster", "No more channels.", ex);
  }
}
