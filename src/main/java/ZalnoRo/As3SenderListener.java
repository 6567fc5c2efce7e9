package ZalnoRo;

/**
 * What a user of As3Sender implements to get its transfer events.
 */
public interface As3SenderListener extends TransferEvents {
}
