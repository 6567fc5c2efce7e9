package ZalnoRo;

/**
 * Takes what the directory client reads: each group (id, name, description, owner id, whether
 * the owner is a user), each role (name, hidden, description, type, permission mask, id) and
 * each user (id, name, site admin, domain group, login name, e-mail, notes, security id).
 */
public interface Listener {
   void onMessage(String id, String name, String description, String ownerId, String ownerIsUser);

   void onProgress(String name, boolean hidden, String description, String type, long permissionMask, String id);

   void onDetail(String id, String name, boolean siteAdmin, boolean domainGroup, String loginName, String email, String notes, String sid);
}
