package ZalnoRo;

/**
 * The user each thread serves: set when a request is signed in, cleared when it ends.
 */
class UserSessions {
   private static final ThreadLocal<User> current = new ThreadLocal<User>();

   public static User currentUser() {
      return current.get();
   }

   public static void setCurrentUser(User user) {
      if (user == null) {
         current.remove();
      } else {
         current.set(user);
      }
   }
}
