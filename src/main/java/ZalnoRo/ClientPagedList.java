package ZalnoRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * ClientPagedList pages the events of a primary or a secondary provider on the
 * client side and drops rows whose key was already seen on the previous page.
 */
public class ClientPagedList implements EventSource,PageSource
{
    // class constants
    private static final String CLIENT_PAGE_PREFIX                  = "CLIENTPAGE=";
    /**
     * Rows checked per page, split evenly between its head and tail; replaced by the
     * DUPLICATECHECKCOUNT property when set.
     */
    private static final int    DEFAULT_DUPLICATE_CHECK_COUNT       = 100;

    // instance variables
    private boolean useAlternate = false;

    private EventProvider   primary;
    private EventProvider   secondary;
    private int offset = 0;
    private int pageSize = -1;
    private Connection config = null;
    private Exception lastException;
    private ArrayList<String> duplicateKeys = null;
    private Hashtable<String, TableSchema> keyMap = null;
    private int duplicateCheckCount;
    private Hashtable<String, String> seenKeys;
    private boolean switchPending;

    /**
     * Registers this object as "pageprovider" on both providers.
     * @param config
     * @param primary
     * @param consumerProvider
     */
    public ClientPagedList(Connection config, EventProvider primary, EventProvider consumerProvider) throws CollectorException
    {
        this.primary = primary;
        // Both providers can reach this pager through their context under "pageprovider".
        this.primary.context.put("pageprovider", this);
        this.secondary = consumerProvider;
        this.secondary.context.put("pageprovider", this);
        this.config = config;      
        this.seenKeys = new Hashtable<String, String>();
        this.duplicateCheckCount = StringUtils.toInt(this.config.getProperty("DUPLICATECHECKCOUNT"), DEFAULT_DUPLICATE_CHECK_COUNT);
    }

    /**
     * used by caller to extract client page info from a string
     * @param s string representation of CLIENTPAGE=offset:pageSize
     * @param val (optional) page size
     * @return the offset, or -1 if the string is not a client page
     * @throws CollectorException
     */
    public static int parseClientPage(String s, int[] val) throws CollectorException {

        // "CLIENTPAGE=20:10" returns 20 and sets val[0] to 10; non-numeric parts become -1, and
        // any shape other than two parts returns -1 with val untouched.
        if (!s.startsWith(CLIENT_PAGE_PREFIX))
            return -1;

        String val1 = s.substring(CLIENT_PAGE_PREFIX.length(), s.length());

        String[] p = Strings.split(val1, true, ":");

        if (p.length != 2) {
            return -1;
        }

        if (val != null && val.length > 0)
            val[0] =  StringUtils.toInt(p[1], -1);

        return StringUtils.toInt(p[0], -1);
    }

    public void setPageSize(int i){
        pageSize = i;
    }

    public void setOffset(int i){
        offset = i;
    }
    
    /**
     * selects whether calls go to the primary provider instead of the secondary one
     * @param b
     * @throws CollectorException
     */
    public void setUseAlternate(boolean b) throws CollectorException
    {
        this.useAlternate=b;
    }

    @Override
    public void requestPage(String n)
    {
        // Empty requests are ignored. The primary gets the string as given; the secondary gets
        // pages built from offset and pageSize, and the content of n is not used.
        if (Strings.isEmpty(n)) {
            return;
        }

        if (useAlternate) {
            this.primary.requestPage(n);
        }
        else{
            this.fillPage(this.secondary);
        }
    }

    @Override
    public void close() throws Exception
    {
        this.primary.close();
        this.secondary.close();
    }

    @Override
    public boolean hasNext() throws Exception
    {
        return useAlternate ? this.primary.hasNext() : this.secondary.hasNext();
    }

    @Override
    public String getName() throws Exception
    {
        return useAlternate ? primary.getName() : secondary.getName();
    }

    @Override
    public List<Event> next() throws Exception
    {
        List<Event> al;

        try {
            al = useAlternate ? primary.next() : secondary.next();
        }
        catch (CollectorException e) {

            // rethrow unless it is a missing key and the connection does not ask for it to be thrown
            if (!Strings.hasCause(e, KeyNotFoundException.class) || config.getBoolean("ThrowsKeyNotFound", false)) {
                throw e;
            }

            // if not end of events, continue without throwing the exception else return empty list
            if (this.hasNext()) {
                // Skips the failed batch by recursing, one stack frame per consecutive failure;
                // lastException is only recorded when no events remain.
                return this.next();
            }
            else {
                al = new ArrayList<Event>();
                this.lastException = e;
            }
        }

        // Key columns are resolved once, from the secondary's query; keyMap stays null, and this
        // retries, while the expression is not a QueryExpression or keys are ignored.
        if (keyMap == null && !useAlternate) {
            collectDuplicateKeys();
        }

        // apply a page request that fillPage had to defer
        if (switchPending) {
            fillPage(useAlternate ? primary : secondary);
            switchPending = false;
        }

        // Compares against keys kept from the previous call only.
        removeDuplicates(al);

        return al;
    }

    @Override
    public List<Event> getEvents() throws Exception
    {
        return useAlternate ? primary.getEvents() : secondary.getEvents();
    }

    @Override
    public TableSchema getSchema() throws Exception
    {
        return useAlternate ? primary.getSchema() : secondary.getSchema();
    }

