/*
 * Empty interface that extends ServiceApi and adds no members.
 */
package ZalnoRo;

public interface DirectoryApi extends ServiceApi {

}
