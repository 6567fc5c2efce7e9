/*
 * Callbacks for a file server, each keyed by the connection id. Events that can be answered pass
 * arrays such as status, accept, handle, realPath or homeDir; arrays are mutable, so an
 * implementation can write values into them that the caller reads back after the call. Several
 * events carry a beforeExec flag that separates notice before an operation from notice after it.
 */
package ZalnoRo;

public interface MessageSink
{
	void onInfo(String connectionId, int code, String message);

	/**
	 * accept is writable by the implementation, which lets it answer the confirmation.
	 */
	void onConfirm(String connectionId, int code, boolean[] accept);

	/**
	 * Reports one path's attributes as separate values, with the writable status array last.
	 */
	@SuppressWarnings("unused")
	void onGetAttributes(String connectionId, String user, String path, int flags, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int fileType, int linkCount, String linkTarget, boolean isDirectory, int[] status);

	/**
	 * beforeExec tells whether the directory is about to be created or has been created.
	 */
	void onDirCreate(String connectionId, String user, String path, boolean beforeExec, int[] status);

	@SuppressWarnings("unused")
	void onDirRemove(String connectionId, String user, String path, boolean beforeExec, int[] status);

	void onDisconnected(String connectionId, int code, String message);

	void onError(String connectionId, int code, String message);

	void onRename(String connectionId, String user, String path, String newPath, int[] status);

	/**
	 * The handle array lets the implementation supply a handle for the opened file.
	 */
	@SuppressWarnings("unused")
	void onOpen(String connectionId, String user, String path, int desiredAccess, int flags, int fileType, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int attributeBits, int attributeBitsValid, String linkTarget, String[] handle, boolean beforeExec, int[] status);

	void onRead(String connectionId, String user, String handle, long offset, int length, int[] status);

	void onRemove(String connectionId, String user, String path, boolean beforeExec, int[] status);

	void onLink(String connectionId, String user, String path, String target, int kind, boolean beforeExec, int[] status);

	void onWrite(String connectionId, String user, String handle, long offset, boolean beforeExec, int[] status);

	/**
	 * The per-entry arrays run in parallel: index i in each describes the same listed entry, with
	 * count giving the number of entries.
	 */
	void onListDirectory(String connectionId, String user, String path, int count, int[] fileTypes, long[] sizes, String[] owners, String[] groups, int[] permissions, long[] accessTimes, long[] createTimes, long[] modifyTimes, int[] attributeBits, int[] attributeBitsValid, String[] names, int[] status);

	void onLog(String connectionId, int level, String message, String type);

	/**
	 * realPath lets the implementation supply the resolved form of path.
	 */
	void onResolvePath(String connectionId, String user, String path, int control, String[] realPath, int[] status);

	@SuppressWarnings("unused")
	void onSetAttributes(String connectionId, String user, String path, int flags, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int fileType, int linkCount, String linkTarget, boolean isDirectory, int[] status);

	@SuppressWarnings("unused")
	void onConnect(String connectionId, String details);

	/**
	 * Besides accept, the arrays let the implementation report partial success, the methods still
	 * available and the user's home directory.
	 */
	void onAuthenticate(String connectionId, String user, String password, String authMethod, String publicKey, boolean[] accept, boolean[] partialSuccess, String[] availableMethods, String[] homeDir, String keyAlgorithm);
}
