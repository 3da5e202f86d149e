package PeldeLio;

/**
 * A KeyProvider that holds certificates, such as CertificateStore.
 */
interface CertificateProvider extends KeyProvider {
}
