package ZalnoRo;

/**
 * Names of the driver-wide switches of the shared components.
 */
public class BaseComponent {
   /**
    * Whether resource messages are given; when off they are empty.
    */
   public static final String MESSAGES_ENABLED = "MessagesEnabled";
}
