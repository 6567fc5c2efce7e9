package ZalnoRo;

import java.util.Vector;

/**
 * This contains the functionality of the Directory service. The base class contains common functions including setting up
 * the soap message.
 */
public class DirectoryClient extends SoapServiceClient
{
    /**
     * Operation names for the four user queries; getUserCollection picks one and also uses it as a
     * step of the response path, so each must match the element name the service returns.
     */
    private static final String USERS_FROM_GROUP = "GetUserCollectionFromGroup";

    private static final String USERS_FROM_ROLE = "GetUserCollectionFromRole";

    private static final String USERS_FROM_SITE = "GetUserCollectionFromSite";

    private static final String USERS_FROM_WEB = "GetUserCollectionFromWeb";

    /**
     * Groups are kept in the order they were added, and the index-based setters and getters
     * address them by that position; an index outside the range fails in Vector.elementAt.
     */
    private Vector groups = new Vector<>();

    /**
     * Roles are addressed by position in the same way as groups, and getRoleCollection,
     * getRolesForUser and getRolesForGroup empty this list before they query.
     */
    private Vector roles = new Vector<>();

    /**
     * Users are addressed by position; getUserCollection empties this list before it queries, and
     * addUsersToGroup and addUsersToRole send every entry in it.
     */
    private Vector users = new Vector<>();

    private SiteInfo site;

    /**
     * Used only when the site template type is 12; createSite refuses to send that request while
     * this is empty.
     */
    private TextBuilder customTemplate = new TextBuilder();

    /**
     * Zero selects the site form of an operation and any other value selects the web form, in
     * removeUserFromSite, getGroupCollection and getUserCollection.
     */
    private int siteType;

    /**
     * When non-empty, getUserCollection queries users by this group and ignores the role filter
     * and site type; set through the UserGroup property.
     */
    private TextBuilder userGroupFilter = new TextBuilder();

    /**
     * Consulted only when the group filter is empty; set through the UserRole property.
     */
    private TextBuilder userRoleFilter = new TextBuilder();

    /**
     * Stays null unless the constructor was given a Listener; the on* callbacks then do nothing.
     */
    Listener listener = null;


    /**
     * Default constructor of the DirectoryClient class. This constructor does not have a listener and does not create an initial
     * session context.
     * 
     */
    public DirectoryClient()
    {
        this(null, null);
    }


    /**
     * Constructor of the DirectoryClient class. This constructor can specify a listener and does not create an initial session
     * context.
     * 
     * @param obj
     *            A listener class that is to receive messages from the client.<br>
     */
    public DirectoryClient(Object obj)
    {
        this(obj, null);
    }


    /**
     * Constructor of the Directory Client class. This constructor can specify a listener and an initial session context.
     * 
     * @param obj
     *            A listener class that is to receive messages from the client.<br>
     * @param context
     *            The session context that is passed to the base client.
     */
    public DirectoryClient(Object obj, Object context)
    {
        super(context);
        // Any object that is not a Listener, including null, is ignored rather than rejected.
        if (obj instanceof Listener)
        {
            this.listener = (Listener) obj;
        }
        // Called only after the listener is set, so messages raised during initialization can
        // already reach it.
        super.initialize();
    }


    /**
     * This returns whether the site will be a site or a web.
     * 
     * @return The type of site that will be created/deleted.
     */
    public int getSiteType()
    {
        // Returns value indicating a site or a web
        return siteType;
    }


    /**
     * This sets whether the site is a site or a web.
     * 
     * @param siteType
     *            The type of site that will be created/deleted.
     */
    public void setSiteType(int siteType)
    {
        this.siteType = siteType;
    }



    /**
     * This obtains the groups that have been added to the client. These will be used to add or retrieve information on groups.
     * 
     * @return The vector of groups stored in the client.
     */
    public Vector getGroups()
    {
        return this.groups;
    }


    /**
     * This obtains the number of groups that have been added to the client. These will be used to add or retrieve information
     * on groups.
     * 
     * @return The number of groups stored in the client.
     */
    public int getGroupCount()
    {
        return this.groups.size();
    }


    /**
     * This obtains the roles that have been added to the client.
     * 
     * @return The vector of roles stored in the client.
     */
    public Vector getRoles()
    {
        return this.roles;
    }


    /**
     * This obtains the users that have been added to the client.
     * 
     * @return The vector of users stored in the client.
     */
    public Vector getUsers()
    {
        return this.users;
    }


    /**
     * This obtains the site that has been set.
     * 
     * @return The site.
     */
    public SiteInfo getSite()
    {
        return this.site;
    }


