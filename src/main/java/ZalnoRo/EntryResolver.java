package ZalnoRo;

/**
 * Resolves a file entry that is a link to the entry it points at; null when it points at none.
 */
public interface EntryResolver {
   FileEntry resolve(FileEntry entry);
}
