package ZalnoRo;

/**
 * Takes what the directory client reads: each group (id, name, description, owner id, whether
 * the owner is a user), each role (name, hidden, description, type, permission mask, id) and
 * each user (id, name, site admin, domain group, login name, e-mail, notes, security id). A
 * listener takes the events it needs; the others pass by.
 */
public interface Listener {
   default void onMessage(String id, String name, String description, String ownerId, String ownerIsUser) {
   }

   default void onProgress(String name, boolean hidden, String description, String type, long permissionMask, String id) {
   }

   default void onDetail(String id, String name, boolean siteAdmin, boolean domainGroup, String loginName, String email, String notes, String sid) {
   }
}
