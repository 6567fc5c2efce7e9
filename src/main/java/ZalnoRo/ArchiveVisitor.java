/*
 * Callback contract with one method per kind of event, each taking strings: single names, pairs, a
 * name with an argument array, a status code with text, or three strings with a flag.
 */
package ZalnoRo;

public interface ArchiveVisitor {
    void visitLink(String arg0);

    void visitFolder(String arg0);

    void visitFile(String arg0, String arg1, String arg2, boolean arg3);

    void visitEnd(String arg0);

    void visitStatus(int arg0, String arg1);

    void visitArgs(String arg0, String[] arg1);

    void visitDirectory(String arg0);

    void visitEntry(String arg0);

    void visitRoot(String arg0);

    void visitPair(String arg0, String arg1);

    void visitNamedFile(String arg0, String arg1, String arg2, boolean arg3);

    void visitNamedPair(String arg0, String arg1);
}
