/*
 * Logs in the request's user through the servlet container. It fetches the HTTP request from the
 * context's http.service and calls HttpServletRequest.login with the username and password inputs,
 * which the description marks as required.
 */
package ZalnoRo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Authenticates the user given in the request.
 */
public class AuthenticateUserOperation implements ResultListener
{
  @Override
  public String getDescription()
  {
    return "<rsb:info desc='This authenticates a given user in the request.'>" +
            "<ns prefix='rsb' name='http://www.ns.example/ns?RsbOps/v2/'/>" +
            "<input name='username' desc='The user name to authenticate.' required='true' />" +
            "<input name='password' desc='The user password to authenticate.' required='true' />" +
            "</rsb:info>";
  }

  @Override
  public void execute(ActionContext context) throws CollectorException
  {
    try
    {
      HttpServletRequest req = (HttpServletRequest)((HttpServiceHolder)context.getService("http.service")).getRequest();
      HttpServletResponse resp = (HttpServletResponse)((HttpServiceHolder)context.getService("http.service")).getResponse();

      // This is the standard JEE way of authenticating users.
      req.login(context.getInput("username"), context.getInput("password"));
    }
    catch (Exception ex)
    {
      // Every failure, including a rejected login, becomes a CollectorException with code
      // rsbAuthenticateUser. Only the message of the cause is passed on, not the cause itself.
      throw new CollectorException("rsbAuthenticateUser", ex.getMessage());
    }
  }
}