    /**
     * This sets the site information.
     * 
     * @param site
     *            The site.
     */
    public void setSite(SiteInfo site)
    {
        this.site = site;
    }


    /**
     * This adds a group to the client.
     */
    public void addGroup()
    {
        // The new group is appended at index getGroupCount() - 1; fill it in with the index-based
        // setters.
        groups.add(new GroupInfo());
    }


    /**
     * This sets the name of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be modified.
     * @param groupName
     *            The name of the group.
     */
    public void setGroupName(int index, String groupName)
    {
        ((GroupInfo) (groups.elementAt(index))).setName(groupName);
    }


    /**
     * This sets the NEW name of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be modified.
     * @param groupName
     *            The name of the group.
     */
    public void setNewGroupName(int index, String groupName)
    {
        ((GroupInfo) (groups.elementAt(index))).setNewName(groupName);
    }


    /**
     * This sets the description of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be modified.
     * @param desc
     *            The description of the group.
     */
    public void setDescription(int index, String desc)
    {
        ((GroupInfo) (groups.elementAt(index))).setDescription(desc);
    }


    /**
     * This sets the owner's login name of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be modified.
     * @param ownerLogin
     *            The owner's login name of the group.
     */
    public void setOwnerIdentifier(int index, String ownerLogin)
    {
        ((GroupInfo) (groups.elementAt(index))).setOwnerIdentifier(ownerLogin);
    }


    /**
     * This sets the default login name of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be modified.
     * @param defaultLogin
     *            The default login name of the group.
     */
    public void setDefaultLogin(int index, String defaultLogin)
    {
        ((GroupInfo) (groups.elementAt(index))).setDefaultLogin(defaultLogin);
    }


    /**
     * This sets the owner type of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be modified.
     * @param ownerType
     *            The owner type of the group.
     */
    public void setOwnerType(int index, int ownerType)
    {
        ((GroupInfo) (groups.elementAt(index))).setOwnerType(ownerType);
    }


    /**
     * This gets the default login name of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be retrieved.
     * @return The default login name of the group.
     */
    public String getDefaultLogin(int index)
    {
        return ((GroupInfo) (groups.elementAt(index))).getDefaultLogin();
    }


    /**
     * This gets the description of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be retrieved.
     * @return The description of the group.
     */
    public String getDescription(int index)
    {
        return ((GroupInfo) (groups.elementAt(index))).getDescription();
    }


    /**
     * This gets the name of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be retrieved.
     * @return The name of the group.
     */
    public String getGroupName(int index)
    {
        return ((GroupInfo) (groups.elementAt(index))).getName();
    }


    /**
     * This gets the owner's login name of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be retrieved.
     * @return The owner's login name of the group.
     */
    public String getOwnerIdentifier(int index)
    {
        return ((GroupInfo) (groups.elementAt(index))).getOwnerIdentifier();
    }


    /**
     * This gets the owner type of the group at the specified index.
     * 
     * @param index
     *            The index of the group that will be retrieved.
     * @return The owner type of the group.
     */
    public int getOwnerType(int index)
    {
        return ((GroupInfo) (groups.elementAt(index))).getOwnerType();
    }


    /**
     * This creates the groups that were added to the client in a Share Point services site or web.
     * 
     * @throws CollectorException
     * 
     */
    public void createGroups() throws CollectorException
    {
        // Passed to startCall each pass and only read by it here.
        TextBuilder req = new TextBuilder();
        // Reused only to measure each required value; its content is overwritten on every check.
        TextBuilder args = new TextBuilder();

        // Need to make sure that the separate groups are added
        for (int i = 0; i < groups.size(); i++)
        {
            GroupInfo currentGroup = (GroupInfo) groups.get(i);

            // Owner identifier, default login and name must each be non-empty before the request
            // is sent; the first empty one stops the whole loop.
            args.set(currentGroup.getOwnerIdentifier());

            if (args.length() == 0)
            {
                // Groups before this index have already been created on the server, since each
                // group is a separate call.
                throw new ServiceException(909, "The OwnerLogin provided is invalid.");
            }

            args.set(currentGroup.getDefaultLogin());

            if (args.length() == 0)
            {
                throw new ServiceException(909, "The DefaultLogin provided is invalid.");
            }

            args.set(currentGroup.getName());

            if (args.length() == 0)
            {
                throw new ServiceException(909, "The group name provided is invalid.");
            }

            // Reset the request
            resetRequest();

            // Set the path
            startCall("AddGroup", "directory/", req);
            addParameter("groupName", currentGroup.getName());
            addParameter("ownerIdentifier", currentGroup.getOwnerIdentifier());
            // Owner type 0 is sent as User and every other value as Group.
            addParameter("ownerType", (currentGroup.getOwnerType() == 0 ? "User" : "Group"));
            addParameter("defaultUserLoginName", currentGroup.getDefaultLogin());
            addParameter("description", currentGroup.getDescription());

            try
            {
                // Any service failure stops the loop, so later groups are not sent.
                sendAndParse(directoryUrl.getText(), "Envelope/Body");
            }
            catch (ServiceException ex)
            {
                TextBuilder newMessage = new TextBuilder();

                newMessage.append("Index: ");
                // The message gives the zero-based index of the failing group, e.g. "Index: 2,
                // Error: ..." for the third.
                newMessage.append(i);
                newMessage.append(", Error: ");
                newMessage.append(ex.getMessage());

                // The message is wrapped but the original exception is not kept as the cause.
                throw new ServiceException(909, newMessage.getText());
            }
        }
    }


