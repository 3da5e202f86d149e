package PeldeLio;

/**
 * The BlockCipherBase under the name TwoWordBlockCipherAlt uses.
 */
class TwoWordCipherBase extends BlockCipherBase {
}
