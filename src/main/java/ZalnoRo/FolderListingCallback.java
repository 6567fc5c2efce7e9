/*
 * Forwards items from a remote storage listing to the inherited receiver as entries with path,
 * folder flag, size, formatted date and an empty last field. Items are ignored once the listing is
 * aborted. setListing must come before any callback, because both entry handlers read the listing.
 */
package ZalnoRo;

class FolderListingCallback extends ListingCallbackBase implements RemoteListListener {
    private RemoteStorage listing;

    public FolderListingCallback(ListingReceiver target) {
        super(target);
    }

    public void setListing(RemoteStorage listing) {
        this.listing = listing;
    }

    @Override
    protected boolean isListingActive() {
        // Inactive when no listing has been set or the listing reports being stopped.
        if (listing == null || listing.isStopped()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onFile(String store, String path, String name, long length) {
        if (receiver != null && !listing.aborted) {
            receiver.addEntry(path, true, 0L, "", "");
        }
    }

    @Override
    public void onEntry(String store, String path, String name, long length, String mime_type, long modified_time, long created_time, String isFolder, String checksum) {
        if (receiver != null) {
            StringBuilderBuffer sb;

            if (listing.aborted) {
                return;
            }

            sb = new StringBuilderBuffer();
            sb.setValue(listing.getRootPath());
            // Entries whose path the root value matches are not reported.
            if (sb.matches(path)) {
                return;
            }

            // isFolder must be non-null; only the exact text folder marks a directory.
            boolean isDir = isFolder.equals("folder");

            if (isDir) {
                // The trailing slash is trimmed before the root prefix is stripped, so with root
                // /data/ the folder path /data/reports/ becomes /data/reports and then reports.
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
            }

            // strip the root prefix so paths are relative
            if (sb.length() > 0) {
                if (path.startsWith(sb.getValue())) {
                    path = path.substring(sb.length());
                }
            }

            receiver.addEntry(path, isDir, length, listing.formatDate(modified_time), "");
        }
    }

    @Override
    public void onSkip(String store, String path, String name, String message) {
    }

    @Override
    public void onProgress(int type, String item, long current, long count, String extra) {
    }
}
