/*
 * Callbacks for a file transfer: one per file, one on completion and progress updates.
 */
package ZalnoRo;

public interface TransferListener
{
	void onFile(int fileNumber, String fileName, int fileSize, String modifyDate, String path, String from, int totalFiles);

	void onComplete(byte[] userData);

	void onProgress(int progress, String message);
}
