package ZalnoRo;

/**
 * This is a marker interface.
 */
public interface Marker {

  
  
}
