package ZalnoRo;

/**
 * Marks an object that supplies data to the driver.
 */
public interface Source {
}
