package PeldeLio;

/**
 * The BlockCipherBase under the name TwoWordBlockCipher uses.
 */
class BlockCipherBase2 extends BlockCipherBase {
}
