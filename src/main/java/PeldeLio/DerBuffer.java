package PeldeLio;

/**
 * The OutputBuffer under the name the Asn1Object nodes use.
 */
class DerBuffer extends OutputBuffer {
}
