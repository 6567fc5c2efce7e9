package ZalnoRo;

/**
 * An object that carries an option code.
 */
interface OptionHolder {
   int getOption();
}
