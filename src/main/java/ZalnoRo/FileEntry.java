/*
 * Holds a file's name, owner, group, directory, link target and integer mode word, and maps mode
 * bits to fixed permission strings. The instance initializer runs before either constructor, so
 * the no-argument form leaves empty strings and a mode of 0xFFFF with all sixteen low bits set,
 * while the five-argument form overwrites those fields. An optional EntryResolver, attached
 * through setProvider, is consulted on demand by hasResolvedProvider and is shared with any copy
 * or clone.
 */
package ZalnoRo;

/**
 * FileEntry
 *
 * File entry with name, owner, group, directory, target and mode bits.
 */
public class FileEntry {

    // instance initializers
    { name = ""; owner=""; group=""; directory=""; target=""; mode=0xFFFF; }

    // members
    private String name;
    private String owner;
    private String group;
    private String directory;
    private String target;
    /**
     * Bits 1 and 2 drive the directory permission string; bits 256, 512 and 1024 drive the file
     * permission string.
     */
    private int    mode;
    private EntryResolver provider = null;

    /**
     * FileEntry
     */
    public FileEntry ()
    {
    }

    /**
     * FileEntry
     */
    public FileEntry (String name, String owner, String group,
            String directory, int mode)
    {
        this.name = name;
        this.owner = owner;
        this.group = group;
        this.directory = directory;
        this.mode  = mode;
        this.target = "";
    }

    /**
     * getName
     */
    public String getName () {
        return this.name;
    }

    /**
     * getOwner
     */
    public String getOwner () {
        return this.owner;
    }

    /**
     * getGroup
     */
    public String getGroup () {
        return this.group;
    }

    /**
     * getDirectory
     */
    public String getDirectory () {
        // A null or empty directory is reported as "/", although setDirectory can still store an
        // empty value.
        return (Strings.isNullOrEmpty(this.directory) ? "/" : this.directory);
    }

    /**
     * getTarget
     */
    public String getTarget () {
        return this.target;
    }

    /**
     * getMode
     */
    public int getMode () {
        return this.mode;
    }

    /**
     * getFileName
     */
    public String getFileName () {
        return this.name;
    }

    /**
     * hasResolvedProvider
     */
    public boolean hasResolvedProvider () {
        // Calls resolve on every check without caching, so the answer follows the resolver's
        // current result; false when no resolver is attached.
        return (this.provider != null && (this.provider.resolve (this) != null));
    }

    //
    // public methods
    //

    /**
     * setGroup
     */
    public void setGroup (String group) {
        this.group = group;
    }

    /**
     * setProvider
     */
    public void setProvider (EntryResolver provider) {
        this.provider = provider;
    }

    /**
     * setDirectory
     */
    public void setDirectory (String directory) {
        this.directory = directory;
    }

    /**
     * setTarget
     */
    public void setTarget (String target) {
        this.target = target;
    }

    /**
     * copy
     */
    public FileEntry copy () {
        // The constructor resets target to "", so target is reassigned afterwards; the resolver
        // reference is shared, not duplicated.
        FileEntry fileEntry = new FileEntry (this.name, this.owner, this.group,
                this.directory, this.mode);
        fileEntry.target = this.target;
        fileEntry.provider = this.provider;
        return fileEntry;
    }

    /**
     * isExecutable
     */
    public boolean isExecutable () {
        return ((this.mode & 1) == 1);
    }

    /**
     * isWritable
     */
    public boolean isWritable () {
        return ((this.mode & 2) == 2);
    }

    /**
     * isUserReadable
     */
    public boolean isUserReadable () {
        return ((this.mode & 256) == 256);
    }

    /**
     * isUserWritable
     */
    public boolean isUserWritable () {
        return ((this.mode & 512) == 512);
    }

    /**
     * isUserExecutable
     */
    public boolean isUserExecutable () {
        return ((this.mode & 1024) == 1024);
    }

    /**
     * getPermissionString
     */
    public String getPermissionString () {
        // Any one of the three user bits selects the read-write string: mode 1024 alone gives
        // "-rw-r--r--", mode 0 gives "-r--r--r--".
        if (isUserReadable () || isUserExecutable () || isUserWritable ())
            return "-rw-r--r--";
        else
            return "-r--r--r--";
    }

    /**
     * getDirectoryPermissionString
     */
    public String getDirectoryPermissionString () {
        // For example, mode 2 gives "drwxr-xr-x" and mode 0 gives "dr-xr-xr-x".
        if (isExecutable () || isWritable ())
            return "drwxr-xr-x";
        else
            return "dr-xr-xr-x";
    }

    /**
     * clone
     */
    @Override
    public Object clone ()
        throws CloneNotSupportedException {
    	
        // Delegates to copy, so it never actually throws CloneNotSupportedException.
        return this.copy();
    }
    
}
