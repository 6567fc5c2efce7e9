package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>Represents a paged resultset.</p>
 */
class PagedQueryResult extends ResultSetBase implements PageSource {
    /**
     * Head of the pending-token queue after the last fetch. It is null when no page is pending.
     */
    private String nextToken;
    /**
     * Last token requested or queued. A token equal to it is not queued again, so a page that
     * returns its own token does not loop.
     */
    private String lastToken;
    /**
     * Specifies whether the resultset has been closed.
     */
    private boolean closed;
    /**
     * Specifies whether the progress should be reported.
     */
    private boolean reportProgress = true;

    /**
     * Creates a new resultset instance.
     *
     * @param executor The query engine.
     * @param service  The connection.
     * @param context  The action context.
     * @param settings A {@link Hashtable} object containing the query options/properties.
     * @param plan     The execution plan.
     * @param query    The plan context of the query.
     * @param options  An object representing the metadata options.
     * @param opLevel  An integer representing the operation level.
     */
    public PagedQueryResult(
            QueryEngine executor,
            Connection service,
            ActionContext context,
            Hashtable settings,
            ExecutionPlan plan,
            PlanContext query,
            Object options,
            int opLevel) throws SourceException {
        super(executor, service, context, settings, plan, query, options, opLevel);
        closed = false;
    }

    /**
     * Disables reporting progress.
     */
    public void disableReporting() {
        reportProgress = false;
    }

    @Override
    protected List<Event> fetchRows() throws Exception {
        // Return the rows already fetched for the current page.
        if (null != rows) {
            // Rows stay cached until hasNextPage clears them, so repeated calls return the same
            // page without fetching.
            return rows;
        }

        String token = null;
        if (pendingTokens.size() > 0) {
            // Tokens are consumed in order. With none pending, the first page is fetched with the
            // unmodified settings.
            token = pendingTokens.removeFirst();
        }

        Hashtable spoolSettings;
        // If there is a token, then set the rows@next property
        if (!StringUtils.isNullOrEmpty(token)) {
            spoolSettings = copySettings(settings);
            spoolSettings.put("rows@next", token);
            // Remember the token that was requested last.
            lastToken = token;
        } else {
            spoolSettings = settings;
        }
        // On the first call, set the starting time
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            rowCount = 0;
        }

        PageResult result = executor.fetch(session, plan, spoolSettings);
        handleResult(context, result);

        // Get the row collection.
        rows = result.getRows();
        // Increase the row count.
        rowCount += rows.size();
        // Get the rows@next token only if something was retrieved
        if (rows.size() > 0) {
            // Get the rows@next token from the last row.
            String nextToken = rows.get(rows.size() - 1).getProperty("rows@next");
            // Add the token to the token list
            if (!StringUtils.isNullOrEmpty(nextToken) &&
                    (StringUtils.isNullOrEmpty(lastToken) ||
                            !lastToken.equals(nextToken))) {
                // Only the last token is compared, not the whole queue.
                pendingTokens.add(nextToken);
            }
        }

        // Sub-spool tokens from the state store are appended after the page's own token, without
        // de-duplication.
        if (null != session.getAttribute("statestore")) {
            TokenList subSpools = (TokenList) ((NamedValueStore) session.getAttribute("statestore"))
                    .get("tokenlist");
            if (null != subSpools) {
                String[] subSpoolArray = subSpools.getTokens();
                for (int i = 0; i < subSpoolArray.length; i++) {
                    pendingTokens.add(subSpoolArray[i]);
                }
            }
        }

        // Get the token of the next page.
        if (pendingTokens.size() > 0) {
            // Peeked, not removed. The next fetchRows removes it.
            nextToken = pendingTokens.get(0);
        } else {
            nextToken = null;
        }

        if (reportProgress) {
            reportPage(nextToken, rows.size());
        }

        // Reset after each page, so each progress report measures from the end of the previous
        // fetch.
        startTime = System.currentTimeMillis();

        return rows;
    }

    @Override
    public String getNextPageToken() throws Exception {
        return nextToken;
    }

    @Override
    public boolean hasNextPage() throws Exception {
        // These queries are never paged.
        if (QueryUtils.isSchemaOnly(query) || QueryUtils.isPagingDisabled(query)) {
            return false;
        }

        // Clearing rows makes the next fetchRows fetch the page at the head of the queue.
        if (pendingTokens.size() > 0) {
            rows = null;
            return true;
        }

        return false;
    }

    /**
     * <p>Closes and flushes the internal resources.</p>
     */
    @Override
    public void close() throws Exception {
        // Repeated calls do nothing once a close has completed.
        if (closed) {
            return;
        }

        if (reportProgress) {
            OperatorUtils.reportCompletion(
                    context,
                    request.getId(),
                    0,
                    rowCount,
                    options);
        }

        try {
            Hashtable rsdParams = new Hashtable();
            List pageTokens = null;
            // Pass the pending tokens along so that sub-spools can be closed too.
            if (pendingTokens.size() > 0) {
                // Move the pending tokens to an array.
                String[] tokenArray = pendingTokens.toArray(new String[pendingTokens.size()]);
                // Add tokens to the collection.
                for (int i = 0; i < tokenArray.length; i++) {
                    // The list is created lazily, so "pagetoken" is only passed when tokens are
                    // pending.
                    if (null == pageTokens) {
                        pageTokens = new ArrayList();
                    }
                    pageTokens.add(tokenArray[i]);
                }
            }
            if (null != pageTokens) {
                // Add the token collection to the parameters.
                rsdParams.put("pagetoken", pageTokens);
            }
            // Create a new resultset close request.
            ActionRequest rsdRequest = new ActionRequest(
                    null,
                    request,
                    null,
                    0,
                    "sys_resultset_close.rsd",
                    -1,
                    OperationType.CALL_OPERATION,
                    rsdParams);
            // Resolve the underlying data provider.
            QueryService dataProvider = executor.getService();
            // Resolve the resultset close action definition.
            ActionDefinition rsd = dataProvider.findAction(
                    rsdRequest.getActionName());
            // With no close action defined, nothing is sent, but super.close still runs through
            // the finally block.
            if (null != rsd) {
                ActionContext rsdContext = dataProvider.createContext(rsdRequest, null);
                // The close action gets the same state store the pages were fetched with.
                rsdContext.setAttribute(
                        "statestore",
                        session.getAttribute("statestore"));
                dataProvider.execute(rsdContext, rsd);
            }
        } finally {
            super.close();
        }

        closed = true;
    }

    @Override
    public void addPageToken(String token) {
        // Null and empty tokens are ignored.
        if (!StringUtils.isNullOrEmpty(token)) {
            // Return if the last & current tokens
            // are identical
            if (!StringUtils.isNullOrEmpty(lastToken) &&
                    lastToken.equals(token)) {
                return;
            }
            pendingTokens.add(token);
            lastToken = token;
        }
    }

    void reportPage(String nextToken, int rowCount) {
        OperatorUtils.reportProgress(
                context,
                nextToken,
                rowCount,
                startTime);
    }
}
