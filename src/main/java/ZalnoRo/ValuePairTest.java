/*
 * Declares a test of whether two statement nodes match as a pair.
 */
package ZalnoRo;

interface ValuePairTest
{
	boolean matches(StatementNode a,StatementNode b);
}
