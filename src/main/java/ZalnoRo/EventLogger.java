package ZalnoRo;

/**
 * <p>Represents a message logger.</p>
 */
public interface EventLogger {

  /**
   * Ends logging events.
   */
  public void end();

  /**
   * Begins recording a query stream.
   *
   * @param query      The query text.
   * @param security   The user name & role.
   * @param connection The connection information.
   * @param resource   The source information.
   */
  public void beginQuery(String query, String security, String connection, String resource);

  /**
   * Writes an operator.
   *
   * @param operatorType The type of the operator.
   * @param operatorId   The identifier of the operator.
   */
  public void writeOperator(String operatorType, String operatorId);

  /**
   * Writes an operator event.
   *
   * @param operatorType The type of the operator.
   * @param operatorId   The identifier of the operator.
   * @param data         The number of rows.
   * @param properties   The event properties.
   */
  public void writeOperatorEvent(String operatorType, String operatorId, int data, String properties);

  /**
   * Ends recording a query stream.
   *
   * @param operatorType The type of operator.
   * @param operatorId   The identifier of the operator.
   * @param data         The event data.
   * @param properties   The event properties.
   */
  public void endQuery(String operatorType, String operatorId, String data, String properties);

  /**
   * Indicates the creation of an operator.
   *
   * @param operatorType     The type of operator.
   * @param operatorId       The identifier of the operator.
   * @param depth            The operator depth.
   * @param predecessorId    The predecessor id.
   * @param predecessorDepth The depth of the predecessor.
   * @param properties       The properties.
   * @param tableName        The table name.
   * @param flags            The flags.
   */
  public void operatorCreated(
      int operatorType,
      String operatorId,
      int depth,
      String predecessorId,
      String predecessorDepth,
      String properties,
      String tableName,
      int flags);

  /**
   * Writes the result of an operator.
   *
   * @param operatorType The type of the operator.
   * @param operatorId   The identifier of the operator.
   * @param data         The number of rows.
   * @param properties   The result properties.
   */
  public void writeOperatorResult(String operatorType, String operatorId, int data, String properties);

  /**
   * Writes a message.
   */
  public void writeMessage(String source, String type, String message);

  /**
   * Writes a warning.
   */
  public void writeWarning(String source, String type, String message);

  /**
   * Writes an error.
   */
  public void writeError(String source, String type, String message);

  /**
   * Writes a status message.
   */
  public void writeStatus(int code, String message);

  /**
   * Writes a line of text.
   */
  public void writeText(String text);
}
