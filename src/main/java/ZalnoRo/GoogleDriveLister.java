/*
 * Lists and downloads Google Drive files addressed by slash-separated name paths. listFiles
 * fetches the root folder id, pulls every non-trashed folder through DriveFetcher, links them into
 * a DriveTree under the root and a SharedWithMe node, cuts that tree to the requested path and
 * depth, then fetches the entries inside the kept folders and converts the tree to storage items.
 * The path-to-id map from the last listing stays in pathIds, which downloadFile needs to turn a
 * path into a file id. The downloader field holds the latest transfer that pause and resume act
 * on.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

class GoogleDriveLister {

	private static final String DRIVE_FILES_URL         = "https://www.googleapis.com/drive/v3/files";
	private static final String SHARED_WITH_ME          = "SharedWithMe";
	public static final String ID_KEY                   = "Id";
	public static final String PARENTS_KEY              = "Parents";

	/**
	 * Path-to-id map from the most recent listFiles call whose start path was found; null until
	 * then.
	 */
	private Hashtable<String, String> pathIds;
	/**
	 * Latest transfer started by fetchRootId or downloadFile; pause and resume call into it, so
	 * one of those must have run first.
	 */
	private HttpTransfer downloader;

	private final ActionContext requestFactory;
	private final Event settings;
	private final FileListingRequest context;

	/**
	 * The service's base URL: the GoogleDriveURL setting, else https://www.googleapis.com.
	 */
	private final String driveUrl;

	public GoogleDriveLister(final FileListingRequest context) {
		this.requestFactory = context.getRegistry();
		this.settings = context.getSettings();
		this.context = context;
		this.driveUrl = Strings.defaultIfEmpty(this.settings.getString("GoogleDriveURL"), "https://www.googleapis.com");
	}

	
	/**
	 * Lists the parent directory of uri at depth 0 and looks the full uri up in pathIds; for
	 * "a/b.txt" the listing covers "a" and the lookup key is "a/b.txt". When no id is found,
	 * nothing is written to the sink and no error is raised.
	 */
	public void downloadFile(String uri, HttpResponseSink sink) throws CollectorException {
		String dir = uri.contains("/") ? uri.substring(0, uri.lastIndexOf("/")) : "";
		this.listFiles(dir, 0);

		String objId = this.pathIds != null ? this.pathIds.get(uri) : null;
		if (!Strings.isEmpty(objId)) {

			HttpRequest httpRequest = new HttpRequest(this.settings);
			// The alt=media parameter makes the Drive API return the file content rather than its
			// metadata.
			httpRequest.setUrl(this.driveUrl + "/drive/v3/files/" +


					objId + "?alt=media&supportsAllDrives=true");
			httpRequest.setAuthorization("Bearer " + this.settings.getString("token"));

			this.downloader = new HttpTransfer(httpRequest, null);
			// The response body goes to the caller's sink instead of being parsed.
			this.downloader.getResponse().setResponseSink(sink);
			this.downloader.execute();

		}
	}

	
	/**
	 * IncludeSubdirectories defaults to false and DirectoryRetrievalDepth to -1, which means no
	 * limit; without subdirectories the depth is forced to 0, which keeps only the direct contents
	 * of uri.
	 */
	public ItemList listFiles(String uri) throws CollectorException {
		boolean includeSubdirectories = Strings.toBoolean(this.settings.getString("IncludeSubdirectories"), false);
		int depth = Strings.toInt(this.settings.getString("DirectoryRetrievalDepth"), -1);
		if (!includeSubdirectories) {
			depth = 0; 
		}
		return listFiles(uri, depth);
	}

	
	public ItemList listFiles(String uri, int depth) throws CollectorException {
		// One leading and one trailing slash are trimmed, so "/a/b/" is matched against tree names
		// as "a/b".
		if (uri.endsWith("/")) { uri = uri.substring(0, uri.length() - 1); }
		if (uri.startsWith("/")) { uri = uri.substring(1); }
		String rootId = fetchRootId();

		// With no queries the fetcher returns every non-trashed folder, so the tree is built and
		// pruned from folders alone before any files are requested.
		DriveFetcher driveFetcher = new DriveFetcher(this.requestFactory, this.settings);
		ArrayList<DriveNode> nodes = driveFetcher.fetchAll();
		DriveTree driveTree = new DriveTree(rootId);
		driveTree.buildTree(nodes);
		// The result is null when some path segment has no matching child, and the method then
		// returns the empty filter list.
		DriveTree fileTree = driveTree.pruneToDepth(uri, depth);

		ItemList result = ConnectionStrings.buildFileFilter(this.context);
		if (fileTree != null) {
			// The ids of the start folder and every kept descendant become parent queries, so this
			// second fetch returns everything directly inside them, files and folders alike.
			ArrayList<String> subDirIds = fileTree.collectIds();
			driveFetcher = new DriveFetcher(this.requestFactory, this.settings, subDirIds);
			// Folders returned again here are already children and are skipped by the hasChild
			// check in addNode, so only new entries are added.
			fileTree.attachNodes(driveFetcher.fetchAll());
			// containsName compares ids, and the SharedWithMe node's id equals its name; when that
			// node survived pruning, shared files are fetched in a separate query and attached
			// under it.
			if (fileTree.containsName("SharedWithMe")) {
				driveFetcher = new DriveFetcher(this.requestFactory, this.settings, true);
				fileTree.attachNodes(driveFetcher.fetchAll());
			}
			// Item paths start with uri, so child c of folder a/b is listed as a/b/c, the same key
			// form downloadFile looks up.
			result = fileTree.toResources(uri,this.context);
			this.pathIds = fileTree.getPathIds();
		}
		return result;
	}

	
	/**
	 * Requests only the root folder's id field, parses the JSON reply through an ExportRequest
	 * rooted at /json, and returns the value read under Id from the first result.
	 */
	public String fetchRootId() throws CollectorException {
		ExportRequest exportRequest = new ExportRequest(this.requestFactory);
		exportRequest.addPath(null, "/json", true);

		HttpRequest httpRequest = new HttpRequest(this.settings);
		httpRequest.setUrl(this.driveUrl + "/drive/v3/files/root?fields=id&supportsAllDrives=true");
		httpRequest.setAuthorization("Bearer " + this.settings.getString("token"));
		httpRequest.setContentType("application/json");
		httpRequest.setAccept("application/json");

		this.downloader = new HttpTransfer(httpRequest, exportRequest);
		this.downloader.execute();

		Event item = exportRequest.getResults().get(0);
		return item.getString("Id");

	}

	/**
	 * Runs one or more Drive file queries in parallel on a TaskPool and gathers every returned
	 * entry as a DriveNode in one list. The constructor picks the queries: batches of parent ids,
	 * shared non-folder files only, or all folders.
	 */
	class DriveFetcher implements TaskListener {

		private final ActionContext context;
		private final Event settings;
		private final ArrayList<DriveNode> results = new ArrayList<DriveNode>();

		/**
		 * completed counts finished tasks, successful or not, and fetchAll polls it until it
		 * reaches the number of submitted queries; failure keeps the last exception reported.
		 */
		private AtomicInteger completed   = new AtomicInteger(0);
		private Exception failure         = null;
		private final ArrayList<String> queries;
		private final boolean sharedOnly;
		
		public DriveFetcher(ActionContext context, Event settings) {
			this.context = context;
			this.settings = settings;
			this.queries = null;
			this.sharedOnly = false;
		}
		
		public DriveFetcher(ActionContext context, Event settings, boolean sharedOnly) {
			this.context = context;
			this.settings = settings;
			this.queries = null;
			this.sharedOnly = sharedOnly;
		}
		
		public DriveFetcher(ActionContext context, Event settings, ArrayList<String> queries) {
			this.context = context;
			this.settings = settings;
			this.queries = queries;
			this.sharedOnly = false;
		}
		
		
		public ArrayList<DriveNode> fetchAll() throws CollectorException {

			ArrayList<String> batches = new ArrayList<String>();
			// Parent ids are grouped 50 per query; 120 ids give queries over ids 0-49, 50-99 and
			// 100-119.
			if (this.queries != null && this.queries.size() > 0) {
				int batchSize = 50;
				for (int i=0; i < this.queries.size(); i += batchSize) {
					StringBuilder query = new StringBuilder("trashed=false AND (");

					// Up to batchSize parent ids are joined into a single query.
					int counter = 0;
					for (int j=i; j < i + batchSize && j < this.queries.size(); j++) {
						
						// SharedWithMe is not a real Drive id, so it is left out; a batch holding
						// only that id keeps counter at 0 and is dropped.
						if (Strings.equalsText(this.queries.get(j), SHARED_WITH_ME)) { continue; }
						
						// Each id after the first in the query is joined with " or ".
						if (counter > 0) {
							query.append(" or ");
						}
						counter++;
						query.append("'").append(this.queries.get(j)).append("' in parents");
					
					}
					query.append(")");

					if (counter > 0) { batches.add(query.toString()); }
				}
			
			} else {
				
				if (this.sharedOnly) {
					batches.add("trashed=false AND mimeType!='application/vnd.google-apps.folder' AND sharedWithMe=true");
				} else {
					batches.add("trashed=false AND mimeType='application/vnd.google-apps.folder'");
				}
			
			}

			// The MaxThreads setting, default 5, is passed to the pool as its thread count.
			TaskPool taskCoordinator = new TaskPool(this, Strings.toInt(this.settings.getString("MaxThreads"), 5));
			try {
				
				int total = batches.size();

				// We simply run as many tasks as we need, one for each query.
				for (int idx=0; idx < batches.size(); idx++) {
					taskCoordinator.submit(new DriveQueryTask(idx, batches.get(idx), this.context, this.settings, this.results));
				}

				// Now we wait for all tasks to complete before traversing path contents.
				do {
					// Polls until every task has reported; with no batches total is 0 and the loop
					// ends after one wait.
					Strings.waitOn(new Object(), 20);
				} while (this.completed.get() < total);

				// A recorded failure is rethrown only after all tasks have finished, and the
				// finally block shuts the pool down in every case.
				if (this.failure != null) {
					throw new CollectorException("", Strings.describe(this.failure));
				}

			} finally {
				taskCoordinator.shutdown();
			}
			
			// The returned list is this fetcher's own results field, filled by all tasks.
			return this.results;
		}

		@Override
		public void onStart(TaskRunner task) {
		}

		
		@Override
		public void onStop(TaskRunner task) { }

		
		@Override
		public void onAbort(TaskRunner task) { }

		
		@Override
		public void onRequest(TaskRunner task, NamedTask event) { }

		
		@Override
		public void onSuccess(TaskRunner task, NamedTask event) {
			this.completed.incrementAndGet();
		}

		
		@Override
		public void onFailure(TaskRunner task, NamedTask event, Exception ex) {
			// A failed task must also be counted, otherwise fetchAll would keep polling for it
			// forever.
			this.completed.incrementAndGet();
			this.failure = ex;
		}

		/**
		 * Runs one query against the files endpoint page by page and turns each returned entry
		 * into a DriveNode added to the fetcher's shared results list.
		 */
		class DriveQueryTask implements EntryHandler, NamedTask {

			private final int index;
			private final String query;
			private final ActionContext requestFactory;
			private final Event taskSettings;
			private final ArrayList<DriveNode> results;
			
			public DriveQueryTask(final int idx, final String query, final ActionContext requestFactory, Event settings, ArrayList<DriveNode> results) throws CollectorException {
				this.index = idx;
				this.query = query;
				this.requestFactory = requestFactory;
				this.results = results;
				// Settings are copied into a new object from SettingsFactory, so each task builds
				// its requests from its own instance.
				this.taskSettings = SettingsFactory.create();
				Strings.copySettings(settings, this.taskSettings, false);
			}
			
			
			@Override
			public void execute(TaskRunner task) throws Exception {

				String nextPageToken = null;
				// The request repeats with each response's nextPageToken until the token comes
				// back empty; each page holds at most 1000 entries.
				do {

					// Get the path contents
					ArrayList<QueryParam> list = new ArrayList<QueryParam>();
					list.add(new QueryParam("supportsAllDrives", "true"));

					list.add(new QueryParam("corpora", "user"));
					// fields limits each entry to the properties addEntry reads, plus the page
					// token.
					list.add(new QueryParam("fields", "files(id,name,parents,shared,modifiedTime,createdTime,mimeType),nextPageToken"));
					list.add(new QueryParam("pageSize", "1000"));
					list.add(new QueryParam("includeItemsFromAllDrives", "true"));
					if (nextPageToken != null) {
						list.add(new QueryParam("pageToken", nextPageToken));
					}
					list.add(new QueryParam("q", this.query));

					JsonPageReader exportRequest = new JsonPageReader(this.requestFactory);
					exportRequest.setItemsPath("/json/files");
					exportRequest.setNextPagePath("/json/nextPageToken");
					exportRequest.setStrict(false);
					// The reader calls addEntry on this task for each item under /json/files.
					exportRequest.setHandler(this);

					HttpRequest httpRequest = new HttpRequest(this.taskSettings);
					httpRequest.setUrl(driveUrl + "/drive/v3/files" + OperatorUtils.buildQueryString(list, true));
					httpRequest.setAuthorization("Bearer " + this.taskSettings.getString("token"));
					httpRequest.setContentType("application/json");
					httpRequest.setAccept("application/json");

					new HttpTransfer(httpRequest, exportRequest).execute();

					nextPageToken = exportRequest.getNextPageToken();

				} while (!Strings.isEmpty(nextPageToken));

			}

			
			@Override
			public void addEntry(ActionContext row) throws CollectorException {

				Event nativeEntry = row.getEvent();

				// Times stay -1 when the entry has no timestamp text.
				long modified = -1;
				long created = -1;
				if (!Strings.isEmpty(nativeEntry.getString("modifiedTime"))) {
					modified = DateTimeValue.parse(nativeEntry.getString("modifiedTime")).getTime();
				}
				if (!Strings.isEmpty(nativeEntry.getString("createdTime"))) {
					created = DateTimeValue.parse(nativeEntry.getString("createdTime")).getTime();
				}

				// Any mimeType other than the Drive folder type counts as a file.
				DriveNode fileNode = new DriveNode(nativeEntry.getString("id"), nativeEntry.getString("name"),
						                          !Strings.equalsText(nativeEntry.getString("mimeType"), "application/vnd.google-apps.folder"), null,
						                          modified, created);
				boolean shared = Strings.toBoolean(nativeEntry.getString("shared"), false);

				// A shared entry without parents is placed under SharedWithMe.
				int parentCount = nativeEntry.getCount("parents");

				// An entry with no parents that is not shared keeps an empty parents array and so
				// never attaches to the tree.
				String[] parents = new String[0];
				if (parentCount == 0 && shared) {
					parents = new String[] {SHARED_WITH_ME};
				} else if (parentCount > 0) {
					parents = new String[parentCount];
					for (int parentIdx=0; parentIdx < parentCount; parentIdx++) {
						String parentId = nativeEntry.getArrayValue("parents", parentIdx);
						parents[parentIdx] = parentId;
					}
				}

				fileNode.setParents(parents);
				// Tasks add to the same list from pool threads, so each add is synchronized on it.
				synchronized (this.results) {
					this.results.add(fileNode);
				}
			}

			
			@Override
			public String getTaskName() {
				// The name carries the batch index, so the third query runs as
				// GetGoogleDriveResources-2.
				return "GetGoogleDriveResources-" + this.index;
			}
		}
	}

	/**
	 * Tree of DriveNode in which a node hangs under every tree node whose id is in its parents
	 * array; idMap collects path-to-id pairs while toResources runs.
	 */
	class DriveTree {

		private final DriveNode root;
		private final Hashtable<String, String> idMap = new Hashtable<String, String>();

		public DriveTree(DriveNode root) {
			this.root = root;
		}

		/**
		 * The new root is a folder named root with time -1, and its SharedWithMe child lists the
		 * root id as parent, so buildTree can start from both.
		 */
		public DriveTree(String rootId) {
			this.root = new DriveNode(rootId, "root", -1);
			// A "SharedWithMe" node under the root collects the shared files.
			this.root.addChild(new DriveNode(SHARED_WITH_ME, SHARED_WITH_ME, new String[] {rootId}));
		}

		
		/**
		 * Breadth-first: each dequeued node's id is searched for in the parents of every input
		 * node, and each match is queued and attached through addNode. A node reached from two
		 * dequeued parents is queued twice, but hasChild keeps it from being added twice under the
		 * same parent.
		 */
		public void buildTree(ArrayList<DriveNode> nodes) {

			ArrayList<DriveNode> toCheck = new ArrayList<DriveNode>();
			toCheck.add(this.root);
			// Index 0 is the SharedWithMe node added by the string constructor, so this tree must
			// come from that constructor.
			toCheck.add(this.root.getChildren().get(0));

			while (toCheck.size() > 0) { 

				DriveNode rawNode = toCheck.remove(0);
				for (DriveNode inNode : nodes) {

					if (Strings.contains(inNode.getParents(), rawNode.getId())) {
						toCheck.add(inNode);
						this.addNode(this.root, inNode.getId(), inNode.getName(), inNode.isFile(), inNode.getModifiedTime(), inNode.getCreatedTime(),
						             inNode.getParents());
					}

				} // DriveNode loop

			} // Root node list loop

		}

		
		/**
		 * Each node walks the whole tree and is attached under every tree node whose id is in its
		 * parents; a node none of whose parents is in the tree is dropped.
		 */
		public void attachNodes(ArrayList<DriveNode> nodes) {

			// Each node is attached by a traversal starting at the root.
			for (DriveNode inNode : nodes) {
				this.addNode(this.root, inNode.getId(), inNode.getName(), inNode.isFile(), inNode.getModifiedTime(), inNode.getCreatedTime(),
						         inNode.getParents());
			}

		}

		
		/**
		 * The returned tree shares its nodes with this one, so pruning also changes this tree.
		 * Depth -1 keeps all levels; depth 0 clears the start folder's children; depth 1 keeps its
		 * children but clears theirs.
		 */
		public DriveTree pruneToDepth(String startPath, int depth) {

			DriveTree result = this.findNode(startPath);
			if (result != null) {
				this.pruneDepth(result.root, 0, depth);
			}
			return result;

		}

		
		public ArrayList<String> collectIds() {
			ArrayList<String> result = new ArrayList<String>();
			this.collectIdsInto(this.root, result);
			return result;
		}

		
		public ItemList toResources(final String startPath, final FileListingRequest context) throws CollectorException {

			ItemList result = ConnectionStrings.buildFileFilter(context);
			this.addResources(this.root, startPath, result);
			return result;

		}

		
		public Hashtable<String, String> getPathIds() {
			return this.idMap;
		}

		
		public boolean containsName(String name) {
			return this.containsNameIn(this.root, name);
		}

		private void addNode(DriveNode fileTree, String id, String name, boolean isFile, long modifiedTime, long createdTime, String[] addParents) {

			if (Strings.contains(addParents, fileTree.getId()) && !this.hasChild(fileTree, id)) {
				fileTree.addChild(new DriveNode(id, name, isFile, addParents, modifiedTime, createdTime));
			}

			for (DriveNode child : fileTree.getChildren()) {
				this.addNode(child, id, name, isFile, modifiedTime, createdTime, addParents);
			}

		}

		/**
		 * Walks down one segment at a time, following only the first child whose name matches, so
		 * of two same-named folders only the first is searched. For "a/b" it goes root, a, b and
		 * returns a tree rooted at b; an empty path returns the root; an unmatched segment empties
		 * the queue and gives null.
		 */
		private DriveTree findNode(String path) {

			DriveTree result = null;
			String[] parts = Strings.split(path, "/");
			int pathIdx = 0;

			// We do a scan to match the path.
			Vector<DriveNode> toCheck = new Vector<DriveNode>();
			toCheck.add(this.root);
			while (toCheck.size() > 0) { 

				DriveNode node = toCheck.remove(0);
				if (pathIdx == parts.length || Strings.isEmpty(path)) {
					result = new DriveTree(node);
					break;
				}

				// We search children of the current node for the right path index.
				for (DriveNode child : node.getChildren()) {
					if (Strings.equalsText(child.getName(), parts[pathIdx])) {
						toCheck.add(child);
						pathIdx++; 
						break;
					}
				}

			}

			return result;
		}

		
		private void pruneDepth(DriveNode node, int level, int depth) {

			// A node is cleared once level + 1 exceeds depth; with depth 2, nodes at level 2 lose
			// their children.
			boolean matched = (depth != -1 && level + 1 > depth);
			if (matched) {
				node.clearChildren();
			} else {
				for (DriveNode child : node.getChildren()) {
					this.pruneDepth(child, level + 1, depth);
				}
			}

		}

		
		/**
		 * Preorder: a node's id is added before its descendants' ids.
		 */
		private void collectIdsInto(DriveNode node, ArrayList<String> result) {

			result.add(node.getId());

			for (DriveNode child : node.getChildren()) {
				this.collectIdsInto(child, result);
			}

		}

		
		/**
		 * Each child becomes a StorageItem at parentPath/name, with its parents joined by commas,
		 * and its id goes into idMap under that path; only folders are recursed into.
		 */
		private void addResources(DriveNode node, String parentPath, ArrayList<StorageItem> result) {

			for (DriveNode child : node.getChildren()) {

				String childPath = Strings.isEmpty(parentPath) ? child.getName() : (parentPath + "/" + child.getName());
				StorageItem item = new StorageItem(StorageType.GOOGLE_DRIVE, childPath, child.getName(), child.isFile(), child.getModifiedTime(),

						      child.getCreatedTime());
				item.setProperty(ID_KEY, child.getId());
				item.setProperty(PARENTS_KEY, Strings.join(",", child.getParents()));

				this.idMap.put(childPath, child.getId());
				result.add(item);

				if (!child.isFile()) {
					this.addResources(child, childPath, result);
				}

			}

		}

		private boolean hasChild(DriveNode node, String id) {
			for (DriveNode child : node.getChildren()) {
				if (child.getId().equals(id)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Compares ids, not names, and visits the whole subtree without stopping early.
		 */
		private boolean containsNameIn(DriveNode fileTree, String name) {
			boolean result = fileTree.getId().equals(name);
			for (DriveNode child : fileTree.getChildren()) {
				result |= this.containsNameIn(child, name);
			}
			return result;
		}


	}


	/**
	 * A time of -1 means unknown. getChildren returns the live list, so adding to it changes the
	 * node; clearChildren installs a new list, leaving a list taken earlier unchanged.
	 */
	class DriveNode {

		private final String id;

		private final String name;

		private String[] parents;

		private long modifiedTime = -1l;
		private long createdTime  = -1l;
		
		private List<DriveNode> children = new ArrayList<DriveNode>();

		private final boolean isFile;
		
		public DriveNode(String id, String name, long modifiedTime) {
			this.id = id;
			this.name = name;
			this.isFile = false;
			this.parents = null;
			this.modifiedTime = modifiedTime;
		}
		
		/**
		 * Makes a folder whose modified and created times stay -1.
		 */
		public DriveNode(String id, String name, String[] parents) {
			this.id = id;
			this.name = name;
			this.isFile = false;
			this.parents = parents;
		}

		public DriveNode(String id, String name, boolean isFile, String[] parents, long modifiedTime, long createdTime) {
			this.id = id;
			this.name = name;
			this.isFile = isFile;
			this.parents = parents;
			this.modifiedTime = modifiedTime;
			this.createdTime  = createdTime;
		}

		public void addChild(DriveNode node) {
			this.children.add(node);
		}

		
		public String getId() {
			return this.id;
		}

		
		public String getName() {
			return this.name;
		}

		
		public List<DriveNode> getChildren() {
			return this.children;
		}

		
		public String[] getParents() {
			return this.parents;
		}

		
		public void setParents(String[] parents) {
			this.parents = parents;
		}

		public boolean isFile()
		{
			return isFile;
		}

		
		public void clearChildren() {
			this.children = new ArrayList<DriveNode>();
		}

		public long getModifiedTime() {
			return this.modifiedTime;
		}
		
		public long getCreatedTime() {
			return this.createdTime;
		}
		
	}
	
	/**
	 * Acts only on the transfer in downloader; transfers run by DriveQueryTask are not stored
	 * there.
	 */
	public void pause()
	{
	    downloader.pause();
	}
	public void resume()
	{
	    downloader.resume();
	}
}
