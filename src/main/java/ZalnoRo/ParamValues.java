package ZalnoRo;

import java.util.ArrayList;

/**
 * The parameters of a statement, in order.
 */
public class ParamValues extends ArrayList<ParamValue> {
}
