package ZalnoRo;

/**
 * Container for an if handler.
 */
final class ConditionalChain extends BaseHandler {
  // Special object returned when the condition does not hold.
  public static final Object SENTINEL = new Object();

  /**
   * The condition handler.
   */
  private final Handler condition;

  /**
   * The handler applied when the condition holds.
   */
  private final Handler body;

  /**
   * Constructor.
   *
   * @param condition The expression condition to verify.
   * @param body      The body to apply if the condition is true.
   */
  public ConditionalChain(Handler condition, Handler body) {
    this.condition = condition;
    this.body = body;
  }

  /**
   * Returns the condition.
   *
   * @return the condition.
   */
  public Handler getCondition() {
    return condition;
  }

  /**
   * Returns the body.
   *
   * @return the body.
   */
  public Handler getBody() {
    return body;
  }

  @Override
  public Object resolve(AbstractContext context, DataSource input)
      throws Exception {
    Object cond = condition.resolve(context, input);
    // A Boolean true result runs the body directly. Any other value is converted by the schema,
    // and false is the default when it cannot be converted.
    if (cond instanceof Boolean && (Boolean) cond) {
        return body.resolve(context, input);
    } else if (context.getSchema().toBoolean(cond, false)) {
      return body.resolve(context, input);
    }

    // Returns SENTINEL rather than null, so callers can tell "condition failed" apart from a body
    // that returned null.
    return SENTINEL;
  }

  @Override
  public Response getResponse(AbstractContext context)
      throws Exception {
    return body.getResponse(context);
  }
}
