package ZalnoRo;

/**
 * Marker type that only groups MIME containers under BaseListener.
 */
public interface MimeContainer extends BaseListener {
}
