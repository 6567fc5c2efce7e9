package ZalnoRo;

import java.util.ArrayList;

/**
 * The parameters of a statement as its metadata describes them: name, java.sql.Types type and
 * kind (0 IN, 1 OUT, 2 INOUT), one ParamValue each with no value.
 */
public class MetadataList extends ArrayList<ParamValue> {
}
