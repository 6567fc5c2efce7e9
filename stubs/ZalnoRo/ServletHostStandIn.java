package ZalnoRo;

import java.lang.reflect.Proxy;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * STAND-IN for the servlet host that runs a script with AuthenticateUserOperation: it hands the
 * operation's context an HttpServiceHolder whose request takes login(user, password) for the one
 * user it was given (every other request call is refused), runs the script, and shows a right and
 * a wrong password; the wrong one is refused with the operation's error.
 * Alone: java -cp "target/classes:target/test-classes:$(cat target/test.classpath)" ZalnoRo.ServletHostStandIn [user password]
 */
public class ServletHostStandIn {
   static final String SCRIPT = "<rsb:script><rsb:info title=\"AuthenticateUser\"><input name=\"username\" required=\"true\"/><input name=\"password\" required=\"true\"/></rsb:info><rsb:push op=\"AuthenticateUserOperation\"/></rsb:script>";
   private final String user;
   private final String password;

   public ServletHostStandIn(String user, String password) {
      this.user = user;
      this.password = password;
   }

   private HttpServletRequest request() {
      return (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
         if (!method.getName().equals("login")) {
            throw new UnsupportedOperationException(method.getName());
         }
         if (!this.user.equals(args[0]) || !this.password.equals(args[1])) {
            throw new ServletException("Login failed for " + args[0] + ".");
         }
         return null;
      });
   }

   /**
    * Runs the script as the host does for a request with these inputs.
    */
   public void authenticate(String user, String password) throws CollectorException {
      Event inputs = new Event();
      inputs.setValue("username", user);
      inputs.setValue("password", password);
      ActionContext context = new ActionContext(null, "AuthenticateUser", inputs);
      context.setAttribute("http.service", new HttpServiceHolder(this.request(), null));
      ScriptRunner.run(SCRIPT, "POST", context);
   }

   public static void main(String[] args) throws Exception {
      ServletHostStandIn host = args.length > 1 ? new ServletHostStandIn(args[0], args[1]) : new ServletHostStandIn("ann", "pw");
      host.authenticate(host.user, host.password);
      System.out.println(host.user + " signed in with the right password");
      try {
         host.authenticate(host.user, host.password + "x");
      } catch (CollectorException e) {
         System.out.println("wrong password refused: " + e.getCode() + ": " + e.getMessage());
      }
   }
}
