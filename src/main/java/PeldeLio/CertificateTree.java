package PeldeLio;

/**
 * An X.509 certificate read into its fields: the CompositeCodec whose header is the signed part,
 * whose body is the signature algorithm and whose trailer is the signature.
 */
class CertificateTree extends CompositeCodec {
	TbsCertificate tbs = headerCodec;
	AlgorithmIdentifier signatureAlgorithm = bodyCodec;
	BitString signature = trailerCodec;
}
