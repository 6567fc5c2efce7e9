/*
 * Callback interface whose single method receives a boolean flag and a string.
 */
package ZalnoRo;

interface ChangeListener2 {
    void onChange(boolean z, String str);
}
