package ZalnoRo;

/**
 * A signed-in user of the template engine.
 */
class User {
   private final String name;

   public User(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }
}
