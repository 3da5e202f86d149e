package PeldeLio;

/**
 * The CryptoTransform under the name AesCipherParams uses.
 */
public interface CipherTransform extends CryptoTransform {
}
