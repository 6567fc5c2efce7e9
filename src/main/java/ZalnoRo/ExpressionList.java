package ZalnoRo;

import java.util.ArrayList;

/**
 * A list of expressions.
 */
public class ExpressionList<T> extends ArrayList<T> {
}
