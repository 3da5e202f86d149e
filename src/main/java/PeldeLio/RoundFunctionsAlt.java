package PeldeLio;

/**
 * The RoundFunctions under the name TwoWordBlockCipherAlt and RoundKeyCipher use.
 */
class RoundFunctionsAlt extends RoundFunctions {
}