    @Override
    public Exception getLastException()
    {
        return this.lastException;
    }

    //
    // private interface
    //
    private void fillPage(EventProvider join)
    {
        // a buffered provider only takes as many page requests as it has room for
        if (join instanceof BufferedEventProvider) {
            // Issues one page request per free slot while holding the provider's lock; e.g.
            // capacity 5 with 2 queued and pageSize 10 from offset 0 requests offsets 0, 10 and
            // 20.
            BufferedEventProvider jListC = (BufferedEventProvider)join;

            synchronized (jListC) {
                int buff = jListC.capacity - jListC.queue.size();
                if (buff > 0) {
                    for (int i = 0; i < buff; i++) {
                        applyPage(join);
                    }
                }
                else {
                    // request the page on the next call to next()
                    switchPending = true;
                }
            }
        }
        else {
            applyPage(join);
        }
    }

    private void applyPage(EventProvider join)
    {
        // Same format parseClientPage reads. pageSize starts at -1, so setPageSize must be called
        // before paging or the offset moves backwards.
        join.requestPage(Strings.format("CLIENTPAGE={0}:{1}", new String[]{this.offset + "", this.pageSize + ""}));
        offset += pageSize;
    }

    private void collectDuplicateKeys() throws Exception
    {
        // Builds duplicateKeys from the key columns of the query's tables. A key column with no
        // matching table reference, and no view reference among the nodes, discards the whole list
        // and disables duplicate removal.
        ExpressionVisitor ce = secondary.query.getStatement();

        if(ce instanceof QueryBlock && !this.config.ignoresKeys()) {
            if (ce != null) {
                keyMap = config.getKeyTables(ce);
                boolean finished = false;
                for (Enumeration<String> kn = keyMap.keys(); kn.hasMoreElements() && !finished;) {
                    String keyName = kn.nextElement();
                    TableSchema k = keyMap.get(keyName);
                    Vector<String> pks = new Vector<String>();
                    for (int z = 0; z < k.getColumnCount(); z++) {
                        if (k.isKey(z)) {
                            // duplicateKeys stays null when no table has a key column.
                            if (duplicateKeys == null)
                                duplicateKeys = new ArrayList<String>();
                            pks.add(k.getColumnName(z));
                        }
                    }
                    for (int zz = 0; zz < pks.size() && !finished; zz++) {
                        String pk = pks.get(zz);
                        NodeList cels = ((QueryBlock) ce).getColumns();
                        boolean found = false;
                        for (int i = 0; i < cels.size(); i++) {
                            ValueVisitor cel = (ValueVisitor) cels.get(i);
                            if (cel instanceof ViewReference) {
                                found = true;
                            }
                            else if (cel instanceof TableReference && Strings.areEqual(pk, ((TableReference) cel).getName())) {
                                // use alias if the source resolves aliases
                                if (config.supports(Capability.SourceResolvesAliases, false)) {
                                    pks.setElementAt(((TableReference) cel).getAliasName(), zz);
                                }
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            duplicateKeys = null;
                            finished = true;
                        }
                        else {
                            duplicateKeys.add(pks.get(zz));
                        }
                    }
                }
            }
        }

    }

    private void removeDuplicates(List<Event> al) throws Exception
    {
        if (duplicateKeys == null || al == null || duplicateCheckCount <= 0)
            return;

        // Only this call's signatures are kept, replacing seenKeys, so a row is dropped only when
        // it repeats one sampled from the immediately preceding page.
        Hashtable<String, String> currentSeen = new Hashtable<String, String>();
        // only the head and the tail of the page are checked
        for (int i = 0; i < al.size() && i < duplicateCheckCount / 2; i++) {
            int size = al.size();
            checkDuplicateRow(al, i, currentSeen);
            i -= size - al.size();
        }
        // With the default 100 and 300 rows, rows 0-49 and 250-299 are checked; under 50 rows the
        // tail pass is skipped because the head pass covered them.
        int begin = duplicateCheckCount / 2;
        if (al.size() >= begin)
            begin = al.size() - begin;
        for (int i = begin; i < al.size(); i++) {
            int size = al.size();
            checkDuplicateRow(al, i, currentSeen);
            i -= size - al.size();
        }
        // if success then swap current with previous
        this.seenKeys = currentSeen;
    }

    private void checkDuplicateRow(List<Event> al, int idx, Hashtable<String, String> currentSeen) throws Exception
    {
        boolean found = false;
        Event ca = al.get(idx);
        // Schema rows are never checked or dropped.
        if (Strings.toBoolean(ca.get("@isschema"), false))
            return;

        // The signature joins non-empty key values in key order with no separator, e.g. 7 and EU
        // give "7EU"; rows whose keys are all empty are never dropped.
        StringBuilder pk = new StringBuilder();
        for (int i = 0; i < duplicateKeys.size(); i++) {
            String kval = ca.get(duplicateKeys.get(i));
            if (!Strings.isEmpty(kval)) {
                found = true;
                pk.append(kval);
            }
        }

        if (found) {
            String sig = pk.toString();

            if (seenKeys.containsKey(sig)) {
                // drop rows already seen on the previous page
                al.remove(ca);
            }
            else {
                currentSeen.put(sig, sig);
            }
        }
    }

}