    /**
     * This adds the groups to a role in a Share Point services site or web.
     * 
     * @param rolename
     *            The name of the role to which groups are to be added.
     * 
     * @throws CollectorException
     * 
     */
    public void addGroupsToRole(String rolename) throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Need to make sure that the separate groups are added
        for (int i = 0; i < groups.size(); i++)
        {
            GroupInfo currentGroup = (GroupInfo) groups.get(i);

            // Reset the request
            resetRequest();

            // Set the path
            startCall("AddGroupToRole", "directory/", req);
            addParameter("roleName", rolename);
            addParameter("groupName", currentGroup.getName());

            try
            {
                // A failure here leaves groups before index i already added to the role.
                send(directoryUrl.getText());
            }
            catch (ServiceException ex)
            {
                TextBuilder newMessage = new TextBuilder();

                newMessage.append("Index: ");
                newMessage.append(i);
                newMessage.append(", Error: ");
                newMessage.append(ex.getMessage());

                throw new ServiceException(909, newMessage.getText());
            }
        }
    }


    /**
     * This adds a role to the client.
     */
    public void addRole()
    {
        // The new role is appended at the end of the role list; fill it in with the index-based
        // setters.
        roles.add(new RoleInfo());
    }


    /**
     * This sets the name of the role at the specified index.
     * 
     * @param index
     *            The index of the role that will be modified.
     * @param roleName
     *            The name of the role.
     */
    public void setRoleName(int index, String roleName)
    {
        ((RoleInfo) (roles.elementAt(index))).setName(roleName);
    }


    /**
     * This sets the NEW name of the role at the specified index.
     * 
     * @param index
     *            The index of the role that will be modified.
     * @param roleName
     *            The name of the role.
     */
    public void setNewRoleName(int index, String roleName)
    {
        ((RoleInfo) (roles.elementAt(index))).setNewName(roleName);
    }


    /**
     * This sets the description of the role at the specified index.
     * 
     * @param index
     *            The index of the role that will be modified.
     * @param desc
     *            The description of the role.
     */
    public void setRoleDescription(int index, String desc)
    {
        ((RoleInfo) (roles.elementAt(index))).setDescription(desc);
    }


    /**
     * This sets the permission mask of the role at the specified index.
     * 
     * @param index
     *            The index of the role that will be modified.
     * @param permissionMask
     *            The permission mask to be set for the role.
     */
    public void setPermissionMask(int index, long permissionMask)
    {
        ((RoleInfo) (roles.elementAt(index))).setPermissionMask(permissionMask);
    }


    /**
     * This gets the role name at the specified role index.
     * 
     * @param index
     *            The index of the role whose role name is being retrieved.
     * @return The role.
     */
    public String getRoleName(int index)
    {
        return ((RoleInfo) (roles.elementAt(index))).getName();
    }


    /**
     * This gets the role description at the specified role index.
     * 
     * @param index
     *            The index of the role whose role description is being retrieved.
     * @return The role description.
     */
    public String getRoleDescription(int index)
    {
        return ((RoleInfo) (roles.elementAt(index))).getDescription();
    }


    /**
     * This gets the role permission mask at the specified role index.
     * 
     * @param index
     *            The index of the role whose role permission mask is being retrieved.
     * @return The role permission mask.
     */
    public long getPermissionMask(int index)
    {
        return ((RoleInfo) (roles.elementAt(index))).getPermissionMask();
    }



    /**
     * This creates the roles that were added to an Share Point services site or web.
     * 
     * @throws CollectorException
     * 
     */
    public void createRoles() throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Need to make sure that the separate roles are added
        for (int i = 0; i < roles.size(); i++)
        {
            RoleInfo currentRole = (RoleInfo) roles.get(i);

            // Reset the request
            resetRequest();

            // Set the path
            startCall("AddRoleDef", "directory/", req);
            addParameter("roleName", currentRole.getName());
            addParameter("description", currentRole.getDescription());
            TextBuilder builder = new TextBuilder();
            // The permission mask is sent as its text form.
            builder.set(currentRole.getPermissionMask());

            addParameter("permissionMask", builder.getText());

            try
            {
                // A failure here leaves roles before index i already created.
                sendAndParse(directoryUrl.getText(), "Envelope/Body/*/");
            }
            catch (ServiceException ex)
            {
                TextBuilder newMessage = new TextBuilder();

                newMessage.append("Index: ");
                newMessage.append(i);
                newMessage.append(", Error: ");
                newMessage.append(ex.getMessage());

                throw new ServiceException(909, newMessage.getText());
            }
        }
    }


    /**
     * This creates a site or a web with the template chosen by the site's template type.
     * 
     * @throws CollectorException
     * 
     */
    public void createSite() throws CollectorException
    {
        // Site requests use startCall without the directory path and go to adminUrl, not
        // directoryUrl.
        TextBuilder req = new TextBuilder();

        // Reset the request
        resetRequest();

        // Set the path
        startCall("CreateSite", req);
        addParameter("Url", site.getUrl());
        addParameter("Title", site.getTitle());
        addParameter("Description", site.getDescription());
        // The locale is fixed to 1033 for every site created here.
        addParameter("Lcid", "1033");

        // Template types 0 to 11 map to fixed template names; 12 uses the configured custom
        // template, and any other value sends no WebTemplate parameter at all.
        switch (site.getTemplateType())
        {
            case 0:
                addParameter("WebTemplate", "STS#0");
                break;

            case 1:
                addParameter("WebTemplate", "STS#1");
                break;

            case 2:
                addParameter("WebTemplate", "STS#2");
                break;

            case 3:
                addParameter("WebTemplate", "MPS#0");
                break;

            case 4:
                addParameter("WebTemplate", "MPS#1");
                break;

            case 5:
                addParameter("WebTemplate", "MPS#2");
                break;

            case 6:
                addParameter("WebTemplate", "MPS#3");
                break;

            case 7:
                addParameter("WebTemplate", "MPS#4");
                break;

            case 8:
                addParameter("WebTemplate", "BLOG#0");
                break;

            case 9:
                addParameter("WebTemplate", "WIKI#0");
                break;

            case 10:
                addParameter("WebTemplate", "SGS#0");
                break;

            case 11:
                addParameter("WebTemplate", "SGS#1");
                break;

            case 12:
                // Type 12 with no custom template throws before anything is sent.
                if (customTemplate.length() > 0)
                {
                    addParameter("WebTemplate", customTemplate.getText());
                }
                else
                {
                    throw new ServiceException(909, "If CustomSite is specified, the custom site template must be set using the CustomWebTemplate configuration");
                }
                break;

            default:
                break;
        }

        addParameter("OwnerLogin", site.getOwnerLogin());
        addParameter("OwnerName", site.getOwnerName());
        addParameter("OwnerEmail", site.getOwnerEmail());
        // Portal fields are always sent empty.
        addParameter("PortalUrl", "");
        addParameter("PortalName", "");

        send(adminUrl.getText());
    }


    /**
     * This adds a user to the client.
     */
    public void addUser()
    {
        // The new user is appended at the end of the user list; fill it in with the index-based
        // setters.
        users.add(new UserInfo());
    }


    /**
     * This sets the name of the user at the specified index.
     * 
     * @param index
     *            The index of the user that will be modified.
     */
    public void setUserName(int index, String name)
    {
        ((UserInfo) (users.elementAt(index))).setName(name);
    }


    /**
     * This sets the login name of the user at the specified index.
     * 
     * @param index
     *            The index of the user that will be modified.
     */
    public void setLoginName(int index, String loginName)
    {
        ((UserInfo) (users.elementAt(index))).setLoginName(loginName);
    }


    /**
     * This sets the user's email address at the specified index.
     * 
     * @param index
     *            The index of the user that will be modified.
     */
    public void setEmail(int index, String email)
    {
        ((UserInfo) (users.elementAt(index))).setEmail(email);
    }


    /**
     * This sets the user's notes at the specified index.
     * 
     * @param index
     *            The index of the user that will be modified.
     */
    public void setNotes(int index, String notes)
    {
        ((UserInfo) (users.elementAt(index))).setNotes(notes);
    }


    /**
     * This gets the user name at the specified user index.
     * 
     * @param index
     *            The index of the user whose user name is being retrieved.
     * @return The user's name.
     */
    public String getUserName(int index)
    {
        return ((UserInfo) (users.elementAt(index))).getName();
    }


    /**
     * This gets the user's login name at the specified user index.
     * 
     * @param index
     *            The index of the user whose login name is being retrieved.
     * @return The user's login name.
     */
    public String getLoginName(int index)
    {
        return ((UserInfo) (users.elementAt(index))).getLoginName();
    }


    /**
     * This gets the user's email address at the specified user index.
     * 
     * @param index
     *            The index of the user whose email address is being retrieved.
     * @return The user's email address.
     */
    public String getEmail(int index)
    {
        return ((UserInfo) (users.elementAt(index))).getEmail();
    }


    /**
     * This gets the user's notes at the specified user index.
     * 
     * @param index
     *            The index of the user whose notes is being retrieved.
     * @return The user's notes.
     */
    public String getNotes(int index)
    {
        return ((UserInfo) (users.elementAt(index))).getNotes();
    }


    /**
     * This creates the users that have been added to the client within the group that is specified.
     * 
     * @param groupName
     *            The name of the group which will be updated.
     * @exception CollectorException
     * 
     */
    public void addUsersToGroup(String groupName) throws CollectorException
    {
        TextBuilder req = new TextBuilder();
        TextBuilder info = new TextBuilder();

        // Generate the user info xml
        info.append("<Users xmlns=''>");
        // Every user becomes one User element in a single request; with no users an empty Users
        // element is still sent.
        for (int i = 0; i < users.size(); i++)
        {
            UserInfo currentUser = (UserInfo) users.get(i);
            info.append("<User Name='");
            // Values are escaped because they go inside single-quoted attributes; a null value is
            // appended by TextBuilder as it handles null.
            info.append(escapeXml(currentUser.getName()));
            info.append("'  LoginName='");
            info.append(escapeXml(currentUser.getLoginName()));
            info.append("'  Email='");
            info.append(escapeXml(currentUser.getEmail()));
            info.append("'  Notes='");
            info.append(escapeXml(currentUser.getNotes()));
            info.append("'/>");
        }
        info.append("</Users>");

        // Reset the request
        resetRequest();

        // Set the path
        startCall("AddUserCollectionToGroup", "directory/", req);

        addParameter("groupName", groupName);
        // Sent as raw xml rather than as text, so the markup built above is not escaped again.
        addXmlParameter("usersInfoXml", info.getText());

        send(directoryUrl.getText());
    }


    /**
     * This creates the users that have been added to the client within the role that is specified.
     * 
     * @param roleName
     *            The name of the role to which the users will be added.
     * @exception CollectorException
     * 
     */
    public void addUsersToRole(String roleName) throws CollectorException
    {
        TextBuilder req = new TextBuilder();
        TextBuilder info = new TextBuilder();

        // Generate the user info xml
        info.append("<Users xmlns=''>");
        // Same payload as addUsersToGroup; keep the two in step.
        for (int i = 0; i < users.size(); i++)
        {
            UserInfo currentUser = (UserInfo) users.get(i);
            info.append("<User Name='");
            info.append(escapeXml(currentUser.getName()));
            info.append("'  LoginName='");
            info.append(escapeXml(currentUser.getLoginName()));
            info.append("'  Email='");
            info.append(escapeXml(currentUser.getEmail()));
            info.append("'  Notes='");
            info.append(escapeXml(currentUser.getNotes()));
            info.append("'/>");
        }
        info.append("</Users>");

        // Reset the request
        resetRequest();

        // Set the path
        startCall("AddUserCollectionToRole", "directory/", req);
        addParameter("roleName", roleName);
        addXmlParameter("usersInfoXml", info.getText());

        send(directoryUrl.getText());
    }


    /**
     * Escapes a value so that it can be placed inside a quoted xml attribute.
     */
    private static String escapeXml(String value)
    {
        // Null is passed through rather than turned into an empty string.
        if (value == null)
        {
            return null;
        }
        // The ampersand must be replaced first; otherwise the entities produced by the later
        // replacements would be escaped again, e.g. "<" would become "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }


    /**
     * This removes a group from a Share Point services site or web.
     * 
     * @param name
     *            The name of the group.
     * 
     * @throws CollectorException
     * 
     */
    public void removeGroup(String name) throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Reset the request
        resetRequest();

        // Set the path
        startCall("RemoveGroup", "directory/", req);
        addParameter("groupName", name);

        sendAndParse(directoryUrl.getText(), "Envelope/Body");
    }


    /**
     * This removes a group from a Share Point services role.
     * 
     * @param roleName
     *            The name of the role.
     * @param groupName
     *            The name of the group that is to be removed from the role.
     * 
     * @throws CollectorException
     * 
     */
    public void removeGroupFromRole(String roleName, String groupName) throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Reset the request
        resetRequest();

        // Set the path
        startCall("RemoveGroupFromRole", "directory/", req);
        addParameter("roleName", roleName);
        addParameter("groupName", groupName);

        send(directoryUrl.getText());
    }


    /**
     * This removes a role from a Share Point services site or web.
     * 
     * @param roleName
     *            The name of the role.
     * 
     * @throws CollectorException
     * 
     */
    public void removeRole(String roleName) throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Reset the request
        resetRequest();

        // Set the path
        startCall("RemoveRole", "directory/", req);
        addParameter("roleName", roleName);

        send(directoryUrl.getText());
    }


    /**
     * This deletes the site based on its URL.
     * 
     * @param url
     *            The URL of the site.
     * 
     * @throws CollectorException
     * 
     */
    public void deleteSite(String url) throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Reset the request
        resetRequest();

        // Set the path
        startCall("DeleteSite", req);
        addParameter("Url", url);

        send(adminUrl.getText());
    }


    /**
     * This removes a user from a site or web.
     * 
     * @param userLoginName
     *            The name of the login.
     * 
     * @throws CollectorException
     * 
     */
    public void removeUserFromSite(String userLoginName) throws CollectorException
    {
        TextBuilder req = new TextBuilder();
        String opName = "RemoveUserFromSite";

        // Any non-zero site type uses the web form of the operation.
        if (siteType != 0)
        {
            opName = "RemoveUserFromWeb";
        }

        // Reset the request
        resetRequest();

        // Set the path
        startCall(opName, "directory/", req);
        addParameter("userLoginName", userLoginName);

        send(directoryUrl.getText());
    }


    /**
     * This removes a user from a group.
     * 
     * @param groupName
     *            The name of the group.
     * @param userLoginName
     *            The name of the user's login.
     * 
     * @throws CollectorException
     * 
     */
    public void removeUserFromGroup(String groupName, String userLoginName) throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Reset the request
        resetRequest();

        // Set the path
        startCall("RemoveUserFromGroup", "directory/", req);
        addParameter("groupName", groupName);
        addParameter("userLoginName", userLoginName);

        send(directoryUrl.getText());
    }


    /**
     * This removes a user from a role.
     * 
     * @param roleName
     *            The name of the role.
     * @param userLoginName
     *            The name of the user's login.
     * 
     * @throws CollectorException
     * 
     */
    public void removeUserFromRole(String roleName, String userLoginName) throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Reset the request
        resetRequest();

        // Set the path
        startCall("RemoveUserFromRole", "directory/", req);
        addParameter("roleName", roleName);
        addParameter("userLoginName", userLoginName);

        send(directoryUrl.getText());
    }


    /**
     * This retreives the groups stored on the site or web into the client.
     * 
     * @exception CollectorException
     * 
     */
    public void getGroupCollection() throws CollectorException
    {
        TextBuilder request = new TextBuilder();
        TextBuilder returnString = new TextBuilder();
        String call = "GetGroupCollectionFromSite";

        // Any non-zero site type reads groups from the web instead of the site.
        if (siteType != 0)
        {
            call = "GetGroupCollectionFromWeb";
        }

        // Reset the request
        resetRequest();

        // Reset the groups
        groups.clear();

        // Set the path
        startCall(call, "directory/", request);

        // Need to make sure that the separate groups are added
        sendAndParse(directoryUrl.getText(), request.getText() + "/" + call + "/" + "Groups/*/");
    }


    /**
     * This retreives the roles stored on the site into the client.
     * 
     * @exception CollectorException
     * 
     */
    public void getRoleCollection() throws CollectorException
    {
        TextBuilder request = new TextBuilder();
        TextBuilder returnString = new TextBuilder();

        // Reset the request
        resetRequest();

        // Reset the roles
        roles.clear();

        // Set the path
        startCall("GetRolesAndPermissionsForSite", "directory/", request);

        // Need to make sure that the separate roles are added
        sendAndParse(directoryUrl.getText(), request.getText() + "/GetRolesAndPermissionsForSite/" + "Roles/*/");
    }


    /**
     * This retreives the users stored on the site or web into the client, filtered by group or role when one is set.
     * 
     * @exception CollectorException
     * 
     */
    public void getUserCollection() throws CollectorException
    {
        TextBuilder request = new TextBuilder();
        TextBuilder returnString = new TextBuilder();
        String call = null;

        // Reset the request
        resetRequest();

        // Reset the users
        users.clear();

        // The group filter wins over the role filter; the site type matters only when both are
        // empty.
        if (userGroupFilter.length() > 0)
        {
            call = USERS_FROM_GROUP;
            // The filter parameter is added after startCall, as in every other operation in this
            // class.
        }
        else if (userRoleFilter.length() > 0)
        {
            call = USERS_FROM_ROLE;
        }
        else
        {
            if (siteType == 0)
            {
                call = USERS_FROM_SITE;
            }
            else
            {
                call = USERS_FROM_WEB;
            }
        }

        // Set the path
        startCall(call, "directory/", request);
        if (userGroupFilter.length() > 0)
        {
            addParameter("groupName", userGroupFilter.getText());
        }
        else if (userRoleFilter.length() > 0)
        {
            addParameter("roleName", userRoleFilter.getText());
        }

        // Need to make sure that the separate users are added
        sendAndParse(directoryUrl.getText(), request.getText() + "/" + call + "/" + "Users/*/");
    }


    /**
     * This updates the properties for a group.
     * 
     * @exception CollectorException
     * 
     */
    public void updateGroups() throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Need to make sure that the separate groups are updated
        for (int i = 0; i < groups.size(); i++)
        {
            GroupInfo currentGroup = (GroupInfo) groups.get(i);

            // Reset the request
            resetRequest();

            // Set the path
            startCall("UpdateGroupInfo", "directory/", req);
            addParameter("oldGroupName", currentGroup.getName());
            // An empty new name keeps the current name; getNewName must not return null, or
            // length() throws.
            addParameter("groupName", (currentGroup.getNewName().length() == 0 ? currentGroup.getName() : currentGroup.getNewName()));
            addParameter("ownerIdentifier", currentGroup.getOwnerIdentifier());
            addParameter("ownerType", (currentGroup.getOwnerType() == 0 ? "User" : "Group"));
            addParameter("description", currentGroup.getDescription());

            try
            {
                // A failure stops the loop; groups before index i stay updated.
                sendAndParse(directoryUrl.getText(), "Envelope/Body");
            }
            catch (ServiceException ex)
            {
                TextBuilder newMessage = new TextBuilder();

                newMessage.append("Index: ");
                newMessage.append(i);
                newMessage.append(", Error: ");
                newMessage.append(ex.getMessage());

                throw new ServiceException(909, newMessage.getText());
            }
        }
    }


    /**
     * This updates the properties for a role.
     * 
     * @exception CollectorException
     * 
     */
    public void updateRoles() throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Need to make sure that the separate roles are updated
        for (int i = 0; i < roles.size(); i++)
        {
            RoleInfo currentRole = (RoleInfo) roles.get(i);

            // Reset the request
            resetRequest();

            // Set the path
            startCall("UpdateRoleDefInfo", "directory/", req);
            addParameter("oldRoleName", currentRole.getName());
            // An empty new name keeps the current role name, as for groups.
            addParameter("roleName", (currentRole.getNewName().length() == 0 ? currentRole.getName() : currentRole.getNewName()));
            addParameter("description", currentRole.getDescription());
            TextBuilder builder = new TextBuilder();
            builder.set(currentRole.getPermissionMask());

            addParameter("permissionMask", builder.getText());

            try
            {
                send(directoryUrl.getText());
            }
            catch (ServiceException ex)
            {
                TextBuilder newMessage = new TextBuilder();

                newMessage.append("Index: ");
                newMessage.append(i);
                newMessage.append(", Error: ");
                newMessage.append(ex.getMessage());

                throw new ServiceException(909, newMessage.getText());
            }
        }
    }


    /**
     * This updates the properties for a user.
     * 
     * @exception CollectorException
     * 
     */
    public void updateUsers() throws CollectorException
    {
        TextBuilder req = new TextBuilder();

        // Need to make sure that the separate users are updated
        for (int i = 0; i < users.size(); i++)
        {
            UserInfo currentUser = (UserInfo) users.get(i);

            // Reset the request
            resetRequest();

            // Set the path
            startCall("UpdateUserInfo", "directory/", req);

            addParameter("userLoginName", currentUser.getLoginName());
            addParameter("userName", currentUser.getName());
            addParameter("userEmail", currentUser.getEmail());
            addParameter("userNotes", currentUser.getNotes());

            try
            {
                // A failure stops the loop; users before index i stay updated.
                send(directoryUrl.getText());
            }
            catch (ServiceException ex)
            {
                TextBuilder newMessage = new TextBuilder();

                newMessage.append("Index: ");
                newMessage.append(i);
                newMessage.append(", Error: ");
                newMessage.append(ex.getMessage());

                throw new ServiceException(909, newMessage.getText());
            }
        }
    }


    /**
     * This retreives the groups that a specified user belongs to into the client.
     * 
     * @param userName
     *            The login name of the user whose groups are to be retrieved.
     * @exception CollectorException
     * 
     */
    public void getGroupsForUser(String userName) throws CollectorException
    {
        TextBuilder request = new TextBuilder();
        TextBuilder returnString = new TextBuilder();

        // Reset the request
        resetRequest();

        // Reset the groups
        groups.clear();

        // Set the path
        startCall("GetGroupCollectionFromUser", "directory/", request);
        // Despite the parameter name, the value is sent as the user's login name.
        addParameter("userLoginName", userName);

        // Need to make sure that the separate groups are added
        sendAndParse(directoryUrl.getText(), request.getText() + "/" + "GetGroupCollectionFromUser/" + "Groups/*/");
    }


    /**
     * This retreives the roles that a user belongs to into the client.
     * 
     * @param userName
     *            The login name of the user whose roles are to be retrieved.
     * @exception CollectorException
     * 
     */
    public void getRolesForUser(String userName) throws CollectorException
    {
        TextBuilder request = new TextBuilder();
        TextBuilder returnString = new TextBuilder();

        // Reset the request
        resetRequest();

        // Reset the roles
        roles.clear();

        // Set the path
        startCall("GetRoleCollectionFromUser", "directory/", request);
        addParameter("userLoginName", userName);

        // Need to make sure that the separate roles are added
        sendAndParse(directoryUrl.getText(), request.getText() + "/" + "GetRoleCollectionFromUser/" + "Roles/*/");
    }


    /**
     * This retreives the roles that a group belongs to into the client.
     * 
     * @param groupName
     *            The name of the group whose roles are to be retrieved.
     * @exception CollectorException
     * 
     */
    public void getRolesForGroup(String groupName) throws CollectorException
    {
        TextBuilder request = new TextBuilder();
        TextBuilder returnString = new TextBuilder();

        // Reset the request
        resetRequest();

        // Reset the roles
        roles.clear();

        // Set the path
        startCall("GetRoleCollectionFromGroup", "directory/", request);
        addParameter("groupName", groupName);

        // Need to make sure that the separate roles are added
        sendAndParse(directoryUrl.getText(), request.getText() + "/" + "GetRoleCollectionFromGroup/" + "Roles/*/");
    }


    /**
     * The callbacks forward to the listener only when one was given to the constructor.
     */
    public void onMessage(String s, String s1, String s2, String s3, String s4)
    {
        if (listener != null)
        {
            listener.onMessage(s, s1, s2, s3, s4);
        }
    }


    public void onProgress(String s, boolean flag, String s1, String s2, long l, String s3)
    {
        if (listener != null)
        {
            listener.onProgress(s, flag, s1, s2, l, s3);
        }
    }


    public void onDetail(String s, String s1, boolean flag, boolean flag1, String s2, String s3, String s4, String s5)
    {
        if (listener != null)
        {
            listener.onDetail(s, s1, flag, flag1, s2, s3, s4, s5);
        }
    }


    /**
     * Reads or stores the group and role filters used when retrieving users.
     */
    @Override
    protected String handleProperty(PropertyRequest elem) throws CollectorException
    {
        // A query returns the current filter; a set stores the value and returns an empty string.
        // Other property names go to the base class.
        if (elem.hasName("UserGroup"))
        {
            if (elem.isQuery())
            {
                return userGroupFilter.getText();
            }
            else
            {
                // Setting an empty value turns the group filter off for getUserCollection.
                userGroupFilter.set(elem.getValue());
                return "";
            }
        }
        else if (elem.hasName("UserRole"))
        {
            if (elem.isQuery())
            {
                return userRoleFilter.getText();
            }
            else
            {
                userRoleFilter.set(elem.getValue());
                return "";
            }
        }

        return super.handleProperty(elem);
    }


    // The user API under the names UserInsertCommand calls it by.

    public void setUserLoginName(int index, String loginName)
    {
        setLoginName(index, loginName);
    }


    public void setUserEmail(int index, String email)
    {
        setEmail(index, email);
    }


    public void setUserNotes(int index, String notes)
    {
        setNotes(index, notes);
    }


    public String getUserLoginName(int index)
    {
        return getLoginName(index);
    }


    public String getUserEmail(int index)
    {
        return getEmail(index);
    }


    public String getUserNotes(int index)
    {
        return getNotes(index);
    }


    /**
     * Adds the users to the group (addUsersToGroup).
     */
    public void addUsers(String groupName) throws CollectorException
    {
        addUsersToGroup(groupName);
    }

}
