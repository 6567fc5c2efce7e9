package ZalnoRo;

/**
 * Constants for profile operations.
 */
class ProfileOperations {

  /**
   * The input declarations below are strings in the profile's own markup.
   */
  public static final String ADMIN_ROLE = "admin";

  // Control namespace for the profile.
  public static final String NAMESPACE_DECLARATION = 
      "<ns prefix='profile' name='http://www.vendor.example/ns?ProfileOps/v1'/>";

  // Action input
  public static final String ACTION_INPUT = 
      "<input name=action desc='The action to be performed on the profile.' values='get, update, delete, replace, refresh' " +
          "default='get' req='true'/>";

  // The profile input
  public static final String PROFILE_INPUT = 
      "<input name=profile:* desc='The profile attribute to be manipulated.'/>";

  // The profile output
  public static final String PROFILE_OUTPUT = 
      "<output name=profile:* desc='The profile as a result of the action.'/>";


}
