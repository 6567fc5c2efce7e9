package ZalnoRo;

/**
 * Decides the columns of a result when they are first asked for.
 */
public interface ColumnResolver {
   void resolve(ColumnResolution resolution) throws Exception;
}
