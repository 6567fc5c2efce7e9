package ZalnoRo;

/**
 * Marks a channel whose operations address their target by an integer id.
 */
interface ChannelBase {
}
