/*
 * Package-private subclass of AdapterBase that declares no members of its own.
 */
package ZalnoRo;

class BaseAdapter extends AdapterBase {
}
