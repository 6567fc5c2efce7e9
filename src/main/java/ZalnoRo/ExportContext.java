package ZalnoRo;

/**
 * Where a handle writes its log lines: a level (OdbcHandle.LOG_*), the source and the line.
 */
public interface ExportContext {
   void log(int level, String source, String message);
}
