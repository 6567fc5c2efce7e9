package ZalnoRo;

/**
 * The events a CsvSchema reports to the one that made it: the SchemaListener's.
 */
public interface SchemaCallback extends SchemaListener {
}
