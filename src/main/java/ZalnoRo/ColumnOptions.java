package ZalnoRo;

/**
 * Which columns of a table a column listing takes.
 */
public class ColumnOptions {
   public boolean includeSystem = true;
   public boolean includeHidden = true;
   public boolean includeComputed = true;
   public boolean includeStatistics = true;
}
