package ZalnoRo;

/**
 * A link in the chain of objects that a command on a session runs through.
 */
public interface CommandNode {
   /**
    * The next link; null at the end of the chain.
    */
   CommandNode next();
}
