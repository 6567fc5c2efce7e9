package ZalnoRo;

/**
 * Marker type that only groups MIME containers under MessageListener.
 */
public interface MimeContainer extends MessageListener {
}
